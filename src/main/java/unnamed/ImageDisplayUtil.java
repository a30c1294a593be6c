/*
 * Shows an image from a URL in an ImageView and plays GIFs as animations. For a URL ending in
 * ".gif" in any letter case, it downloads the bytes with an async HTTP client and wraps them in a
 * GifDrawable. If the download fails or the bytes cannot be read as a GIF, it falls back to the
 * universal image loader. That loader is also used directly for every other URL.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

public class ImageDisplayUtil {
    public static void displayImage2(final Context context, final ImageView imageView, final String url) {
        // The eight checks cover every upper and lower case mix of "gif". A query string or
        // fragment after the extension sends the URL down the non-GIF path.
        if (url.endsWith(".gif") || url.endsWith(".GIF") || url.endsWith(".Gif") ||
                url.endsWith(".GIf") || url.endsWith(".gIF") || url.endsWith(".GiF") ||
                url.endsWith(".giF") || url.endsWith(".gIf")) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        GifDrawable gifFromFile = new GifDrawable(responseBody);
                        imageView.setImageDrawable(gifFromFile);
                    } catch (IOException e) {
                        Logger2.logError("加载图失败");
                        ImageLoader.getInstance().displayImage(url, imageView);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ImageLoader.getInstance().displayImage(url, imageView);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }
}
