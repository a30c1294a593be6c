/*
 * Fills each item_video_grid cell with a movie's name and its poster. The poster URL joins the
 * video server address from UserPrefs with the item's path, and Glide loads it. A null list gives
 * zero cells.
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
import com.valmelia.bean.MovieInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/** Grid of on-demand videos: the poster (path on the video server) and the name. */
public class MovieGridAdapter extends BaseAdapter {
    private final ArrayList<MovieInfo> movies;
    private final Context context;

    public MovieGridAdapter(ArrayList<MovieInfo> movies, Context context) {
        this.movies = movies;
        this.context = context;
    }

    @Override
    public int getCount() {
        return movies == null ? 0 : movies.size();
    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are inflated once and then reused; both the title and the image are set on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.video_grid_title)).setText(movies.get(position).getName());
        // The server address is read on every bind and joined to the item's path by
        // UrlUtils.joinUrl, so a changed address shows in the next cells drawn.
        Glide.with(context).load(UrlUtils.joinUrl(UserPrefs.getVideoIp(context), movies.get(position).getPath()))
                .into((ImageView) convertView.findViewById(R.id.video_grid_image));
        return convertView;
    }
}
