package unnamed;

public class ApiUrls {
   
    /**
     * These are relative paths and need a server base URL in front; recordListUrl ends in "?" so
     * query parameters can be appended.
     */
    public static String channelListUrl="/Interface/Channel/listChannel.do?key=GoToLY";
    public static String recordListUrl="/Interface/Recodrd/listRecod1.do?";
    public static String syncPath="/syncott/";
}
