/*
 * Holds two unrelated static helpers: one writes a Bitmap to disk as a JPEG and reports whether it
 * succeeded, and the other builds the AVOptions for the video player.
 */
package unnamed;

import android.graphics.Bitmap;

import com.pili.pldroid.player.AVOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Writes dir/fileName.jpg at quality 100, creating dir first if needed, and returns true only
     * when compress succeeds. On an open or write exception the file is deleted. With a null
     * bitmap, the opened file is left empty and false is returned.
     */
    public static boolean saveBitmap(Bitmap bmp, String dir, String fileName) {
        FileOutputStream fos = null;
        boolean suc = false;
        File dirPath = new File(dir);
        if(!dirPath.exists()){
            dirPath.mkdirs();
        }
        File filePath  = new File(dir, fileName+".jpg");
        try {
            fos = new FileOutputStream(filePath);
            if(bmp!=null){
                if(bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                    fos.flush();
                    suc = true;
                }
            }
        } catch (FileNotFoundException e) {
            filePath.delete();
            e.printStackTrace();
        } catch (IOException e) {
            filePath.delete();
            e.printStackTrace();
        } finally{
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return suc;
    }
    public static AVOptions createPlayerOptions() {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);

        // 0 -> hw codec disable
        options.setInteger("mediacodec", 0);

        options.setInteger("prefer-format", 2);
        options.setInteger("log-level", 0);

        return options;
    }
}
