package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sackcentury.shinebuttonlib.ShineButton;

/** A tap on a part of a short video row: the part, its icon, the like button, its count text. */
public interface OnItemChildClickListener {
    /**
     * position is the row's index. The icon, button and count view come from the tapped row.
     */
    void onItemChildClick(View childView, ImageView icon, ShineButton likeButton, TextView countView, int position);
}
