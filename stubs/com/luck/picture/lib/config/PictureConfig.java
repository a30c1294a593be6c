// Stand-in for PictureSelector (com.luck.picture, old API): request code and result key, written from the app's calls.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
