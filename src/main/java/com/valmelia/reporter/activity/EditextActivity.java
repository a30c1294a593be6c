/*
 * Opens an editor for one text configured entirely from Intent extras, and on save writes the
 * result straight into static lists owned by other screens instead of returning a result. onCreate
 * reads the title, the length cap, the input type, the starting text and the editable flag. save
 * picks its target list from the "tuwen" flag, and otherwise from whichever of
 * AddNewsActivity.fieldList or MyNewsDetailActivity.sourceChannels is set. The caller must fill
 * that list before starting this screen, because position indexes into it directly.
 */
package com.valmelia.reporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xiushui.R;

import java.util.List;

import unnamed.Base64Util;

/**
 * Edits one text: a field of the post being written ("position"; a long text, type "5", is kept
 * Base64-encoded), or with "tuwen" a block of the rich-text editor, or a new block after it when
 * "addnext" is set. "length" caps the text, type 0 asks for digits, and without "enable" the text
 * is only shown.
 */
public class EditextActivity extends BaseActivity {
    private EditText contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_editext);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.editext_title)).setText(intent.getStringExtra("title"));
        contentView = (EditText) findViewById(R.id.editext_content);
        // A length of 0 or less, which is also the default when the extra is absent, leaves the
        // text uncapped; a length of 20 makes the filter drop input past the 20th character.
        int length = intent.getIntExtra("length", 0);
        if (length > 0) {
            contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        if (intent.getIntExtra("type", -1) == 0) {
            contentView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        String text = intent.getStringExtra("context");
        contentView.setText(text == null ? "" : text);
        View save = findViewById(R.id.editext_save);
        // Removing the key listener keeps the text visible but read-only, and hiding save means
        // nothing is written back.
        if (!intent.getBooleanExtra("enable", false)) {
            contentView.setKeyListener(null);
            save.setVisibility(View.GONE);
        }
        findViewById(R.id.editext_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is read from the same Intent at save time and defaults to 0.
                save(intent.getIntExtra("position", 0), contentView.getText().toString());
                finish();
            }
        });
    }

    private void save(int position, String text) {
        if (getIntent().getBooleanExtra("tuwen", false)) {
            if (getIntent().getBooleanExtra("addnext", false)) {
                txtandpicBean block = new txtandpicBean();
                block.setTxt(text);
                block.setPic("");
                // Inserting at position + 1 shifts the later blocks right by one; with position 2
                // the new block lands at index 3.
                AddActivity2.picList.add(position + 1, block);
            } else {
                AddActivity2.picList.get(position).setTxt(text);
            }
            return;
        }
        // fieldList wins whenever it is non-null, even if sourceChannels is also set.
        List<ChannelBean> fields = AddNewsActivity.fieldList != null ? AddNewsActivity.fieldList : MyNewsDetailActivity.sourceChannels;
        ChannelBean field = fields.get(position);
        // Only type "5" is encoded; every other field type stores the raw text.
        field.setFieldcontext("5".equals(field.getFieldtype()) ? Base64Util.encode(text) : text);
    }
}
