/*
 * Builds and configures embedded web views for a LinearLayout-based page. addWebCard adds a
 * fixed-height card in which a logo image covers a WebView until its page finishes. It records the
 * WebView in the caller's list and loads either wrapped HTML or a URL. addWebView adds a 600-pixel
 * WebView for an HTML fragment. Both hand pop-up window URLs to PlayerLauncher and answer page
 * permission requests through confirmPermissionRequest. The card's main view also sends its links
 * to PlayerLauncher, while addWebView's main view follows links itself through BlankWebViewClient.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmelia.xiushui.R;

import java.util.List;

public class WebViewBuilder {

    /**
     * Asks the user about a page's permission request, listing the origin and then each requested
     * resource on its own line. OK grants every resource the page asked for. The cancel button or
     * cancelling the dialog denies, so each of these paths answers the request.
     */
    @SuppressLint("NewApi")
    private static void confirmPermissionRequest(Context context, final PermissionRequest request) {
        new AlertDialog.Builder(context)
                .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                })
                .show();
    }

    /**
     * seeImage picks the loading mode. 2 wraps string in an HTML page and loads it as data, and 3
     * loads string as a URL and also tags the WebView and layout with 3. Any other value, or an
     * empty string, loads nothing, so the logo stays over a blank WebView.
     */
    public static void addWebCard(
            LinearLayout layout,
            final Context context,
            String string,
            int paddings,
            int seeImage,
            List<WebView> myWebList,
            float scale, String logoUrl) {
        //定义宽高
        int heights = (int) ((paddings - 50) / scale);
        Log.e("计算高度", heights + "");
        // Height is (paddings - 50) / scale, truncated to an int: paddings 1130 and scale 1.6 give
        // 1080 / 1.6 = 675 pixels, used by both the container and the WebView.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                heights);
        RelativeLayout visibilityToolWebView = new RelativeLayout(context);
        // The container and the logo image share this same params object, so the image gets the
        // container's height and margins; the WebView has its own params with matching values.
        layoutParams.setMargins(25, 25, 25, 0);
        visibilityToolWebView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                heights);
        final WebView webView = new WebView(context);
        params.setMargins(25, 25, 25, 0);
        webView.setLayoutParams(params);
        //负责显示图片
        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);

        // An empty logoUrl shows the bundled placeholder directly, and a URL that fails to load
        // falls back to the same placeholder.
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(context).load(logoUrl)
                    .apply(new RequestOptions().error(R.drawable.logo_bg_169))
                    .into(imageView);
        } else {
            Glide.with(context).load(R.drawable.logo_bg_169).into(imageView);
        }


        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is added after the WebView, so the RelativeLayout draws it on top and it hides
        // the page until onPageFinished sets it GONE.
        visibilityToolWebView.addView(webView);
        visibilityToolWebView.addView(imageView);
        layout.addView(visibilityToolWebView);
        if (seeImage == 3) {
            webView.setTag(seeImage);
            layout.setTag(seeImage);
        }
        // Every card's WebView is appended to myWebList so the caller can reach the views later;
        // nothing here removes them.
        myWebList.add(webView);
        webView.setBackgroundColor(context.getResources().getColor(com.valmelia.libs.R.color.transparent));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        //得到Webview的设置
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        //不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);
        // 自动播放
        setting.setMediaPlaybackRequiresUserGesture(false);
        //点击新的界面
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            // PlayerLauncher is not involved here; the user answers the request through
            // confirmPermissionRequest, and PermissionRequest needs API 21.
            @SuppressLint("NewApi")
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                confirmPermissionRequest(context, request);
            }

            // Serves pop-up windows with a new child WebView. The child is attached to the current
            // view and handed back through the WebViewTransport in resultMsg. Sending the message
            // lets the engine load the pop-up into it. The child's client passes each URL to
            // PlayerLauncher and returns true, so the child never navigates itself; returning true
            // tells the engine a window was created.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView web1 = new WebView(context);
                view.addView(web1);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(web1);
                resultMsg.sendToTarget();
                web1.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        PlayerLauncher.open(context, url, (RelativeLayout) null, (com.tencent.smtt.sdk.WebView) null);
                        Log.e("获取到地址", url);
                        return true;
                    }
                });
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // Returning true after handing the URL to PlayerLauncher keeps the card on its first
            // page while links open elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("获取到地址lLoading", url);
                PlayerLauncher.open(context, url, (RelativeLayout) null, (com.tencent.smtt.sdk.WebView) null);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {// 页面结束调用
                // Re-enables network images in case they were blocked, then removes the logo
                // cover. If the card is entirely off screen when loading ends, the page's ipause()
                // script function is called.
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                imageView.setVisibility(View.GONE);
                boolean isVisibilityOnScreen = isVisibleOnScreen(webView);
                if (!isVisibilityOnScreen) {
                    webView.loadUrl("javascript:ipause()");
                    Log.e("webviewUtils", "不可见");
                }
            }

            // Keeps the default handling, which cancels a load that hits a certificate error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

        });
        setting.setAppCacheEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (!TextUtils.isEmpty(string)) {
            if (seeImage == 2) {
                // The fragment is placed inside an html and body sized to 100%, so
                // percentage-sized content such as an iframe can fill the card.
                String palyerHtml = "<html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"sui-componentWrap\" style=\"width: 100%;height: 100%;\">" +

                        "\n" +
                        "\t<head>" +
                        "\n" +

                        "\t\t<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\n" +
                        "\t\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +

                        "\t\t<meta content=\"always\" name=\"referrer\">" +

                        "\n" +

                        "\t\t<title>\n" +
                        "\t\t\t百度一下，你就知道\n" +
                        "\t\t</title>\n" +
                        "\t</head>\n" +
                        "\t<body style=\"height: 100%;width: 100%;\">" +

                        "\n\t\t<!-- 千城智联 Adserver iFrame - Generated with 千城智联 Adserver v5.0.1 -->" +

                        "\n" + string + "\n" +

                        "\t</body>\n" +

                        "\n" +
                        "</html>";
                webView.loadDataWithBaseURL(null, palyerHtml, "text/html", "utf-8", null);
            } else if (seeImage == 3) {
                webView.loadUrl(string);
            }
        }

    }

    /**
     * Adds a full-width WebView 600 pixels tall for an HTML fragment; an empty html adds the view
     * without loading anything.
     */
    public static void addWebView(LinearLayout layout, final Context context, String html) {
        WebView webView = new WebView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                600);
        webView.setLayoutParams(params);
        webView.setBackgroundColor(context.getResources().getColor(com.valmelia.schools.R.color.black));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // This user agent presents the view as a desktop browser, so servers that vary pages by
        // user agent send their desktop version.
        webView.getSettings().
                setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36; dccPlan/1.5.8.30");
        webView.setBackgroundColor(Color.TRANSPARENT);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        settings.setBlockNetworkImage(true);//获取网页内容 在网页解析完成之后在加载图片
        // Multiple-window support makes the engine call onCreateWindow below for pop-ups instead
        // of opening them in this view.
        settings.setSupportMultipleWindows(true);//设置支持多窗口
        settings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        //点击新的界面
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                confirmPermissionRequest(context, request);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView web1 = new WebView(context);
                view.addView(web1);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(web1);
                resultMsg.sendToTarget();
                web1.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        PlayerLauncher.open(context, url, (RelativeLayout) null, (com.tencent.smtt.sdk.WebView) null);
                        Log.e("获取到地址", url);
                        return true;
                    }
                });
                return true;
            }
        });


        // BlankWebViewClient lets links load inside this view, and its onPageFinished lifts the
        // image block set above once the page has loaded.
        webView.setWebViewClient(new BlankWebViewClient());
        settings.setAppCacheEnabled(true);//启用应用缓存
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//视图在滚动区域边距内
        if (!TextUtils.isEmpty(html)) {

            // The fragment is wrapped with a viewport fitted to the device width and a base target
            // of _parent for links, and body margins are zeroed so content reaches the view's
            // edges.
            String nhtml = "<!DOCTYPE html>" +
                    "<html lang=\"en\">" +
                    "<head>" +
                    "<base target=\"_parent\">" +
                    "<meta charset=\"UTF-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">" +
                    "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">" +
                    "</head>" +
                    "<body  style=\"margin: 0; padding: 0\">" +
                    html +
                    "</body>" +
                    "</html>";
            webView.loadDataWithBaseURL(null, nhtml, "text/html", "utf-8", null);
        }
        layout.addView(webView);
    }


    /**
     * WebViewClient subclass loads all hyperlinks in the existing WebView
     */
    public static class BlankWebViewClient extends WebViewClient {

        public BlankWebViewClient() {
            super();
        }

        /**
         * Returning false lets the WebView load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {// 页面结束调用
            // Clears the image block set in addWebView so images load once the page is parsed.
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

        }

    }


    /**
     * Reports whether any part of the WebView is visible: getLocalVisibleRect returns false when
     * the view is fully clipped or scrolled out of its parents. Only the boolean is returned; the
     * rect filled along the way is discarded.
     */
    public static boolean isVisibleOnScreen(WebView webView) {
        Rect rect = new Rect();
        webView.getHitRect(rect);
        webView.getLocalVisibleRect(rect);
        return webView.getLocalVisibleRect(rect);
    }


}
