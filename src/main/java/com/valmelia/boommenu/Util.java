package com.valmelia.boommenu;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/** Drawable helpers of the boom menu. */
public class Util {

    /** A fresh (mutable) copy of the drawable id, so colouring it leaves other users alone. */
    public static Drawable getDrawable(View view, int id, Resources.Theme theme) {
        // getDrawable(int, Theme) exists only from Lollipop (API 21), so older versions use the
        // theme-less call.
        Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? view.getResources().getDrawable(id, theme)
                : view.getResources().getDrawable(id);
        return drawable.mutate();
    }

    public static void setDrawable(View view, Drawable drawable) {
        // setBackgroundDrawable is the older name of setBackground (API 16) and keeps older API
        // levels working.
        view.setBackgroundDrawable(drawable);
    }
}
