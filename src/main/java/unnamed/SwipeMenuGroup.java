package unnamed;

import com.valmelia.add.videojoiner.widget.swipemenu.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * an group of swipe menu
 */
public class SwipeMenuGroup {

    /**
     * parent swipe menu layout
     */
    private SwipeMenuLayout layout;
    /**
     * the res for swipe menu group
     */
    private List<SwipeMenuItem> menus;

    private int position = 0;
    private int menuIndex;


    public SwipeMenuGroup(SwipeMenuLayout layout, int menuIndex) {
        this.layout = layout;
        this.menuIndex = menuIndex;
        // Starts empty with room for two items; getMenus returns this same list, so callers' edits
        // reach the group.
        menus = new ArrayList<>(2);
    }


    public int getPosition() {
        return position;
    }


    public List<SwipeMenuItem> getMenus() {
        return menus;
    }
}
