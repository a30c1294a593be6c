package unnamed;

/**
 * The interface of swipe change listener
 */
public interface SwipeChangeListener {

    /**
     * When the swipe changed
     *
     * @param oldGroup
     * @param newGroup
     * @param direction the direction when swipe changed to new swipe
     */
    void onSwipeChanged(SwipeMenuGroup oldGroup, SwipeMenuGroup newGroup, int direction);

}
