/*
 * Names four visibility moments: about to show, shown, about to hide, hidden.
 */
package unnamed;

public enum VisibilityEvent {
    DidShow,
    WillShow,
    DidHide,
    WillHide,
}
