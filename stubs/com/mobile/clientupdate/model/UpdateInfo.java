/*
 * Stand-in for the maker's client-update library model (not available here): the update server's
 * reply {"version_code": int, "download_url": string, "package_hash": string, "file_hash": string}.
 * download_url ends in .apk or .patch; package_hash is the MD5 of the full new APK, file_hash the
 * MD5 of the file at download_url. Only version_code is required.
 */
package com.mobile.clientupdate.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfo {

    private final int versionCode;
    private final String downloadUrl;
    private final String packageHash;
    private final String fileHash;

    private UpdateInfo(int versionCode, String downloadUrl, String packageHash, String fileHash) {
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.packageHash = packageHash;
        this.fileHash = fileHash;
    }

    public static UpdateInfo fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return new UpdateInfo(json.getInt("version_code"), json.optString("download_url", ""),
                json.optString("package_hash", ""), json.optString("file_hash", ""));
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageHash() {
        return packageHash;
    }

    public String getFileHash() {
        return fileHash;
    }
}
