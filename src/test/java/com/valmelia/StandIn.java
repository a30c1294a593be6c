package com.valmelia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import server.StandInServer;

/** The server stand-in every app test shares, and a look at a screen: its visible texts, and a PNG in target/screens. */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the stand-in once, before the app's AppConfig is read, and points the app at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer(0).start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("xiushui.server", server.url());
            System.setProperty("ralbenia.collector", server.url());
        }
        return server;
    }

    /** Prints what the screen shows and saves it as target/screens/NAME.png; returns the texts. */
    public static String show(Activity activity, String name) {
        return show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), name);
    }

    /** The same for a dialog's window. */
    public static String show(Dialog dialog, String name) {
        return show(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName(), name);
    }

    private static String show(View root, String what, String name) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + name + "] " + what + ": " + texts);
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
