package com.valmelia.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * AppCompat base of the login and nearby-shop screens.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
