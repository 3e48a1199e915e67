/*
 * Holds the artist, track title and album title shown by TransportControlView, which fills it from
 * service updates or saved state and empties it with clear.
 */
package com.mobile.onelocker.monitor.music;

/**
 * Track metadata shown by the transport controls.
 */
public final class MusicMetadata {
    String artist;
    String trackTitle;
    String albumTitle;

    public final void clear() {
        artist = null;
        trackTitle = null;
        albumTitle = null;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("Metadata [artist=").append(artist).append(", trackTitle=").append(trackTitle).append(", albumTitle=")
        		.append(albumTitle).append("]").toString();
    }

    public MusicMetadata() {
    }
}
