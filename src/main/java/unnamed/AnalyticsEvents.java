/*
 * Builds analytics event objects and reports them to Tencent's StatService as key-value events.
 * The create methods fill a CountEvent or PageEvent and set only the arguments that are non-empty.
 * The track methods read back name, path, type and url, add the area id stored by UserPrefs, and
 * add the user id for one event id, then send the resulting Properties. Page events are timed: a
 * "start" action opens the event and any other action closes it under the same id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

public class AnalyticsEvents {

    /**
     * Empty or null values are skipped because Properties, being a Hashtable, throws
     * NullPointerException on a null value. Remarks and infos on the event are never read here. ID
     * must not be null, since it is compared before sending.
     */
    public static void trackCountEvent(Context context, String ID, CountEvent event, CountEvent detailEvent) {
        Properties prop = new Properties();
        String areaId = UserPrefs.getAreaId(context);
        String title = event.getName();
        String path = event.getPath();
        String type = event.getType();
        String url = event.getUrl();
        
        if (!TextUtils.isEmpty(areaId)){
            prop.setProperty( "areaId", areaId );
        }
        if (!TextUtils.isEmpty(title)){
            prop.setProperty( "title", title );
        }
        if (!TextUtils.isEmpty(path)){
            prop.setProperty( "path", path );
        }
        if (!TextUtils.isEmpty(type)){
            prop.setProperty( "type", type );
        }
        if (!TextUtils.isEmpty(url)){
            prop.setProperty( "url", url );
        }

        // The uid property is added only when ID is "4025", ignoring case, and only if UserPrefs
        // holds a non-empty id.
        if (ID.equalsIgnoreCase("4025")){
            String uid = UserPrefs.getId(context);
            if (!TextUtils.isEmpty(uid)){
                prop.setProperty( "uid", uid );
            }
        }


        StatService.trackCustomKVEvent(context, ID, prop);
    }

    /**
     * Builds the same property set as trackCountEvent, but attaches the user id for the "webpage"
     * ID instead. action must not be null. Only the exact, case-sensitive "start" begins the timed
     * event, so "Start" or "stop" both end it.
     */
    public static void trackPageEvent(Context context, String action, String ID, PageEvent event, PageEvent detailEvent) {
        Properties prop = new Properties();
        String areaId = UserPrefs.getAreaId(context);
        String title = event.getName();
        String path = event.getPath();
        String type = event.getType();
        String url = event.getUrl();

        if (!TextUtils.isEmpty(areaId)){
            prop.setProperty( "areaId", areaId );
        }
        if (!TextUtils.isEmpty(title)){
            prop.setProperty( "title", title );
        }
        if (!TextUtils.isEmpty(path)){
            prop.setProperty( "path", path );
        }
        if (!TextUtils.isEmpty(type)){
            prop.setProperty( "type", type );
        }
        if (!TextUtils.isEmpty(url)){
            prop.setProperty( "url", url );
        }

        if (ID.equalsIgnoreCase("webpage")){
            String uid = UserPrefs.getId(context);
            if (!TextUtils.isEmpty(uid)){
                prop.setProperty( "uid", uid );
            }
        }

        if (action.equals("start")){
            StatService.trackCustomBeginKVEvent(context, ID, prop);
        }else {
            StatService.trackCustomEndKVEvent(context, ID, prop);
        }
    }

    /**
     * The url argument is stored through setPath and path through setUrl. When trackCountEvent
     * later reads getPath, a value passed as url therefore reaches the "path" property. An empty
     * argument leaves its field as CountEvent's constructor set it.
     */
    public static CountEvent createCountEvent(String title, String type, String url, String path){
        CountEvent countEvent = new CountEvent();
        if (!TextUtils.isEmpty(title)){
            countEvent.setName(title);
        }
        if (!TextUtils.isEmpty(type)){
            countEvent.setType(type);
        }
        if (!TextUtils.isEmpty( url )){
            countEvent.setPath(url);
        }
        if (!TextUtils.isEmpty( path )){
            countEvent.setUrl(path);
        }

        return countEvent;
    }

    /**
     * Uses the same field mapping as createCountEvent. It also stores remarks when non-empty, and
     * infos only when non-null with at least one entry, so an empty map is not stored.
     */
    public static CountEvent createCountEventWithInfo(String title, String type, String url, String path,String remarks,Map<String, String> infos){
        CountEvent countEvent = new CountEvent();
        if (!TextUtils.isEmpty(title)){
            countEvent.setName(title);
        }
        if (!TextUtils.isEmpty(type)){
            countEvent.setType(type);
        }
        if (!TextUtils.isEmpty( url )){
            countEvent.setPath(url);
        }
        if (!TextUtils.isEmpty( path )){
            countEvent.setUrl(path);
        }
        if (!TextUtils.isEmpty(remarks)){
            countEvent.setRemarks(remarks);
        }
        if (infos != null && infos.size() > 0) {
            countEvent.setInfos(infos);
        }
        return countEvent;
    }

    /**
     * Page-event counterpart of createCountEvent, with the same crossed mapping: url goes to
     * setPath and path to setUrl.
     */
    public static PageEvent createPageEvent(String title, String type, String url, String path){
        PageEvent pageEvent = new PageEvent();
        if (!TextUtils.isEmpty(title)){
            pageEvent.setName(title);
        }
        if (!TextUtils.isEmpty(type)){
            pageEvent.setType(type);
        }
        if (!TextUtils.isEmpty( url )){
            pageEvent.setPath(url);
        }
        if (!TextUtils.isEmpty( path )){
            pageEvent.setUrl(path);
        }
        return pageEvent;
    }

    /**
     * Page-event counterpart of createCountEventWithInfo; infos is kept only when it has at least
     * one entry.
     */
    public static PageEvent createPageEventWithInfo(String title, String type, String url, String path,String remarks,Map<String, String> infos){
        PageEvent pageEvent = new PageEvent();
        if (!TextUtils.isEmpty(title)){
            pageEvent.setName(title);
        }
        if (!TextUtils.isEmpty(type)){
            pageEvent.setType(type);
        }
        if (!TextUtils.isEmpty( url )){
            pageEvent.setPath(url);
        }
        if (!TextUtils.isEmpty( path )){
            pageEvent.setUrl(path);
        }
        if (!TextUtils.isEmpty(remarks)){
            pageEvent.setRemarks(remarks);
        }
        if (infos != null && infos.size() > 0) {
            pageEvent.setInfos(infos);
        }
        return  pageEvent;
    }

}
