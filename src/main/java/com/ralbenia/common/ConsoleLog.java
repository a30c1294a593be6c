/*
 * Logging facade with a process-wide level. error goes to Logcat, to stdout, or nowhere, depending
 * on the level. debug always goes to Logcat.
 */
package com.ralbenia.common;

import android.util.Log;

public class ConsoleLog
{
    public enum LogLevel
    {
        LOG_LEVEL_CLOSE,
        LOG_LEVEL_SYSTEM,
        LOG_LEVEL_ANDROID
    }
    
    private static LogLevel logLev = LogLevel.LOG_LEVEL_ANDROID;
    
    public static void setLogLevel(LogLevel logLevel)
    {
        logLev = logLevel;
    }
    
    public static LogLevel getLogLevel()
    {
        return logLev;
    }
    
    public static void debug(String log)
    {
        // The tag is built from the file name and line number of stack frame 3.
        String TAG = "allyes_sdk_" + Thread.currentThread().getStackTrace()[3].getFileName() + "_" + Thread.currentThread().getStackTrace()[3].getLineNumber();
        
    	Log.d(TAG, log);
    }
    
    public static void error(String log)
    {
        // LOG_LEVEL_CLOSE silences only error; debug ignores the level.
        if (LogLevel.LOG_LEVEL_CLOSE == logLev)
            return;
        
        String TAG = "allyes_sdk_" + Thread.currentThread().getStackTrace()[3].getFileName() + "_" + Thread.currentThread().getStackTrace()[3].getLineNumber();
        if (LogLevel.LOG_LEVEL_SYSTEM == logLev)
        {
            // The SYSTEM level prints only the message, without the tag.
            System.out.println(log);
            return;
        }
        
        if (LogLevel.LOG_LEVEL_ANDROID == logLev)
        {
        	Log.e(TAG, log);
            return;
        }
    }
}
