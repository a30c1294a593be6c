/*
 * Validates the arguments of analytics calls before they are recorded: a context for
 * initialisation, page ids, event ids and event attribute maps. Every check returns false instead
 * of throwing, and it logs the reason through ConsoleLog.debug. Ids must be 1 to 128 characters
 * made only of ASCII letters, digits or underscore. The two attribute checks also change the
 * caller's map: they remove entries that fail and any entries past the tenth accepted one, so
 * afterwards the map holds only accepted attributes.
 */
package com.ralbenia.analytics;

import android.content.Context;

import com.ralbenia.common.ConsoleLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class CheckParam {
    /**
     * Returns false only when appContext is null; nothing else about the context is examined.
     */
    public static boolean checkInitParam(Context appContext) {
        boolean ret = true;
        
        if (null == appContext) {
            ConsoleLog.debug("checkInitParam(): appContext is null");
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * The failing branches are tested in order, so a null or empty id reports the null message and
     * never reaches the length or pattern test. Example: a 129-character id fails at the length
     * branch, while "home_page" passes all three tests and returns true.
     */
    public static boolean checkPageBeginParam(String pageId) {
        boolean ret = false;
        ConsoleLog.debug("checkPageBeginParam(): pageId=" + pageId);
        
        // pageId failed
        if ((null == pageId) || (0 == pageId.length())) {
            ConsoleLog.debug("checkPageBeginParam(): pageId is null");
        } else if (pageId.length() > 128) {
            ConsoleLog.debug("checkPageBeginParam(): pageId len=" + pageId.length() + " > 128");
        } else if(!pageId.matches("[A-Za-z0-9_]+")) {
            ConsoleLog.debug("checkPageBeginParam(): pageId contains illegal character");
        } else {
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Applies the same three rules as checkPageBeginParam but logs under its own name.
     */
    public static boolean checkPageEndParam(String pageId) {
        boolean ret = false;
        ConsoleLog.debug("checkPageEndParam(): pageId=" + pageId);
        
        // pageId failed
        if ((null == pageId) || (0 == pageId.length())) {
            ConsoleLog.debug("checkPageEndParam(): pageId is null");
        } else if (pageId.length() > 128) {
            ConsoleLog.debug("checkPageEndParam(): pageId len=" + pageId.length() + " > 128");
        } else if(!pageId.matches("[A-Za-z0-9_]+")) {
            ConsoleLog.debug("checkPageEndParam(): pageId contains illegal character");
        } else {
            ret = true;
        }
        
        return ret;
    }

    /**
     * Same id rules as the page checks, applied to an event that carries no attributes.
     */
    public static boolean checkEvent1Param(String eventId) {
        boolean ret = false;
        ConsoleLog.debug("checkEvent1Param(): eventId=" + eventId);
        
        // eventId failed
        if ((null == eventId) || (0 == eventId.length())) {
            ConsoleLog.debug("checkEvent1Param(): eventId is null");
        } else if (eventId.length() > 128) {
            ConsoleLog.debug("checkEvent1Param(): eventId len=" + eventId.length() + " > 128");
        } else if(!eventId.matches("[A-Za-z0-9_]+")) {
            ConsoleLog.debug("checkEvent1Param(): eventId contains illegal character");
        } else {
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * The event id is checked first, and the map is examined only if the id passes, so an invalid
     * id leaves the map untouched. A null or empty map is rejected outright.
     */
    public static boolean checkEvent2Param(String eventId, Map<String, String> mapAttr) {
        boolean ret = false;
        ConsoleLog.debug("checkEvent2Param(): eventId=" + eventId);
        
        // eventId failed
        if ((null == eventId) || (0 == eventId.length())) {
            ConsoleLog.debug("checkEvent2Param(): eventId is null");
        } else if (eventId.length() > 128) {
            ConsoleLog.debug("checkEvent2Param(): eventId len=" + eventId.length() + " > 128");
        } else if (!eventId.matches("[A-Za-z0-9_]+")) {
            ConsoleLog.debug("checkEvent2Param(): eventId contains illegal character");
        } 
        // mapAttr failed
        else if ((null == mapAttr) || (0 == mapAttr.size())) {
            ConsoleLog.debug("checkEvent2Param(): mapAttr is null");
        } else {
            // An explicit iterator lets itr.remove() delete the current entry during traversal;
            // removing through the map itself would make the next step throw
            // ConcurrentModificationException for the standard map types.
            Iterator<Entry<String,String>> itr = mapAttr.entrySet().iterator();
            int nAttrCnt = 0;
            
            while (itr.hasNext()) {
                Entry<String,String> entry = itr.next();
                
                // nAttrCnt counts only accepted entries, so the cap is ten valid attributes, not
                // ten visited ones. Example: with 15 entries where the 3rd is invalid, entries 1,
                // 2 and 4 to 11 are kept and entries 12 to 15 are removed. Which entries come
                // first depends on the map's iteration order.
                if (nAttrCnt >= 10) {
                    itr.remove();
                } else {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    ConsoleLog.debug("checkEvent2Param(): mapAttr: key=" + key + " val=" + val);
                    
                    // Keys follow the same three rules as ids; each failure removes the entry and
                    // moves on without counting it.
                    if ((null == key) || (key.length() == 0)) {
                        ConsoleLog.debug("checkEvent2Param(): mapAttr: key is null");
                        itr.remove();
                        continue;
                    }
                    
                    if (key.length() > 128) {
                        ConsoleLog.debug("checkEvent2Param(): mapAttr: key len=" + key.length() + " > 128");
                        itr.remove();
                        continue;
                    }
                    
                    if(!key.matches("[A-Za-z0-9_]+")) {
                        ConsoleLog.debug("checkEvent2Param(): mapAttr: key contains illegal character");
                        itr.remove();
                        continue;
                    }
                    
                    // A null or empty value is accepted and counted; only a non-empty value must
                    // be at most 256 characters and match the id pattern.
                    if ((val != null) && (val.length() > 0)) {
                        if (val.length() > 256) {
                            ConsoleLog.debug("checkEvent2Param(): mapAttr: val len=" + val.length() + " > 256");
                            itr.remove();
                            continue;
                        }
                        if(!val.matches("[A-Za-z0-9_]+")) {
                            ConsoleLog.debug("checkEvent2Param(): mapAttr: val contains illegal character");
                            itr.remove();
                            continue;
                        }
                    }
                    
                    nAttrCnt++;
                }
            }
            
            // Returns true only when at least one attribute survived; if every entry was removed,
            // the map is left empty and the call fails.
            if (0 == nAttrCnt) {
                ConsoleLog.debug("checkEvent2Param(): mapAttr no valid data");
            } else {
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Same as checkEvent2Param, and value is only logged.
     */
    public static boolean checkEvent3Param(String eventId, Map<String, String> mapAttr, int value) {
        boolean ret = false;
        ConsoleLog.debug("checkEvent3Param(): eventId=" + eventId);
        
        // eventId failed
        if ((null == eventId) || (0 == eventId.length())) {
            ConsoleLog.debug("checkEvent3Param(): eventId is null");
        } else if (eventId.length() > 128) {
            ConsoleLog.debug("checkEvent3Param(): eventId len=" + eventId.length() + " > 128");
        } else if(!eventId.matches("[A-Za-z0-9_]+")) {
            ConsoleLog.debug("checkEvent3Param(): eventId contains illegal character");
        } 
        // mapAttr failed
        else if ((null == mapAttr) || (0 == mapAttr.size())) {
            ConsoleLog.debug("checkEvent3Param(): mapAttr is null");
        } else {
            Iterator<Entry<String,String>> itr = mapAttr.entrySet().iterator();
            int nAttrCnt = 0;
            
            while (itr.hasNext()) {
                Entry<String,String> entry = itr.next();
                
                // The ten-attribute cap and the key and value rules match checkEvent2Param
                // exactly.
                if (nAttrCnt >= 10) {
                    itr.remove();
                } else {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    ConsoleLog.debug("checkEvent3Param(): mapAttr: key=" + key + " val=" + val);
                    
                    if ((null == key) || (key.length() == 0)) {
                        ConsoleLog.debug("checkEvent3Param(): mapAttr: key is null");
                        itr.remove();
                        continue;
                    }
                    
                    if (key.length() > 128) {
                        ConsoleLog.debug("checkEvent3Param(): mapAttr: key len=" + key.length() + " > 128");
                        itr.remove();
                        continue;
                    }
                    
                    if(!key.matches("[A-Za-z0-9_]+")) {
                        ConsoleLog.debug("checkEvent3Param(): mapAttr: key contains illegal character");
                        itr.remove();
                        continue;
                    }
                    
                    if ((val != null) && (val.length() > 0)) {
                        if (val.length() > 256) {
                            ConsoleLog.debug("checkEvent3Param(): mapAttr: val len=" + val.length() + " > 256");
                            itr.remove();
                            continue;
                        }
                        if(!val.matches("[A-Za-z0-9_]+")) {
                            ConsoleLog.debug("checkEvent3Param(): mapAttr: val contains illegal character");
                            itr.remove();
                            continue;
                        }
                    }
                    
                    nAttrCnt++;
                }
            }
            
            if (0 == nAttrCnt) {
                ConsoleLog.debug("checkEvent3Param(): mapAttr no valid data");
            } else {
                // The value reaches the log only after at least one attribute was accepted; it
                // plays no part in the result, so any int, including zero or a negative one, is
                // allowed.
                ConsoleLog.debug("checkEvent3Param(): int value=" + value);
                ret = true;
            }
        }
        
        return ret;
    }
    
}
