/*
 * Extends the player's standard controller so that a click on the thumbnail does two things after
 * the base click handling. It posts a visit record for the id held in the controller's tag. It
 * also reports analytics count events built from the title passed through
 * StringUtils2.truncateText with a limit of 30. The Context given to any constructor is kept for
 * the server base URL and the analytics call.
 */
package com.valmelia.newslist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralbenia.analytics.data.message.CountEvent;
import com.dueeeke.videoplayer.videocontroller.StandardVideoController;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.xiushui.R;

import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.ServerAddress;
import unnamed.StatEvent;
import unnamed.StringUtils2;

public class MyStandardVideoController extends StandardVideoController {
    private Context context;

    public MyStandardVideoController(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public MyStandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyStandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.thumb) {
            // The tag must be set before a thumbnail click, since a null tag throws here and
            // neither the visit record nor the analytics report happens.
            recordVisit(getTag().toString());
            CountEvent event = AnalyticsEvents.createCountEvent(StringUtils2.truncateText(getTitle(), 30), null, null,
                    null);
            CountEvent event2 = AnalyticsEvents.createCountEventWithInfo(StringUtils2.truncateText(getTitle(), 30),
                    null, null, null, null, null);

            // Both events go out in one call, under the NEWSVODLIST code turned into a string by
            // concatenating it with the empty string.
            AnalyticsEvents.trackCountEvent(context, "" + StatEvent.NEWSVODLIST.getCode(), event, event2);
        }
    }

    // 向服务器保存浏览记录，uniqueId 取自视图的 tag
    public void recordVisit(final String uniqueId) {
        HttpUtils http = new HttpUtils();
        String url = ServerAddress.getBaseUrl(context) + "/Interface/Recodrd/Save_vivit.do?";
        // 设置参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("uniqeID", uniqueId);
        // The send is asynchronous, so this method returns before the response arrives. Both
        // callbacks only log with the id, so a failed save is never reported to the caller or
        // retried.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                Logger2.log(uniqueId + "浏览记录存储成功：" + result);


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger2.log(uniqueId + "浏览记录存储失败:" + msg);
            }
        });
    }
}
