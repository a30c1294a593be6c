/*
 * Draws numbered day cells, counting up from 1, as coloured circles in a grid. signDay is today's
 * day number and signed says whether today is done; markSigned and setSignDay change them and
 * redraw. Cells before today are filled, today is filled or outlined depending on signed, and
 * later cells are grey.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The sign-in days, a week per row. Cell signDay - 1 is today: filled in the theme colour once
 * signed, outlined before; earlier days are filled, later days grey.
 */
public class SignCalendarAdapter extends BaseAdapter {
    private final Context context;
    private final int mainColor;
    private int signDay;
    private boolean signed;

    public SignCalendarAdapter(Context context, int signDay, boolean signed, int mainColor) {
        this.context = context;
        this.signDay = signDay;
        this.signed = signed;
        this.mainColor = mainColor;
    }

    public void markSigned() {
        signed = true;
        notifyDataSetChanged();
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds signDay up to whole weeks, with at least one week. signDay 9 gives (9+6)/7 = 2
        // weeks, or 14 cells, and signDay 0 still gives 7 cells.
        return Math.max(1, (signDay + 6) / 7) * 7;
    }

    @Override
    public Object getItem(int position) {
        // Each item is its day number, one more than its position.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            // Cells are 40 dp square, converted with the screen density.
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(13);
        }
        cell.setText(String.valueOf(position + 1));
        // A new circle is made on every call, so a recycled cell never keeps an earlier colour or
        // stroke.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        int today = signDay - 1;
        // For example, signDay 3 makes position 2 today. Positions 0 and 1 are filled, and
        // position 2 is filled only once signed.
        if (position < today || (position == today && signed)) {
            circle.setColor(mainColor);
            cell.setTextColor(Color.WHITE);
        } else if (position == today) {
            circle.setColor(Color.WHITE);
            circle.setStroke(3, mainColor);
            cell.setTextColor(mainColor);
        } else {
            circle.setColor(0xFFEEEEEE);
            cell.setTextColor(Color.GRAY);
        }
        cell.setBackgroundDrawable(circle);
        return cell;
    }
}
