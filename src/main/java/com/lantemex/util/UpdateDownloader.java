/*
 * Downloads a client update, either a full APK or a binary patch, into the update service's
 * private files and verifies it by hash. When a patch was fetched, it rebuilds the APK from the
 * installed package. One instance per process is bound to the first service passed in. Call
 * setDownloadInfo before download; download posts progress to the service and returns whether the
 * result is usable, and installApk hands the APK to the system installer.
 */
package com.lantemex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TimingLogger;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.dolphin.browser.bspatch.BSPatch;
import com.mobile.client.FileHashUtils;
import com.mobile.client.HttpExecutor;
import com.mobile.client.HttpRequest;
import com.mobile.clientupdate.UpdateUtils;
import com.mobile.clientupdate.service.ClientUpdateService;
import com.mobile.log.AppLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public final class UpdateDownloader
{
  /**
   * Created on the first getInstance call; later calls ignore their argument and return the same
   * object.
   */
  private static UpdateDownloader instance = null;
  private String downloadUrl = null;
  private String expectedHash;
  private String packageHash;
  private ClientUpdateService updateService;

  private UpdateDownloader(ClientUpdateService updateService)
  {
    this.updateService = updateService;
  }

  private static String getApkFileName(Context context)
  {
    // The name depends only on the package, so each download overwrites the same file.
    return context.getPackageName() + "_" + ".apk";
  }

  public static Comparator getComparator()
  {
    return MemoryCacheUtils.createFuzzyKeyComparator();
  }

  public static synchronized UpdateDownloader getInstance(ClientUpdateService updateService)
  {
    if (instance == null)
      instance = new UpdateDownloader(updateService);
    return instance;
  }

  public static void removeFromMemoryCache(String prefix, MemoryCache memoryCache)
  {
    // Keys are collected first and removed afterwards, so the cache is not changed while its key
    // collection is being iterated.
    List<String> matchingKeys = new ArrayList<String>();
    Iterator<String> keyIterator = memoryCache.keys().iterator();
    while (keyIterator.hasNext())
    {
      String next = keyIterator.next();
      if (next.startsWith(prefix))
        matchingKeys.add(next);
    }
    Iterator<String> matchIterator = matchingKeys.iterator();
    while (matchIterator.hasNext())
      memoryCache.remove(matchIterator.next());
  }

  /**
   * Returns false for a null or missing file or an empty hash; the comparison ignores letter case.
   */
  private static boolean isFileHashCorrect(File file, String targetHash)
  {
    boolean result = false;
    if (file == null)
    {
      AppLogger.logDebugPersist("Download", "isFileCorrect file is null");
    }
    else if (!file.exists())
    {
      AppLogger.logDebugPersist("Download", "isFileCorrect " + file.getPath() + " does not exist");
    }
    else if (TextUtils.isEmpty(targetHash))
    {
      AppLogger.logDebugPersist("Download", "isFileCorrect empty targetHash");
    }
    else
    {
      String fileHash = FileHashUtils.getFileHash(file);
      AppLogger.logDebugPersist("Download", "isFileCorrect expected hash: " + targetHash + " actual fileHash: " + fileHash);
      result = targetHash.equalsIgnoreCase(fileHash);
    }
    return result;
  }

  private String getPatchFileName()
  {
    return updateService.getPackageName() + "_" + ".patch";
  }

  /**
   * Removes both possible download outputs and skips any that does not exist.
   */
  public final void deleteDownloadedFiles()
  {
    String apkFileName = getApkFileName(updateService);
    String patchFileName = getPatchFileName();
    File file = new File(updateService.getFilesDir(), apkFileName);
    if (file.exists())
      file.delete();
    file = new File(updateService.getFilesDir(), patchFileName);
    if (file.exists())
      file.delete();
  }

  public final void installApk()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    // NEW_TASK is required because the activity is started from a service rather than from an
    // activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    File apkFile = new File(updateService.getFilesDir(), getApkFileName(updateService));
    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    updateService.startActivity(intent);
  }

  public final boolean download()
  {
    DataOutputStream outputStream = null;
    HttpExecutor executor = new HttpRequest(downloadUrl).createExecutor();
    DataInputStream inputStream = null;
    String fileName = "";
    try
    {
      AppLogger.logDebugPersist("Download", "begin to download target: " + downloadUrl);
      HttpResponse response = executor.execute().response;
      Header header = response.getFirstHeader("Content-Length");
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
      {
        inputStream = new DataInputStream(response.getEntity().getContent());
        // A chunked reply has no length header; its total counts as 0.
        String length = header == null ? null : header.getValue();
        // A missing or empty length becomes 0, and progress is then posted with total 0 for the
        // whole transfer.
        if (TextUtils.isEmpty(length))
          length = "0";
        int total = Integer.parseInt(length);
        updateService.postProgress(0, total);
        // The URL suffix decides the target file. Any other suffix returns false before anything
        // is written, and the finally block still closes the input stream.
        if (downloadUrl.endsWith(".apk"))
        {
            fileName = getApkFileName(updateService);
        }else if(downloadUrl.endsWith(".patch"))
        {
            fileName = getPatchFileName();
        }else
        {
            return false;
        }
        outputStream = new DataOutputStream(updateService.openFileOutput(fileName, Context.MODE_PRIVATE));
        byte[] buffer = new byte[4096];
        int downloaded = 0;
        while (true)
        {
          // read returns -1 at end of stream; a 0 also ends the loop here.
          int readLength = inputStream.read(buffer);
          if (readLength <= 0)
            break;
          outputStream.write(buffer, 0, readLength);
          downloaded += readLength;
          updateService.postProgress(downloaded, total);
        }
      }
    }
    catch (Exception exception)
    {
        // Errors are only logged; success is decided by the hash check that follows.
        AppLogger.logInfoPersist(getClass().getSimpleName(), exception.toString());
    }
    finally
    {
        try
        {
            if (outputStream != null)
                outputStream.close();
            if (inputStream != null)
                inputStream.close();
        }
        catch (IOException closeException)
        {
            AppLogger.logInfoPersist(getClass().getSimpleName(), closeException.toString());
        }
    }
    File downloadFile = new File(updateService.getFilesDir(), fileName);
    boolean isDownloadSuccess = false;
    AppLogger.logDebugPersist("Download", "isDownloadSuccess expected file hash: " + expectedHash);
    // expectedHash is checked against the file as downloaded, which for a patch is the patch
    // itself, not the rebuilt APK.
    if (!TextUtils.isEmpty(expectedHash)){
        AppLogger.logDebugPersist("Download",
                "isDownloadSuccess expected file hash: " + expectedHash);
        isDownloadSuccess = isFileHashCorrect(downloadFile, this.expectedHash);
    }else{
        AppLogger.logDebugPersist("Download", "isDownloadSuccess invalid expected hash");
    }
    boolean isPatch = false;
    if (isDownloadSuccess){
        isPatch = fileName.endsWith(".patch");
    }
    if (isPatch)
    {
        // Rebuild the full APK from the installed package and the downloaded patch
        String oldFilePath= updateService.getPackageCodePath();
        File newFile = new File(updateService.getFilesDir(), getApkFileName(updateService));
        // The output path is cleared before applyBSPatch writes the rebuilt APK there.
        if (newFile.exists()) {
            newFile.delete();
        }
        String newFileAbsPath = newFile.getAbsolutePath();
        String patchAbsPath = new File(updateService.getFilesDir(), fileName).getAbsolutePath();
        AppLogger.logDebugPersist("Download", "download: patch found, oldPath: " + oldFilePath + ", newPath: " + newFileAbsPath + ", downloadFile: " + patchAbsPath);
        int resultCode = BSPatch.applyBSPatch(oldFilePath, newFileAbsPath, patchAbsPath);
        AppLogger.logDebugPersist("Download", "download: resultCode: " + resultCode);
        // Only a result code of 0 counts as success; any other code makes download return false.
        isDownloadSuccess = 0 == resultCode;
        if (isDownloadSuccess)
        {
                UpdateUtils.prepare(updateService);
                String version = UpdateUtils.currentVersion();
               BelugaBoostAnalytics.trackEvent("update_client", "partial_update", version);
               AppLogger.logInfoPersist("beluga_show", "update_client-->partial_update-->" + version);
                // Grants read access to all users on the rebuilt APK, which sits in this app's
                // files directory.
                new File(newFileAbsPath).setReadable(true, false);
        }
    }else if(isDownloadSuccess)
    {
        UpdateUtils.prepare(updateService);
        String version = UpdateUtils.currentVersion();
        BelugaBoostAnalytics.trackEvent("update_client", "full_update", version);
        AppLogger.logInfoPersist("beluga_show", "update_client-->full_update-->" + version);
    }
    return isDownloadSuccess;
  }


    /**
     * 判断当前下载更新包文件是否是正确的（哈希校验）
     */
  public final boolean isUpdatePackageReady()
  {
    // Checks the final APK against packageHash, whereas download checks against expectedHash.
    Context context = updateService;
    String hexDigest = this.packageHash;
    boolean result = false;
    // Logs how long the hash check took.
    TimingLogger timings = new TimingLogger("TimingLogger", "isUpdatePackageReady");
    if (!TextUtils.isEmpty(hexDigest))
    {
      AppLogger.logDebugPersist("Download", "isUpdatePackageReady package hash: " + hexDigest);
      File file = new File(context.getFilesDir(), getApkFileName(context));
      result = isFileHashCorrect(file, hexDigest);
    }
    else
    {
      AppLogger.logDebugPersist("Download", "isUpdatePackageReady invalid hash");
    }
    timings.addSplit("isFileCorrect");
    timings.dumpToLog();
    return result;
  }

  /**
   * Must be called before download. packageHash verifies the final APK, and expectedHash verifies
   * the downloaded file.
   */
  public final void setDownloadInfo(String downloadUrl, String packageHash, String expectedHash)
  {
    this.downloadUrl = downloadUrl;
    this.packageHash = packageHash;
    this.expectedHash = expectedHash;
  }

}
