package unnamed;

import java.util.List;

/**
 * Result of a runtime permission request. Callers override the names they know: onAllGranted
 * and onGranted() are the same event, onGranted(List), onPartiallyGranted and onPartialGranted
 * too, and so are onDeniedForever and onDeniedNeverAsk.
 */
public abstract class PermissionCallback {

    /**
     * The names chain one way only. onAllGranted calls onGranted(), onGranted(List) reaches
     * onPartialGranted, and onDeniedNeverAsk reaches onDeniedForever. Override the last name in a
     * chain to catch every caller.
     */
    public void onGranted() {
    }

    public void onAllGranted() {
        onGranted();
    }

    public void onGranted(List<String> granted) {
        onPartiallyGranted(granted);
    }

    public void onPartiallyGranted(List<String> granted) {
        onPartialGranted(granted);
    }

    public void onPartialGranted(List<String> granted) {
    }

    public void onDenied(List<String> denied) {
    }

    public void onDeniedForever(List<String> denied) {
    }

    public void onDeniedNeverAsk(List<String> denied) {
        onDeniedForever(denied);
    }
}
