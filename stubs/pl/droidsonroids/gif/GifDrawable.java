// Stand-in for android-gif-drawable (pl.droidsonroids.gif, its decoder is native): shows the GIF's first frame as a still bitmap, written from the app's calls.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(byte[] bytes) throws IOException {
        super(null, decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 6 || !new String(bytes, 0, 6, "ISO-8859-1").matches("GIF8[79]a")) throw new IOException("not a GIF");
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (b == null) throw new IOException("GIF not decodable");
        return b;
    }
}
