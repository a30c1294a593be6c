/*
 * Unbounded FIFO handoff from message producers to the saving thread, guarded by the list's own
 * monitor.
 */
package com.ralbenia.analytics.save;

import com.ralbenia.analytics.data.message.Message;
import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;

public class SaveQueue
{
  private static LinkedList<Message> msgList = new LinkedList<Message>();
  
  public static void push(Message msg)
  {
    synchronized (SaveQueue.msgList)
    {
        msgList.addLast(msg);
        // Wakes one thread blocked in pull.
        msgList.notify();
    }
  }
  
  public static Message pull()
  {
    try
    {
      synchronized (SaveQueue.msgList)
      {
          // The loop re-checks after each wakeup; pull blocks until a message exists and returns
          // null only when the wait is interrupted.
          while (msgList.isEmpty())
            msgList.wait();
          
          Message res = msgList.pop();
          
          return res;
      }
    }
    catch (Exception ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
      return null;
    }
  }
}
