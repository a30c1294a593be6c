/*
 * Gzip helpers for strings. compress turns a string's UTF-8 bytes into gzip bytes, as used for
 * upload bodies. uncompress takes gzip bytes packed one per char and returns the inflated text.
 */
package com.ralbenia.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUnit
{
  // 压缩
  public static byte[] compress(String str)
  {
    // Null means nothing was compressed, and HttpUnit then sends the body uncompressed.
    if (null == str || str.length() == 0)
      return null;

    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(out);
      gzip.write(str.getBytes("UTF-8"));
      // close finishes the gzip stream and writes its trailer, so out holds a complete archive
      // only after this call.
      gzip.close();
      return out.toByteArray();
    }
    catch (Exception ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
    }

    return null;
  }

  // 解压缩
  public static String uncompress(String str)
  {
    if (str == null || str.length() == 0)
      return null;

    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The gzip bytes are carried one char per byte (ISO-8859-1), the one charset that keeps them whole.
      ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
      GZIPInputStream gunzip = new GZIPInputStream(in);
      byte[] buffer = new byte[256];
      int n;
      // read returns -1 at the end of the stream.
      while ((n = gunzip.read(buffer)) >= 0)
      {
        out.write(buffer, 0, n);
      }
      // toString()使用平台默认编码，也可以显式的指定如toString("GBK")
      return out.toString();
    }
    catch (Exception ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
    }

    return null;
  }
}
