/*
 * Thin wrappers over SharedPreferences that read and write single string settings, serialized on
 * the class lock.
 */
package com.ralbenia.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AndroidShared
{
  // 存储设置
  public static void saveConfig(Context context, String configFile, String key, String value)
  {
    synchronized (AndroidShared.class)
    {
      SharedPreferences sp = context.getSharedPreferences(configFile, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(key, value);
      // commit writes synchronously and blocks until the preferences are stored.
      editor.commit();
    }
  }
  
  // 读取设置项
  public static String readConfig(Context context, String configFile, String key, String defaultValue)
  {
    synchronized (AndroidShared.class)
    {
      String value = defaultValue;

      SharedPreferences sp = context.getSharedPreferences(configFile, Context.MODE_PRIVATE);
      if (null != sp)
        value = sp.getString(key, defaultValue);
      
      return value;
    }
  }
}
