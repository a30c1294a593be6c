/*
 * Inflates item_video_grid once per recycled cell and shows one live channel in it: its name, and
 * a picture loaded with Glide. The picture URL joins the video server address from UserPrefs with
 * the channel's path. Both views are set on every bind, so a reused cell never keeps an earlier
 * channel.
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
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/** Grid of live TV channels: the channel picture (path on the video server) and its name. */
public class ChannelListAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes need notifyDataSetChanged before the grid sees them.
     */
    private final ArrayList<Liveiteminfo> channels;
    private final Context context;

    public ChannelListAdapter(ArrayList<Liveiteminfo> channels, Context context) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.video_grid_title)).setText(channels.get(position).getName());
        // The server address is fetched on every bind, so a changed address applies to cells bound
        // after the change.
        Glide.with(context).load(UrlUtils.joinUrl(UserPrefs.getVideoIp(context), channels.get(position).getPath()))
                .into((ImageView) convertView.findViewById(R.id.video_grid_image));
        return convertView;
    }
}
