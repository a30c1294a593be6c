/*
 * Lets the user pick gallery pictures, then writes the compressed results into static fields of
 * other screens. scanImages groups MediaStore paths by folder into folderImages, and showFolder
 * refills the grid's images list for one folder. The popup from showFolders switches folders. Taps
 * toggle paths in selected up to maxCount, and deliver compresses them and picks a target from the
 * "class_name" and "position0" extras. Because selected holds paths rather than grid positions, a
 * selection survives switching folders.
 */
package com.valmelia.reporter.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelia.reporter.bean.ImageFloder;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xiushui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseListAdapter;
import unnamed.BitmapUtils2;
import unnamed.CommonViewHolder;
import unnamed.ImageFolderPopup;

/**
 * Picks up to "num" pictures of the phone's gallery, folder by folder. The chosen pictures are
 * compressed and handed to the screen named in "class_name": a field of the post ("position"),
 * the picture screen, a block of the rich-text editor (or new blocks after it with "add"), or, with
 * "position0", the blocks of a new rich-text field, opened in AddActivity2.
 */
public class ImggridActivity extends BaseActivity {
    /**
     * Maps each folder path to its picture paths, newest first; the LinkedHashMap keeps folders in
     * the order their newest picture was met, which becomes the popup order.
     */
    private final Map<String, List<String>> folderImages = new LinkedHashMap<>();
    private final List<ImageFloder> folders = new ArrayList<>();
    /**
     * This is the adapter's backing list; showFolder refills it in place, so the adapter sees the
     * change without being rebuilt.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Keeps tap order, so deliver hands the pictures on in the order they were chosen.
     */
    private final List<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView dirView;
    private TextView countView;
    private BaseListAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_imggrid);
        // A missing or non-positive "num" becomes 1, so at least one picture can be chosen.
        maxCount = Math.max(1, getIntent().getIntExtra("num", 1));
        dirView = (TextView) findViewById(R.id.imggrid_dir);
        countView = (TextView) findViewById(R.id.imggrid_count);
        findViewById(R.id.imggrid_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imggrid_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        GridView grid = (GridView) findViewById(R.id.imggrid_grid);
        adapter = new BaseListAdapter<String>(this, images, R.layout.grid_item_reporter) {
            @Override
            public void bindView(CommonViewHolder holder, String path) {
                holder.setImageByUrl(R.id.imggrid_item_image, path);
                ((CheckBox) holder.getView(R.id.imggrid_item_check)).setChecked(selected.contains(path));
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(ImggridActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                // Redraws every cell so each checkbox follows selected.
                adapter.notifyDataSetChanged();
            }
        });
        dirView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolders(v);
            }
        });
        scanImages();
    }

    /** Groups the gallery's JPEG and PNG pictures by folder and shows the fullest folder. */
    private void scanImages() {
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (c != null) {
            // Rows arrive in DATE_MODIFIED descending order, so each folder's list, and its first
            // image, start with the most recent picture.
            while (c.moveToNext()) {
                String path = c.getString(0);
                // Rows with a null path or with no parent folder are skipped.
                File parent = path == null ? null : new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                List<String> list = folderImages.get(parent.getAbsolutePath());
                if (list == null) {
                    list = new ArrayList<>();
                    folderImages.put(parent.getAbsolutePath(), list);
                }
                list.add(path);
            }
            c.close();
        }
        ImageFloder fullest = null;
        for (Map.Entry<String, List<String>> e : folderImages.entrySet()) {
            ImageFloder folder = new ImageFloder();
            folder.setDir(e.getKey());
            // A folder's list is created only when a path is added to it, so it always has a first
            // entry.
            folder.setFirstImagePath(e.getValue().get(0));
            folder.setCount(e.getValue().size());
            folders.add(folder);
            // The strict greater-than keeps the earlier folder on ties; with counts 5, 9 and 9,
            // the first folder with 9 is shown.
            if (fullest == null || folder.getCount() > fullest.getCount()) {
                fullest = folder;
            }
        }
        // Reached when the cursor was null or found no JPEG or PNG; the grid then stays empty.
        if (fullest == null) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
        } else {
            showFolder(fullest);
        }
    }

    private void showFolder(ImageFloder folder) {
        images.clear();
        images.addAll(folderImages.get(folder.getDir()));
        dirView.setText(folder.getName());
        countView.setText(folder.getCount() + "张");
        adapter.notifyDataSetChanged();
    }

    private void showFolders(View anchor) {
        // There is nothing to choose until a scan has found pictures.
        if (folders.isEmpty()) {
            return;
        }
        View content = LayoutInflater.from(this).inflate(R.layout.popup_dir_reporter, null);
        final ImageFolderPopup popup = new ImageFolderPopup(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels * 7 / 10, folders, content);
        popup.setOnFolderSelectedListener(new ImageFolderPopup.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(ImageFloder folder) {
                showFolder(folder);
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor);
    }

    private void deliver() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        List<String> paths = new ArrayList<>();
        // Pictures are compressed one after another on this thread; a null result drops that
        // picture, so paths can be shorter than selected.
        for (String path : selected) {
            String compressed = BitmapUtils2.compressImage(path, dm);
            if (compressed != null) {
                paths.add(compressed);
            }
        }
        // Reached only when every selected picture failed to compress.
        if (paths.isEmpty()) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        String className = intent.getStringExtra("class_name");
        int position = intent.getIntExtra("position", 0);
        // Targets are tried in this order: the rich-text editor, the picture screen, a new
        // rich-text field (position0), and otherwise a post field of MyNewsDetailActivity.
        if (AddActivity2.class.getName().equals(className)) {
            if (intent.getBooleanExtra("add", false)) {
                for (int i = 0; i < paths.size(); i++) {
                    // New blocks follow position in tap order; position 1 with three pictures
                    // fills indexes 2, 3 and 4.
                    AddActivity2.picList.add(position + 1 + i, block(paths.get(i)));
                }
            } else {
                // Replacing a block's picture uses only the first picture that compressed.
                AddActivity2.picList.get(position).setPic(paths.get(0));
            }
        } else if (PictrueActivity.class.getName().equals(className)) {
            PictrueActivity.contextPath = paths.get(0);
        } else if (intent.hasExtra("position0")) {
            // A fresh list replaces any existing blocks before AddActivity2 opens on them.
            AddActivity2.picList = new ArrayList<>();
            for (String path : paths) {
                AddActivity2.picList.add(block(path));
            }
            Intent edit = new Intent(this, AddActivity2.class);
            edit.putExtra("position", intent.getIntExtra("position0", 0));
            // Passes on the picture cap, defaulting to 100 when "num" was absent.
            edit.putExtra("num", intent.getIntExtra("num", 100));
            edit.putExtra("class_name", className);
            edit.putExtra("canshu", intent.getStringExtra("canshu"));
            startActivity(edit);
        } else {
            // This branch relies on sourceChannels already holding a field at position.
            MyNewsDetailActivity.sourceChannels.get(position).setFieldcontext(paths.get(0));
        }
        finish();
    }

    /**
     * Builds a picture-only block whose text is empty.
     */
    private static txtandpicBean block(String pic) {
        txtandpicBean b = new txtandpicBean();
        b.setTxt("");
        b.setPic(pic);
        return b;
    }
}
