/*
 * Shows the live channels as swipeable tabs after fetching them from the video server. onCreate
 * sets up see-through system bars and a placeholder screen with a spinner, then calls
 * loadLiveList. A good reply is cached in the "user" preferences under "zhibo_all", and a failed
 * request falls back to that cached copy. Whichever text is used is parsed into the static
 * liveList; if that holds at least one channel, showTabs swaps in a tab strip and ViewPager fed by
 * MyPagerAdapter, otherwise an error image appears that retries when tapped. onResume and onPause
 * send start and end page events to analytics.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.LiveInfo;
import com.valmelia.fragment.CategoryTabStrip;
import com.valmelia.fragment.Zhibo_item_Fragment;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.JsonDataParser;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.ColorUtils;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.UserPrefs;

public class Zhibo_Activity extends FragmentActivity implements
        View.OnClickListener {

    RelativeLayout progressLayout;
    LinearLayout mainLineLayout;
    Context context;
    LayoutInflater inflater;
    RelativeLayout mainLayout;
    private CategoryTabStrip categoryStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private List<String> pageTitles = new ArrayList<>();
    private ImageView backButton;
    private TextView titleView;
    private ImageView errorImage;
    private ImageView mapImage;
    /**
     * Public and static, so it is shared outside this activity; each successful parse replaces it,
     * and showTabs and MyPagerAdapter read it right after that.
     */
    public static ArrayList<LiveInfo> liveList;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //需要在setContentView前加上这个位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//SDK版本大于等于19（4.4以上），自己设置全透明透明
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // On 21 and above the KitKat translucent flags set just before are cleared again. They are
        // replaced by a fullscreen-stable layout and a transparent status bar that the window
        // draws itself, so content extends under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//SDK版本大于等于21（5.0及以上），设置沉浸式全透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // This placeholder layout supplies the spinner, error image and title bar shown until the
        // channel list arrives.
        setContentView(R.layout.pro_null);


        View main_bg = findViewById(R.id.layout_main_bg);
        View title_bg = findViewById(R.id.layout_maintitle_bg);
        // Both header views are checked for null before tinting with the user's main colour;
        // ColorUtils falls back to a default when the stored colour cannot be parsed.
        if (main_bg != null && title_bg != null) {
            int newcolor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(Zhibo_Activity.this));
            main_bg.setBackgroundColor(newcolor);
            title_bg.setBackgroundColor(newcolor);
        }

        mainLineLayout = (LinearLayout) findViewById(R.id.line_main);
        mainLayout = (RelativeLayout) findViewById(R.id.rela_main);
        inflater = LayoutInflater.from(this);
        context = Zhibo_Activity.this;
        errorImage = (ImageView) findViewById(R.id.img_error);
        errorImage.setOnClickListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("直播");
        // The error paths hide this spinner again; the success path does not hide it directly,
        // since showTabs hides mainLineLayout instead.
        progressLayout.setVisibility(View.VISIBLE);

        mapImage = (ImageView) findViewById(R.id.map_image);
        mapImage.setImageResource(R.drawable.dianbo_sousuo);
        // The search icon is kept hidden; its click handler only shows a toast.
        mapImage.setVisibility(View.GONE);
        mapImage.setOnClickListener(this);

        loadLiveList();

    }

    /**
     * Builds a new HttpUtils on every call, including retries from the error image, and POSTs to
     * the user's stored video address plus the live-channel path.
     */
    public void loadLiveList() {
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, UserPrefs.getVideoIp(Zhibo_Activity.this) + AppConfig.liveChannelPath,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.println(current + "/" + total);

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // context is assigned in onCreate, so this guard only skips callbacks that
                        // arrive before it is set.
                        if (context != null) {
                            SharedPreferences sp = Zhibo_Activity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                            String dess = sp.getString("zhibo_all", "");

                            try {
                                // Cached text of five characters or fewer counts as absent; for
                                // example "[]" skips parsing and goes straight to the error image.
                                if (!dess.equals("") && dess.length() > 5) {
                                    liveList = JsonDataParser.parseLiveList(dess);
                                    // A null or empty parsed list is treated the same as no data:
                                    // error image on, spinner off.
                                    if (liveList != null && liveList.size() != 0) {
                                        errorImage.setVisibility(View.GONE);
                                        showTabs();
                                    } else {
                                        errorImage.setVisibility(View.VISIBLE);
                                        progressLayout.setVisibility(View.GONE);
                                    }

                                } else {
                                    errorImage.setVisibility(View.VISIBLE);
                                    progressLayout.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                // A parse failure hides the spinner and shows the error image.
                                e.printStackTrace();
                                errorImage.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.GONE);
                            }

                        }


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            if (context != null) {
                                SharedPreferences sp = Zhibo_Activity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                                String zhibo_data = sp.getString("zhibo_all", "");

                                Logger2.debug("获取直播数据成功：" + responseInfo.result);
                                // Only a reply that differs from the cached copy is written, so a
                                // repeated identical reply costs no commit. commit writes
                                // synchronously before parsing starts.
                                if (!zhibo_data.equals(responseInfo.result)) {
                                    SharedPreferences.Editor editor = sp.edit();//获取编辑器
                                    editor.putString("zhibo_all", responseInfo.result);
                                    editor.commit();
                                }

                                // The cache has already been updated at this point, so a reply of
                                // five characters or fewer also replaces the stored copy while
                                // still showing the error image here.
                                if (!responseInfo.result.equals("") && responseInfo.result.length() > 5) {
                                    liveList = JsonDataParser.parseLiveList(responseInfo.result);
                                    if (liveList != null && liveList.size() != 0) {
                                        errorImage.setVisibility(View.GONE);
                                        showTabs();
                                    } else {
                                        errorImage.setVisibility(View.VISIBLE);
                                        progressLayout.setVisibility(View.GONE);
                                    }

                                } else {
                                    errorImage.setVisibility(View.VISIBLE);
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorImage.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                        }

                    }
                });


    }

    /**
     * Inflates the tab layout into mainLayout and hides the placeholder. It must run only after
     * liveList holds data, because both the adapter and the offscreen limit read it.
     */
    public void showTabs() {
        mainLineLayout.setVisibility(View.GONE);
        View mainTabView = inflater.inflate(R.layout.activity_main_fragemnt, null);
        mainLayout.addView(mainTabView);
        View main_bg = findViewById(R.id.layout_main_bg);
        // The background view is looked up on the whole activity but the title bar only inside the
        // new tab view, so the new header is tinted rather than the placeholder's.
        View title_bg = mainTabView.findViewById(R.id.layout_maintitle_bg);
        if (main_bg != null && title_bg != null) {
            int newcolor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(Zhibo_Activity.this));
            main_bg.setBackgroundColor(newcolor);
            title_bg.setBackgroundColor(newcolor);
        }
        categoryStrip = (CategoryTabStrip) mainTabView.findViewById(R.id.category_strip);
        viewPager = (ViewPager) mainTabView.findViewById(R.id.view_pager);
        // Creating the adapter fills pageTitles from liveList, so the number of tabs is fixed at
        // this moment.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the channel count, which keeps every other page alive. For example,
        // three channels plus the "全部" page make four pages, and a limit of 3 retains all three
        // that are not shown.
        viewPager.setOffscreenPageLimit(liveList.size());
        categoryStrip.setViewPager(viewPager);

        // The tab layout has its own back button, title and search icon; the fields are pointed at
        // these new views and their listeners are set again.
        backButton = (ImageView) mainTabView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) mainTabView.findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("直播");

        mapImage = (ImageView) mainTabView.findViewById(R.id.map_image);
        mapImage.setImageResource(R.drawable.dianbo_sousuo);
        mapImage.setVisibility(View.GONE);
        mapImage.setOnClickListener(this);
    }

    /**
     * Title list for the tabs. The constructor adds "全部" first unless the user's video-all setting
     * is "1", then one title per channel. With the setting "0" and channels A and B, the titles
     * are [全部, A, B] and getCount is 3. Titles are appended to the activity's pageTitles without
     * clearing it, so constructing the adapter again adds to the earlier titles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            if (!UserPrefs.getIsVideoAll(Zhibo_Activity.this).equals("1")) {
                pageTitles.add("全部");
            }
            if (liveList != null) {
                for (int i = 0; i < liveList.size(); i++) {
                    // Concatenating with "" turns a null channel name into the text "null" instead
                    // of failing.
                    pageTitles.add("" + liveList.get(i).getName());
                }
            }

        }


        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }


        @Override
        public int getCount() {
            return pageTitles.size();
        }


        @Override
        public Fragment getItem(int position) {
            // The fragment gets only the page index; when the "全部" page is present, index 1
            // corresponds to liveList entry 0.
            return Zhibo_item_Fragment.newInstance(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The placeholder and tab layouts reuse the same view ids, so this one switch serves the
        // buttons of both.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.map_image:
                Toast.makeText(this, "搜索接口", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_error:
                // Tapping the error image starts a fresh request through the same cache-or-error
                // handling.
                loadLiveList();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same two page events are built in onPause; only the "start" or "end" tag differs,
        // marking when the live page becomes visible.
        PageEvent startLiveVideoPageEvent = AnalyticsEvents.createPageEvent(PageRoute.LIVEVIDEO.getTitle(), null, null, null);
        PageEvent detailLiveVideoPageEvent = AnalyticsEvents.
                createPageEventWithInfo(PageRoute.LIVEVIDEO.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.LIVEVIDEO.getKey(),
                startLiveVideoPageEvent, detailLiveVideoPageEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent startLiveVideoPageEvent = AnalyticsEvents.createPageEvent(PageRoute.LIVEVIDEO.getTitle(), null, null, null);
        PageEvent detailLiveVideoPageEvent = AnalyticsEvents.
                createPageEventWithInfo(PageRoute.LIVEVIDEO.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.LIVEVIDEO.getKey(),
                startLiveVideoPageEvent, detailLiveVideoPageEvent);

    }

}
