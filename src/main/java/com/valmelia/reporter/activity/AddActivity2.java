/*
 * Keeps the post's text-and-picture blocks in a static list shared by the adapter and the picture
 * screens, rebuilding it from the "html" extra when one is given and otherwise reusing whatever
 * list is left over. currentPosition and needDelete let another screen ask for a block to be
 * removed, and onResume carries that out. Saving runs on a worker thread: the local pictures go up
 * in one multipart POST, the server's returned values replace their local paths, and the blocks
 * are written as HTML that parseBlocks can read back.
 */
package com.valmelia.reporter.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.valmelia.reporter.adpter.CustomAdapter;
import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xiushui.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import unnamed.ApiPaths;
import unnamed.Logger2;
import unnamed.ResultParser;

/**
 * Rich-text (图文) editor of a post: a list of text-and-picture blocks, taken from the "html" extra
 * or from picList as the picture grid left it. Saving uploads the local pictures, then stores the
 * blocks as HTML (one div with a p and an img each) under "html_web", where the post's detail
 * screen reads it.
 */
public class AddActivity2 extends BaseActivity {
    /**
     * Static, so it outlives this activity and is shared with other screens; nothing here clears
     * it, so opening the editor without "html" continues the previous blocks.
     */
    public static List<txtandpicBean> picList;
    /** The block the opened editor, picture or grid screen acts on. */
    public static int currentPosition = 0;
    /** Set by PictrueActivity when the picture's block is to be removed. */
    public static boolean needDelete = false;
    private CustomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_add2);
        String html = getIntent().getStringExtra("html");
        if (html != null) {
            picList = parseBlocks(html);
        } else if (picList == null) {
            picList = new ArrayList<>();
        }
        // An empty list, whether from an empty or div-less html or a fresh start, gets one empty
        // block, so there is always a row to edit.
        if (picList.isEmpty()) {
            picList.add(block("", ""));
        }
        ((TextView) findViewById(R.id.add2_title)).setText("图文编辑");
        findViewById(R.id.add2_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add2_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown here on the main thread; save hides it through
                // runOnUiThread on both success and failure.
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        save();
                    }
                }).start();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.add2_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomAdapter(picList, this, getServerUrl());
        adapter.setOnItemPressedListener(new CustomAdapter.OnItemPressedListener() {
            @Override
            public void onItemPressed(int position) {
                picList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needDelete) {
            needDelete = false;
            // The bounds check skips a currentPosition left stale, such as one pointing past the
            // end after an earlier removal.
            if (currentPosition < picList.size()) {
                picList.remove(currentPosition);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static txtandpicBean block(String txt, String pic) {
        txtandpicBean b = new txtandpicBean();
        b.setTxt(txt);
        b.setPic(pic);
        return b;
    }

    static List<txtandpicBean> parseBlocks(String html) {
        List<txtandpicBean> blocks = new ArrayList<>();
        Document doc = Jsoup.parse(html);
        // Without pretty printing, p.html() adds no line breaks or indentation, so the only
        // newlines come from <br> tags.
        doc.outputSettings().prettyPrint(false);
        // Every div, nested ones included, becomes a block, and selectFirst searches all
        // descendants. For example, <div><p>a<br/>b &amp; c</p><img src="x.jpg"/></div> gives the
        // text "a\nb & c" and the picture x.jpg; a missing p or img gives an empty string.
        for (Element div : doc.getElementsByTag("div")) {
            Element p = div.selectFirst("p"), img = div.selectFirst("img");
            String txt = p == null ? "" : Parser.unescapeEntities(p.html().replaceAll("<br\\s*/?>", "\n"), false);
            blocks.add(block(txt, img == null ? "" : img.attr("src")));
        }
        return blocks;
    }

    /** Runs off the main thread: uploads the local pictures, then writes the HTML and closes. */
    private void save() {
        final Context context = this;
        try {
            MultipartEntity entity = new MultipartEntity();
            List<String> keys = new ArrayList<>();
            List<txtandpicBean> uploaded = new ArrayList<>();
            // Parts are named key_index, for example "abc_2" for block 2; a missing canshu extra
            // gives names like "null_2".
            String key = getIntent().getStringExtra("canshu");
            for (int i = 0; i < picList.size(); i++) {
                String pic = picList.get(i).getPic();
                // Only paths containing /News/image/ count as local pictures to upload; any other
                // value is kept as it is.
                if (pic != null && pic.contains("/News/image/")) {
                    keys.add(key + "_" + i);
                    uploaded.add(picList.get(i));
                    entity.addPart(key + "_" + i, new FileBody(new File(pic)));
                }
            }
            if (!keys.isEmpty()) {
                HttpPost post = new HttpPost(getServerUrl() + ApiPaths.imageUpload);
                post.setEntity(entity);
                HttpResponse response = new DefaultHttpClient().execute(post);
                // A failed upload throws into the catch below, so nothing is saved and the editor
                // stays open.
                if (response.getStatusLine().getStatusCode() != 200) {
                    throw new Exception("上传失败：" + response.getStatusLine().getStatusCode());
                }
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                for (ChannelBean stored : ResultParser.parseChannels(new ByteArrayInputStream(result.getBytes("UTF-8")))) {
                    // keys and uploaded grow together, so an index in one names the block in the
                    // other; a reply entry with an unknown key or empty content leaves that
                    // block's local path in place.
                    int i = keys.indexOf(stored.getFieldkey());
                    if (i >= 0 && !TextUtils.isEmpty(stored.getFieldcontext())) {
                        uploaded.get(i).setPic(stored.getFieldcontext());
                    }
                }
            }
            StringBuilder html = new StringBuilder();
            for (txtandpicBean b : picList) {
                html.append("<div>");
                // Text is HTML-encoded before newlines become <br/>, the reverse of what
                // parseBlocks does, so "a&b\nc" is written as <p>a&amp;b<br/>c</p> and reads back
                // unchanged.
                if (!TextUtils.isEmpty(b.getTxt())) {
                    html.append("<p>").append(TextUtils.htmlEncode(b.getTxt()).replace("\n", "<br/>")).append("</p>");
                }
                if (!TextUtils.isEmpty(b.getPic())) {
                    html.append("<img src=\"").append(TextUtils.htmlEncode(b.getPic())).append("\"/>");
                }
                // A block with neither text nor picture still writes <div></div>, which parses
                // back as an empty block.
                html.append("</div>");
            }
            // commit writes synchronously on this worker thread, so the HTML is stored before
            // finish runs.
            getSharedPreferences("user", MODE_PRIVATE).edit().putString("html_web", html.toString()).commit();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    finish();
                }
            });
        } catch (final Exception e) {
            Logger2.log("图文保存失败：" + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
