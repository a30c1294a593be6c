/*
 * Parses a color string, adding a leading "#" when the input contains none. When Color.parseColor
 * rejects the string, a fixed color is returned instead.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {

    public static int parseColor(String colorStr) {
        String colorSelect = "";
        if(colorStr.contains("#")) {
            colorSelect = colorStr;
        }else {
            colorSelect = "#" + colorStr;
        }
        // Black is the result for any string Color.parseColor rejects. A null colorStr fails
        // earlier, at contains.
        int color = Color.BLACK;
        try {
            color = Color.parseColor(colorSelect);
        } catch (Exception e) {
        }
        return color;
    }

    public static int parseColorWithFallback(String colorStr) {
        String colorSelect = "";
        if(colorStr.contains("#")) {
            colorSelect = colorStr;
        }else {
            colorSelect = "#" + colorStr;
        }
        int color;
        try {
            color = Color.parseColor(colorSelect);
        } catch (Exception e) {
            // Unparseable input falls back to red, or to blue for one specific AppConfig.appKey
            // value.
            color = Color.RED;
            if(AppConfig.appKey.equals("19cnapp")) {
                color = Color.BLUE;
            }
        }
        return color;
    }
}
