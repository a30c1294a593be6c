package com.baidu.aip.fp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.baidu.aip.fp.utils.BitmapUtil;

import java.io.File;

/**
 * Takes the face picture with the camera and answers with its file as "faceonline".
 */
public class FaceOnlineVerifyActivity extends Activity {
    private static final int REQUEST_CODE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap face = resultCode == RESULT_OK && data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (face == null) {
            setResult(RESULT_CANCELED);
        } else {
            File file = new File(getCacheDir(), "faceonline.jpg");
            BitmapUtil.saveBitmap(file.getAbsolutePath(), face);
            setResult(RESULT_OK, new Intent().putExtra("faceonline", file.getAbsolutePath()));
        }
        finish();
    }
}
