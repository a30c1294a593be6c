package unnamed;

/**
 * trigger when touch on swiping menu
 */
public interface SwipeTouchListener {

    /**
     * @return True if consumed the touch, otherwise false
     */
    boolean onTouchIntercept(int ev, int direction);

    /**
     * callback when swiping menus be changed during gesture scrolling
     *
     * @param direction direction
     */
    void onMenuChanged(int direction);

}
