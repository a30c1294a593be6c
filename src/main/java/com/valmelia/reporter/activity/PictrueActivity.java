/*
 * Shows one picture full screen and lets the caller keep, crop, replace or remove it. The result
 * is written into a static list owned by the calling screen. The "class_name" extra chooses which
 * list: AddActivity2.picList, AddNewsActivity.fieldList or MyNewsDetailActivity.sourceChannels.
 * The "position" extra chooses the entry. A path containing "/News/image/" is read as a local
 * file; any other path is joined to the image base URL and loaded with BitmapUtils.
 */
package com.valmelia.reporter.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.lidroid.xutils.BitmapUtils;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiPaths;
import unnamed.BitmapFileSaver;
import unnamed.FilePaths;
import unnamed.UrlUtils;

public class PictrueActivity extends BaseActivity {
    /**
     * Static and public. When editing is allowed, onResume displays whatever path it holds, so a
     * value changed while this screen was hidden shows up on return.
     */
    public static String contextPath = "";
    /**
     * True while the crop view is shown; it decides whether the confirm button saves a crop or
     * only returns the current path.
     */
    public boolean cropping = false;
    ImageView imageView;
    ImageView deleteButton;
    ImageView confirmButton;
    ImageView cropButton;
    CropImageView cropImage;
    RelativeLayout bottomLayout;
    TextView titleView;
    TextView changeText;
    LinearLayout backView;
    Bitmap bitmap;
    BitmapUtils bitmapUtils;
    int position = 0;
    Context context = this;
    /**
     * False means view-only: the bottom bar and the change link are hidden, and the image is
     * loaded once in onCreate instead of in onResume.
     */
    boolean deletable = true;
    String title = "";
    String savedName = "";
    String className = "";
    private List<String> picPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_pictrue);
        Intent intent = getIntent();
        contextPath = intent.getStringExtra("context");
        deletable = intent.getBooleanExtra("delete", true);
        title = intent.getStringExtra("title");
        position = intent.getIntExtra("position", 0);
        className = intent.getStringExtra("class_name");
        bindViews();
        bitmapUtils = new BitmapUtils(context);
        if (!deletable) {
            bottomLayout.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            // Only in this local-file branch is bitmap decoded, and cropping later reuses it.
            if (contextPath.contains("/News/image/")) {
                bitmap = BitmapFactory.decodeFile(contextPath);
                imageView.setImageBitmap(bitmap);
            } else {
                bitmapUtils.display(imageView, UrlUtils.joinUrl(getBaseUrl() + ApiPaths.imageBasePath + "/", contextPath));
            }
        } else {
            changeText.setVisibility(View.VISIBLE);
        }
    }

    public void bindViews() {
        imageView = (ImageView) findViewById(R.id.img);
        deleteButton = (ImageView) findViewById(R.id.img_del);
        confirmButton = (ImageView) findViewById(R.id.img_yes);
        bottomLayout = (RelativeLayout) findViewById(R.id.rela_buttom);
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText(title);
        backView = (LinearLayout) findViewById(R.id.line_back);
        cropButton = (ImageView) findViewById(R.id.img_caijian);
        backView.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cropImage = (CropImageView) findViewById(R.id.cropimage);
        changeText = (TextView) findViewById(R.id.txt_changge);
        changeText.setOnClickListener(this);
    }

    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_caijian:
                cropping = true;
                cropImage.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                if (contextPath.contains("/News/image/")) {
                    // Reuses the bitmap decoded in onCreate or onResume for a local file.
                    cropImage.setImageBitmap(bitmap);
                } else {
                    bitmapUtils.display(cropImage, UrlUtils.joinUrl(getBaseUrl() + ApiPaths.imageBasePath + "/", contextPath));
                }
                cropButton.setVisibility(View.GONE);
                break;
            case R.id.img_del:
                // For AddActivity2, at least one non-empty picture must remain. With picList
                // holding "a.jpg", "" and "", position 0 gives a count of 1 and shows a toast,
                // while position 1 is empty and opens the dialog.
                if (className.equals(AddActivity2.class.getName())) {
                    picPaths = new ArrayList<String>();
                    for (int i = 0; i < AddActivity2.picList.size(); i++) {
                        if (!TextUtils.isEmpty(AddActivity2.picList.get(i).getPic())) {
                            picPaths.add(AddActivity2.picList.get(i).getPic());
                        }
                    }
                    if (TextUtils.isEmpty(AddActivity2.picList.get(position).getPic())) {
                        showDeleteDialog(position);
                    } else {
                        if (picPaths.size() == 1) {
                            Toast.makeText(context, "至少保留一张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            showDeleteDialog(position);
                        }
                    }
                    return;
                }
                // For the other callers the entry's path is cleared and the screen closes; if the
                // lookup throws, the same clearing is tried on
                // MyNewsDetailActivity.sourceChannels.
                try {
                    if (className.equals(MyNewsDetailActivity.class.getName())) {
                        MyNewsDetailActivity.sourceChannels.get(position).setFieldcontext(null);
                    } else {
                        AddNewsActivity.fieldList.get(position).setFieldcontext(null);
                    }
                    finish();
                } catch (Exception e) {
                    MyNewsDetailActivity.sourceChannels.get(position).setFieldcontext(null);
                    finish();
                }
                break;
            case R.id.img_yes:
                // After a crop the screen stays open to show the result. The path written back is
                // whatever contextPath holds, which is the old path if the save failed.
                if (cropping) {
                    try {
                        imageView.setVisibility(View.VISIBLE);
                        cropImage.setVisibility(View.GONE);
                        cropButton.setVisibility(View.VISIBLE);
                        cropping = false;
                        // Names the file after the current time in milliseconds plus ".jpg", for
                        // example 12345.jpg.
                        savedName = newFileName();
                        bitmap = cropImage.getCroppedImage();
                        BitmapFileSaver.saveJpeg(bitmap, FilePaths.rootDir, savedName);
                        contextPath = FilePaths.rootDir + savedName;
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Toast.makeText(context, "裁剪出错", Toast.LENGTH_SHORT).show();
                    }
                    if (className.equals(AddActivity2.class.getName())) {
                        AddActivity2.picList.get(position).setPic(contextPath);
                    } else if (className.equals(AddNewsActivity.class.getName())) {
                        AddNewsActivity.fieldList.get(position).setFieldcontext(contextPath);
                    } else if (className.equals(MyNewsDetailActivity.class.getName())) {
                        MyNewsDetailActivity.sourceChannels.get(position).setFieldcontext(contextPath);
                    }
                } else {
                    // Without a crop, confirming writes the current path into the caller's list
                    // and closes the screen.
                    if (className.equals(AddNewsActivity.class.getName())) {
                        AddNewsActivity.fieldList.get(position).setFieldcontext(contextPath);
                    } else if (className.equals(AddActivity2.class.getName())) {
                        AddActivity2.picList.get(position).setPic(contextPath);
                    } else if (className.equals(MyNewsDetailActivity.class.getName())) {
                        MyNewsDetailActivity.sourceChannels.get(position).setFieldcontext(contextPath);
                    }
                    finish();
                }
                break;
            case R.id.line_back:
                finish();
                break;
            case R.id.txt_changge:
                // Opens the picker to choose one replacement for this position. Crop mode is reset
                // so the plain image shows when the user returns.
                Intent intent = new Intent(context, ImggridActivity.class);
                intent.putExtra("add", false);
                intent.putExtra("position", position);
                intent.putExtra("num", 1);
                intent.putExtra("class_name", PictrueActivity.class.getName());
                startActivity(intent);
                cropImage.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                cropping = false;
                cropButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private String newFileName() {
        return String.valueOf(System.currentTimeMillis()) + ".jpg";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deletable) {
            if (!TextUtils.isEmpty(contextPath)) {
                if (contextPath.contains("/News/image/")) {
                    bitmap = BitmapFactory.decodeFile(contextPath);
                    imageView.setImageBitmap(bitmap);
                } else {
                    bitmapUtils.display(imageView, UrlUtils.joinUrl(getBaseUrl() + ApiPaths.imageBasePath + "/", contextPath));
                }
            }
        }
    }

    /**
     * Cancel only closes the dialog. Confirm sets AddActivity2.needDelete and closes this screen,
     * which removes nothing itself.
     */
    public void showDeleteDialog(final int positions) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popu_delete_reporter);
        dialog.getWindow().findViewById(R.id.txt_save_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddActivity2.needDelete = true;
                dialog.dismiss();
                finish();
            }
        });
    }
}
