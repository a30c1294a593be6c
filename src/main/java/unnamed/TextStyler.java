package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/** Text sizes for the news lists, following the 字体 setting ("ziti_size" 0, 50 or 100 in "user"). */
public class TextStyler {

    /** Sets sizeSp, 2 sp smaller for the small setting and 2 sp larger for the large one. */
    public static void applyTextSize(Context context, TextView view, float sizeSp) {
        int setting = context.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("ziti_size", 50);
        // Setting 0 gives -2 sp, 50 gives no change and 100 gives +2 sp; values in between scale
        // linearly.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp + (setting - 50) / 25f);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
