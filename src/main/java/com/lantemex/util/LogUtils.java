/*
 * Writes formatted messages and throwables to the Android log under the image loader's tag. A
 * master switch gates all output, and a separate verbose switch gates debug-level messages; both
 * are volatile, so a change made on one thread is seen by others.
 */
package com.lantemex.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class LogUtils
{
  private static volatile boolean loggingEnabled = true;
  private static volatile boolean verboseEnabled = false;

  private static void logMessage(int priority, Throwable tr, String msg, Object... args)
  {
    if (loggingEnabled)
    {
      String message = msg;
      // Formatting runs only when arguments are given, so a message containing a literal % is
      // printed unchanged when there are no args.
      if (args.length > 0)
        message = String.format(msg, args);
      if (tr != null)
      {
        // With no message, the throwable's own message is used, followed by its stack trace.
        if (message == null)
          message = tr.getMessage();
        message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(tr));
      }
      Log.println(priority, ImageLoader.TAG, message);
    }
  }

  public static void error(String msg, Object... args)
  {
    logMessage(Log.ERROR, null, msg, args);
  }

  public static void info(String msg, Object... args)
  {
    logMessage(Log.INFO, null, msg, args);
  }

  public static void verbose(String msg, Object... args)
  {
    if (verboseEnabled)
      logMessage(Log.DEBUG, null, msg, args);
  }

  public static void warn(String msg, Object... args)
  {
    logMessage(Log.WARN, null, msg, args);
  }

  public static void logThrowable(Throwable tr)
  {
    logMessage(Log.ERROR, tr, null, new Object[0]);
  }

  public static void setVerboseEnabled(boolean enabled)
  {
    verboseEnabled = enabled;
  }
}
