package com.valmelia.valmelia_gaode_demo.activity;

/**
 * Base of the red-bag map screens: the app's own BaseActivity.
 */
public class BaseActivity extends com.valmelia.activity.BaseActivity {
}
