/*
 * Each item_near_shop row shows a shop's title, its address or else the snippet, a formatted
 * distance, and its picture or a placeholder. The list is held in the public field data.
 * updateData swaps that list and redraws, so callers can replace or grow it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/** Nearby shops: picture, name, address (or the POI snippet) and the distance in metres. */
public class NearShopAdapter extends BaseAdapter {
    public ArrayList<NearShopInfo> data;
    private final Context context;

    public NearShopAdapter(ArrayList<NearShopInfo> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /** Shows the given (grown) list. */
    public void updateData(ArrayList<NearShopInfo> data) {
        // Swapping the reference and calling notifyDataSetChanged makes the list re-ask getCount
        // and rebind the visible rows. Changing data without this call leaves shown rows stale.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; each field is set on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_near_shop, parent, false);
        }
        NearShopInfo shop = data.get(position);
        ((TextView) convertView.findViewById(R.id.shop_name)).setText(shop.getTitle());
        ((TextView) convertView.findViewById(R.id.shop_address)).setText(
                TextUtils.isEmpty(shop.getAdd()) ? shop.getSnippet() : shop.getAdd());
        // The distance arrives as text. It is parsed as a double and truncated toward zero to
        // whole metres, so "152.8" becomes 152 before DistanceFormatter formats it.
        String distance = shop.getDistance();
        try {
            // A null or non-numeric distance throws; the catch keeps the raw text, and a null
            // shows as empty.
            distance = DistanceFormatter.formatDistance((int) Double.parseDouble(distance));
        } catch (Exception e) {
            // not a number: shown as sent
        }
        ((TextView) convertView.findViewById(R.id.shop_distance)).setText(distance);
        ImageView image = (ImageView) convertView.findViewById(R.id.shop_image);
        // Both branches load through Glide, so a recycled row's old picture is always replaced, by
        // the placeholder when the shop has none.
        if (TextUtils.isEmpty(shop.getPicture())) {
            Glide.with(context).load(R.drawable.empty_photo).into(image);
        } else {
            Glide.with(context).load(shop.getPicture()).into(image);
        }
        return convertView;
    }
}
