/*
 * Turns the record detail screen into a blank form for a new post. It fills the intent with an
 * empty id, the channel key, checkStatus "0" and a default title before the inherited setup runs,
 * and replaces loadRecord with a request for the channel's template. The parsed fields go into
 * both the static fieldList and the inherited sourceChannels, and fieldList is dropped again when
 * the screen is destroyed.
 */
package com.valmelia.reporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.ResultBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import unnamed.ApiPaths;
import unnamed.Logger2;
import unnamed.ResultParser;

/**
 * Writes a new post of the reporter channel: the channel's reply carries the fields of its template,
 * which are filled in and submitted as a post's detail is, with an empty recordId. fieldList is
 * that field list; the picture screens write into it.
 */
public class AddNewsActivity extends MyNewsDetailActivity {
    public static List<ChannelBean> fieldList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // These extras are written before super.onCreate, so they are already in the intent when
        // the inherited onCreate runs.
        intent.putExtra("id", "");
        // A missing channelKey becomes an empty string rather than null.
        intent.putExtra("key", intent.getStringExtra("channelKey") == null ? "" : intent.getStringExtra("channelKey"));
        intent.putExtra("checkStatus", "0");
        if (intent.getStringExtra("title") == null) {
            intent.putExtra("title", "发布");
        }
        super.onCreate(savedInstanceState);
    }

    /** Loads the channel's field template in place of a saved record. */
    @Override
    public void loadRecord(String recordId, String userId) throws IOException {
        // recordId and userId are ignored; network errors from execute reach the caller as an
        // IOException.
        String url = getServerUrl() + ApiPaths.channelPath + "?channelKey=" + channelKey;
        Logger2.log("随手拍发布模板地址：" + url);
        HttpResponse response = new DefaultHttpClient().execute(new HttpPost(url));
        if (response.getStatusLine().getStatusCode() != 200) {
            uiHandler.sendEmptyMessage(103);
            return;
        }
        String result = EntityUtils.toString(response.getEntity(), "UTF-8");
        try {
            // The reply string is parsed twice, once for the return code and once for the fields,
            // each time from a new stream over the same bytes.
            final ResultBean bean = ResultParser.parseResult(new ByteArrayInputStream(result.getBytes("UTF-8")));
            // Only the exact string "false" stops here; a null or any other code goes on to read
            // the fields.
            if ("false".equals(bean.getRetrun_code())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(AddNewsActivity.this, bean.getRetrun_msg(), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            fieldList = ResultParser.parseChannels(new ByteArrayInputStream(result.getBytes("UTF-8")));
            sourceChannels = fieldList;
            uiHandler.sendEmptyMessage(101);
        } catch (Exception e) {
            Logger2.log("发布模板解析失败：" + e.getMessage());
            uiHandler.sendEmptyMessage(3);
            uiHandler.sendEmptyMessage(6);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fieldList = null;
    }
}
