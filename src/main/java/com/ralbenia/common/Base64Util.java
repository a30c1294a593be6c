/*
 * Converts strings to and from Base64 over their UTF-8 bytes; encoding emits a single unwrapped
 * line.
 */
package com.ralbenia.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util
{
  public static String encode(String src)
  {
    return Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  public static String decode(String src)
  {
    return new String(Base64.decode(src, Base64.DEFAULT), StandardCharsets.UTF_8);
  }
}
