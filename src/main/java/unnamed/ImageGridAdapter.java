/*
 * Shows each item's IMG as one ImageView cell that spans the column width and takes its height
 * from the loaded picture. The adapter reuses convertView, and a null list gives zero cells.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valmelia.bean.shouyeitembean;

import java.util.List;

/** Grid of pictures only (ads without titles); each cell keeps the picture's proportions. */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<shouyeitembean> items;

    public ImageGridAdapter(Context context, List<shouyeitembean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid draws nothing instead of failing.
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
        // The direct cast holds because this adapter only ever creates ImageViews, so every
        // recycled cell is one.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // adjustViewBounds with a WRAP_CONTENT height lets the cell grow to the picture's
            // aspect ratio at full width. FIT_XY then fills exactly those bounds.
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Loading into a recycled view replaces that view's earlier Glide request, so the cell
        // shows the current item's picture.
        Glide.with(context).load(items.get(position).getIMG()).into(image);
        return image;
    }
}
