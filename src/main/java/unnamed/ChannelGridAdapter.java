/*
 * Builds plain TextView cells in code, one per channel title. The cell at currentPosition gets a
 * light grey fill with a border in the theme colour, and every other cell gets the
 * bg_item_todesk_xml drawable. Styling is applied only when a cell is created; the text and the
 * background are set again on every bind.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmelia.news.info.ChannelInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/**
 * Channel titles to pick from when adding a channel to the desktop. The current channel starts
 * outlined in the theme colour; the grid's listener moves the selection.
 */
public class ChannelGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChannelInfo> channels;
    /**
     * Fixed at construction, so the outline always marks this index, whatever the grid's listener
     * selects later.
     */
    private final int currentPosition;

    public ChannelGridAdapter(Context context, ArrayList<ChannelInfo> channels, int currentPosition) {
        this.context = context;
        this.channels = channels;
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never reached for it.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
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
            // 10dp in pixels; at density 2.0 that gives 20 px top and bottom and 10 px on the
            // sides.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(pad / 2, pad, pad / 2, pad);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine();
            cell.setTextSize(14);
            cell.setTextColor(Color.DKGRAY);
        }
        // A recycled cell keeps its styling and gets only the new title.
        cell.setText(channels.get(position).getTitle());
        // The background is set in both branches, so a recycled cell that was outlined loses the
        // outline when it shows another channel.
        if (position == currentPosition) {
            GradientDrawable outline = new GradientDrawable();
            outline.setColor(0xFFF5F5F5);
            // The cast applies to density alone before doubling, so density 1.5 gives (int)1.5*2 =
            // 2 px and density 3.0 gives 6 px.
            outline.setStroke((int) context.getResources().getDisplayMetrics().density * 2,
                    ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(context)));
            cell.setBackgroundDrawable(outline);
        } else {
            cell.setBackgroundResource(R.drawable.bg_item_todesk_xml);
        }
        return cell;
    }
}
