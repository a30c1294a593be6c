/*
 * Picks a drawable resource id for a logo from an API key and a place name. Both recognised keys
 * run the same substring checks in the same order. The first match wins, and mylogo is the
 * default. The choice is stored in a static field and returned, so a key that matches neither case
 * returns whatever the previous call chose, or mylogo before any call.
 */
package unnamed;

import com.valmelia.xiushui.R;

public class LogoSelector {

    /**
     * This value is shared by all callers and updated without synchronisation. It holds the result
     * of the last matching call.
     */
    private static int logoRes = R.drawable.mylogo;


    public static int pickLogo(String apiKey, String placeString) {
        // A null apiKey throws a NullPointerException in the switch. A null placeString throws
        // only for the two keys that are recognised.
        switch (apiKey) {
            case "18cnapp":
                // The order of checks matters. For example, "北新泾镇" contains both "北新泾" and "新泾镇",
                // but it gets shcn_bxj because that check comes first.
                if (placeString.contains("北新泾")) {
                    logoRes = R.drawable.shcn_bxj;
                } else if (placeString.contains("程家桥")) {
                    logoRes = R.drawable.shcn_cjq;
                } else if (placeString.contains("虹桥")) {
                    logoRes = R.drawable.shcn_hq;
                } else if (placeString.contains("华阳")) {
                    logoRes = R.drawable.shcn_hy;
                } else if (placeString.contains("江苏")) {
                    logoRes = R.drawable.shcn_js;
                } else if (placeString.contains("天山")) {
                    logoRes = R.drawable.shcn_tsl;
                } else if (placeString.contains("新华")) {
                    logoRes = R.drawable.shcn_xh;
                } else if (placeString.contains("新泾镇")) {
                    logoRes = R.drawable.shcn_xjz;
                } else if (placeString.contains("仙霞")) {
                    logoRes = R.drawable.shcn_xx;
                } else if (placeString.contains("周家桥")) {
                    logoRes = R.drawable.shcn_zjq;
                } else {
                    logoRes = R.drawable.mylogo;
                }

                break;
            // This branch repeats the checks above exactly, so any change to one list must be
            // copied to the other to keep the two keys consistent.
            case "11111":

                if (placeString.contains("北新泾")) {
                    logoRes = R.drawable.shcn_bxj;
                } else if (placeString.contains("程家桥")) {
                    logoRes = R.drawable.shcn_cjq;
                } else if (placeString.contains("虹桥")) {
                    logoRes = R.drawable.shcn_hq;
                } else if (placeString.contains("华阳")) {
                    logoRes = R.drawable.shcn_hy;
                } else if (placeString.contains("江苏")) {
                    logoRes = R.drawable.shcn_js;
                } else if (placeString.contains("天山")) {
                    logoRes = R.drawable.shcn_tsl;
                } else if (placeString.contains("新华")) {
                    logoRes = R.drawable.shcn_xh;
                } else if (placeString.contains("新泾镇")) {
                    logoRes = R.drawable.shcn_xjz;
                } else if (placeString.contains("仙霞")) {
                    logoRes = R.drawable.shcn_xx;
                } else if (placeString.contains("周家桥")) {
                    logoRes = R.drawable.shcn_zjq;
                } else {
                    logoRes = R.drawable.mylogo;
                }
                break;

        }

        // For an unrecognised key nothing is assigned, so the value left by the previous call is
        // returned.
        return logoRes;
    }
}
