// Stand-in for PictureSelector (com.luck.picture, old API; no picker UI here): hands back the files in GIVEN as the picker's result, written from the app's calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    public static final List<LocalMedia> GIVEN = new ArrayList<>();
    private final Activity activity;

    private PictureSelector(Activity activity) { this.activity = activity; }

    public static PictureSelector create(Activity activity) { return new PictureSelector(activity); }

    /**
     * Ignores mimeType; the library picks the media kind from it.
     */
    public PictureSelectionModel openGallery(int mimeType) { return new PictureSelectionModel(activity); }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> r = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return r == null ? new ArrayList<LocalMedia>() : r;
    }
}
