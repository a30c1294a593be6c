/*
 * Deep-merges one JSONObject into another in place. AndroidFile applies it line by line so that a
 * file's records combine into one object.
 */
package com.ralbenia.common;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMerge
{
  // 将newObj合并到oldObj:
  // oldObj中没有的key-value直接赋值
  // 两者都是数组时，追加到oldObj的数组
  // 两者都是对象时，递归合并
  // 其它情况，以newObj的值替换
  public static void merge(JSONObject oldObj, JSONObject newObj)
  {
    try
    {
      @SuppressWarnings("unchecked")
      Iterator<String> iterator = newObj.keys();
      while (iterator.hasNext())
      {
        String key = iterator.next();
        // opt returns null only for an absent key; an explicit JSON null arrives as
        // JSONObject.NULL and reaches the replace branch.
        Object oldVal = oldObj.opt(key);
        Object newVal = newObj.opt(key);
        
        if (newVal == null)
          continue;
        
        if (oldVal == null)
        {
          oldObj.put(key, newObj.get(key));
          continue;
        }
        
        if ((oldVal instanceof JSONArray) && (newVal instanceof JSONArray))
        {            
          JSONArray oldArray = (JSONArray) oldVal;
          JSONArray newArray = (JSONArray) newVal;
          for (int i = 0; i < newArray.length(); i++)
          {
            // Merging [{"a":1}] into [{"b":2}] gives [{"b":2},{"a":1}]. An element that is not an
            // object throws, and the catch ends the whole merge with the keys merged so far left
            // in place.
            oldArray.put(newArray.getJSONObject(i));
          }
          oldObj.put(key, oldArray);
        }
        else if ((oldVal instanceof JSONObject) && (newVal instanceof JSONObject))
        {
          JSONObject oldChild = (JSONObject) oldVal;
          JSONObject newChild = (JSONObject) newVal;
          
          // The recursion changes oldChild in place, so putting it back stores the same reference.
          merge(oldChild, newChild);
          
          oldObj.put(key, oldChild);  
        }
        else
        {
          // 类型不同时，直接替换
          oldObj.put(key, newObj.get(key));
        }
      } 
    }
    catch (Exception ex)
    {
      ConsoleLog.error("run error: " + ex.getMessage());
      ConsoleLog.error("run error: " + ex.getStackTrace());
    }
  }
}
