/*
 * Runs in the background, keeping one socket connection to the server named in the /config/server
 * node and dispatching what arrives. Each onStartCommand runs connectServer on a new thread, and
 * the first call builds the SocketClient, identifying the device by brand, model and stored UUID.
 * Every received Message goes to all registered MessageReceivers. Messages of type notification
 * are also decoded and passed to NotificationReceivers, or, when none are registered, shown in the
 * status bar with an intent that opens the app's current or main activity. Receivers sit in static
 * lists that are only added to.
 */
package com.calrefen.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.calrefen.Config;
import com.calrefen.entities.Notification;
import com.calrefen.log.Logger;
import com.calrefen.net.Client;
import com.calrefen.net.Message;
import com.calrefen.net.SocketClient;
import com.calrefen.net.SocketDelegate;
import com.calrefen.utils.StringUtils;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Node;

public class NetworkService extends Service {

    /**
     * Key under which the Notification is stored in the extras of the activity launched from the
     * status bar.
     */
    public static final String EXTRA_NOTIFICATION = "notification";

    /**
     * Assigned in both onCreate and onStartCommand and read through getInstance.
     */
    public static NetworkService instance;
    /**
     * Static and never cleared, so receivers can register before the service starts. Any
     * registered notification receiver suppresses the status bar fallback.
     */
    private static List<NotificationReceiver> notificationReceivers =
            new ArrayList<NotificationReceiver>();
    private static List<MessageReceiver> messageReceivers =
            new ArrayList<MessageReceiver>();

    private SocketClient socketClient;

    public NetworkService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public void connectServer(){
        // The first call creates the client. If the node, address or port is missing from the
        // config, socketClient stays null and a later start tries again.
        if(socketClient == null){
            Node node = Config.selectSingleNode("/config/server");
            if(node != null){
                String address = Config.getString(node, "@address");
                Integer port = Config.getInteger(node, "@port");
                if(address != null && port != null) {
                    socketClient = new SocketClient(address, port, new Client() {
                        {
                            this.setType("android");
                            this.setName(String.format("%s %s", Build.BRAND, Build.MODEL));
                            this.setUuid(Application.getUUID());
                        }
                    }, new SocketDelegate() {
                        @Override
                        public void closed(Socket socket) {
                            Logger.debug("服务器关闭了");
                        }

                        @Override
                        public void connected(Socket socket) {
                            Logger.debug("Notification server connected");
                        }

                        @Override
                        public void received(Socket socket, byte[] bytes) {
                            Logger.debug("收到数据，长度为" + bytes.length);
                            // Raw byte payloads are only logged and toasted; showToast posts to
                            // the main looper, so this works from whichever thread delivers the
                            // callback.
                            Application.showToast("收到数据，长度为" + bytes.length,
                                    2);
                        }

                        @Override
                        public void received(Socket socket, Message message) {
                            // Every message reaches the message receivers first, whatever its
                            // type.
                            if(messageReceivers.size() > 0){
                                for(MessageReceiver receiver : messageReceivers){
                                    Logger.debug("收到消息通知，并发送给通知接收器了。");
                                    receiver.onReceived(message);
                                }
                            }
                            // The type match ignores case, so NOTIFICATION also counts.
                            if("notification".equalsIgnoreCase(message.getType())){
                                Notification notification = message.getContent(Notification.class);
                                if (notification != null){
                                    if(notificationReceivers.size() > 0) {
                                        for (NotificationReceiver receiver : notificationReceivers) {
                                            Logger.debug("收到消息通知，并发送给通知接收器了。");
                                            receiver.onReceived(notification);
                                        }
                                    }else{
                                        // With no notification receivers, the notification is
                                        // shown in the status bar, and tapping it opens the app's
                                        // top activity, or the main activity when no task of the
                                        // app is found.
                                        String activityName =
                                                Application.getTopActivityName();
                                        if(StringUtils.isNullOrEmpty(activityName)){
                                            activityName = Application.getMainActivityName();
                                        }
                                        if(!StringUtils.isNullOrEmpty(activityName)) {
                                            Intent intent = null;
                                            try {
                                                intent = new Intent(
                                                        Application.getInstance().getApplicationContext(),
                                                        Class.forName(activityName));
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(EXTRA_NOTIFICATION, notification);
                                            intent.putExtras(bundle);
                                            // SINGLE_TOP reuses the activity when it is already on
                                            // top of its task, delivering the extras to it rather
                                            // than creating a new instance. NEW_TASK is required
                                            // to start an activity from a non-activity context.
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Request code 0 with FLAG_UPDATE_CURRENT makes
                                            // notifications aimed at the same activity share one
                                            // PendingIntent, whose extras are replaced by the
                                            // latest notification.
                                            PendingIntent pendingIntent = PendingIntent.getActivity(
                                                    Application.getInstance().getApplicationContext(),
                                                    0,
                                                    intent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT
                                            );
                                            Application.getInstance().showNotification(notification, pendingIntent);
                                            Logger.debug("收到消息通知，显示在通知栏。");
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }else{
            // Later calls only fetch the existing client's socket, and the returned value is not
            // used.
            socketClient.getSocket();
        }
    }

    public static void registerNotificationReceiver(NotificationReceiver receiver) {
        notificationReceivers.add(receiver);
    }

    public static void registerMessageReceiver(MessageReceiver receiver) {
        messageReceivers.add(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.instance = this;
        // Connecting runs on its own thread because onStartCommand is called on the main thread,
        // where network access is not allowed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectServer();
            }
        });
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        this.instance = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The null check covers a start in which connectServer never created a client.
        if(socketClient != null) socketClient.close();
        super.onDestroy();
    }

    public static NetworkService getInstance(){
        return NetworkService.instance;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }
}
