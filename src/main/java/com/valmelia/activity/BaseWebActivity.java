package com.valmelia.activity;

/**
 * Base of the web screens (WebActivity, WebActivity_SF, ShowAdActivity).
 */
public class BaseWebActivity extends BaseActivity {
}
