/*
 * Shows a vertical list of live-stream channels and runs a share-reward request chain.
 * onCreateView reads the section index from the "position" argument, then initViews sets up the
 * RecyclerView and calls loadLiveData, which parses the cached JSON under "zhibo_all" in the
 * "user" preferences. It then attaches a NewZhiboQNListAdapter over one section's channel list.
 * The static liveInfoList and itemInfoList are shared by every instance and replaced on each load.
 * A 1002 activity result with a stored user id calls requestToken(1); its callback wraps the token
 * and calls submitScore, which posts the action and saves the returned score values.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.adapter.NewZhiboQNListAdapter;
import com.valmelia.bean.LiveInfo;
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.qnvideo.widget.MediaController;
import com.valmelia.qnvideo.widget.PlayConfigView;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.GestureVolumeBrightnessListener;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.RewardPopup;
import unnamed.UserPrefs;

public class NewZhiBoQNVideoFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener,NewZhiboQNListAdapter.OnFullScreenListener {
    /**
     * Class-wide lists, so a load in one instance replaces what other instances see; itemInfoList
     * is rebuilt only on the position-0 path of loadLiveData.
     */
    public static ArrayList<LiveInfo> liveInfoList;//选部直播数据
    public static ArrayList<Liveiteminfo> itemInfoList;//推荐页直播数据
    View rootView;

    private RecyclerView videoList;
    private FrameLayout fullScreenGroup;
    private NewZhiboQNListAdapter listAdapter;
    private PlayConfigView playConfigView;
    private GestureDetector gestureDetector;
    private int screenWidth;
    int pageIndex = 0;

    private int position = 0;
    /**
     * onCreateView reads "position" back through getArguments(), so the fragment must be created
     * here; with the plain constructor getArguments() returns null and that read throws.
     */
    public static NewZhiBoQNVideoFragment newInstance(int position) {
        NewZhiBoQNVideoFragment fragment = new NewZhiBoQNVideoFragment();
        // 使用Bundle传参
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);//点击的具体哪一个部
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_newzhibo_qn, container, false);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        // Read before initViews, because initViews ends in loadLiveData, which indexes
        // liveInfoList with this value.
        position = getArguments().getInt("position");
        initViews(rootView);

        return rootView;
    }
    /**
     * 初始化视图
     */
    private void initViews(View rootView) {
        videoList = (RecyclerView) rootView.findViewById(R.id.video_list);
        fullScreenGroup = (FrameLayout) rootView.findViewById(R.id.full_screen_group);
        // The full-screen container starts hidden, so only the list shows at first.
        fullScreenGroup.setVisibility(View.GONE);
        playConfigView = (PlayConfigView) rootView.findViewById(R.id.play_config_view);

        /**更多按钮**/
        ((ImageButton) rootView.findViewById(R.id.more_image_btn)).setOnClickListener(this);
        /**返回按钮**/
        ((ImageButton) rootView.findViewById(R.id.back_image_btn)).setOnClickListener(this);
        /**截图按钮**/
        ((ImageButton) rootView.findViewById(R.id.screen_short_image)).setOnClickListener(this);

        // Touches on the config view go to onTouch, which returns true for this id and so consumes
        // them before views underneath get them.
        playConfigView.setOnTouchListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes never resize the view itself, so it can skip
        // a full relayout when items change.
        videoList.setHasFixedSize(true);

        gestureDetector = new GestureDetector(new GestureVolumeBrightnessListener(getActivity()));
        // Runs last, after the layout manager is set, because loadLiveData attaches the adapter to
        // videoList right away.
        loadLiveData();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait goes to showPortraitLayout; landscape and any other orientation value take
        // the else branch.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 显示横竖屏切换的UI
            showPortraitLayout();
        } else {
            showLandscapeLayout();
        }
    }

    /**
     * 显示竖屏页面视图
     */
    private void showPortraitLayout() {

    }

    /**
     * 显示横屏页面视图
     */
    private void showLandscapeLayout() {

    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id for the three buttons that initViews registers with this fragment
        // as their listener.
        switch (v.getId()){
            /**更多按钮**/
            case R.id.more_image_btn:
                break;
            /**返回按钮**/
            case R.id.back_image_btn:
                break;
            /**截图按钮**/
            case R.id.screen_short_image:
                break;

        }

    }

    @Override
    public void onFullScreen(PLVideoTextureView videoTextureView, MediaController mediaController) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only for the play config view, consuming its whole touch stream; every
        // other view gets false, so normal handling continues.
        switch (v.getId()){
            case R.id.play_config_view:
                return true;
        }
        return false;
    }

    NetworkUtils dataHelper = new NetworkUtils();
    Context context = null;
    // 加载数据
    public void loadLiveData() {
            // 加载选部数据
            SharedPreferences settings = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            // An absent key gives an empty string, which goes to the parser like any other text; a
            // JSONException ends the load in the empty catch, leaving the list without an adapter.
            String liveJson = settings.getString("zhibo_all", "");
            Logger2.log("直播数据：" + liveJson);
            try {
                liveInfoList = JsonDataParser.parseLiveList(liveJson);
                // With no sections nothing can be indexed, so the method stops before any adapter
                // is built.
                if (liveInfoList.size() == 0) {
                    return;
                }
                // In this mode position indexes the sections directly, so position 2 shows the
                // channels of liveInfoList.get(2).
                if (UserPrefs.getIsVideoAll(getActivity()).equals("1")) {

                        listAdapter = new NewZhiboQNListAdapter(liveInfoList.get(position).getChannelList());
                        listAdapter.setOnFullScreenListener(this);
                        videoList.setAdapter(listAdapter);

                } else {
                    // Position 0 first flattens every channel of every section into itemInfoList,
                    // copying six fields per channel in section order; for example, sections with
                    // 3 and 4 channels give 7 entries. The list itself still shows section 0.
                    if (position == 0) {
                        itemInfoList = new ArrayList<Liveiteminfo>();
                        for (int i = 0; i < liveInfoList.size(); i++) {
                            for (int j = 0; j < liveInfoList.get(i).getChannelList().size(); j++) {
                                Liveiteminfo info = new Liveiteminfo();
                                info.setChaId(liveInfoList.get(i).getChannelList().get(j).getChaId());
                                info.setDescription(liveInfoList.get(i).getChannelList().get(j).getDescription());
                                info.setItemVo(liveInfoList.get(i).getChannelList().get(j).getItemVo());
                                info.setName(liveInfoList.get(i).getChannelList().get(j).getName());
                                info.setPath(liveInfoList.get(i).getChannelList().get(j).getPath());
                                info.setUrl(liveInfoList.get(i).getChannelList().get(j).getUrl());
                                itemInfoList.add(info);
                            }
                        }
                        listAdapter = new NewZhiboQNListAdapter(liveInfoList.get(position).getChannelList());

                    } else {
                        // Other positions are shifted down by one, so position 1 shows section 0
                        // and position 2 shows section 1.
                        listAdapter = new NewZhiboQNListAdapter(liveInfoList.get(position - 1).getChannelList());

                    }
                    // Both branches register this fragment as the adapter's full-screen callback
                    // before attaching the adapter to the list.
                    listAdapter.setOnFullScreenListener(this);
                    videoList.setAdapter(listAdapter);
                }


            } catch (JSONException e) {

            }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("收到回调" + resultCode);

        // Only this result code starts the reward flow; any other code is just logged. The reward
        // request needs a stored user id, and TextUtils.isEmpty treats both null and empty as
        // missing.
        if (resultCode == 1002) {
            String shareType = data.getStringExtra("shareType");
            String bfrom = data.getStringExtra("shareURL");

            SharedPreferences settings = getActivity().getSharedPreferences(
                    "user", Context.MODE_PRIVATE);
            if (!TextUtils.isEmpty(UserPrefs.getId(getActivity()))) {
                // 首先获取token
                String userId = AppConfig.appKey;
                // Type 1 makes the token callback go on to submitScore.
                requestToken(1);
            }

        }

    }

    /**
     * 提交行为并获取积分
     *
     * @param token
     * @param userId
     * @param action
     */
    public void submitScore(String token, String userId, String action) {

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Captured once so the asynchronous callback writes preferences through the application
        // context and not through getActivity().
        final Context appContext = getActivity().getApplicationContext();
        params.addBodyParameter("token", token);
        // Every body value is Base64-encoded; vsInData2 and vsInData19 both carry
        // AppConfig.appKey, and vsInData18 carries the app version name.
        params.addBodyParameter("vsInData0", Base64Util2.base64Encode(action));// 行为
        params.addBodyParameter("vsInData1", Base64Util2.base64Encode(userId));// 用户ID
        params.addBodyParameter("vsInData2",
                Base64Util2.base64Encode(AppConfig.appKey));
        params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(getActivity())));
        params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));

        // The suffix starts with "&", so generalAppUrl2 must already hold a query string.
        http.send(HttpRequest.HttpMethod.POST,
                AppConfig.generalAppUrl2 + "&vsDtype=100", params,
                new RequestCallBack<String>() {

                    private UpdateInfo updateInfo;

                    // Failures do nothing, so stored scores stay as they were.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        SharedPreferences settings = appContext
                                .getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        Logger2.log("arg0.result:" + arg0.result);

                        try {
                            updateInfo = JsonDataParser.parseUpdateInfo(arg0.result);
                            // Only vnResult "0" is handled: the decoded vsOutData0 is stored as
                            // "score" and vsOutData1 as "get_score". apply() writes them
                            // asynchronously.
                            if (updateInfo.getVnResult().equals("0")) {

                                // 保存总积分
                                editor.putString("score",Base64Util2.base64Decode(updateInfo.getVsOutData0()));
                                editor.putString("get_score",Base64Util2.base64Decode(updateInfo.getVsOutData1()));
                                editor.apply();

                                // 弹出本次获取的积分
                                try {
                                    // The popup shows only if the decoded gain parses to an
                                    // integer above 0 and the fragment still has an activity.
                                    // Non-numeric text makes parseInt throw; the inner catch logs
                                    // that, and the values already saved are kept.
                                    if (Integer.parseInt(Base64Util2.base64Decode(updateInfo.getVsOutData1())) > 0
                                            && getActivity() != null) {
                                        // 展示积分
                                        RewardPopup.showRewardPopup(getActivity(), rootView,
                                                Base64Util2.base64Decode(updateInfo.getVsOutData1()),false);
                                    }
                                } catch (Exception e) {
                                    Logger2.log("展示积分获取异常");
                                }
                            }

                        } catch (JSONException e) {
                            Logger2.log("分享获取积分成功解析异常");
                        }
                    }
                });
    }

    /**
     * Sends a GET to adsysTokenUrl. Type 1 later submits action "3" for the stored user id; type 2
     * has no follow-up.
     */
    public void requestToken(final int type) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,

                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger2.log("获取token失败");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Logger2.log("获取token成功");
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(result);

                            String returnCode = "";
                            // Each key is checked with isNull first, so a missing field gives an
                            // empty default instead of a JSONException.
                            if (!jsonObject.isNull("returnCode"))
                                returnCode = jsonObject
                                        .getString("returnCode");

                            String ss = "";
                            if (!jsonObject.isNull("returnMsg"))
                                ss = jsonObject.getString("returnMsg");

                            JSONObject jsonObject2 = null;
                            if (!jsonObject.isNull("data")) {
                                jsonObject2 = jsonObject.getJSONObject("data");
                            }
                            // A missing or null "data" object ends the callback without submitting
                            // anything.
                            if (jsonObject2 == null) {
                                return;
                            }
                            String token = "";
                            if (!jsonObject2.isNull("token")) {
                                token = jsonObject2.getString("token");
                            }

                            if (!jsonObject2.isNull("userId")) {
                                jsonObject2.getString("userId");
                            }

                            // An empty token stops the chain. Otherwise the token is combined with
                            // AppConfig.appKey by makeTimestampedToken before it is passed on.
                            if (!TextUtils.isEmpty(token)) {
                                String token1 = Base64Util2
                                        .makeTimestampedToken(token,
                                                AppConfig.appKey);
                                if (type == 1) {
                                    submitScore(
                                            token1,
                                            UserPrefs
                                                    .getId(getActivity()),
                                            "3");

                                } else if (type == 2) {

                                }

                            }

                        } catch (JSONException e) {
                            // A malformed body logs the same message as a network failure.
                            Logger2.log("获取token失败");
                        }

                    }
                });
    }

}
