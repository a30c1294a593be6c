/*
 * Starts a background thread that drains SaveQueue. Each message is appended as one JSON line to a
 * private file named from its ss value and its id, with the .analytics suffix. The thread then
 * wakes the sending thread through SendNotice. Messages with the same ss and id share a file,
 * because saving appends.
 */
package com.ralbenia.analytics.save;

import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.message.Message;
import com.ralbenia.analytics.send.SendNotice;
import com.ralbenia.common.AndroidFile;
import com.ralbenia.common.ConsoleLog;

public class SaveThread {
  /**
   * Written only inside run.
   */
  private static String previousMsgId;

  /**
   * Each call starts one more thread, and every such thread pulls from the same queue.
   */
  public static void onInit()
  {
    Thread thread = new MyThread();
    thread.start();
  }
  
  static class MyThread extends Thread 
  {
    Context context = null;
    
    private MyThread()
    {
      super();
      context = AnalyticsConfig.getAppContext();
    }
    
    public void run()
    {
      // Runs for the process lifetime; an exception is logged and the loop goes on with the next
      // queued message.
      while (true)
      try
      {
        while (true)
        {
          Message currentMsg = SaveQueue.pull();
          // pull gives null after an interrupted wait, and the loop then waits again.
          if (currentMsg == null)
            continue;
          
          // 存文件
          String currentMsgId = currentMsg.getId();
          StringBuilder fileNameSb = new StringBuilder().append(currentMsg.getSs()).append("_").append(currentMsgId).append(".analytics");
          String fileName = fileNameSb.toString();
          String fileContext = currentMsg.toJson().toString();
          AndroidFile.saveFile(context, fileName, fileContext);

          // 通知发包，每个消息只通知一次，避免频繁通知
          if (previousMsgId != currentMsgId)
          {
            SendNotice.notifySend();
            previousMsgId = currentMsgId;
          }
        }
      }
      catch (Exception ex)
      {
        ConsoleLog.error("run error: " + ex.getMessage());
        ConsoleLog.error("run error: " + ex.getStackTrace());
      }
    }
  }
  
  
}
