package unnamed;

/** One button of a SwipeMenuGroup. */
public class SwipeMenuItem {
}
