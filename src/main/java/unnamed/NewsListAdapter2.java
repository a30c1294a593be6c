/*
 * Each item_news_list2 row shows an article's title (sized through TextStyler) and its time. When
 * the item has a picture it is shown, sized from the caller's screen width. Each row also gets a
 * click listener that opens the item's URL through HomeLayoutBuilder. A null list gives no rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.xiushui.R;

import java.util.List;

/**
 * Article list of a home-page section: title and time, with the picture on the right (a third of
 * the screen width, 4:3) when the item has one. A tap opens the item's link.
 */
public class NewsListAdapter2 extends BaseAdapter {
    private final List<shouyeitembean> items;
    private final Context context;
    /**
     * Used as a pixel width, because it is written straight into layout params.
     */
    private final int screenWidth;

    public NewsListAdapter2(List<shouyeitembean> items, Context context, int screenWidth) {
        this.items = items;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            // Rows are reused, so visibility is set on both branches. Otherwise a recycled row
            // would keep the shown or hidden picture of its earlier item.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list2, parent, false);
        }
        final shouyeitembean item = items.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.news2_title);
        TextView time = (TextView) convertView.findViewById(R.id.news2_time);
        ImageView image = (ImageView) convertView.findViewById(R.id.news2_image);
        title.setText(item.getTITLE());
        TextStyler.applyTextSize(context, title, 16f);
        time.setText(item.getTime());
        if (TextUtils.isEmpty(item.getIMG())) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            // The cast requires the picture's parent in item_news_list2 to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
            // A width of 1080 gives a picture 360 wide and 360 * 3 / 4 = 270 high. Integer
            // division truncates any fraction.
            lp.width = screenWidth / 3;
            lp.height = lp.width * 3 / 4;
            image.setLayoutParams(lp);
            Glide.with(context).load(item.getIMG()).into(image);
        }
        // A new listener is set on every bind, so a recycled row opens its current item. item is
        // final so the inner class can use it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns a null URL into the text "null" instead of passing
                // null.
                HomeLayoutBuilder.openUrl("" + item.getURL(), context);
            }
        });
        return convertView;
    }
}
