// Stand-in for the Qiniu player's AVOptions (its decoder is a host we lack): keeps the options it is given.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String key, int value) { values.put(key, value); }
}
