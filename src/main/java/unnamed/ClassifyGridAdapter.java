/*
 * Builds a plain TextView in code for each item and shows its getTITLE text. A cell is styled
 * once, with padding, centred single-line dark grey 14sp text, and a recycled cell only gets new
 * text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmelia.bean.shouyeitembean;

import java.util.List;

/** Grid of the column's text links: one cell with the title per item. */
public class ClassifyGridAdapter extends BaseAdapter {
    private Context context;
    private List<shouyeitembean> items;

    public ClassifyGridAdapter(Context context, List<shouyeitembean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never called for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter returns nothing but TextViews, and the grid hands
        // back views that this adapter produced.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            // 8dp in pixels on all four sides; at density 3.0 that gives 24 px.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setTextSize(14);
            text.setTextColor(Color.DKGRAY);
        }
        text.setText(items.get(position).getTITLE());
        return text;
    }
}
