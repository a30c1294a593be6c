/*
 * Lets the user pick an image, decodes a QR code from it with ZXing and routes the text. The pick
 * starts from the album button and returns through onActivityResult. That method loads a
 * downscaled bitmap, shows it as a preview, decodes it, and then either shows a failure toast or
 * passes the text to handleResult.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.valmelia.xiushui.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import unnamed.Logger2;
import unnamed.PlayerLauncher;

/**
 * 扫一扫: reads the QR code in a picture the user picks. With "is_localPay" the text goes back to
 * the caller under result code 1001, with "is_hongbao" under RESULT_OK, both in the "result" extra;
 * otherwise a link is opened and any other text shown.
 */
public class CaptureActivity extends BaseActivity {
    private static final int PICK_IMAGE = 1;
    private ImageView previewView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        previewView = (ImageView) findViewById(R.id.capture_preview);
        resultView = (TextView) findViewById(R.id.capture_result);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a content URI are ignored
        // without any message.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            // A failed load skips decoding. The preview is set only when a bitmap exists, so an
            // unreadable image leaves the old preview and shows the not-found toast.
            String text = bitmap == null ? null : decode(bitmap);
            if (bitmap != null) {
                previewView.setImageBitmap(bitmap);
            }
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else {
                handleResult(text);
            }
        }
    }

    private void handleResult(String text) {
        Logger2.log("扫描结果：" + text);
        Intent result = new Intent();
        result.putExtra("result", text);
        // The flags are checked in order, so is_localPay wins when both are set, and links open
        // only when neither flag is present.
        if (getIntent().getBooleanExtra("is_localPay", false)) {
            setResult(1001, result);
            finish();
        } else if (getIntent().getBooleanExtra("is_hongbao", false)) {
            setResult(RESULT_OK, result);
            finish();
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            PlayerLauncher.open(this, text, null, null);
            finish();
        } else {
            // Plain text stays on screen, and the activity remains open for another pick.
            resultView.setText(text);
        }
    }

    /** Decodes the picture scaled down to at most about 1024 px a side. */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size without allocating pixels, which is why the
            // stream is opened twice.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The sample size doubles until the longer side divided by it is at most 1024.
            // Example: a 4000x3000 image gives 4000, then 2000, then 1000, so inSampleSize ends at
            // 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Logger2.log("读取图片失败：" + e.getMessage());
            return null;
        }
    }

    private static String decode(Bitmap bitmap) {
        // Pixels are copied into an int array because RGBLuminanceSource builds its luminance data
        // from packed ARGB pixels.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy on a still image, and the character set hint makes
        // byte-mode content read as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
