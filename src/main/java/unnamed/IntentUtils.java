/*
 * Builds an ACTION_VIEW intent for a file path, taking the MIME type from the file's extension.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Intent that opens a downloaded file with an app for its type (an .apk installs).
 */
public class IntentUtils {

    public static Intent createOpenFileIntent(String filePath) {
        File file = new File(filePath);
        // Takes the text after the last dot, lower-cased. With no dot, lastIndexOf gives -1 and +1
        // gives 0, so "readme" yields the extension "readme".
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        return intent;
    }
}
