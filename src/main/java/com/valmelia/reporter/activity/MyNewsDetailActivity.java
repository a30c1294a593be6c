package com.valmelia.reporter.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.ResultBean;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xiushui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.ApiPaths;
import unnamed.HtmlExporter;
import unnamed.BitmapUtils2;
import unnamed.BitmapFileSaver;
import unnamed.FilePaths;
import unnamed.ResultParser;
import unnamed.Base64Util;
import unnamed.UrlUtils;
import unnamed.Logger2;

/**
 * Screen state is split between instance fields and three public static lists; the static lists
 * outlive a single instance until onDestroy sets the two channel lists to null.
 */
public class MyNewsDetailActivity extends BaseActivity {

    /**
     * 编辑内容来源
     */
    public static List<ChannelBean> sourceChannels;
    /**
     * 编辑内容保存到服务器时的数据集
     */
    public static List<ChannelBean> editChannels;
    /**
     * 存放图片在数据集中的位置
     */
    public static ArrayList<String> imagePositions = new ArrayList<>();

    //列表适配器
    private NewsAdapter newsAdapter;
    //按钮布局
    private LinearLayout buttonsLayout;
    /**
     * Both buttons are made visible again by message 101 once the record has loaded.
     */
    RelativeLayout submitLayout;
    RelativeLayout saveLayout;
    //显示新闻字段的列表
    ListView list;

    int pendingIndex = 0;

    /**
     * Intent extras read in onCreate; recordId and userId go into the load request, and userId and
     * address replace the EveryUserId and EveryAddress fields when the record is submitted.
     */
    String recordId = "";
    String channelKey = "";
    String userId = "";
    String address = "";

    /**
     * Holds the last parsed server reply; message 102 reads its message text, so loadRecord must
     * assign it before posting 102.
     */
    private ResultBean resultBean;

    /**
     * Used as the Context for toasts, intents, Glide and the adapter, including from inner classes
     * and worker-thread code.
     */
    private Context context = this;

    int pageIndex = 0;


    /**
     * Index of the row whose picture was last tapped; onActivityResult writes the new image path
     * into that row of sourceChannels.
     */
    int currentItemIndex = 0;
    /**
     * Recomputed by message 4 before each submit: false once a type "1" field, or the
     * "AnimationImg" field, has non-empty content.
     */
    private boolean isTitleEmpty = true;
    private boolean isCoverEmpty = true;
    /**
     * "0" for save, "1" for submit; written into the checkStatus element of the submit XML.
     */
    String submitStatus = "0";
    String title = "";

    /**
     * Compared with "-1" in initViews and the adapter by calling equals on it, so the launching
     * intent is expected to carry a "checkStatus" extra.
     */
    private String checkStatus = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_mynews_details);
        Intent intent = getIntent();
        // All extras are read before initListView, because initViews uses title and checkStatus
        // straight away.
        recordId = intent.getStringExtra("id");
        channelKey = intent.getStringExtra("key");
        userId = intent.getStringExtra("userid");
        address = intent.getStringExtra("address");
        title = intent.getStringExtra("title");
        checkStatus = intent.getStringExtra("checkStatus");


        // Finds the views and sets the buttons' visibility; the list stays empty until message 101
        // attaches an adapter.
        initListView();

        // Shows the loading indicator at once; the load thread starts one second later through
        // message 1.
        uiHandler.sendEmptyMessage(100);
        uiHandler.sendEmptyMessageDelayed(1, 1000);

    }

    /**
     * 初始化标题栏和按钮
     */
    public void initViews() {
        // Back and title are routed to this activity's click handling; the title text is prefixed
        // with "" so a null title shows as the text "null" instead of failing.
        backLayout = (LinearLayout) findViewById(R.id.line_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setOnClickListener(this);
        titleView.setText("" + title);

        buttonsLayout = (LinearLayout) findViewById(R.id.layout_buttons);
        submitLayout = (RelativeLayout) findViewById(R.id.submit);
        submitLayout.setOnClickListener(this);
        saveLayout = (RelativeLayout) findViewById(R.id.save);
        saveLayout.setOnClickListener(this);
        // Read-only mode: without the buttons row neither save nor submit can be started.
        if (checkStatus.equals("-1")) {
            buttonsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化主界面显示的listview
     */
    public void initListView() {
        // initViews runs first so the title bar and buttons are bound before the list is looked
        // up.
        initViews();
        list = (ListView) findViewById(R.id.list);
    }


    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.line_back:

                finish();
                break;
            case R.id.save:
                if (activityUtil.isNetworkAvailable(context)) {

                    // Save keeps the record as a draft with status "0"; the loading indicator
                    // shows now and message 5 starts the upload one second later.
                    submitStatus = "0";
                    uiHandler.sendEmptyMessage(100);
                    uiHandler.sendEmptyMessageDelayed(5, 1000);
                } else {
                    Toast.makeText(context, getResources().getText(R.string.erro_net), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.submit:
                if (activityUtil.isNetworkAvailable(context)) {
                    // Submit sends status "1"; the rest of the path matches save.
                    submitStatus = "1";                 //提交
                    uiHandler.sendEmptyMessage(100);
                    uiHandler.sendEmptyMessageDelayed(5, 1000);

                } else {
                    Toast.makeText(context, getResources().getText(R.string.erro_net), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 请求服务器获取该条新闻的字段内容
     */

    Runnable loadRecordRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            try {
                Logger2.log("channel_id:" + recordId + "userid" + userId);
                // loadRecord posts 101, 102 or 103 itself; only an IOException from the request
                // lands here and is reported as a timeout.
                loadRecord(recordId, userId);

            } catch (IOException e) {
                e.printStackTrace();
                uiHandler.sendEmptyMessage(103);
            }
            // Nothing is posted to this looper, so it quits at once and the thread ends.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    };


    /**
     * 上传本地图片，然后准备要提交的数据
     */
    Runnable fetchChannelRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            try {
                // Cleared on the worker thread; it is set back to true on each failure path and
                // after the submit request returns.
                canSubmit = false;
                // The channel key goes in the query string so the server can file the uploaded
                // images for this channel.
                String url = getServerUrl() + ApiPaths.imageUpload + "?channelKey=" + channelKey;
                uploadImages(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    };

    Runnable submitRecordRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            // Reset before every submit so the looper check after submitNews reflects only this
            // run.
            resultShown = false;
            try {
                submitNews(recordId);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed request releases the guard so the user can retry.
                canSubmit = true;
                uiHandler.sendEmptyMessage(103);
            }
            // A shown result dialog quits this looper when it closes (DialogUtil.build); without
            // one it quits now, so the thread ends.
            if (!resultShown) Looper.myLooper().quitSafely();
            Looper.loop();
        }
    };


    /**
     * ui线程,处理UI显示
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        // Runs on the main thread. Codes: 1 start load, 3 hide loading, 4 validate then submit, 5
        // start upload, 6 empty reply, 100 show loading, 101 bind the loaded list, 102 server
        // reported false, 103 request failed or timed out.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    new Thread(loadRecordRunnable).start();
                    break;
                case 3:
                    hideLoading();
                    break;
                case 4: {
                    showLoading();
                    // 每次提交前重新检查标题和封面图
                    isTitleEmpty = true;
                    isCoverEmpty = true;
                    // Checks the copied fields, not the rows on screen. For example, fields [type
                    // "1" content "Flood", key "AnimationImg" content ""] leave isTitleEmpty false
                    // and isCoverEmpty true, so the cover toast is shown.
                    for (int i = 0; i < editChannels.size(); i++) {
                        if (editChannels.get(i).getFieldtype().equals("1")) {
                            Log.v("ceshi2", "channel_list2.get(i).getFieldcontext():" + editChannels.get(i).getFieldcontext());
                            if (!TextUtils.isEmpty(editChannels.get(i).getFieldcontext())) {
                                isTitleEmpty = false;
                            }
                        }
                        if (editChannels.get(i).getFieldkey().equals("AnimationImg")) {
                            if (!TextUtils.isEmpty(editChannels.get(i).getFieldcontext())) {
                                isCoverEmpty = false;
                            }
                        }

                    }
                    // The title is checked before the cover, so when both are missing only the
                    // title message appears; either failure hides the loading indicator and
                    // releases canSubmit.
                    if (!isTitleEmpty) {
                        if (!isCoverEmpty) {
                            new Thread(submitRecordRunnable).start();
                        } else {
                            hideLoading();
                            Toast.makeText(context, "封面图不能为空", Toast.LENGTH_SHORT).show();
                            canSubmit = true;
                        }

                    } else {
                        canSubmit = true;
                        hideLoading();
                        Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
                case 5:
                    // While an upload or submit is running canSubmit is false and the tap only
                    // shows a toast.
                    if (canSubmit) {
                        new Thread(fetchChannelRunnable).start();
                    } else {
                        Toast.makeText(context, "不能重复操作", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 6:
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    showLoading();

                    break;
                case 101:

                    hideLoading();


                    // Message 101 also arrives when the upload gets a non-200 status, so the list
                    // is rebuilt with a new adapter over the current sourceChannels.
                    submitLayout.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.VISIBLE);
                    newsAdapter = new NewsAdapter(context);

                    list.setAdapter(newsAdapter);

                    break;
                case 102:
                    hideLoading();


                    // resultBean was set by loadRecord from the same reply that triggered 102.
                    Toast.makeText(context, resultBean.getRetrun_msg(), Toast.LENGTH_SHORT).show();
                    break;
                case 103:
                    hideLoading();
                    Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
                    break;


            }
        }
    };


    /**
     * 根据记录id查询服务器内该条记录的具体内容
     */
    public void loadRecord(String recordId, String userId) throws IOException {
        // Builds an XML body with one element per key, posts it and, on HTTP 200, parses the reply
        // twice: once for the status and once for the field list.
        String result = "";

        // TreeMap keeps the elements in key order; with a single key the order does not matter.
        Map<String, String> keymap = new TreeMap<String, String>();
        keymap.put("recordId", recordId);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        stringBuilder.append("<xml>");
        for (Map.Entry<String, String> entry : keymap.entrySet()) {
            String value = entry.getValue();
            // Values are escaped, so a recordId such as "a<b" is sent as "a&lt;b".
            stringBuilder.append("<" + entry.getKey() + ">" + escapeXml(entry.getValue()) + "</" + entry.getKey() + ">");
        }
        stringBuilder.append("</xml>");
        Logger2.log(stringBuilder.toString() + "");

        // A new client is created for each call.
        DefaultHttpClient httpClient = new DefaultHttpClient();

        String url = getServerUrl() + ApiPaths.recordDetail;

        HttpPost httppost = new HttpPost(url);

        // The header declares a form encoding although the body is the raw XML text.
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        httppost.setEntity(new StringEntity(stringBuilder.toString(), "UTF-8"));
        HttpResponse httpResponse = httpClient.execute(httppost);

        // Any status other than 200 goes to message 103 without reading the body.
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = httpResponse.getEntity();
            InputStream inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // Read response into a buffered stream
            int readBytes = 0;
            byte[] sBuffer = new byte[1024];
            // Copies the whole body in 1024-byte chunks before decoding, so multi-byte UTF-8
            // characters split across chunks decode correctly.
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }

            result = new String(content.toString("UTF-8"));
            Logger2.log("result:" + result);
            InputStream xml = null;
            // The parser reads from a stream, so the decoded string is turned back into UTF-8
            // bytes.
            xml = new ByteArrayInputStream(result.getBytes("UTF-8"));
            try {
                resultBean = new ResultBean();
                // The ResultBean created on the line above is replaced by the parser's result.
                resultBean = ResultParser.parseResult(xml);
                // A return code of "false" stops here, so sourceChannels is left as it was and
                // message 102 shows the server's message.
                if (resultBean.getRetrun_code().equals("false")) {
                    uiHandler.sendEmptyMessage(102);
                    return;
                } else {
                    InputStream xmlContext = null;
                    // A fresh stream is needed because the first one was consumed by parseResult.
                    xmlContext = new ByteArrayInputStream(result.getBytes("UTF-8"));
                    sourceChannels = new ArrayList<>();
                    // Replaces the static field list that the adapter, the upload and the image
                    // handlers all read.
                    sourceChannels = ResultParser.parseChannels(xmlContext);

                }

                uiHandler.sendEmptyMessage(101);


            } catch (Exception e) {
                e.printStackTrace();

            }


        } else {
            uiHandler.sendEmptyMessage(103);

            Logger2.log("请求失败");

        }
    }

    /**
     * Guard against starting a second upload or submit while one is running; see message 5.
     */
    boolean canSubmit = true;
    /**
     * Set by submitNews once its result dialog is shown, read by submitRecordRunnable to choose
     * whether to quit its looper at once.
     */
    private boolean resultShown;

    /**
     * TextUtils.htmlEncode escapes <, >, &, ' and ", so "Tom & Jerry" is written as "Tom &amp;
     * Jerry" inside the element.
     */
    private static String escapeXml(String value) {
        // A null value becomes an empty string, so the XML element is written empty.
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * 将用户输入的内容提交给服务器，recordId为新闻记录的id，submitStatus为审核状态
     */
    @SuppressLint("ShowToast")
    public void submitNews(String recordId) throws IOException {

        // Builds the record XML from editChannels, posts it and shows the server's reply in a
        // dialog; the loading indicator and canSubmit are released as soon as a response arrives.
        String string_xml = "";

        List<NameValuePair> keymap = new LinkedList<NameValuePair>();
        keymap.add(new BasicNameValuePair("checkStatus", submitStatus));
        keymap.add(new BasicNameValuePair("data", ""));
        keymap.add(new BasicNameValuePair("recordId", recordId));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        stringBuilder.append("<xml>");
        // checkStatus carries submitStatus, "0" for save or "1" for submit.
        stringBuilder.append("<checkStatus>" + escapeXml(submitStatus) + "</checkStatus>");
        stringBuilder.append("<recordId>" + escapeXml(recordId) + "</recordId>");
        stringBuilder.append("<data>");
        // One <field> per entry, in editChannels order, each with key, type and content.
        for (int i = 0; i < editChannels.size(); i++) {
            stringBuilder.append("<field>");
            stringBuilder.append("<fieldkey>" + escapeXml(editChannels.get(i).getFieldkey()) + "</fieldkey>");
            stringBuilder.append("<fieldtype>" + escapeXml(editChannels.get(i).getFieldtype()) + "</fieldtype>");
            // Rich text: edited HTML saved under "html_web" is Base64-encoded and sent; when
            // nothing was edited the field's existing content is sent as it came from the server.
            if (editChannels.get(i).getFieldtype().equals("8")) {
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                String channels_list2_json = sharedPreferences.getString("html_web", "");
                if (!TextUtils.isEmpty(channels_list2_json)) {
                    channels_list2_json = Base64Util.encode(sharedPreferences.getString("html_web", ""));
                } else {
                    channels_list2_json = editChannels.get(i).getFieldcontext();
                }
                stringBuilder.append("<fieldcontext>" + escapeXml(channels_list2_json) + "</fieldcontext>");
            } else if ("EveryUserId".equals(editChannels.get(i).getFieldkey())) {
                stringBuilder.append("<fieldcontext>" + escapeXml(userId) + "</fieldcontext>");
            } else if ("EveryAddress".equals(editChannels.get(i).getFieldkey())) {
                stringBuilder.append("<fieldcontext>" + escapeXml(address) + "</fieldcontext>");
            } else {
                stringBuilder.append("<fieldcontext>" + escapeXml(editChannels.get(i).getFieldcontext()) + "</fieldcontext>");
            }
            stringBuilder.append("</field>");
        }
        stringBuilder.append("</data>");
        stringBuilder.append("</xml>");
        // Null values are already written as empty elements by escapeXml, so user text is kept
        // as entered.
        string_xml = stringBuilder.toString();
        Logger2.log("string_xml:" + string_xml);

        DefaultHttpClient httpClient = new DefaultHttpClient();

        String url = getServerUrl() + ApiPaths.recordSubmit;
        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        httppost.setEntity(new StringEntity(string_xml, "UTF-8"));
        HttpResponse httpResponse = httpClient.execute(httppost);
        // Posted before the status check, so the loading indicator hides on every HTTP response.
        uiHandler.sendEmptyMessage(3);
        canSubmit = true;
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = httpResponse.getEntity();
            InputStream inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // Read response into a buffered stream
            int readBytes = 0;
            byte[] sBuffer = new byte[1024];
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }

            String str = new String(content.toString("UTF-8"));
            Logger2.log("str:" + str);

            // A 200 reply with an empty body is reported as a failed request through message 6.
            if (TextUtils.isEmpty(str)) {
                canSubmit = true;
                uiHandler.sendEmptyMessage(6);
                return;
            }

            InputStream xml = null;
            xml = new ByteArrayInputStream(str.getBytes("UTF-8"));
            // The flags are reset here and recomputed by message 4 before any later submit.
            isTitleEmpty = true;
            isCoverEmpty = true;
            try {
                resultBean = new ResultBean();
                resultBean = ResultParser.parseResult(xml);
                // The dialog text is the server's message; the two branches differ only in what
                // the OK button does.
                dialogUtil.getAlertDialog("" + resultBean.getRetrun_msg());
                if (resultBean.getRetrun_code().equals("false")) {
                    Logger2.log("" + resultBean.getRetrun_msg());
                    // A rejected record keeps the screen open so the user can fix it and try
                    // again.
                    dialogUtil.setPositiveClickListener("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                } else {
                    // Marks MainActivity for a refresh; OK then closes this screen.
                    MainActivity.needRefresh = true;
                    dialogUtil.setPositiveClickListener("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyNewsDetailActivity.this.finish();
                            dialog.dismiss();
                        }
                    }).build().show();

                }
                // Reached only when parsing and showing the dialog both succeed.
                resultShown = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Non-200 status: the guard is released and a timeout toast is shown.
            canSubmit = true;
            uiHandler.sendEmptyMessage(103);
        }

    }

    //开关组件的当前状态
    boolean switchOn = false;

    /**
     * 上传本地图片，成功后复制字段数据并检查是否可以提交
     */
    public void uploadImages(String url) throws IOException {

        // Sends every local image field in one multipart request and, on HTTP 200, snapshots the
        // fields into editChannels before starting validation.
        HttpClient client = new DefaultHttpClient();
        try {

            HttpPost post = new HttpPost(url);
            //向服务器发送的数据信息
            MultipartEntity build = new MultipartEntity();
            // Only type "6" fields whose content contains "/News/image/" are sent; for example a
            // content of ".../News/image/123.jpg" is uploaded, while a server name such as
            // "2020/a.jpg" is left as it is.
            for (int i = 0; i < sourceChannels.size(); i++) {
                if (sourceChannels.get(i).getFieldtype().equals("6")) {
                    if (sourceChannels.get(i).getFieldcontext() != null) {
                        if (sourceChannels.get(i).getFieldcontext().contains("/News/image/")) {
                            // Records the field index as text, such as "3" for the fourth field,
                            // in the static imagePositions list.
                            imagePositions.add(i + "");
                            FileBody bin = new FileBody(new File(sourceChannels.get(i).getFieldcontext()));
                            // The part name is the field key, so the server can tell which field
                            // each file belongs to.
                            build.addPart(sourceChannels.get(i).getFieldkey(), bin);
                        }
                    }
                }
            }
            post.setEntity(build);
            try {
                //得到服务器返回的数据信息
                HttpResponse dd = client.execute(post);
                // Any other status rebinds the list through message 101 and releases the guard.
                if (dd.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(dd.getEntity(), "UTF-8");
                    Log.v("ceshi2", "result" + result);
                    // editChannels gets new beans holding content, key and type copied from each
                    // field; the field title is not copied.
                    editChannels = new ArrayList<>();
                    for (int i = 0; i < sourceChannels.size(); i++) {
                        ChannelBean channel = new ChannelBean();
                        channel.setFieldcontext(sourceChannels.get(i).getFieldcontext());
                        channel.setFieldkey(sourceChannels.get(i).getFieldkey());
                        channel.setFieldtype(sourceChannels.get(i).getFieldtype());
                        editChannels.add(channel);
                    }
                    // The upload reply is handed to ResultParser.parseUploadResult; its return
                    // value is not used here.
                    ResultParser.parseUploadResult(result);
                    // Validation and the actual submit continue on the main thread in message 4.
                    uiHandler.sendEmptyMessage(4);
                } else {
                    uiHandler.sendEmptyMessage(101);
                    canSubmit = true;
                    Log.v("ceshi2", "失败");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                canSubmit = true;
                uiHandler.sendEmptyMessage(103);
            } catch (IOException e) {
                e.printStackTrace();
                canSubmit = true;
                uiHandler.sendEmptyMessage(103);
            } finally {
                // The connection manager is shut down on every path, including exceptions, which
                // are reported as a timeout. When an exception is caught here, canSubmit is reset.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        } catch (ParseException e2) {
            e2.printStackTrace();
            canSubmit = true;
            uiHandler.sendEmptyMessage(103);
        }

    }

    /**
     * Filled with the screen metrics before each image is compressed in onActivityResult.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Set by takePhoto and read by the camera result, so the result handler knows which file the
     * camera wrote.
     */
    String capturePhotoName = null;
    String imagePath = null;
    String newPhotoName = null;


    /**
     * Caches a row's child views on the row itself so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imgQuanping;
        RelativeLayout txtTuwen;
        ImageView imgTuwen;
        TextView txtSwitch;
        TextView txtImg;
        TextView editTitle;
        TextView editContext;

        RelativeLayout relaSwitch;
        RelativeLayout relaTitle;
        RelativeLayout relaContext;
        RelativeLayout relaPic;

        ImageView editPic;
        ImageView imgSwitch;
    }

    /**
     * One row per entry of sourceChannels; each row's type decides which section is shown and what
     * a tap opens.
     */
    public class NewsAdapter extends BaseAdapter {
        Context context;

        public NewsAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the static list directly, so the list must be non-null while the adapter is
            // attached; it is created only after a successful load.
            return sourceChannels.size();
        }

        @Override
        public Object getItem(int position) {
            return sourceChannels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they are not stable if the list is replaced.
            return position;
        }

        /**
         * Inflates or reuses a row, hides every section, then shows and fills the one section
         * matching the field's type ("1"/"2", "4", "5", "6" or "8"); type "3" and unknown types
         * show nothing.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context)
                        .inflate(R.layout.add_list_item_reporter, null);
                holder.imgQuanping = (ImageView) convertView.findViewById(R.id.img_quanping);
                holder.txtImg = (TextView) convertView.findViewById(R.id.txt_img);
                holder.editPic = (ImageView) convertView.findViewById(R.id.edit_pic);
                holder.editContext = (TextView) convertView.findViewById(R.id.edit_context);
                holder.editTitle = (TextView) convertView.findViewById(R.id.edit_title);
                holder.relaContext = (RelativeLayout) convertView.findViewById(R.id.rela_context);
                holder.relaTitle = (RelativeLayout) convertView.findViewById(R.id.rela_title);
                holder.relaPic = (RelativeLayout) convertView.findViewById(R.id.rela_pic);
                holder.relaSwitch = (RelativeLayout) convertView.findViewById(R.id.rela_switch);
                holder.imgSwitch = (ImageView) convertView.findViewById(R.id.img_switch);
                holder.txtSwitch = (TextView) convertView.findViewById(R.id.txt_switch);
                holder.txtTuwen = (RelativeLayout) convertView.findViewById(R.id.txt_tuwen);
                holder.imgTuwen = (ImageView) convertView.findViewById(R.id.img_tuwen);
                // Enabled state is set only when a row is inflated; checkStatus does not change
                // while the activity lives, so recycled rows keep the right state.
                if (checkStatus.equals("-1")) {
                    holder.imgQuanping.setEnabled(false);
                    holder.txtImg.setEnabled(false);
                    holder.editPic.setEnabled(false);
                    holder.editContext.setEnabled(false);
                    holder.editTitle.setEnabled(false);
                    holder.relaContext.setEnabled(false);
                    holder.relaTitle.setEnabled(false);
                    holder.relaPic.setEnabled(false);
                    holder.relaSwitch.setEnabled(false);
                    holder.imgSwitch.setEnabled(false);
                    holder.txtSwitch.setEnabled(false);
                } else {
                    holder.imgQuanping.setEnabled(true);
                    holder.txtImg.setEnabled(true);
                    holder.editPic.setEnabled(true);
                    holder.editContext.setEnabled(true);
                    holder.editTitle.setEnabled(true);
                    holder.relaContext.setEnabled(true);
                    holder.relaTitle.setEnabled(true);
                    holder.relaPic.setEnabled(true);
                    holder.relaSwitch.setEnabled(true);
                    holder.imgSwitch.setEnabled(true);
                    holder.txtSwitch.setEnabled(true);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every section is hidden first because a recycled row may have shown a different type
            // before.
            holder.relaContext.setVisibility(View.GONE);
            holder.relaPic.setVisibility(View.GONE);
            holder.relaTitle.setVisibility(View.GONE);
            holder.relaSwitch.setVisibility(View.GONE);
            holder.txtTuwen.setVisibility(View.GONE);
            // Listeners are reattached on every bind because the captured position changes when a
            // row is reused.
            holder.txtTuwen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到图文编辑页面
                    if (!TextUtils.isEmpty(htmlWeb)) {
                        if (!checkStatus.equals("-1")) {
                            Intent intent = new Intent(context, AddActivity2.class);
                            intent.putExtra("position", position);
                            intent.putExtra("html", htmlWeb);
                            intent.putExtra("num", 100);
                            intent.putExtra("class_name", MyNewsDetailActivity.class.getName());
                            intent.putExtra("canshu", sourceChannels.get(position).getFieldkey());
                            startActivity(intent);
                        }

                    } else {
                        if (TextUtils.isEmpty(sourceChannels.get(position).getFieldcontext())) {
                            if (!checkStatus.equals("-1")) {
                                Intent intent = new Intent(context, ImggridActivity.class);
                                intent.putExtra("position0", position);
                                intent.putExtra("num", 100);
                                intent.putExtra("canshu", sourceChannels.get(position).getFieldkey());
                                intent.putExtra("class_name", MyNewsDetailActivity.class.getName());
                                startActivity(intent);
                            }
                        } else {

                            if (checkStatus.equals("-1")) {
                                parseHtmlContent(Base64Util.decode(sourceChannels.get(position).getFieldcontext()));
                            } else {
                                Intent intent = new Intent(context, AddActivity2.class);
                                intent.putExtra("position", position);
                                intent.putExtra("html", Base64Util.decode(sourceChannels.get(position).getFieldcontext()));
                                Logger2.log(sourceChannels.get(position).getFieldcontext());
                                intent.putExtra("num", 100);
                                intent.putExtra("class_name", MyNewsDetailActivity.class.getName());
                                intent.putExtra("canshu", sourceChannels.get(position).getFieldkey());
                                startActivity(intent);
                            }

                        }

                    }

                }
            });
            // Opens the text editor with the raw field content; in read-only mode this view is
            // disabled.
            holder.imgQuanping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditextActivity.class);
                    intent.putExtra("context", sourceChannels.get(position).getFieldcontext());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            holder.editPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered so onActivityResult can write the captured or picked image into
                    // this row.
                    currentItemIndex = position;
                    // Any non-null content, even an empty string, opens the picture viewer; only
                    // null content offers camera or album.
                    if (sourceChannels.get(position).getFieldcontext() != null) {

                        Intent intent = new Intent(MyNewsDetailActivity.NewsAdapter.this.context, PictrueActivity.class);
                        intent.putExtra("context", sourceChannels.get(position).getFieldcontext());
                        intent.putExtra("title",sourceChannels.get(position).getFieldtitle());
                        intent.putExtra("position", position);
                        intent.putExtra("class_name", MyNewsDetailActivity.class.getName());
                        startActivity(intent);

                    } else {
                        showPictureSourceDialog(position);

                    }

                }
            });

            // Types "1" and "2" share the title section; it ends up visible only for type "1" with
            // a key other than EveryUserName, EveryUserId and EveryAddress.
            final String fieldType = sourceChannels.get(position).getFieldtype();
            final String fieldkey = sourceChannels.get(position).getFieldkey();
            if ((fieldType.equals("1")) || (fieldType.equals("2"))) {
                holder.relaTitle.setVisibility(View.VISIBLE);
                if (fieldkey.equals("EveryUserName")) {
                    holder.relaTitle.setVisibility(View.GONE);
                }
                if (fieldType.equals("2")) {
                    // Numeric fields get a number keyboard but their row is hidden anyway.
                    holder.editTitle.setInputType(InputType.TYPE_CLASS_NUMBER);
                    holder.relaTitle.setVisibility(View.GONE);
                } else if ("EveryUserId".equals(sourceChannels.get(position).getFieldkey()) ||
                        "EveryAddress".equals(sourceChannels.get(position).getFieldkey())) {
                    holder.relaTitle.setVisibility(View.GONE);
                }
                // Empty content clears the text so a recycled row does not keep another field's
                // value; the field title becomes the hint.
                if (TextUtils.isEmpty(sourceChannels.get(position).getFieldcontext())) {
                    holder.editTitle.setText("");
                } else {
                    holder.editTitle.setText("" + sourceChannels.get(position).getFieldcontext());
                }
                holder.editTitle.setHint(sourceChannels.get(position).getFieldtitle());

                holder.editTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditextActivity.class);
                        intent.putExtra("context", sourceChannels.get(position).getFieldcontext());
                        // The editor is limited to 255 characters for these fields; numeric fields
                        // also pass type 0.
                        intent.putExtra("length", 255);
                        intent.putExtra("enable", true);
                        if (fieldType.equals("2")) {
                            intent.putExtra("type", 0);
                        }
                        intent.putExtra("title", sourceChannels.get(position).getFieldtitle());
                        intent.putExtra("position", position);

                        startActivity(intent);
                    }
                });


            } else if (fieldType.equals("3")) {
            } else if (fieldType.equals("4")) {
                // Switch content is "1" for on and anything else for off; a null content is stored
                // as "0" so it is always sent as a value.
                holder.relaSwitch.setVisibility(View.VISIBLE);
                holder.txtSwitch.setText("" + sourceChannels.get(position).getFieldtitle());
                if (sourceChannels.get(position).getFieldcontext() != null) {
                    if (sourceChannels.get(position).getFieldcontext().equals("1")) {
                        holder.imgSwitch.setImageResource(R.drawable.img_switch_yes);
                        // switchOn is one field shared by every row and is overwritten each time a
                        // row binds. A tap toggles against this row's stored value instead.
                        switchOn = true;
                    } else {
                        holder.imgSwitch.setImageResource(R.drawable.img_switch_no);
                        switchOn = false;
                    }
                } else {
                    switchOn = false;
                    sourceChannels.get(position).setFieldcontext("0");
                    holder.imgSwitch.setImageResource(R.drawable.img_switch_no);
                }
                holder.imgSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decides from the stored value rather than the image, so "1" becomes "0"
                        // and any other value becomes "1".
                        if ("1".equals(sourceChannels.get(position).getFieldcontext())) {
                            switchOn = false;
                            holder.imgSwitch.setImageResource(R.drawable.img_switch_no);
                            sourceChannels.get(position).setFieldcontext("0");

                        } else {
                            switchOn = true;
                            holder.imgSwitch.setImageResource(R.drawable.img_switch_yes);
                            sourceChannels.get(position).setFieldcontext("1");
                        }

                    }
                });
            } else if (fieldType.equals("5")) {
                // Long text is stored Base64-encoded and decoded here for display.
                holder.relaContext.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(sourceChannels.get(position).getFieldcontext())) {
                    holder.editContext
                            .setText(Base64Util.decode(sourceChannels.get(position).getFieldcontext()));
                }
                holder.editContext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditextActivity.class);
                        if (!TextUtils.isEmpty(sourceChannels.get(position).getFieldcontext())) {
                            intent.putExtra("context", Base64Util.decode(sourceChannels.get(position).getFieldcontext()));
                        }
                        // The editor gets a 30000-character limit for long text, compared with 255
                        // for single-line fields.
                        intent.putExtra("length", 30000);
                        intent.putExtra("title", sourceChannels.get(position).getFieldtitle());
                        intent.putExtra("enable", true);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

            } else if (fieldType.equals("6")) {
                // Type "6" is an image field whose content is either a local file path or a
                // server-relative name.
                holder.relaPic.setVisibility(View.VISIBLE);
                holder.txtImg.setText(sourceChannels.get(position).getFieldtitle());
                if (!TextUtils.isEmpty(sourceChannels.get(position).getFieldcontext())) {
                    // A path containing "/News/image/" is loaded as it is; any other value is
                    // joined to the server's media base, e.g. "pic/a.jpg" is loaded from the
                    // server URL plus ApiPaths.mediaPath plus "/" and "pic/a.jpg".
                    if (sourceChannels.get(position).getFieldcontext().contains("/News/image/")) {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.pictures_no)
                                .error(R.drawable.image_broken_wide)
                                .centerCrop();
                        Glide.with(context).load(sourceChannels.get(position).getFieldcontext()).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(holder.editPic);

                    } else {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.pictures_no)
                                .error(R.drawable.image_broken_wide).centerCrop();
                        Glide.with(context).load(UrlUtils.joinUrl(getServerUrl() + ApiPaths.mediaPath + "/", sourceChannels.get(position).getFieldcontext())).apply(options).
                                transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.editPic);
                    }
                } else {
                    // No image yet: shows the take-picture prompt.
                    holder.editPic.setImageResource(R.drawable.img_take_pictrue);

                }

            } else if (fieldType.equals("8")) {
                // The rich-text row shows the first image of its HTML as a cover, taken from the
                // edited "html_web" if present, else from the decoded stored content;
                // banner_default is used when there is no HTML.
                holder.txtTuwen.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(htmlWeb)) {
                    // getFirstImage returns a name that is joined to the server's media base
                    // before loading.
                    String imageUrl = ResultParser.getFirstImage(htmlWeb);

                    if (TextUtils.isEmpty(imageUrl)) {
                        Glide.with(context).load(R.drawable.banner_default).into(holder.imgTuwen);
                    } else {

                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.pictures_no)
                                .error(R.drawable.image_broken_wide)
                                .centerCrop();
                        Glide.with(context).load(UrlUtils.joinUrl(getServerUrl() + ApiPaths.mediaPath + "/", imageUrl)).apply(options).
                                transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.imgTuwen);

                    }
                } else {

                    if (!TextUtils.isEmpty(sourceChannels.get(position).getFieldcontext())) {
                        String imageUrl = ResultParser.getFirstImage(Base64Util.decode(sourceChannels.get(position).getFieldcontext()));
                        if (!TextUtils.isEmpty(imageUrl)) {

                            RequestOptions options = new RequestOptions();
                            options.placeholder(R.drawable.pictures_no)
                                    .error(R.drawable.image_broken_wide).centerCrop();
                            Glide.with(context).load(UrlUtils.joinUrl(getServerUrl() + ApiPaths.mediaPath + "/", imageUrl)).apply(options).
                                    transition(DrawableTransitionOptions.withCrossFade())
                                    .into(holder.imgTuwen);

                        }
                    } else {
                        Glide.with(context).load(R.drawable.banner_default).into(holder.imgTuwen);
                    }


                }
            }
            return convertView;
        }


    }

    /**
     * Handles only RESULT_OK. Request 0 is the camera started by takePhoto, request 1 an album
     * pick; both store a compressed image path into the row at currentItemIndex and redraw the
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Cleared so a failed case does not reuse the previous path.
            imagePath = null;
            // The screen metrics are passed to BitmapUtils2.compressImage together with the source
            // file.
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            switch (requestCode) {
                //拍照
                case 0:
                    // The camera wrote to the file named by takePhoto; without that name there is
                    // nothing to read.
                    if (capturePhotoName != null) {
                        imagePath = BitmapUtils2.compressImage(FilePaths.imageDir + capturePhotoName, displayMetrics);
                        // The row's content becomes a local path, which uploadImages later sends
                        // when it contains "/News/image/".
                        sourceChannels.get(currentItemIndex).setFieldcontext(imagePath);
                        newsAdapter.notifyDataSetChanged();
                    }
                    break;
                //相册
                case 1: {
                    ContentResolver resolver = getContentResolver();
                    //照片的原始资源地址
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        try {
                            //使用ContentProvider通过URI获取原始图片,bitmap太大会溢出，此时需要进行缩放
                            if (getImagePath(originalUri) != null) {
                                imagePath = BitmapUtils2.compressImage(getImagePath(originalUri), displayMetrics);
                                sourceChannels.get(currentItemIndex).setFieldcontext(imagePath);
                                newsAdapter.notifyDataSetChanged();
                                Logger2.log("buweinull:" + imagePath);
                            } else {
                                // No file path: the image is loaded through the ContentResolver,
                                // saved as a JPEG under a new timestamp name and then compressed
                                // like a camera photo.
                                Bitmap bitmapOriginal = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                                newPhotoName = createImageName();
                                File folder = new File(FilePaths.imageDir);
                                // mkdir creates only the last directory level, so the parent
                                // directories must already exist.
                                if (!folder.exists()) {
                                    folder.mkdir();
                                }
                                //将bitmap写入本地文件
                                BitmapFileSaver.saveJpeg(bitmapOriginal, FilePaths.imageDir, newPhotoName);
                                imagePath = BitmapUtils2.compressImage(FilePaths.imageDir + newPhotoName, displayMetrics);
                                sourceChannels.get(currentItemIndex).setFieldcontext(imagePath);
                                newsAdapter.notifyDataSetChanged();
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Redraws the rows so changes to sourceChannels made while the screen was hidden appear.
        super.onResume();
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Reloaded on every resume; type "8" rows and the tap handler read it, and submitNews
        // reads the preference itself.
        htmlWeb = sharedPreferences.getString("html_web", "");
    }

    @Override
    protected void onDestroy() {
        // Clears the static field lists and both HTML preferences so the next record starts
        // without this one's data; commit writes synchronously.
        super.onDestroy();
        sourceChannels = null;
        editChannels = null;
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("html_native", "");
        editor.putString("html_web", "");
        editor.commit();
    }

    /**
     * 显示拍照或打开相册的对话框
     */
    public void showPictureSourceDialog(final int position) {

        // The list index picks the source: 0 starts the camera, 1 opens the image grid for the
        // given row.
        String[] items = new String[]{"拍照", "相册"};
        new AlertDialog.Builder(this)
                .setTitle("请选择照片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    private String choice;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice = "";
                        if (which == 0) {
                            //实现拍照
                            takePhoto();
                        } else if (which == 1) {
                            //打开相册
                            openImageGrid(position);
                        }

                    }
                })
                .create()
                .show();

    }

    /**
     * 调用系统相机,获得拍照得到的照片
     */
    private void takePhoto() {
        //调用手机相机拍照
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is kept in a field because onActivityResult needs it to find the photo.
        capturePhotoName = createImageName();
        //将照片的存储地址指定为本地的sd卡路径
        File folder = new File(FilePaths.imageDir);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The camera is told to write the full-size photo to this file instead of returning a
        // thumbnail.
        Uri uri = Uri.fromFile(new File(FilePaths.imageDir, capturePhotoName));
        Logger2.log("uri:" + uri + "\n" + capturePhotoName);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 0 matches the camera case in onActivityResult.
        startActivityForResult(cameraIntent, 0);
    }

    /**
     * 创建图片文件名
     */
    private String createImageName() {
        // The current time in milliseconds plus ".jpg"; two calls in the same millisecond give the
        // same name.
        return String.valueOf(System.currentTimeMillis()) + ".jpg";
    }

    private void openImageGrid(int position) {

        // Started with startActivity, so no result comes back to onActivityResult; num 1 and the
        // row position go as extras.
        Intent dd = new Intent(context, ImggridActivity.class);
        dd.putExtra("position", position);
        dd.putExtra("num", 1);
        dd.putExtra("class_name", MyNewsDetailActivity.class.getName());
        startActivity(dd);
    }

    /**
     * Returns the DATA column of the first row the provider gives for this URI; a null value sends
     * the album case to the bitmap fallback.
     */
    private String getImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * Pieces used to build the read-only rich-text preview: htmlHead and htmlTail wrap the body,
     * htmlBuffer accumulates it and htmlFull holds the finished body.
     */
    String baseUrl = "";
    String htmlWeb = "";
    String htmlHead = "";
    String htmlBuffer = "";
    String htmlTail = "";
    String htmlFull = "";
    private ArrayList<txtandpicBean> contentItems;
    private ArrayList<String> imageSources;
    private String previewUrl = "";


    /**
     * Splits decoded rich-text HTML into text-and-picture items, one per div, then passes them to
     * buildPreview.
     */
    public void parseHtmlContent(String htmlcontent) {

        Logger2.log("htmlcontent:" + htmlcontent);
        // The base href lets relative image sources resolve against the server's media path.
        baseUrl = getServerUrl() + ApiPaths.mediaPath + "/";    //图像的链接前面添加前缀
        htmlHead = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "<base href=\"" + baseUrl + "\">\n" +
                "<meta charset=\"UTF-8\">\n" +
                "<title>Document</title>\n" +
                "</head>\n" +
                "<body>\n";

        htmlTail = "</body>\n" +
                "</html>\n";

        Document doc = Jsoup.parse(htmlHead + htmlcontent + htmlTail);
        contentItems = new ArrayList<>();
        // Every div becomes one item, taken in document order.
        Elements contents = doc.getElementsByTag("div");
        //获取图片标签
        Elements imgs = doc.select("img");

        // All image sources are collected in document order, to be handed out one per div.
        imageSources = new ArrayList<>();
        for (Element el : imgs) {
            String source = el.attr("src");

            imageSources.add(source);
        }

        // j is the next unused image source. A div containing "<img" takes imageSources[j] and
        // advances j, so this relies on each image sitting in its own div in the same order.
        int j = 0;
        for (Element content : contents) {
            //提取本次获得的标题和配图
            String title = "";
            String imageUrl = "";
            String mycontent = "";
            Logger2.log("p标签中的文本值:" + content.toString());
            String label = content.toString();

            //根据有无标题提取标题，并在content中去除标题文本内容
            if (content.toString().contains("<p")) {
                label = label.replace("<pre", "<p");
                label = label.replace("</pre>", "</p>");
                //提取标题标签内容
                String xx = label.substring(label.indexOf("<p"), label.indexOf("</p>"));
                title = xx.substring(xx.indexOf(">") + 1, xx.length());
                Logger2.log("title" + title);
                //去除新闻标题
                label = label.replace(label.substring(label.indexOf("<p"), label.indexOf("</p>") + 4), "");

            }

            // Checked after the paragraph is removed, so the test only sees markup outside it.
            if (label.contains("<img")) {
                imageUrl = imageSources.get(j);
                j++;
            }
            txtandpicBean item = new txtandpicBean();
            // The text may still contain inline HTML; only line breaks and non-breaking spaces are
            // turned back into plain characters.
            mycontent = title;
            // Only one of the two break spellings is replaced; the first one found wins. The same
            // applies to "&nbsp;" and "&nbsp".
            if (mycontent.contains("<br/>")) {
                mycontent = mycontent.replace("<br/>", "\n");
            } else if (mycontent.contains("<br />")) {
                mycontent = mycontent.replace("<br />", "\n");
            }
            if (mycontent.contains("&nbsp;")) {
                mycontent = mycontent.replace("&nbsp;", " ");
            } else if (mycontent.contains("&nbsp")) {
                mycontent = mycontent.replace("&nbsp", " ");
            }
            item.setTxt(mycontent);
            item.setPic(imageUrl);
            contentItems.add(item);
        }

        buildPreview(contentItems);
    }

    /**
     * Rebuilds the items as simple HTML, exports it with HtmlExporter and opens the result in
     * WebViewActivity. The loop bound reads the field while the body reads the parameter;
     * parseHtmlContent passes the field, so they are the same list.
     */
    public void buildPreview(final ArrayList<txtandpicBean> contentItems) {
        for (int i = 0; i < this.contentItems.size(); i++) {
            // Each item becomes a div with its text at 40px and its image at full width.
            htmlBuffer += "<div>";

            if (!TextUtils.isEmpty(contentItems.get(i).getTxt())) {
                String title = contentItems.get(i).getTxt();
                // Spaces become &nbsp; so runs of spaces survive in the rendered HTML.
                if (title.contains(" ")) {
                    title = title.replace(" ", "&nbsp;");
                }
                htmlBuffer += ("<p style=\"font-size:40px;word-wrap:break-word ;\">" +
                        title + "</p>\n");
            }
            if (!TextUtils.isEmpty(contentItems.get(i).getPic())) {
                // Sources containing "http" are used as they are; others get the server's media
                // path prefix, e.g. "a.jpg" becomes server URL plus ApiPaths.mediaPath plus
                // "/a.jpg".
                if (contentItems.get(i).getPic().contains("http")) {
                    htmlBuffer += "<img style=\"width: 100%\" src=\"" + contentItems.get(i).getPic() +
                            "\"/>\n";
                } else {
                    htmlBuffer += ("<img style=\"width: 100%\" src=\"" + getServerUrl() +
                            ApiPaths.mediaPath + "/" + contentItems.get(i).getPic() +
                            "\"/>\n");
                }

            }
            htmlBuffer += "</div>";
        }
        // The buffer is emptied so the next preview does not repeat this one's content.
        htmlFull = htmlBuffer;
        htmlBuffer = "";
        // All newlines, including those added after each tag, become <br/>, so
        // "<p>line1\nline2</p>\n" renders as two lines followed by a break.
        if (htmlFull.contains("\n")) {
            htmlFull = htmlFull.replace("\n", "<br/>");
        }
        Document doc = Jsoup.parse(htmlHead + htmlFull + htmlTail);
        // The string HtmlExporter returns is passed to WebViewActivity as its "url" extra.
        previewUrl = HtmlExporter.export(doc);
        Intent intent = new Intent(MyNewsDetailActivity.this, WebViewActivity.class);
        intent.putExtra("url", previewUrl);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen without calling super; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
