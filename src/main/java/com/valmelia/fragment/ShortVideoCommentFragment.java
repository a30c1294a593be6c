/*
 * Shows the comments for one short video in a bottom sheet, with replies nested under each
 * comment, and lets the user post a comment, reply and like. On view creation it injects the
 * views, builds an expandable adapter, asks for page 1 of the list and, for a logged-in user not
 * yet linked, registers that user with the short-video service. loadComments parses the JSON
 * response into comment and reply beans, then in its finally block turns them into level-0 and
 * level-1 adapter rows, replacing the list on a fresh load or appending them on load-more. Paging
 * state lives in page and isLoadingMore, which the load-more listener advances and a successful
 * addComment resets before it reloads page 1. A non-empty commentText turns a send into a reply,
 * and onInputCleared empties it again.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valmelia.adapter.ExpandableItemAdapter;
import com.valmelia.bean.CommentInfo;
import com.valmelia.bean.CommentItemChildInfo;
import com.valmelia.bean.CommentItemInfo;
import com.valmelia.bean.Level0Item;
import com.valmelia.bean.Level1Item;
import com.valmelia.view.FixHeightBottomSheetDialog;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CommentInputHelper;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * Implements the input helper's listener so that the helper created in onCreate reports cleared
 * input back to this fragment.
 */
@SuppressLint("ValidFragment")
public class ShortVideoCommentFragment extends BottomSheetDialogFragment implements
                                                                         CommentInputHelper.InputListener {
    /**
     * The send field: its IME send action calls addComment, and after a successful post it is
     * emptied before onInputCleared runs.
     */
    @ViewInject(R.id.et_comment_editText)
    public EditText commentEditText;

    @ViewInject(R.id.rlv_comment_recyclerview)
    private RecyclerView commentRecyclerView;
    /**
     * Set only when a response carries at least one comment, so an empty response leaves the
     * previous text in place.
     */
    @ViewInject(R.id.tv_comment_allNumber)
    private TextView commentCountView;

    /**
     * Must be set before the view is created, because onCreateView requests the first page with it
     * and addComment sends it as the target video.
     */
    public String videoId;

    private ExpandableItemAdapter commentAdapter;
    /**
     * Parse result of the latest list response; null marks a failed request or missing data, and
     * the finally block in loadComments then leaves the list untouched.
     */
    private CommentInfo commentInfo;

    private CommentInputHelper inputHelper;

    public View emptyView;

    /**
     * Chooses append over replace in loadComments; the load-more listener sets it to true and only
     * a successful addComment sets it back to false.
     */
    private boolean isLoadingMore = false;
    /**
     * 1-based number of the last page requested; multiplied by 20 it gives the number of top-level
     * rows a full load would hold.
     */
    private int page = 1;

    /**
     * Assigned in onCreateView before setupAdapter, which passes it to the adapter.
     */
    public ShortVideoCommentFragment  selfFragment;

    /**
     * Id of the comment being answered; when non-empty, addComment posts to the reply path with it
     * as commentId. onInputCleared resets it.
     */
    public String commentText = "";
    public String draftText = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so the clear and height callbacks reach this
        // fragment for the whole dialog lifetime.
        inputHelper = new CommentInputHelper(getActivity());
        inputHelper.setInputListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the sheet as a FixHeightBottomSheetDialog with the transparent bottom-sheet style
        // instead of the default dialog.
        return new FixHeightBottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty-state layout is inflated detached and is only attached later through
        // setEmptyView when page 1 returns no comments.
        View vRoot = inflater.inflate(R.layout.fragment_comment, container, false);
        emptyView = View.inflate(getContext(), R.layout.layout_nocomment, null);
        // Injection must come before setupAdapter and the listener below, since both use the
        // injected views.
        ViewUtils.inject(this, vRoot);

        // Must precede setupAdapter; otherwise the adapter would receive null.
        selfFragment = this;

        setupAdapter();
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank text is not sent, yet the method still returns true for the send action,
                // so an empty send is consumed without a request.
                if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(v.getText()))
                    addComment(UserPrefs.getId(getActivity()), v.getText().toString());
                return actionId == EditorInfo.IME_ACTION_SEND;
            }
        });
        // Requested whether or not a user is logged in; the user id in the URL is then whatever
        // UserPrefs returns.
        loadComments(videoId, 1);

        // Posting and liking need a user id, so only a warning is shown here; the list itself is
        // already loading.
        if(TextUtils.isEmpty(UserPrefs.getId(getActivity()))) { //还未用户id什么也不做，提示需要登录再注册评论
            Toast.makeText(getActivity(), "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
        } else {
            if(!UserPrefs.hasVideoUser(getActivity())) { //没有可读取的注册标记，前去注册短视频用户

                // Runs only while the linked flag is unset; associateUser sets it on success, so
                // later openings skip this request.
                associateUser(UserPrefs.getId(getActivity()), UserPrefs.getUserName(getActivity()), UserPrefs.getHeadImage(getActivity()));
            }
        }

        return vRoot;
    }

    /**
     * 设置Adapter相关特性
     */
    private void setupAdapter() {
        // Starts from the empty items field; loadComments later replaces or extends the adapter's
        // data.
        commentAdapter = new ExpandableItemAdapter(getActivity(), items, selfFragment);
        commentRecyclerView.setAdapter(commentAdapter);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Replies are shown expanded, so the adapter data mixes top-level and reply rows;
        // countComments relies on this mix.
        commentAdapter.expandAll();

        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {

                // Only the like view is handled; other child clicks do nothing.
                switch (view.getId()) {
                    case R.id.tv_like:  //点赞, 根据点赞状态再请求一次点赞或取消点赞的网络接口

                        // Checked before any UI change, so a logged-out tap leaves the count and
                        // icon untouched.
                        if(TextUtils.isEmpty(UserPrefs.getId(getActivity()))) {
                            Toast.makeText(getActivity(), "您还没登录， 请先登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The clicked row is cast to Level0Item, so like buttons are expected only
                        // on top-level rows.
                        Level0Item entity = (Level0Item) adapter.getData().get(position);
                        TextView tv = (TextView) view.findViewById(R.id.tv_like);
                        Drawable drawableLiked = getResources().getDrawable(R.drawable.pinglun_like_no_dark);
                        Drawable drawableCancellLike = getResources().getDrawable(R.drawable.pinglun_like_yes);
                        tv.setCompoundDrawablePadding(10);

                        // The stored state decides the direction: liked means undo, otherwise add
                        // a like.
                        boolean isLike = entity.isLike();//原本的点赞状态
                        String likeNumberStr = entity.getLikeNumber();
                        tv.setText(likeNumberStr);

                        if (isLike) { //取消点赞
                            if (!TextUtils.isEmpty(likeNumberStr)) {
                                // Defaults to 1 when the count text cannot be parsed, so an
                                // unreadable count still drops to 0, e.g. "abc" shows 0 and the
                                // entity becomes unliked.
                                int number = 1;
                                try {

                                    number = Integer.parseInt(likeNumberStr);
                                } catch (NumberFormatException e) {

                                }
                                // Keeps the count from going negative: "5" becomes 4 and the row
                                // turns unliked, while "0" is left as it is.
                                if (number >= 1) {
                                    tv.setText((--number) + "");
                                    entity.setLikeNumber(number + "");
                                    entity.setLike(false);
                                    adapter.getData().set(position, entity);
                                }
                            }
                            //设置左边图标样式
                            drawableLiked.setBounds(0, 0, drawableLiked.getMinimumWidth(), drawableLiked.getMinimumHeight());
                            tv.setCompoundDrawables(drawableLiked, null, null, null);

                        } else {
                            //点赞时候改变颜色
                            int number = 0;
                            try {
                                number = Integer.parseInt(likeNumberStr);
                            } catch (NumberFormatException e) {
                                //点赞数为空或无法解析时按0计算
                            }
                            tv.setText((number + 1) + "");
                            entity.setLikeNumber((number + 1) + "");
                            entity.setLike(true);
                            // The entity is written back so the new count and state survive
                            // rebinding of this row.
                            adapter.getData().set(position, entity);

                            //设置左边图标样式
                            drawableCancellLike.setBounds(0, 0, drawableCancellLike.getMinimumWidth(), drawableLiked.getMinimumHeight());
                            tv.setCompoundDrawables(drawableCancellLike, null, null, null);
                        }

                        // Sent for both directions; the request carries only the user and comment
                        // ids, not the new state, and the UI is updated before the reply arrives.
                        likeComment(UserPrefs.getId(getActivity()), entity.commentId);

                    default:
                        break;
                }
            }
        });

        //加载更多：数据满一页时记录下一页页码，否则结束加载
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Delays 1 second before deciding. Example: after page 1 with 20 top-level
                // comments, 20 >= 20 * 1, so page 2 is requested; with 15 comments, 15 < 20 and
                // load-more ends.
                commentRecyclerView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {

                                // 20 matches the size=20 sent by loadComments. Fewer comments than
                                // the pages loaded so far means there is nothing more to load.
                                if (countComments() >= 20 * page) {
                                    // Set before the request so that loadComments appends the next
                                    // page instead of replacing the list.
                                    isLoadingMore = true;
                                    page++;
                                    loadComments(videoId, page);
                                } else {
                                    // No further requests are made; the adapter shows its
                                    // end-of-list state.
                                    commentAdapter.loadMoreEnd();
                                }
                            }
                        }, 1000);
            }
        }, commentRecyclerView);
        //数据不满一页时不显示加载更多
        commentAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Sends a PUT with the user and comment ids; the outcome is only logged, so a failure does not
     * roll back the count already shown.
     */
    public void likeComment(String userid, String commentId) {

        String url = UserPrefs.getShortVideoDomain(getActivity()) + AppConfig.likeCommentPath;
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", userid);
        requestParams.addBodyParameter("commentId", commentId);
        // A new client is built per call; no request state is shared between likes.
        HttpUtils  xUitlsHttpUtils = new HttpUtils();
        xUitlsHttpUtils.send(HttpRequest.HttpMethod.PUT, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Logger2.log("评论点赞发送成功：" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

                Logger2.log("评论点赞接口连接失败：s:" + s );
            }
        });

    }

    /** Posts a comment on the video, or a reply to the comment whose id commentText holds, then reloads the list. */
    public void addComment(String userId, String content) {
        // The same field that holds the reply target decides both the endpoint and whether
        // commentId is added.
        boolean isReply = !TextUtils.isEmpty(commentText);
        String url = UserPrefs.getShortVideoDomain(getActivity()) + (isReply ? AppConfig.addReplyPath : AppConfig.addCommentPath);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("videoId", videoId);
        requestParams.addBodyParameter("userId", userId);
        requestParams.addBodyParameter("content", content);
        if (isReply) requestParams.addBodyParameter("commentId", commentText);
        // Runs asynchronously, so the fragment may be detached by the time the callback arrives.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger2.log("发表评论：" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A missing or false success flag counts as failure; the server's msg is shown
                    // if present, otherwise a default text.
                    if (json.isNull("success") || !json.getBoolean("success")) {
                        // Skips the toast when the fragment is no longer attached, where
                        // getActivity gives null.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), json.isNull("msg") ? "评论失败" : json.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Text is cleared first, because onInputCleared only resets the reply target
                    // and hint when the field is empty.
                    commentEditText.setText("");
                    onInputCleared();
                    // Paging is reset so the reload below replaces the whole list with page 1,
                    // showing the new comment.
                    isLoadingMore = false;
                    page = 1;
                    loadComments(videoId, 1);
                } catch (JSONException e) {
                    Logger2.log("发表评论解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("发表评论接口连接失败：s:" + s);
            }
        });
    }

    /**
     * The page parameter hides the field of the same name; the field only changes in the load-more
     * listener and addComment.
     */
    public void loadComments(String videoId, int page) {

        // Builds a GET query of video id, current user id, page number and a fixed page size of
        // 20, the size the load-more check also assumes.
        String url = UserPrefs.getShortVideoDomain(getActivity()) +  AppConfig.commentListPath + "videoId=" + videoId + "&userId=" + UserPrefs.getId(getActivity()) + "&page=" + page + "&size=20";
        Logger2.log("请求获取评论接口：" + url);

        HttpUtils  xUitlsHttpUtils = new HttpUtils();
        xUitlsHttpUtils.configCurrentHttpCacheExpiry(0); // a reload after a send must not get the cached list
        xUitlsHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String responseStr = responseInfo.result;
                Logger2.log("获取评论成功数据：" + responseStr);
                try {

                    JSONObject json = new JSONObject(responseStr);
                    // Created before any check; the failure paths below set it back to null so the
                    // finally block ignores them.
                    commentInfo = new CommentInfo();

                    String msg = json.isNull("msg") == true ? "" : json.getString("msg");
                    // A missing success key is treated as false.
                    boolean isRequestOK = json.isNull("success") == true ? false : json.getBoolean("success");
                    if(!isRequestOK) {

                        Logger2.log("评论数据获取失败:" + msg);
                        commentInfo = null; //已经有值了， 在finally中过滤
                        return;
                    }

                    JSONObject dataJson = null;
                    dataJson = json.isNull("data") == true ? null : json.getJSONObject("data");
                    if(dataJson == null) {
                        Logger2.log("评论数据为空");
                        commentInfo = null;//设置空会在finally中做出处理
                        return;
                    }

                    JSONArray commentArray = null;
                    commentArray = dataJson.isNull("content") == true ? null : dataJson.getJSONArray("content");
                    if(commentArray == null || commentArray.length() <= 0) {
                        Logger2.log("评论数据长度为空");
                        // An empty or missing "content" array leaves the list null. The finally
                        // block then shows the empty view, or ends load-more on a later page.
                        commentInfo.setCommentItemInfos(null);
                        return;
                    }

                    ArrayList<CommentItemInfo> commentItemInfos = new ArrayList<>();
                    // Each top-level comment becomes a CommentItemInfo; any missing or null field
                    // falls back to an empty string, or to false for like.
                    for(int i = 0; i < commentArray.length(); i++) {

                        JSONObject temp = commentArray.getJSONObject(i);
                        CommentItemInfo commentItemInfo = new CommentItemInfo();
                        commentItemInfo.setCommentId(temp.isNull("commentId") == true ? "" : temp.getString("commentId"));
                        commentItemInfo.setContent(temp.isNull("content") == true ? "" : temp.getString("content"));
                        commentItemInfo.setHeadPortrait(temp.isNull("headPortrait") == true ? "" : temp.getString("headPortrait"));
                        commentItemInfo.setLike(temp.isNull("like") == true ? false : temp.getBoolean("like"));
                        commentItemInfo.setLikeNumber(temp.isNull("likeNumber") == true ? "": temp.getString("likeNumber"));
                        commentItemInfo.setTime(temp.isNull("time") == true ? "" : temp.getString("time"));
                        commentItemInfo.setUserId(temp.isNull("userId") == true ? "" : temp.getString("userId"));
                        commentItemInfo.setUserName(temp.isNull("userName") == true ? "" : temp.getString("userName"));
                        commentItemInfo.setVideoId(temp.isNull("videoId") == true ? "" : temp.getString("videoId"));

                        JSONArray listArray = null;
                        listArray = temp.isNull("list") == true ? null : temp.getJSONArray("list");
                        // A comment without replies keeps a null child list, which the conversion
                        // below skips.
                        if(listArray == null || listArray.length() <= 0) { //没有回复数据，直接置为空
                            commentItemInfo.setCommentItemChildInfos(null);
                        } else {

                            // Each reply becomes a CommentItemChildInfo with the same empty-string
                            // fallback for absent fields.
                            ArrayList<CommentItemChildInfo> replyArrayList = new ArrayList<>();
                            for(int j= 0; j < listArray.length(); j++) {

                                JSONObject replyJson = listArray.getJSONObject(j);
                                CommentItemChildInfo replyInfo = new CommentItemChildInfo();
                                replyInfo.setContent(replyJson.isNull("content") == true ? "" : replyJson.getString("content"));
                                replyInfo.setHeadPortrait(replyJson.isNull("headPortrait") == true ? "" : replyJson.getString("headPortrait"));
                                replyInfo.setReplyId(replyJson.isNull("replyId") == true ? "" : replyJson.getString("replyId"));
                                replyInfo.setReplyUserId(replyJson.isNull("replayUserId") == true ? "" : replyJson.getString("replayUserId"));
                                replyInfo.setReplyUserName(replyJson.isNull("replyUserName") == true ? "" : replyJson.getString("replyUserName"));
                                replyInfo.setUserName(replyJson.isNull("userName") == true ? "" : replyJson.getString("userName"));
                                replyInfo.setTime(replyJson.isNull("time") == true ? "" : replyJson.getString("time"));
                                replyInfo.setCommentId(replyJson.isNull("commentId") == true ? "" : replyJson.getString("commentId"));

                                replyArrayList.add(replyInfo);
                            }
                            commentItemInfo.setCommentItemChildInfos(replyArrayList);
                        }

                        commentItemInfos.add(commentItemInfo);
                    }
                    // Only reached when every entry parsed; a JSON error in any entry skips this
                    // line.
                    commentInfo.setCommentItemInfos(commentItemInfos);

                } catch (JSONException e) {
                    Logger2.log("获取评论解析异常");
                    // The return still runs the finally block below.
                    return;

                } finally {
                    // The finally block does all the UI work, so it runs after a parse error too,
                    // and only for a commentInfo that was not reset to null.
                    if(commentInfo != null) {

                        // Counts only the comments in this response: a second page of 7 shows 评论
                        // 7.
                        if(commentInfo.getCommentItemInfos() != null && commentInfo.getCommentItemInfos().size() > 0)
                            commentCountView.setText("评论 " + commentInfo.getCommentItemInfos().size()); //评论数目

                        if(commentInfo.getCommentItemInfos() != null) {

                            ArrayList<CommentItemInfo> commentItemInfos = commentInfo.getCommentItemInfos();
                            // A local list, separate from the items field the adapter was built
                            // with.
                            ArrayList<MultiItemEntity> items = new ArrayList<>();
                            // Fresh load: rows replace the adapter data. Load-more: they are
                            // appended and the load-more spinner is released.
                            if(!isLoadingMore) {

                                for (int i = 0; i < commentItemInfos.size(); i++) { //转为多类型数据

                                    // Each comment becomes a Level0Item, and each of its replies
                                    // is added to it as a Level1Item sub-item, so expandAll can
                                    // show them beneath it.
                                    Level0Item level0Item = new Level0Item(commentItemInfos.get(i).getUserName(),
                                            commentItemInfos.get(i).getContent(), commentItemInfos.get(i).getHeadPortrait(), commentItemInfos.get(i).getTime(), commentItemInfos.get(i).getCommentId(),
                                          commentItemInfos.get(i).getUserId(),  commentItemInfos.get(i).isLike(), commentItemInfos.get(i).getLikeNumber());
                                    ArrayList<CommentItemChildInfo> commentItemChildInfos = commentItemInfos.get(i).getCommentItemChildInfos();

                                    if(commentItemChildInfos != null) {
                                        for (int j = 0; j < commentItemChildInfos.size(); j++) {

                                            level0Item.addSubItem(new Level1Item(commentItemChildInfos.get(j).getReplyUserName(), commentItemChildInfos.get(j).getUserName(),
                                                    commentItemChildInfos.get(j).getContent(), commentItemChildInfos.get(j).getHeadPortrait(), commentItemChildInfos.get(j).getTime(), commentItemChildInfos.get(j).getCommentId(),
                                                    commentItemChildInfos.get(j).getReplyUserId()));
                                        }
                                    }
                                    items.add(level0Item);
                                }
                                // Replacing the data collapses everything, so expandAll is called
                                // again to show the replies.
                                commentAdapter.setNewData(items);
                                commentAdapter.expandAll();
                            } else {

                                for (int i = 0; i < commentItemInfos.size(); i++) { //转为多类型数据

                                    Level0Item level0Item = new Level0Item(commentItemInfos.get(i).getUserName(),
                                            commentItemInfos.get(i).getContent(), commentItemInfos.get(i).getHeadPortrait(), commentItemInfos.get(i).getTime(), commentItemInfos.get(i).getCommentId(),
                                            commentItemInfos.get(i).getUserId(),  commentItemInfos.get(i).isLike(), commentItemInfos.get(i).getLikeNumber());
                                    ArrayList<CommentItemChildInfo> commentItemChildInfos = commentItemInfos.get(i).getCommentItemChildInfos();

                                    if(commentItemChildInfos != null) {
                                        for (int j = 0; j < commentItemChildInfos.size(); j++) {

                                            level0Item.addSubItem(new Level1Item(commentItemChildInfos.get(j).getReplyUserName(), commentItemChildInfos.get(j).getUserName(),
                                                    commentItemChildInfos.get(j).getContent(), commentItemChildInfos.get(j).getHeadPortrait(), commentItemChildInfos.get(j).getTime(), commentItemChildInfos.get(j).getCommentId(),
                                                    commentItemChildInfos.get(j).getReplyUserId()));
                                        }
                                    }
                                    items.add(level0Item);
                                }
                                commentAdapter.addData(items);
                                // Marks the current load-more as done so the adapter can ask for
                                // the next page when the user scrolls to the end again.
                                commentAdapter.loadMoreComplete();
                                commentAdapter.expandAll();
                            }

                        } else if (isLoadingMore) { //下一页没有评论时结束加载更多
                            commentAdapter.loadMoreEnd();
                        } else { //没有评论时显示空布局

                            commentAdapter.setEmptyView(emptyView);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                Logger2.log("获取评论接口获取失败 s:" + s);
            }
        });
    }

    /**
     * Initial, empty data source handed to the adapter in setupAdapter; the field initializer has
     * run before onCreateView uses it.
     */
    ArrayList<MultiItemEntity> items = new ArrayList<>();

    private List<String> selectedIds = new ArrayList<>();

    /**
     * Counts only Level0Item rows, because expanded replies sit in the same data list. Example: 20
     * comments with 5 replies give a data size of 25 but a count of 20.
     */
    private int countComments() {
        int count = 0;
        for (Object item : commentAdapter.getData())
            if (item instanceof Level0Item) count++;
        return count;
    }

    @Override
    public void onInputHeightChanged(int i) {}

    /**
     * Acts only when the field is empty: it drops the reply target so the next send is a top-level
     * comment, and restores the default hint.
     */
    @Override
    public void onInputCleared() {

        if(TextUtils.isEmpty(commentEditText.getText())) {

            commentText = "";
            commentEditText.setHint("有爱评论，说点好听的");
        }
    }

    /**
     * Registers the logged-in user's id, name and avatar with the short-video service by POST.
     */
    public void associateUser(final String userId, String name, String headPortrait) {

        String url = UserPrefs.getShortVideoDomain(getActivity()) +  AppConfig.userInfoPath;
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", userId);
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("headPortrait", headPortrait);
        Logger2.log("关联短视频用户post接口：" + url + ",参数userId：" + userId + ",name:" + name + ",headPortrait" + headPortrait);
        HttpUtils xUitlsHttpUtils = new HttpUtils();

        xUitlsHttpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String responseStr = responseInfo.result;
                Logger2.log("关联小视频用户成功：" + responseStr);
                try {

                    JSONObject json = new JSONObject(responseStr);
                    // A missing success key counts as failure, and the linked flag then stays
                    // unset, so the next opening tries again.
                    boolean isSuccess = json.isNull("success") == true ? false : json.getBoolean("success");
                    if(!isSuccess) //不成功
                        return;
                    // Persists the linked flag that onCreateView checks before calling this
                    // method.
                    UserPrefs.setHaveVideoUser(getActivity()); //记录已关联，下次不再注册小视频用户

                } catch (JSONException e) {

                    Logger2.log("关联小视频用户解析失败");
                }

            }

            // A connection failure is only logged and the flag stays unset, so registration is
            // retried on the next opening.
            @Override
            public void onFailure(HttpException e, String s) {

                Logger2.log("关联小视频用户成功：s:" + s);
            }
        });

    }
}
