// Stand-in for the Qiniu player's PLOnPreparedListener (decoder host we lack): prepared callback.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
