/*
 * Handles push messages by parsing the "body" extra as JSON into a UMessage, logging its fields
 * and reporting it as clicked. The "topic" key of the message's custom JSON then controls
 * NotificationService. It starts the service when the topic is "appName:startService" and the
 * service is not running, and stops it when the topic is "appName:stopService" and the service is
 * running. Any other topic changes nothing. Every exception, including parse errors, is caught and
 * only logged.
 */
package com.valmelia.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.ServiceUtils;

/**
 * 处理服务端下发的消息
 */
public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            //取得消息体
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            Logger2.log("友盟message=" + message);
            Logger2.log("友盟custom=" + msg.custom);
            Logger2.log("友盟title=" + msg.title);
            Logger2.log("友盟text=" + msg.text);

            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

            //获取自定义的topic值
           String topic=new JSONObject(msg.custom).getString("topic");
            Logger2.log("友盟topic=" + topic);
           if(topic!=null&&topic.equals("appName:startService")){
               // Running state is looked up by the service's class name, so a start request is
               // sent only when the service is not already running.
               if(!ServiceUtils.isServiceRunning(context,NotificationService.class.getName())){
                   Intent intService = new Intent();
                   intService.setClass(context, NotificationService.class);
                   context.startService(intService);
               }
           }else if(topic!=null&&topic.equals("appName:stopService")){
               if(ServiceUtils.isServiceRunning(context,NotificationService.class.getName())){
                   Intent intService = new Intent();
                   intService.setClass(context, NotificationService.class);
                   context.stopService(intService);
               }
           }

        } catch (Exception e) {
            Logger2.log("友盟异常："+e.getMessage());
        }


    }
}
