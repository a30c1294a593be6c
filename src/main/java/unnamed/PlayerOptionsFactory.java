/*
 * Returns a new AVOptions on each call, with a 10 * 1000 ms timeout, live-streaming set to 0, and
 * fixed mediacodec, prefer-format and log-level values.
 */
package unnamed;

import com.pili.pldroid.player.AVOptions;

public class PlayerOptionsFactory {

    public static AVOptions createDefaultOptions() {

        AVOptions option = new AVOptions();
        option.setInteger("timeout", 10 * 1000);
        option.setInteger("live-streaming", 0);
        option.setInteger("mediacodec", 0);
        option.setInteger("prefer-format", 2);
        option.setInteger("log-level", 0);

        return option;
    }

}
