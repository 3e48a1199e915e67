/*
 * Shows the current track title and artist with previous, play-pause and next buttons, and keeps
 * them in step with playback. While attached on KitKat or later it binds TransportControlService,
 * which pushes metadata, play state and control flags through the ViewHolder. When no service
 * controller is registered, it instead polls AudioManager.isMusicActive once a second on a
 * background handler thread. updateRunning ties that polling to three flags: screen on, started,
 * and no metadata support. Attach and detach pair the screen receiver and service binding, and
 * play-state changes must reach updatePlayPauseState on the main thread.
 */
package com.mobile.onelocker.monitor.music;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.util.MainThreadHandler;
import com.mobile.onelocker.widget.StringListener;
import com.mobilelocker.onelocker.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TransportControlView extends LinearLayout implements StringListener {
    
    /**
     * Gates the service binding here and the broadcast type in MediaKeyDispatcher.
     */
    static boolean supportsRemoteControl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    
    /**
     * Uses INVISIBLE rather than GONE, so hidden buttons keep their space in the row. Example:
     * flags 1 with value 1 shows the view, while flags 1 with value 128 hides it.
     */
    private static void setVisibilityByFlag(View view, int flag, int value) {
        if ((flag & value) != 0) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(INVISIBLE);
        }
    }
    
    /**
     * Carries the three metadata strings across state saves. The Parcel constructor must read in
     * the same order that writeToParcel writes: the int flag, then artist, track title and album
     * title.
     */
    static class SavedState extends BaseSavedState {
        String artist;
        String trackTitle;
        String albumTitle;
        private boolean flag;

        SavedState(Parcel parcel) {
          super(parcel);
          flag = parcel.readInt() != 0;
          artist = parcel.readString();
          trackTitle = parcel.readString();
          albumTitle = parcel.readString();
        }

        SavedState(Parcelable parcelable) {
          super(parcelable);
        }

        @Override 
        public void writeToParcel(Parcel out, int flags) {
          super.writeToParcel(out, flags);
          out.writeInt(flag ? 1 : 0);
          out.writeString(artist);
          out.writeString(trackTitle);
          out.writeString(albumTitle);
        }

        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }
    
    ImageView prevButton;
    ImageView playButton;
    ImageView nextButton;
    
    TransportControlService service;
    boolean serviceBound; 
    /**
     * Last state applied to the play button, a PlaybackState constant; updatePlayPauseState skips
     * any repeat of it.
     */
    int playState;
    int controlFlags;
    /**
     * True when the service's controller registered; polling stays off while it is set.
     */
    boolean metadataSupported;
    boolean running;
    boolean screenOn;
    private TextView titleView;
    private TextView artistAlbumView;
    private PowerManager powerManager;
    private AudioManager audioManager;
    private ScreenReceiver screenReceiver;
    MediaKeyDispatcher keyDispatcher;
    Handler handler;
    private MusicMetadata metadata;
    private boolean started;
    private boolean attached;
    /**
     * Set from onResult; when true, attaching leaves the view's visibility as it is instead of
     * hiding it.
     */
    private boolean backFromSettings;
    private ScreenListener screenListener;
    private Handler.Callback callback;
    /**
     * Latest bundle received while detached; applied and cleared on the next attach.
     */
    private Bundle pendingMetadata;
    ViewHolder viewHolder;
    private final View.OnClickListener clickListener ;
    private ServiceConnection serviceConnection;

    public TransportControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        metadata = new MusicMetadata();
        controlFlags = 137;
        started = true;
        screenListener = new ScreenStateHandler(this);
        callback = new PlaybackCallback(this);
        pendingMetadata = null;
        viewHolder = new ViewHolder(this);
        clickListener = new ControlClickListener(this);
        serviceConnection = new MusicServiceConnection(this);
        // In the layout editor the view stops here, with no handler, power manager or audio
        // manager, so the lifecycle overrides check isInEditMode again.
        if (isInEditMode()) {
            return;
        }

        AppLogger.logVerbosePersist(TAG, "Create TCV " + this);
 
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        playState = PlaybackState.STATE_STOPPED;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        keyDispatcher = new MediaKeyDispatcher(context);

        HandlerThread thread = new HandlerThread("TransportControlView",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
        
    }

    void updatePlayPauseState(int state) {
        AppLogger.logVerbosePersist("TransportControlView", "updatePlayPauseState(), old=" + playState + ", state=" + state);
        if (state == playState) {
            return;
        }
        int resId;
        switch (state) {
        case PlaybackState.STATE_PLAYING:
            resId = R.drawable.ic_media_pause_selector;
            break;
        case PlaybackState.STATE_PAUSED:
        // Paused, stopped, none and any other state all show the play icon.
        default:
            resId = R.drawable.ic_media_play_selector;
            break;
        }
        playButton.setImageResource(resId);
        playState = state;
        
        // A view hidden on attach appears once playback starts; this method never hides it again,
        // so stopping leaves it shown.
        if (playState == PlaybackState.STATE_PLAYING && TransportControlView.this.getVisibility() == GONE) {
            TransportControlView.this.setVisibility(VISIBLE);
        }
    }

    void setMarqueeEnabled(boolean enabled) {
        AppLogger.logVerbosePersist("TransportControlView", (enabled ? "Enable" : "Disable") + " transport text marquee");
        if (titleView != null) {
            titleView.setSelected(enabled);
        }
    }
    
    /**
     * Runs on the polling thread and only ever reports PLAYING or STOPPED. The update is posted
     * because updatePlayPauseState touches views.
     */
    final void checkMusicState() {
        boolean playing = audioManager.isMusicActive();
        AppLogger.logVerbosePersist(TAG, "handleCheckMusicState, musicActive: " + playing);
        // There are only two outcomes: active music gives STATE_PLAYING, otherwise STATE_STOPPED,
        // so a paused player reads as stopped.
        int state = playing? PlaybackState.STATE_PLAYING : PlaybackState.STATE_STOPPED;
        if (state != playState) {
            // Posts only on a change from the last applied state; updatePlayPauseState drops
            // repeats again on the main thread.
            MainThreadHandler.post(new PlaybackStateRunnable(this, state));
        }
    }
    
    final void updateRunning() {
        // Example: screen on, started and metadata unsupported gives true; turning the screen off
        // then gives false and removes the pending ticks.
        boolean running = this.screenOn 
                && this.started
                && !this.metadataSupported;
        AppLogger.logVerbosePersist(TAG, "updateRunning(), mScreenOn: "
                + screenOn + ", mStarted: " + started + ", mMetadataSupported: "
                + metadataSupported + ", running: " + running);
        // Acting only on a change keeps a single tick chain; a second start would queue a parallel
        // loop.
        if (running != this.running) {
            if (running) {
                checkMusicState();
                handler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                handler.removeMessages(0);
            }
            this.running = running;
        }
    }

    private void updateViews() {
        // Empty strings become null so the text views clear; the album title stays in metadata but
        // is not shown here.
        titleView.setText(!TextUtils.isEmpty(metadata.trackTitle) ? 
        		metadata.trackTitle : null);
        artistAlbumView.setText(!TextUtils.isEmpty(metadata.artist) ? 
        		metadata.artist : null);

        int flag = controlFlags;
        setVisibilityByFlag(prevButton, flag, RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        setVisibilityByFlag(nextButton, flag, RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        // The play button is shown if any of play, pause, play-pause or stop is allowed.
        setVisibilityByFlag(playButton, flag, RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_STOP);

        updatePlayPauseState(playState);
    }

    final void reset() {
        // Pending metadata is dropped too, so an attach after a reset has nothing stale to apply.
        pendingMetadata = null;
        metadata.clear();
        updateViews();
    }

    /**
     * Keys missing from the bundle keep their current value. Example: a bundle with only
     * track_title changes the title and leaves artist and album as they are. While detached, the
     * bundle is stored whole, replacing any earlier one rather than merging with it.
     */
    final void applyMetadata(Bundle metadata) {
        if (isAttachedToWindow()) {
            this.metadata.artist = metadata.getString("artist", this.metadata.artist);
            this.metadata.trackTitle = metadata.getString("track_title", this.metadata.trackTitle);
            this.metadata.albumTitle = metadata.getString("album_title", this.metadata.albumTitle);
            updateViews();
        } else {
            this.pendingMetadata = metadata;
        }
    }

	@Override
	public final void onResult(String message) {
		// Any other message clears the flag, so only the most recent result counts.
		backFromSettings = "back_from_settings".equals(message);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isInEditMode()) {
			return;
		}

		AppLogger.logVerbosePersist(TAG, "onAttachToWindow()");
		// Guards against registering the receiver and binding a second time when attach runs again
		// without a detach.
		if (!attached) {
			attached = true;
			screenOn = powerManager.isScreenOn();
			if (!backFromSettings) {
				// Starts hidden; updatePlayPauseState shows the view when playback reaches
				// PLAYING.
				setVisibility(GONE);
			}
			setMarqueeEnabled(screenOn);
			AppLogger.logVerbosePersist(TAG, "start");
			started = true;
			updateRunning();
			screenReceiver = ScreenReceiver.register(getContext(),
					screenListener);

			if (supportsRemoteControl()) {
				// Cleared first, so the metadata that arrived while detached stays for later updates.
				metadata.clear();
				if (pendingMetadata != null) {
					applyMetadata(pendingMetadata);
					pendingMetadata = null;
				}

				AppLogger.logVerbosePersist("TransportControlView", "Registering TCV ");
				Intent intent = new Intent(
						"com.mobilelocker.onelocker.BIND_TRANSPORT_CONTROL_SERVICE");
				// Explicit: binding with an implicit intent throws from Android 5.0 on.
				intent.setClass(getContext(), TransportControlService.class);
				getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isInEditMode()) {
			return;
		}
		AppLogger.logVerbosePersist("TransportControlView", "onDetachFromWindow()");
		if (this.attached) {
			this.attached = false;
			if (supportsRemoteControl()) {
				AppLogger.logVerbosePersist("TransportControlView", "Unregistering TCV ");
				// Unregistering needs the service reference, so it comes before the unbind.
				if (serviceBound) {
					service.unregisterController();
				}
				getContext().unbindService(serviceConnection);
				metadata.clear();
			}
			ScreenReceiver.unregister(getContext(), screenReceiver);
			AppLogger.logVerbosePersist("TransportControlView", "stop");
			// Clearing started before updateRunning makes it stop the poll and drop queued ticks.
			started = false;
			updateRunning();
			// Resetting playState makes a later PLAYING or STOPPED report differ from it, so the
			// report is applied rather than skipped as a repeat.
			playState = PlaybackState.STATE_NONE;
			// Cleared so the next attach polls until a new service connection says otherwise.
			metadataSupported = false;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) {
			return;
		}
		titleView = (TextView) findViewById(R.id.title);
		artistAlbumView = (TextView) findViewById(R.id.artist_album);
		prevButton = (ImageView) findViewById(R.id.btn_prev);
		playButton = (ImageView) findViewById(R.id.btn_play);
		nextButton = (ImageView) findViewById(R.id.btn_next);

		// All three buttons share one listener, which tells them apart by identity.
		View[] arrayOfView = { prevButton, playButton, nextButton };
		for (View view : arrayOfView) {
			view.setOnClickListener(clickListener);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		// States not written by this view go straight to the parent.
		if (!(parcelable instanceof SavedState)) {
			super.onRestoreInstanceState(parcelable);
			return;
		}
		SavedState state = (SavedState) parcelable;
		super.onRestoreInstanceState(state.getSuperState());
		metadata.artist = state.artist;
		metadata.trackTitle = state.trackTitle;
		metadata.albumTitle = state.albumTitle;
		updateViews();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Only the metadata is saved; play state and flags are rebuilt from the service or from
		// polling.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.artist = metadata.artist;
		state.trackTitle = metadata.trackTitle;
		state.albumTitle = metadata.albumTitle;
		return state;
	}


    static final String TAG = "TransportControlView";
}
