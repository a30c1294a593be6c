// Stand-in for PictureSelector (com.luck.picture, old API): the option chain; forResult answers onActivityResult with the given files, written from the app's calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Unlike PictureSelector, which opens its picker activity, forResult shows no UI. It takes up to
 * maxSelectNum files from PictureSelector.GIVEN and, with crop on, sets each missing cut path to
 * the original path without cropping. It then posts onActivityResult to the activity by reflection
 * on the main looper, with RESULT_CANCELED and null data when nothing was given. Every other
 * option is ignored.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private int maxSelectNum = 9;
    private boolean enableCrop;

    PictureSelectionModel(Activity activity) { this.activity = activity; }

    public PictureSelectionModel theme(int id) { return this; }
    public PictureSelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }
    public PictureSelectionModel minSelectNum(int n) { return this; }
    public PictureSelectionModel imageSpanCount(int n) { return this; }
    public PictureSelectionModel selectionMode(int mode) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel previewVideo(boolean b) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel enableCrop(boolean b) { enableCrop = b; return this; }
    public PictureSelectionModel compress(boolean b) { return this; }
    public PictureSelectionModel synOrAsy(boolean b) { return this; }
    public PictureSelectionModel glideOverride(int w, int h) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean b) { return this; }
    public PictureSelectionModel isGif(boolean b) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel isDragFrame(boolean b) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    public void forResult(final int requestCode) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (LocalMedia m : PictureSelector.GIVEN) {
            if (picked.size() >= maxSelectNum) break;
            if (enableCrop && m.getCutPath() == null) m.setCutPath(m.getPath());
            picked.add(m);
        }
        final Intent data = new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked);
        final int result = picked.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, result, picked.isEmpty() ? null : data);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
