package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * PlayerLauncher's routing for the screens that use the system WebView: web links load in that
 * view, everything else goes to PlayerLauncher.
 */
public class UrlHandler {

    public static boolean handle(Context context, String url, RelativeLayout progressLayout, android.webkit.WebView webView) {
        // Web links load in the given view unless they contain home.do. Without a web view, every
        // link goes to PlayerLauncher.
        if (webView != null && url != null && (url.startsWith("http") || url.startsWith("www")) && !url.contains("home.do")) {
            webView.loadUrl(url);
            return true;
        }
        // The progress layout is passed on, but never the web view.
        return PlayerLauncher.handleUrl(context, url, progressLayout, null);
    }
}
