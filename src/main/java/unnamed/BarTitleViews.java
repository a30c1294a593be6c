/*
 * Builds section-title rows inside a LinearLayout. Each call creates a horizontal row, appends it
 * to the given parent, then fills it with a narrow drawable bar followed by a text label. Both
 * methods build the same views and differ only in the row's bottom margin. The row's height comes
 * from the wrapped text, and the bar stretches to match it. Nothing is kept between calls, so
 * every call adds one more row.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.xiushui.R;

public class BarTitleViews {


    /**
     * Row margins are Padding on both sides, px on top and zero below. For Padding 20 and px 10
     * the row gets 20, 10, 20, 0 pixels, so consecutive rows sit px apart.
     */
    public static void addTitleRow(LinearLayout layout, String text, Context context, int Padding, int px) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams paresl = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        paresl.setMargins(Padding, px, Padding, 0);
        linearLayout.setLayoutParams(paresl);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(linearLayout);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0x953C45);
        imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
        imageView.setPadding(0, 0, 0, 0);
        // The bar is 10 pixels wide and takes the row's height, which the text sets because the
        // row wraps its content; the 8-pixel top and bottom margins make the bar shorter than the
        // text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(2, 8, 0, 8);
        linearLayout.addView(imageView, params);
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        // With no unit given, 16 is read as scaled pixels, so the size follows the user's
        // font-size setting.
        textView.setTextSize(16);
        textView.setText(text);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        params1.setMargins(40, 0, 0, 0);
        linearLayout.addView(textView, params1);
    }


    public static void addCenteredTitleRow(LinearLayout layout, String text, Context context, int Padding, int px) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams paresl = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // Unlike addTitleRow, the bottom margin is px as well, so Padding 20 and px 10 give 20,
        // 10, 20, 10.
        paresl.setMargins(Padding, px, Padding, px);
        linearLayout.setLayoutParams(paresl);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(linearLayout);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0x953C45);
        imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
        imageView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(2, 8, 0, 8);
        linearLayout.addView(imageView, params);
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(16);
        textView.setText(text);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        params1.setMargins(40, 0, 0, 0);
        linearLayout.addView(textView, params1);
    }


}
