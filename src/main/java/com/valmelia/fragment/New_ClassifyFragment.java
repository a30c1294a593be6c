/*
 * Short-video screen with two tab labels over a ViewPager that holds one or two child fragments.
 * The string from UserPrefs.getShortVideoType, kept in mode, decides the tab labels, whether the
 * tabs are visible, the page count, and which of ShortVideoLocalFragment or
 * ShortVideoQianChengFragment sits on each page. initTabs styles the tabs and assigns viewPager;
 * initPager then sets the adapter on that viewPager, so initTabs must run first. Page changes
 * restyle the tabs, and visibility changes send start or end page events.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.UserPrefs;

/**
 * 短视频界面，顶部为同城和推荐两个标签
 */
@SuppressWarnings({"deprecation", "rawtypes", "unused"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
public class New_ClassifyFragment extends MainBaseFragment {
    private List<Fragment> fragments = new ArrayList();

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private TextView localTab;
    private TextView recommendTab;

    /**
     * 当前界面的类型
     */
    private String mode = "0";
    private Context context;
    private int screenWidth;
    // Static, so the value is shared by all instances and each onCreate overwrites it.
    public static String interfaceName;

    private BitmapUtils bitmapUtils;

    private String userKey;
    /**
     * 点击回调的key
     */
    private final String typeKey = "class";
    String categoryPath = "/MIS/visualization/app/category";
    String saveVisitPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";

    // The name must not be null, because onCreate calls contains on it; spaces are stripped there,
    // so "a b" becomes "ab".
    public static New_ClassifyFragment newInstance(String instanceName) {
        New_ClassifyFragment fragment = new New_ClassifyFragment();

        // 使用Bundle传参
        Bundle bundle = new Bundle();
        bundle.putString("interface", instanceName);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interfaceName = getArguments().getString("interface");
        if (interfaceName.contains(" ")) {
            interfaceName = interfaceName.replace(" ", "");
        }

        userKey = UserPrefs.getId(getActivity());

        // mode is read here and again in initTabs, so the tabs follow any change made in between.
        mode = UserPrefs.getShortVideoType(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
    }

    @Override
    protected int reset() {
        // Gives the base class the layout resource for this screen.
        return R.layout.fragment_newclassify;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        context = getActivity();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Display.getWidth gives the display width in pixels, which is then logged.
        screenWidth = display.getWidth();
        Logger2.log("频幕宽度screenWidth:" + screenWidth);
        initTabs();
    }

    @Override
    protected void loadData() {
        // 初始化滑动容器
        initPager();

    }

    /**
     * 初始化顶部的同城和推荐
     */
    public void initTabs() {
        mode = UserPrefs.getShortVideoType(getActivity());
        localTab = (TextView) findView(R.id.tab_local);
        recommendTab = (TextView) findView(R.id.tab_qianc);
        // Shadow radius 1, offset 2 px right and down, in opaque black, on both labels.
        localTab.setShadowLayer(1, 2, 2, 0xFF000000);
        recommendTab.setShadowLayer(1, 2, 2, 0xFF000000);
        // Mode "3" swaps the labels, so localTab reads recommend, matching page 0 being the
        // QianCheng fragment in that mode.
        if (TextUtils.isEmpty(mode) || mode.equals("0")) {
            localTab.setVisibility(View.VISIBLE);
            recommendTab.setVisibility(View.VISIBLE);
            localTab.setText("同城");
            recommendTab.setText("推荐");
        } else if (mode.equals("1")) {
            localTab.setVisibility(View.GONE);
            recommendTab.setVisibility(View.GONE);
            localTab.setText("同城");
            recommendTab.setText("推荐");
        } else if (mode.equals("2")) {
            localTab.setVisibility(View.GONE);
            recommendTab.setVisibility(View.GONE);
            localTab.setText("同城");
            recommendTab.setText("推荐");
        } else if (mode.equals("3")) {
            localTab.setVisibility(View.VISIBLE);
            recommendTab.setVisibility(View.VISIBLE);
            localTab.setText("推荐");
            recommendTab.setText("同城");
        } else {
            localTab.setVisibility(View.VISIBLE);
            recommendTab.setVisibility(View.VISIBLE);
            localTab.setText("同城");
            recommendTab.setText("推荐");
        }

        // Zero duration applies the 1.1 enlargement at once, so the first tab starts out
        // highlighted.
        ViewPropertyAnimator.animate(localTab).scaleX(1.1f).setDuration(0);
        ViewPropertyAnimator.animate(localTab).scaleY(1.1f).setDuration(0);

        // The tabs map to pages by slot, not by label: localTab always goes to page 0 and
        // recommendTab to page 1. The null check covers clicks before viewPager is assigned.
        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null)
                    viewPager.setCurrentItem(0, true);
            }
        });
        recommendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null)
                    viewPager.setCurrentItem(1, true);
            }
        });
        viewPager = (ViewPager) findView(R.id.newclassify_viewpage);
        viewPager.setOnPageChangeListener(pageChangeListener);

    }

    public void initPager() {
        // The child fragment manager nests the pages inside this fragment. Modes "1" and "2"
        // report a single page; every other mode reports two.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                if (mode.equals("1") || mode.equals("2")) {
                    return 1;
                } else if (mode.equals("3")) {
                    return 2;
                } else {
                    return 2;
                }
            }

            @Override
            public Fragment getItem(int position) {

                // Each call returns a fresh instance with an empty argument. Mode "1" always gives
                // local, "2" always QianCheng, "3" QianCheng then local, and any other mode local
                // then QianCheng.
                if (mode.equals("1")) {
                    if (position == 0) {
                        return ShortVideoLocalFragment.newInstance("");
                    } else {
                        return ShortVideoLocalFragment.newInstance("");
                    }
                } else if (mode.equals("2")) {
                    if (position == 0) {
                        return ShortVideoQianChengFragment.newInstance("");
                    } else {
                        return ShortVideoQianChengFragment
                                .newInstance("");
                    }
                } else if (mode.equals("3")) {
                    if (position == 0) {
                        return ShortVideoQianChengFragment
                                .newInstance("");
                    } else {
                        return ShortVideoLocalFragment.newInstance("");
                    }
                } else {
                    if (position == 0) {
                        return ShortVideoLocalFragment.newInstance("");
                    } else {
                        return ShortVideoQianChengFragment
                                .newInstance("");
                    }
                }

            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    // Holds the last position that onPageSelected reported.
    private int currentPage = 0;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        @Override
        public void onPageSelected(int pos) {
            try {
                currentPage = pos;
                if (pos == 0) {
                    viewPager.setCurrentItem(0);
                    localTab.setTextColor(0xFFFFFFFF);
                    recommendTab.setTextColor(0xFFCCCCCC);
                    ViewPropertyAnimator.animate(localTab).scaleX(1.1f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(localTab).scaleY(1.1f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(recommendTab).scaleX(1.0f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(recommendTab).scaleY(1.0f)
                            .setDuration(200);
                } else if (pos == 1) {
                    viewPager.setCurrentItem(1);
                    localTab.setTextColor(0xFFCCCCCC);
                    recommendTab.setTextColor(0xFFFFFFFF);
                    ViewPropertyAnimator.animate(localTab).scaleX(1.0f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(localTab).scaleY(1.0f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(recommendTab).scaleX(1.1f)
                            .setDuration(200);
                    ViewPropertyAnimator.animate(recommendTab).scaleY(1.1f)
                            .setDuration(200);
                }

            } catch (Exception e) {
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            Log.i("OTH", "退出短视频模块-");
            PageEvent pageEvent = AnalyticsEvents.createPageEvent(
                    PageRoute.DUANSHIPIN.getTitle(), null, null, null);
            PageEvent ver = AnalyticsEvents.createPageEventWithInfo(
                    PageRoute.DUANSHIPIN.getTitle(), null, null, null, null,
                    null);
            AnalyticsEvents.trackPageEvent(getActivity(), "end",
                    PageRoute.DUANSHIPIN.getKey(), pageEvent, ver);
        } else {
            Log.i("OTH", "进入短视频模块-");
            PageEvent pageEvent = AnalyticsEvents.createPageEvent(
                    PageRoute.DUANSHIPIN.getTitle(), null, null, null);
            PageEvent ver = AnalyticsEvents.createPageEventWithInfo(
                    PageRoute.DUANSHIPIN.getTitle(), null, null, null, null,
                    null);
            AnalyticsEvents.trackPageEvent(getActivity(), "start",
                    PageRoute.DUANSHIPIN.getKey(), pageEvent, ver);
        }
    }
}
