package unnamed;

/** Item move callbacks of a swipe list (see SwipeCallback). */
public interface ItemMoveListener {
}
