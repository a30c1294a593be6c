/*
 * Mutable holder for one menu entry's text, icon and selected flag.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class MenuItem2 {
    public String text = null;
    public Drawable icon = null;
    public boolean selected = false;
}
