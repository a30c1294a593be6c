package com.valmelia.schools.tencent.qcloud.tim.demo.utils;

public class Contact {
    /** The app's "user" preferences, where UserPrefs keeps the signed-in user. */
    public static final String SHARE_USER = "user";
}
