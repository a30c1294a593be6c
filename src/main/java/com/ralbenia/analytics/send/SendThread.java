/*
 * Runs the upload loop. It waits for up to ten saved .analytics files and merges each file's JSON
 * lines into one object. It wraps that list with the shared header and posts it. On success the
 * batch files are deleted. On failure the oldest files beyond 100 are pruned, and the loop sleeps
 * five seconds before scanning again, so the unsent files are retried on a later pass.
 */
package com.ralbenia.analytics.send;

import android.content.Context;
import android.util.Log;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.header.HeaderInstance;
import com.ralbenia.analytics.http.HttpUnit;
import com.ralbenia.common.AndroidFile;
import com.ralbenia.common.ConsoleLog;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendThread
{
  /**
   * Number of stored log files kept after a failed send.
   */
  private static final int MAX_FILE_EXIST_NUM = 100;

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
      while (true)
      {
        LinkedList<String> fileList = SendNotice.waitSend();
          
        // waitSend returns null only when its wait throws, and the loop then simply waits again.
        if (null == fileList || 0 == fileList.size())
          continue;
        
        JSONArray jsonArray = new JSONArray();
          
        // 读取多个文件内容，可能有的文件已被删除
        Iterator<String> fileIt = fileList.iterator();
        while (fileIt.hasNext())
        {
          String fileName = fileIt.next();
          // Gives null when the file has vanished or a line failed to parse. That file is left out
          // of the body but stays in fileList, so it is deleted after a successful send.
          JSONObject fileObj = AndroidFile.fileMergeJson(context, fileName);
          if (fileObj == null)
            continue;
          jsonArray.put(fileObj);
        }

          // 合并json
          JSONObject msgJson = new JSONObject();
          try
          {
            // The body has the shape {"header": ..., "message": [one merged object per file]}.
            msgJson.put("header", HeaderInstance.getHeader().toJson());
            msgJson.put("message", jsonArray);

				Log.i("allyes_sdk_h", "" + HeaderInstance.getHeader().toJson());

				Log.i("allyes_sdk_m", "" + jsonArray);

          }
          catch (Exception ex)
          {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());

            // With msgJson null, the send below is skipped and control falls through to deleting
            // the batch.
            msgJson = null;
          }

			if (null != msgJson)
				Log.i("allyes_sdk_s", msgJson.toString());

          // 发送、删除
          if (null != msgJson && !HttpUnit.sendPost(msgJson.toString()))
          {
            // 清理超过100个以外的最旧日志
            AndroidFile.removeOutFiles(context, ".analytics", MAX_FILE_EXIST_NUM);// ".analytics"为存储日志文件名后缀
            
            try
            {
              Thread.sleep(5 * 1000);// 发包失败时间隔 5 秒
            }
            catch (Exception ex)
            {
              ConsoleLog.error("run error: " + ex.getMessage());
              ConsoleLog.error("run error: " + ex.getStackTrace());
            }
            
            continue;
          }
          // deleteFiles consumes fileList, leaving it empty.
          AndroidFile.deleteFiles(context, fileList);
      }
    }
  }
}
