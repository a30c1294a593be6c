/*
 * Returns a per-device identifier read from stored settings, generating and saving one only when
 * none is stored. The three public methods perform the same lookup.
 */
package com.ralbenia.common;

import android.content.Context;

//设备标识:首次生成后存入设置,之后不变
public class GetUUID
{
  public static String getMyUUID(Context context)
  {
    // The class lock stops two threads from both finding no stored value and each saving a
    // different identifier.
    synchronized (GetUUID.class)
    {
      String uuid = AndroidShared.readConfig(context, "Ainsight.uuid", "uuid", null);
      if (null == uuid)
      {
        uuid = Common.getUUID();
        AndroidShared.saveConfig(context, "Ainsight.uuid", "uuid", uuid);
      }
      return uuid;
    }
  }

  public static String getUUID(Context context)
  {
    return getMyUUID(context);
  }

  public static String getUuid(Context context)
  {
    return getMyUUID(context);
  }
}
