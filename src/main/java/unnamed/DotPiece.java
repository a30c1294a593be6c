/*
 * Menu piece shown as a tinted shape: init installs the dot drawable as the background, and
 * setColor recolours that background later.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.valmelia.boommenu.Piece.BoomPiece;
import com.valmelia.boommenu.Util;
import com.valmelia.xiushui.R;

public final class DotPiece extends BoomPiece {
    public DotPiece(Context context) {
        super(context);
    }

    @Override
    public void init(int color) {
        // The resource must be a shape drawable, or the GradientDrawable cast below throws.
        Drawable drawable = Util.getDrawable(this, R.drawable.piece_dot, null);
        ((GradientDrawable) drawable).setColor(color);
        Util.setDrawable(this, drawable);
    }

    @Override
    public void setColor(int color) {
        ((GradientDrawable) this.getBackground()).setColor(color);
    }
}
