package unnamed;

import org.jsoup.nodes.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes a built HTML page to a local file for the preview screen and returns its file URL. */
public class HtmlExporter {
    public static String export(Document doc) {
        File dir = new File(FilePaths.rootDir);
        // If the folder cannot be made, the write below fails and "" is returned.
        dir.mkdirs();
        // The file name is fixed, so each export overwrites the previous preview.
        File file = new File(dir, "preview.html");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write(doc.outerHtml());
        } catch (IOException e) {
            Logger2.logError("预览页保存失败：" + e.getMessage());
            // An empty string marks a failed save.
            return "";
        }
        return "file://" + file.getAbsolutePath();
    }
}
