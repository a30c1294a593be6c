// Stand-in for ijkplayer's IjkMediaPlayer (its native decoder is a host we lack): keeps the options and data source it is given; decodes nothing.
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    public final Map<String, Long> options = new HashMap<>();
    public String dataSource;

    /**
     * Unlike ijkplayer, which hands each option to its native core, this stub only records it.
     */
    public void setOption(int category, String name, long value) { options.put(category + ":" + name, value); }

    public void setDataSource(String path) { dataSource = path; }
}
