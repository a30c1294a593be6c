/*
 * Returns false only when the configured app key equals one fixed value.
 */
package unnamed;

public class ChannelCheck {

    public static boolean isChannelAllowed(){
        if (AppConfig.appKey.equals("18hljjms")){
            return false;
        }

        return true;
    }
}
