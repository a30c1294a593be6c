/*
 * Shows companies split into attended and unattended lists and lets the user follow or unfollow
 * each one. The main RecyclerView's adapter holds the unattended companies, and its first header
 * contains a second RecyclerView for the attended ones, so both scroll as one page. A paged
 * company request fills both lists on first load and on pull-to-refresh, and appends further
 * unattended pages on load-more; listCallback tells these apart by the loadingMore flag. Follow
 * and unfollow clicks send a request and then move or relabel the item locally without waiting for
 * the answer.
 */
package com.valmelia.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valmelia.adapter.AttentionMoreAdapter;
import com.valmelia.bean.ListmoreDataBean;
import com.valmelia.bean.listCompanyBean;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomerApi;
import unnamed.JsonResponseCallBack;
import unnamed.ParseUtils;
import unnamed.PlayerLauncher;
import unnamed.UserPrefs;

public class AttentionMoreActivity extends BaseActivity {
    @ViewInject(R.id.rlv_attentionmore)
    private RecyclerView unattendedRecycler;
    /**
     * Not injected: initViews finds it inside the header layout.
     */
    private RecyclerView attendedRecycler;
    private AttentionMoreAdapter unattendedAdapter, attendedAdapter;
    @ViewInject(R.id.title)
    private TextView titleText;
    @ViewInject(R.id.swiperereshlayout)
    private SwipeRefreshLayout refreshLayout;

    /**
     * Both views are separate inflations of the same layout. emptyView is the attended adapter's
     * empty view and footerView is the unattended adapter's footer, so each can be attached to its
     * own adapter.
     */
    private View emptyView, footerView;
    private TextView emptyTypeText, footerTitleText;
    private LinearLayout emptyLayout, footerLayout;
    private List<listCompanyBean> unattendedList = new ArrayList<>();
    private List<listCompanyBean> attendedList = new ArrayList<>();

    private boolean attendedInit = false;
    private boolean unattendedInit = false;
    /**
     * Number of the last unattended page requested; every request sends it as a string with a page
     * size of "20".
     */
    private int page = 1;
    //是否处于加载更多加载
    private boolean loadingMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attentionmore);
        ViewUtils.inject(this);
        titleText.setText("关注更多");

        // loadFirstPage runs before initViews, but listCallback uses the adapters and views
        // created there, so this relies on the response arriving after initViews has returned.
        loadFirstPage();
        initViews();
    }

    private void initViews() {
        emptyView = View.inflate(this, R.layout.layout_attention_empty, null);
        emptyTypeText = (TextView) emptyView.findViewById(R.id.tv_empty_type);
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.ll_empty_linearlayout);

        footerView = View.inflate(this, R.layout.layout_attention_empty, null);
        footerTitleText = (TextView) footerView.findViewById(R.id.tv_empty_type);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.ll_empty_linearlayout);
        //设置头布局
        View childView = View.inflate(this, R.layout.layout_headerview, null);
        //设置头布局内容
        attendedAdapter = new AttentionMoreAdapter(this, unattendedList);
        // The attended list lives in childView, which later becomes header 0 of the unattended
        // adapter.
        attendedRecycler = (RecyclerView) childView.findViewById(R.id.rlv_headerview);
        attendedRecycler.setLayoutManager(new LinearLayoutManager(this));
        attendedRecycler.setAdapter(attendedAdapter);
        //设置头布局
        View headerView = View.inflate(this, R.layout.layout_partition, null);
        ((TextView) (headerView.findViewById(R.id.tv_title_type))).setText("已关注");
        attendedAdapter.addHeaderView(headerView);

        attendedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // getViewByPosition takes the adapter position, which is the data position shifted
                // by the header count. For example, with a header count of 1, the company at
                // position 2 is looked up at 3.
                LinearLayout linearLayout = (LinearLayout) adapter.getViewByPosition(attendedRecycler,attendedAdapter.getHeaderLayoutCount()+position, R.id.ll_attentionmore_attment);
                TextView attentionTv = (TextView) adapter.getViewByPosition(attendedRecycler,attendedAdapter.getHeaderLayoutCount()+position, R.id.tv_attentionmore_attment);
                List<listCompanyBean> list = attendedAdapter.getData();
                switch (view.getId()) {
                    case R.id.iv_attention_img:
                        PlayerLauncher.open(AttentionMoreActivity.this, attendedAdapter.getData().get(position).getHomePageUrl(), (RelativeLayout) null, (WebView) null);
                        break;
                    case R.id.ll_attentionmore_attment:
                        if (list != null) {
                            // Unfollowing from the attended list flags the company false, removes
                            // it, appends it to the end of the unattended list, and gives the
                            // attended adapter the shortened list.
                            if (list.get(position).isAttention()) {
                                requestAttentionChange(UserPrefs.getDeviceId(AttentionMoreActivity.this), UserPrefs.getId(AttentionMoreActivity.this), list.get(position).getCompanyId());

                                listCompanyBean companyBean1 = list.get(position);
                                companyBean1.setAttention(false);
                                list.remove(position);
                                unattendedAdapter.addData(unattendedAdapter.getData().size(), companyBean1);
                                attendedAdapter.setNewData(list);
                                attendedAdapter.notifyDataSetChanged();

                                // When the last attended company leaves, the empty view takes its
                                // place; once the unattended list has items, its placeholder
                                // footer is removed.
                                if (list.size() == 0) {
                                    attendedAdapter.setEmptyView(emptyView);
                                }
                                if (unattendedAdapter.getData().size() > 0) {
                                    unattendedAdapter.removeAllFooterView();
                                }
                            } else {
                                // Following here keeps the item in place; only its flag,
                                // background and label change.
                                requestAttendedList(UserPrefs.getDeviceId(AttentionMoreActivity.this), UserPrefs.getId(AttentionMoreActivity.this), list.get(position).getCompanyId());
                                linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_noattment));
                                list.get(position).setAttention(true);
                                attentionTv.setText("已关注");
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // Adapter of the main list, whose headers are added below.
        unattendedAdapter = new AttentionMoreAdapter(this, unattendedList);
        unattendedRecycler.setLayoutManager(new LinearLayoutManager(this));
        unattendedRecycler.setAdapter(unattendedAdapter);
        //设置头布局
        View header = View.inflate(this, R.layout.layout_partition, null);
        ((TextView) (header.findViewById(R.id.tv_title_type))).setText("未关注");
        // The indexes fix the order: the block holding the attended list comes first, then the
        // unattended title.
        unattendedAdapter.addHeaderView(childView,0);
        unattendedAdapter.addHeaderView(header,1);
        // Keeps the headers, and with them the attended list, visible while the unattended empty
        // view is shown.
        unattendedAdapter.setHeaderAndEmpty(true);

        unattendedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LinearLayout linearLayout = (LinearLayout) adapter.getViewByPosition(unattendedRecycler,unattendedAdapter.getHeaderLayoutCount()+ position, R.id.ll_attentionmore_attment);
                TextView attentionTv = (TextView) adapter.getViewByPosition(unattendedRecycler,unattendedAdapter.getHeaderLayoutCount()+ position, R.id.tv_attentionmore_attment);
                List<listCompanyBean> list = unattendedAdapter.getData();

                switch (view.getId()) {
                    case R.id.iv_attention_img:
                        PlayerLauncher.open(AttentionMoreActivity.this, unattendedAdapter.getData().get(position).getHomePageUrl(), (RelativeLayout) null, (WebView) null);
                        break;
                    case R.id.ll_attentionmore_attment:

                        if (list != null) {
                            // Unfollowing keeps the item in the unattended list and only updates
                            // its flag, background and label.
                            if (list.get(position).isAttention()) {
                                requestAttentionChange(UserPrefs.getDeviceId(AttentionMoreActivity.this), UserPrefs.getId(AttentionMoreActivity.this), list.get(position).getCompanyId());
                                linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_attment));
                                attentionTv.setText("关注");
                                list.get(position).setAttention(false);
                            } else {


                                // Following moves the item: it is flagged true, removed, appended
                                // to the end of the attended list, and the unattended adapter gets
                                // the shortened list.
                                requestAttendedList(UserPrefs.getDeviceId(AttentionMoreActivity.this), UserPrefs.getId(AttentionMoreActivity.this), list.get(position).getCompanyId());

                                listCompanyBean companyBean2 = list.get(position);
                                companyBean2.setAttention(true);
                                list.remove(position);
                                int size = attendedAdapter.getData().size();
                                attendedAdapter.addData(size, companyBean2);
                                unattendedAdapter.setNewData(list);
                                // When the unattended list becomes empty, the footer is put back
                                // with its title set and its inner layout hidden, the same state
                                // listCallback sets after an empty first load.
                                if (list.size() == 0) {
                                    unattendedAdapter.removeAllFooterView();
                                    unattendedAdapter.addFooterView(footerView);
                                    footerTitleText.setText("未关注");
                                    footerLayout.setVisibility(View.GONE);
                                    unattendedAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
            }
        });


        unattendedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request starts after a one-second delay.
                unattendedRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty list asks for the next page, and an empty one starts again
                        // from page 1. Setting loadingMore makes listCallback append to the
                        // unattended list instead of replacing both lists.
                        if (unattendedAdapter.getData() != null && unattendedAdapter.getData().size() > 0) {
                            page = page + 1;

                        } else page = 1;
                        requestCompanyList(UserPrefs.getDeviceId(AttentionMoreActivity.this), UserPrefs.getId(AttentionMoreActivity.this), "" + page, "20");
                        //标记为正在加载更多
                        loadingMore = true;
                    }
                    // 设置延时
                }, 1000);
            }
        }, unattendedRecycler);

        // Turns load-more off while the current items don't fill the list.
        unattendedAdapter.disableLoadMoreIfNotFullPage();


        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                unattendedRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always reloads page 1 and clears loadingMore, so the response
                        // replaces both lists.
                        page = 1;
                        loadingMore = false;
                        requestCompanyList(UserPrefs.getDeviceId(AttentionMoreActivity.this), UserPrefs.getId(AttentionMoreActivity.this), "" + page, "20");
                    }
                    // 设置延时
                }, 1000);
            }
        });
    }


    private void loadFirstPage() {
        requestCompanyList(UserPrefs.getDeviceId(AttentionMoreActivity.this), UserPrefs.getId(AttentionMoreActivity.this), "" + page, "20");

    }

    /**
     * Sent when a company is followed, with the company id as the third argument.
     */
    private void requestAttendedList(String os, String id, String page) {
        CustomerApi.getInstance().postCompanyBinding(UserPrefs.getIp(this), os, id, page, attendedCallback);
    }

    /**
     * Sent when a company is unfollowed.
     */
    private void requestAttentionChange(String os, String id, String companyId) {
        CustomerApi.getInstance().postCustomerBinding(UserPrefs.getIp(this), os, id, companyId, attentionCallback);

    }

    public void requestCompanyList(String os, String id, String page, String pagesize) {
        CustomerApi.getInstance().getCustomerPage(UserPrefs.getIp(this), os, id, page, pagesize, listCallback);
    }

    /**
     * This callback and attentionCallback only call the base methods and read the result; the
     * click handlers have already changed the lists by then.
     */
    private JsonResponseCallBack<String> attendedCallback = new JsonResponseCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String now_json = responseInfo.result;
        }

        @Override
        public void onFailure(HttpException err, String msg) {
            super.onFailure(err, msg);
        }
    };
    private JsonResponseCallBack<String> attentionCallback = new JsonResponseCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            String now_json = responseInfo.result;
        }

        @Override
        public void onFailure(HttpException err, String msg) {
            super.onFailure(err, msg);
        }
    };
    private JsonResponseCallBack<String> listCallback = new JsonResponseCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String now_json = responseInfo.result;

            CompanyListResult listResult = ParseUtils.fromJson(CompanyListResult.class, now_json);
            // Nothing changes unless the response parses, has status "200" and carries data.
            if (listResult != null && "200".equals(listResult.getStatus()) && listResult.getData() != null) {
                // Removes any placeholder footer before deciding again whether one is needed.
                unattendedAdapter.removeAllFooterView();
                if (!loadingMore) {
                    // On a full reload both lists are replaced, and each item's attention flag is
                    // set by the list it arrived in.
                    attendedList = listResult.getData().getCusts();
                    unattendedList = listResult.getData().getUncusts();

                    if (attendedList != null && attendedList.size() > 0) {
                        for (listCompanyBean bean : attendedList) {
                            bean.setAttention(true);
                            //是关注的
                        }
                    } else {
                        attendedAdapter.setEmptyView(emptyView);
                        footerTitleText.setText("已关注");
                    }
                    if (unattendedList != null && unattendedList.size() > 0) {
                        for (listCompanyBean bean : unattendedList) {
                            bean.setAttention(false);
                        }
                    } else {
                        unattendedAdapter.addFooterView(footerView);
                        footerTitleText.setText("未关注");
                        footerLayout.setVisibility(View.GONE);
                    }

                    attendedAdapter.setNewData(attendedList);
                    unattendedAdapter.setNewData(unattendedList);
                } else {
                    // On load-more, only the page's unattended companies are used.
                    List<listCompanyBean> nextList = listResult.getData().getUncusts();
                    if (nextList != null && nextList.size() > 0) {
                        List<listCompanyBean> existList = unattendedAdapter.getData();
                        if (existList != null && existList.size() > 0) {
                            // Drops companies already shown, matched by company id, so a page that
                            // overlaps earlier ones adds no duplicates.
                            for (int i = 0; i < existList.size(); i++) {
                                for (int j = 0; j < nextList.size(); j++) {
                                    if (existList.get(i).getCompanyId().equals(nextList.get(j).getCompanyId()))
                                        nextList.remove(j);
                                }
                            }
                        }
                        for (listCompanyBean bean : nextList) {
                            bean.setAttention(false);
                        }
                        unattendedAdapter.addData(nextList);
                    } else if (unattendedAdapter.getData().size() == 0) {
                        footerTitleText.setText("未关注");
                        footerLayout.setVisibility(View.GONE);
                    }

                    // The size is counted after duplicates are dropped. A page of exactly 20
                    // allows another load, and anything shorter ends load-more and resets page to
                    // 1; for example, 20 items with 2 already shown count as 18 and end it.
                    if (nextList != null && nextList.size() == 20) {
                        unattendedAdapter.loadMoreComplete();
                    } else {
                        page = 1;
                        unattendedAdapter.loadMoreEnd();
                    }

                    loadingMore = false;
                }
            }
            // Runs for both branches and for a rejected response, so the pull-to-refresh spinner
            // always stops.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(HttpException err, String msg) {
            super.onFailure(err, msg);
            // A failure ends any load-more or refresh in progress and marks load-more as failed.
            // A failed load-more steps page back, so its retry asks for the same page again.
            if (loadingMore) page = page - 1;
            unattendedAdapter.loadMoreFail();
            loadingMore = false;
            refreshLayout.setRefreshing(false);

        }
    };

    /**
     * Target type for ParseUtils.fromJson: a status compared with "200" and a data block that
     * supplies the attended (custs) and unattended (uncusts) lists.
     */
    class CompanyListResult {
        private String status;

        private ListmoreDataBean data;

        public String getStatus() {
            return status;
        }

        public ListmoreDataBean getData() {
            return data;
        }
    }
}
