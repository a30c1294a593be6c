// Stand-in for iFlytek's TtsDemo speech screen (the iFlytek speech engine is a host we lack): shows the title and text it was given; nothing is spoken.
package com.iflytek.voicedemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TtsDemo extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this), text = new TextView(this);
        title.setText(getIntent().getStringExtra("newsTitle"));
        text.setText(getIntent().getStringExtra("newsStr"));
        root.addView(title);
        root.addView(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }
}
