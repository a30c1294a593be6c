/*
 * Sends screen-view and event records through the one Tracker that MyApp holds, using TrackHelper
 * to build each record. Both screen methods log, record and then call dispatch() explicitly.
 * trackEvent records without calling dispatch(). setTrackingUserId sets the user id on that same
 * shared tracker instance.
 */
package unnamed;

import com.valmelia.application.MyApp;
import com.wdit.traffic.sdk.Tracker;
import com.wdit.traffic.sdk.extra.TrackHelper;

/**
 * 行为分析统计器
 */
public class EventTracker {

    public static final Integer DEFAULT_TRACK_ID = Integer.valueOf(197);

    /**
     * Every method here uses the single tracker held by the MyApp instance.
     */
    private static Tracker getTracker2() {
        // Each call fetches the tracker from MyApp again, so all methods here act on whichever
        // instance MyApp currently returns.
        MyApp application = MyApp.getInstance();
        return application.getTracker();
    }

    public static void trackScreenWithTitle(String title, String screenName) {
        Logger2.log("进入页面：" + screenName);
        Tracker tracker = getTracker2();
        // 埋点代码添加
        TrackHelper.track().screen(screenName).title(title).with(tracker);
        // 手动调用方法：发送数据
        tracker.dispatch();
    }

    public static void trackScreen(String screenName) {
        Logger2.log("进入页面：" + screenName);
        Tracker tracker = getTracker2();
        // 埋点代码添加
        TrackHelper.track().screen(screenName).with(tracker);
        // 手动调用方法：发送数据
        tracker.dispatch();
    }

    public static void trackEvent(String category, String type) {
        Logger2.log("触发事件：" + category + "-" + type);
        Tracker tracker = getTracker2();
        // 埋点代码添加
        TrackHelper.track().event(category, type).with(tracker);
    }

    public static void setTrackingUserId(String ID) {
        Tracker tracker = getTracker2();
        tracker.setUserId(ID);
    }

}
