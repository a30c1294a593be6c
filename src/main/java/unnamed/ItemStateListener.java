package unnamed;

/** Item state callbacks of a swipe list (see SwipeCallback). */
public interface ItemStateListener {
}
