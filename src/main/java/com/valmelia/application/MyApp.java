package com.valmelia.application;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {

    public static String currentModule = "";
    public static String homeTitle = "";
    private static MyApp app;

    public static Context getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
