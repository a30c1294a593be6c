/*
 * Posts one JSON payload to the analytics server and reports whether the server accepted it. The
 * URL is the configured host followed by the configured path. The body is gzip-compressed when
 * possible, and the Content-Type is switched to match. The whole reply is read, parsed as a JSON
 * object, and its status field decides the boolean result. The sending loop uses that result to
 * choose between deleting the sent files and retrying them.
 */
package com.ralbenia.analytics.http;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.ConsoleLog;
import com.ralbenia.common.GzipUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUnit
{
public static boolean sendPost(String param)
{
  if (null == param || param.isEmpty())
  {
      ConsoleLog.debug("http post: param is null");
      return true;// 无需发送时，不提示失败
  }

  String profile = "application/json";

  // compress returns null for empty input or on failure; in that case the plain UTF-8 body is sent
  // with the JSON content type.
  byte[] data = GzipUnit.compress(param);
  try
  {
    if (null != data)
      profile = "aiogzip/json";

    StringBuffer urlstr = new StringBuffer();
    urlstr.append(AnalyticsConfig.getSrvHost());
    urlstr.append(AnalyticsConfig.getSrvUrl());

    // Host and path are joined with no separator, so one of the two configured values must supply
    // the slash between them.
    URL url = new URL(urlstr.toString());
    URLConnection urlco = url.openConnection();

    urlco.setRequestProperty("X-AIO-Sdk-Version", AnalyticsConfig.getVersion());
    urlco.setRequestProperty("X-AIO-Sdk-Platform", AnalyticsConfig.getPlatform());
    urlco.setRequestProperty("Content-Type", profile);
    urlco.setConnectTimeout(3000);// 指定连接超时（3秒）
    urlco.setReadTimeout(3000);   // 指定读取超时（3秒）
    // Allowing output makes an HTTP connection send a POST instead of a GET.
    urlco.setDoOutput(true);
    urlco.setDoInput(true);
    ConsoleLog.debug("http post: connect=" + urlstr.toString());

    // 发送参数
    OutputStream writer = urlco.getOutputStream();
    // The profile string picks the branch, and it stays the JSON type only when compression
    // returned null, so data is never null in the else branch.
    if (profile.equals("application/json"))
    {
        writer.write(param.getBytes("UTF-8"));
        ConsoleLog.debug("http post: send param=" + param);
    }
    else
    {
        writer.write(data);
        ConsoleLog.debug("http post: param=" + param);
        ConsoleLog.debug("http post: send compress len=" + data.length);
    }
    writer.flush();

    // 接收返回信息
    InputStream reader = urlco.getInputStream();
    InputStreamReader isr = new InputStreamReader(reader, "UTF-8");
    BufferedReader in = new BufferedReader(isr);// 缓冲
    String result ="";
    // Reply lines are joined without separators, which is enough for a single JSON reply.
    while(true)
    {
        String tmp = in.readLine();
        if (null == tmp)
        break;
        result += tmp;
    }
    ConsoleLog.debug("send post: recv=" + result);

    // 判断返回信息
    JSONObject json=new JSONObject(result);
    String retCode = (String) json.get("status");

    writer.close();
    isr.close();
    // Success is a substring test on status, so any status value containing "ok" counts as
    // accepted.
    return retCode.contains("ok");
  }
  catch (IOException ex)
  {
    ConsoleLog.error("run error: " + ex.toString());
    ConsoleLog.error("run error: " + ex.getMessage());
    ConsoleLog.error("run error: " + ex.getStackTrace());
    return false;
  }
  catch(JSONException ex)
  {
    ConsoleLog.error("run error: " + ex.toString());
    ConsoleLog.error("run error: " + ex.getMessage());
    ConsoleLog.error("run error: " + ex.getStackTrace());
    // A reply that is not JSON, or has no status key, also returns false, so the batch is kept for
    // retry.
    return false;// json解析失败，重新发送
  }
}
}
