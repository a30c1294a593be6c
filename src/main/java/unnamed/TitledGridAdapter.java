/*
 * Adapts a list of shouyeitembean records to grid cells. getCount sizes the grid, and getView
 * fills each cell, taking the text from getTITLE and handing the getIMG value to Glide for the
 * cell's ImageView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.xiushui.R;

import java.util.List;

/** Grid cells with the item's picture and its title under it. Taps are handled by the grid's listener. */
public class TitledGridAdapter extends BaseAdapter {
    protected Context context;
    protected List<shouyeitembean> items;

    public TitledGridAdapter(Context context, List<shouyeitembean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid never asks getView for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell the grid recycles is reused as it is. Only a fresh cell is inflated, with
        // attachToRoot false because the grid adds the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.getViewLinear);
        TextView title = (TextView) convertView.findViewById(R.id.gridview_text1);
        title.setText(items.get(position).getTITLE());
        // Glide loads into the reused ImageView, and a new load on a view replaces any earlier
        // request Glide had on it.
        Glide.with(context).load(items.get(position).getIMG()).into(image);
        return convertView;
    }
}
