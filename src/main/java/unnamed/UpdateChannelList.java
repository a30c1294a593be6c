package unnamed;

import java.util.ArrayList;

/** The version notes shown by VersionActivity; the first entry describes the newest version. */
public class UpdateChannelList {
    private static final ArrayList<UpdateChannel> channels = new ArrayList<UpdateChannel>();

    static {
        channels.add(new UpdateChannel("新版本", "修复已知问题，优化使用体验。", ""));
    }

    public static ArrayList<UpdateChannel> getChannels() {
        return channels;
    }

    /**
     * This returns the same shared list as getChannels, so a change made through either is seen by
     * every caller.
     */
    public static ArrayList<UpdateChannel> getList() {
        return channels;
    }
}
