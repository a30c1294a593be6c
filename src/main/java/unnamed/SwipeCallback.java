/*
 * Combines the item-move and item-state listener contracts into one type.
 */
package unnamed;

public interface SwipeCallback extends ItemMoveListener, ItemStateListener {
}
