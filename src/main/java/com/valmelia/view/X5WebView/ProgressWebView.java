package com.valmelia.view.X5WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView with a thin loading bar along its top edge. The bar follows the page progress through
 * the view's own WebChromeClient; a client set by the caller replaces it.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is 3 dp high, and density turns that into pixels, e.g. 9 px at density 3.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /** Shows the bar at progress percent, and hides it at 100. */
    private void showProgress(int progress) {
        // At 100 and above the bar is GONE, and any lower value shows it again, so each new page
        // load brings it back.
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        progressBar.setProgress(progress);
    }
}
