/*
 * Stores analytics data as text files in the app's private files directory and reads them back.
 * Saving appends one line per call. Reading turns each line into a JSONObject and folds a file's
 * lines into one object with JsonMerge. scanFiles and removeOutFiles select files by suffix.
 * getDevToken keeps a file of key-to-token lines so it returns the same token for a device id and
 * network code, creating one on first use.
 */
package com.ralbenia.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidFile
{
  // 存储文件
  public static void saveFile(Context context, String fileName, String info)
  {
    FileOutputStream outStream;
    try
    {
      // MODE_APPEND adds to an existing file, which is how several saves end up as separate lines
      // in one file.
      outStream = context.openFileOutput(fileName, Context.MODE_APPEND);
    }
    catch (FileNotFoundException ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
      return;
    }

    try
    {
      outStream.write(info.getBytes());
      // readLine treats "\r\n" as one terminator, so each saved record reads back as exactly one
      // line.
      outStream.write("\r\n".getBytes());
      outStream.close();
    }
    catch (IOException ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
    }
  }

  // 扫描文件名
  public static LinkedList<String> scanFiles(Context context, String fileExt, String excludeString, int maxFileScan)
  {
    // 最大扫描0个文件，返回null
    if (maxFileScan == 0)
      return null;
    
    // listFiles returns null on an I/O error, and that null is passed on to the caller.
    File[] allFiles = context.getFilesDir().listFiles();
    if (allFiles == null)
      return null;
    
    LinkedList<String> logFiles = new LinkedList<String>();
    int counter = 0;
    for (int i = 0; i < allFiles.length; i++)
    {
      File f = allFiles[i];
      if (!f.isFile())
        continue;
      String name = f.getName();
      // A null exclude string turns this filter off, as removeOutFiles uses it.
      if(excludeString != null && name.contains(excludeString))
        continue;
//	  过滤Ainsight.session等非日志文件
     if (!name.endsWith(fileExt))
      continue;

      logFiles.addLast(f.getName());
      // Files are taken in listFiles order, which is unspecified. With maxFileScan 10 and 25 log
      // files, the first 10 encountered are returned, and they need not be the oldest.
      if ((counter += 1) >= maxFileScan)
        break;
    }

    return logFiles;
  }
  
  // 清理文件
  public static void removeOutFiles(Context context, String fileExt, int maxFileNum)
  {
    // 获取所有文件，超过maxFileNum个就要删除文件
    List<String> allFiles = scanFiles(context, fileExt, null, Integer.MAX_VALUE);
    if (allFiles == null)
      return;
    
    // For example, 130 files with maxFileNum 100 give 30, and the first 30 names in sorted order
    // are deleted.
    int param = (allFiles.size() - maxFileNum);
    if (param <= 0)
      return;
    
    // 若有1个超过这个长度，则需要查找最旧的1个文件并将其删除；若有2个超过这个长度，则需要查找最旧的2个文件……
    Collections.sort(allFiles);

    LinkedList<String> fileList = new LinkedList<String>();
    for (int i = 0; i < param; i++)
    {
      fileList.addLast(allFiles.get(i));
    }
    deleteFiles(context, fileList);

    return;
  }
  
  //删除文件
  public static void deleteFiles(Context context, LinkedList<String> fileList)
  {
    // Drains the caller's list, which is empty on return.
    while (!fileList.isEmpty())
    {
      String tmp = fileList.pop();
      // deleteFile returns false for a file that is already gone, and that case is logged as a
      // failure.
      if (context.deleteFile(tmp))
        ConsoleLog.debug("delete file: " + tmp + " success");
      else
        ConsoleLog.error("delete file: " + tmp + " failure");
    }
  }

  // 合并json字串到json对象
  public static JSONObject fileMergeJson(Context context, String fileName)
  {
    LinkedList<JSONObject> listOneObj = getFileJsonLines(context, fileName);
    // Null when the file cannot be opened, cannot be read, or has any line that is not valid JSON.
    if (null == listOneObj)
      return null;

    JSONObject newObj = new JSONObject();// 作为合并的json对象
    // Lines merge in file order, so later lines win on scalar keys and append on array keys.
    while (!listOneObj.isEmpty())
    {
      JSONObject tmpObj = listOneObj.pop();

      JsonMerge.merge(newObj, tmpObj);
    }
    ConsoleLog.debug("fileMergeJson(): [" + fileName + "] ===> " + newObj);
    return newObj;
  }

  // 将文件转化成json对象
  private static LinkedList<JSONObject> getFileJsonLines(Context context, String fileName)
  {

    LinkedList<String> fileStrLines = getFileStrLines(context, fileName);
    if (fileStrLines == null)
      return null;

    LinkedList<JSONObject> listOneObj = new LinkedList<JSONObject>();// 多行文本解析出来的json

    try
    {
      // One malformed line discards the result for the whole file.
      while (!fileStrLines.isEmpty())
      {
        JSONObject tmpObj = new JSONObject(fileStrLines.pop());
        listOneObj.addLast(tmpObj);
        ConsoleLog.debug("getFileJsonLines(): [" + fileName + "]: " + tmpObj.toString());
      }
    }
    catch (JSONException ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
      return null;
    }

    return listOneObj;// 每行一个json对象，返回list
  }

  // 读取文件内容，每行一个元素
  private static LinkedList<String> getFileStrLines(Context context, String fileName)
  {
    FileInputStream inStream;
    try
    {
      inStream = context.openFileInput(fileName);
    }
    catch (FileNotFoundException ex)
    {
      // A missing file yields null rather than an empty list.
      return null;// 其它线程可能正在对该文件处理，所以存在文件突然会被删除的可能
    }
    InputStreamReader inputStreamReader = new InputStreamReader(inStream);
    BufferedReader reader = new BufferedReader(inputStreamReader);

    LinkedList<String> fileStrLines = new LinkedList<String>();// 文本内容

    String line = "";
    try
    {
      // An empty file yields an empty list, which fileMergeJson turns into an empty object.
      while ((line = reader.readLine()) != null)
      {
        fileStrLines.addLast(line);
      }

      reader.close();
      inputStreamReader.close();
      inStream.close();
    }
    catch (IOException ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
      return null;
    }
    return fileStrLines;
  }

  // 存储/读取设备标识
  public static String getDevToken(Context context, String devId, String networkCode)
  {
    // Lines are stored as "devId_networkCode:token".
    String key = devId + "_" + networkCode;
    // The class lock makes the read-then-create step atomic for callers in this process, so two
    // threads cannot each create a token for the same key.
    synchronized (AndroidFile.class)
    {
      LinkedList<String> fileStrLines = getFileStrLines(context, "Ainsight.devtoken");

      String devToken = null;// 设备标识
      if (null != fileStrLines)
      {
        while (!fileStrLines.isEmpty())
        {
          // 文件中每行一个键值对，之间以“:”为分隔符
          String lineInfo = fileStrLines.pop();
          // The first line that starts with the key supplies the token, taken as the text after
          // that line's first colon.
          if (!lineInfo.startsWith(key))
            continue;

          int index = lineInfo.indexOf(":");
          if (-1 != index)
          {
            devToken = lineInfo.substring(index + 1);
            break;
          }
        }
      }

      if (null == devToken)
      {
        // Common.getUUID gives a 32-char hex token, which is appended so later calls find it.
        devToken = Common.getUUID();
        saveFile(context, "Ainsight.devtoken", key + ":" + devToken);// 存储
      }

      return devToken;
    }
  }
}
