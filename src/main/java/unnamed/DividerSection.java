/*
 * Appends a full-width, light grey strip, fixed at 20 pixels tall, to parentLayout and pushes it h
 * pixels below the previous child with a top margin.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Divider/separator line between sections
 */
public class DividerSection {

    public static void addDivider(LinearLayout parentLayout, Context mcontext, int w, int h) {
        // Create spacing divider between list items
        RelativeLayout fenegeview = new RelativeLayout(mcontext);
        fenegeview.setBackgroundColor(0xffeaeaea);
        // The height is the constant 20 pixels whatever w or h are.
        LinearLayout.LayoutParams fenegeviewparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 20);
        //定义偏移量
        fenegeviewparams.setMargins(0, h, 0, 0);
        fenegeview.setLayoutParams(fenegeviewparams);
        parentLayout.addView(fenegeview);
    }
}
