// Stand-in for Tencent IM SDK (the IM server we lack): group settings given with the user config (kept, nothing more).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupSettings {
    private Options memberInfoOptions;

    public void setMemberInfoOptions(Options options) {
        memberInfoOptions = options;
    }

    public static class Options {
        private long flags;
        private final List<String> customTags = new ArrayList<>();

        public void setFlags(long flags) {
            this.flags = flags;
        }

        public void addCustomTag(String tag) {
            customTags.add(tag);
        }
    }
}
