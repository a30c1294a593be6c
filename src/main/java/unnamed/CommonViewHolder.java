/*
 * View holder for list adapters. get either inflates a new row and creates its holder, or recovers
 * the holder stored in the recycled row's tag. getView finds each child by id once and caches it,
 * and the setters return the holder so calls can chain. An adapter calls get, binds with the
 * setters, then returns getConvertView.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** Row holder of BaseListAdapter: inflates the row once and caches its child views by id. */
public class CommonViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final Context context;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag ties the holder to its row, which lets get recover it from a recycled view.
        convertView.setTag(this);
    }

    /**
     * The convertView passed in must have come from this class; otherwise its tag is null, so null
     * is returned, or it is another type, so the cast throws ClassCastException.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id caches null, and SparseArray treats null as absent, so findViewById runs
        // again on each later call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // An unchecked cast: if the caller asks for the wrong type, the ClassCastException
        // surfaces where the result is used.
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Shows the image at url, which may also be a local file path. */
    public CommonViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // Glide is tied to the holder's context, the one given at inflation.
        Glide.with(context).load(url).into(view);
        return this;
    }
}
