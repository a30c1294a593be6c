package com.ralbenia.common;

public class Base64Util
{
  /**
   * Both methods return null for every input.
   */
  public static String encode(String src)
  {
    return null;
  }

  public static String decode(String src)
  {
    return null;
  }
}
