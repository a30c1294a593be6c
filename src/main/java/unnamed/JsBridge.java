package unnamed;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * What the app's web pages may call, under the name getInterface() gives: callApp routes a link
 * through PlayerLauncher, faceVerify opens the face check of the stored photo img with the pass
 * score faceValue (it answers with the
 * "androidcallgetinfo" broadcast), refresh marks the subscriptions for reloading.
 */
public class JsBridge {
    /**
     * Static, so it is shared by every page; it is only ever set here, never cleared.
     */
    public static boolean needRefresh = false;
    private final Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    /**
     * Page scripts reach the methods below under this name.
     */
    public String getInterface() {
        return "android";
    }

    @JavascriptInterface
    public void callApp(String url) {
        PlayerLauncher.handleUrl(context, url, null, null);
    }

    @JavascriptInterface
    public void faceVerify(String img, String faceValue) {
        // The activity is named by a string, so a renamed or missing class fails only when a page
        // calls this.
        context.startActivity(new Intent().setClassName(context, "com.baidu.aip.fp.FaceVerification").putExtra("img", img).putExtra("faceValue", faceValue));
    }

    @JavascriptInterface
    public void refresh() {
        needRefresh = true;
    }
}
