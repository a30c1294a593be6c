/*
 * Shows a local HTML preview in a WebView under the fixed title "预览". The page path comes from the
 * "url" extra, and the back button closes the screen.
 */
package com.valmelia.reporter.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmelia.xiushui.R;

/** Shows the preview page of a rich-text post, the local file in the "url" extra. */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_webview);
        ((TextView) findViewById(R.id.webview_title)).setText("预览");
        findViewById(R.id.webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview_content);
        // Lets the WebView load the file URL given in "url".
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
