/*
 * Shared static settings: server request paths with their query prefixes, a statistics app key, a
 * notification channel id and a short-video title flag.
 */
package unnamed;

public class ApiUrls {
   
    public static String channelListUrl="/Interface/Channel/listChannel.do?key=GoToLY";
    public static String recordListUrl="/Interface/Recodrd/listRecod1.do?";
    public static String syncPath="/syncott/";
    public static String mtaAppKey="YOUR_MTA_APP_KEY";//MTA统计
    public static String NOTIFICATION_CHANNEL_ID="channel_001";//消息推送的通知渠道
    public static boolean shootMode=false;//短视频模块标题显示“拍摄”
}
