/*
 * Reports whether a service with the given class name appears in ActivityManager's list of running
 * services.
 */
package com.ralbenia.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AndroidSys
{
    public static boolean isRunning(Context context, String className)
    {
      synchronized (AndroidSys.class)
      {
        boolean isRunning = false;
      
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service entry.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList.size() == 0)
          isRunning = false;
        
        for (int i = 0; i < serviceList.size(); i++)
        {
          boolean curRunning = serviceList.get(i).service.getClassName().equals(className);
          // Once any entry matches, isRunning stays true, though the loop still visits every
          // entry.
          isRunning = (curRunning == true) ? true : isRunning;
        }
      
        return isRunning;
      }
    }
}
