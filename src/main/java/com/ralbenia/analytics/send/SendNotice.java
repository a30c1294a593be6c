/*
 * Links the saving and sending threads through a single monitor object. The saver calls notifySend
 * after writing. The sender blocks in waitSend until the app's files directory holds at least one
 * .analytics file whose name does not contain the current message id. Each call returns at most
 * MAX_FILE_SCAN names.
 */
package com.ralbenia.analytics.send;

import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.message.MessageManage;
import com.ralbenia.common.AndroidFile;
import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;

public class SendNotice
{
    private static final Object hasFiles = new Object();

    private static final int MAX_FILE_SCAN = 10;

    public static void notifySend()
    {
      synchronized (hasFiles)
      {
        // notify wakes one waiter; a notify sent while no thread waits has no effect.
        hasFiles.notify();
      }
    }

    public static LinkedList<String> waitSend()
    {
      Context context = AnalyticsConfig.getAppContext();

      LinkedList<String> fileList = null;

      try
      {
        synchronized (hasFiles)
        {
          // The scan runs while the lock is held, so a notify cannot slip in between an empty scan
          // and the wait. Files named with the current message id are skipped.
          fileList = AndroidFile.scanFiles(context, ".analytics", MessageManage.getCurrentMessageId(), MAX_FILE_SCAN);// ".analytics"为存储日志文件名后缀
            
          while (fileList == null || fileList.size() == 0 )
          {
            hasFiles.wait();
            fileList = AndroidFile.scanFiles(context, ".analytics", MessageManage.getCurrentMessageId(), MAX_FILE_SCAN);// ".analytics"为存储日志文件名后缀
          }  
        }
      }
      catch (Exception ex)
      {
        ConsoleLog.error("run error: " + ex.getMessage());
        ConsoleLog.error("run error: " + ex.getStackTrace());
        return null;
      }

      return fileList;
    }
}
