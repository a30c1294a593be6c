/*
 * Shows a chat message made of several IM elements (text, custom JSON, images, a file, a video, a
 * sound) as one notification card in a message-list row, and opens a detail screen when the card
 * is tapped. layoutVariableViews resets every indicator, walks the message's elements in order,
 * shows one icon per element kind and starts downloads into local directories. Async callbacks
 * only touch views while mBoundMsg still equals their message, because rows are recycled and
 * rebound. The collected paths feed a click listener that calls intent_nextAcitivty, which looks
 * up the sender profile, marks the message read and starts ShowCustomActivity with those paths as
 * extras.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.Modle.CustomModle;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.ShowCustomActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils.JsonUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils.TimeUtil;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageCustomHolder2 extends MessageContentHolder implements ICustomMessageViewGroup {
    /**
     * Snapshot and video paths written by performVideo; click listeners read them when tapped, not
     * when bound, so they hold whatever the latest bind of this holder set.
     */
    String Imgpath;
    String Videopath;
    private TextView text_msg_title;
    private TextView tv_isread;

    private boolean mClicking;
    private TextView text_msg_type;
    RelativeLayout custom_content_rl;
    private TextView text_msg_content;
    ImageView iv_img;

    ImageView iv_type_img;
    ImageView iv_type_video;
    ImageView iv_type_audio;
    ImageView iv_type_file;
    ImageView iv_type_url;
    /**
     * Reset to null and 0 on every bind and filled only when the message holds a sound element.
     */
    String Voice_path;
    long Voice_duration;
    /**
     * The message this row currently shows; download callbacks compare against it so a late result
     * cannot paint a recycled row that now shows another message.
     */
    private MessageInfo mBoundMsg;

    /**
     * UUIDs of video snapshots being downloaded; additions are made under a lock on the list
     * itself and the entry is removed in both download callbacks.
     */
    private final List<String> downloadEles = new ArrayList<>();
    public MessageCustomHolder2(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_custom;
    }

    @Override
    public void initVariableViews() {
        // Every view used by layoutVariableViews is looked up here, so this must run before any
        // bind.
        text_msg_type = rootView.findViewById(R.id.text_msg_type);
        text_msg_title = rootView.findViewById(R.id.text_msg_title);
        tv_isread = rootView.findViewById(R.id.tv_isread);
        tv_isread = rootView.findViewById(R.id.tv_isread);
        text_msg_content = rootView.findViewById(R.id.text_msg_content);
        custom_content_rl = rootView.findViewById(R.id.custom_content_rl);
        iv_img = rootView.findViewById(R.id.iv_img);
        iv_type_img = rootView.findViewById(R.id.iv_type_img);
        iv_type_video = rootView.findViewById(R.id.iv_type_video);
        iv_type_audio = rootView.findViewById(R.id.iv_type_audio);
        iv_type_file = rootView.findViewById(R.id.iv_type_file);
        iv_type_url = rootView.findViewById(R.id.iv_type_url);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
    }


    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // One String[2] per image element: index 0 holds the thumbnail path and index 1 the
        // original path; a slot stays null when that size is absent. The one-element arrays let
        // anonymous listeners capture values the loop keeps changing.
        final List<String[]> list=new ArrayList<>();
        final CustomModle[] customModle={null};
        final String[] file_path = {""};
        final String[] file_name = {""};
        // Set to the first image path met; once set, performVideo no longer puts the video
        // snapshot into iv_img. Only image elements that come before the video element count.
        String img_head_path=null;
        msgContentFrame.setBackgroundResource(R.drawable.yuanjian_white);
        Log.v("valmelia","msg已读"+msg.isRead()+msg.getTIMMessage().getCustomStr());
        // The read badge is shown only for incoming messages; a non-empty custom string on the
        // message counts as read, and intent_nextAcitivty sets it when the card is opened.
        if(msg.isSelf()){
            tv_isread.setVisibility(View.GONE);
        }else {
            tv_isread.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(msg.getTIMMessage().getCustomStr())){
                tv_isread.setBackgroundResource(R.drawable.yuanjian_read);
                tv_isread.setText("已读");
                tv_isread.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.read_dot_bg) );

            }else {
                tv_isread.setBackgroundResource(R.drawable.yuanjian_unread);
                tv_isread.setText("未读");
                tv_isread.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.color_69) );
            }
        }
        // Message time is in seconds and is multiplied by 1000 to give milliseconds before being
        // formatted as year-month-day with the "的通知" suffix.
        text_msg_title.setText(TimeUtil.getDateToString(msg.getMsgTime()*1000,"yyyy-MM-dd")+"的通知");
        // All icons, the preview image and the text are cleared because the holder is recycled;
        // without this, indicators from the previous message would stay visible.
        iv_type_audio.setVisibility(View.GONE);
        iv_type_file.setVisibility(View.GONE);
        iv_type_video.setVisibility(View.GONE);
        iv_type_img.setVisibility(View.GONE);
        iv_type_url.setVisibility(View.GONE);
        iv_img.setVisibility(View.GONE);
        iv_img.setImageResource(0);
        text_msg_content.setText("");
        Voice_path=null;
        Voice_duration=0;
        // Assigned before any download starts so every callback created below can compare against
        // it.
        mBoundMsg=msg;
        // Becomes true once a video element installs its own click listener, which makes the
        // generic listener below be skipped.
        boolean b=false;
        // Elements are handled in order, so a later text element overwrites an earlier one and a
        // later custom element replaces the parsed model.
        for(int i=0;i<msg.getTIMMessage().getElementCount();i++){

            if(msg.getTIMMessage().getElement(i).getType()== TIMElemType.Text){
                TIMTextElem textElem =(TIMTextElem) msg.getTIMMessage().getElement(i);
                text_msg_content.setText(textElem.getText());

            }else if(msg.getTIMMessage().getElement(i).getType()==TIMElemType.Custom){
                TIMCustomElem customElem=(TIMCustomElem) msg.getTIMMessage().getElement(i);
                // The custom payload bytes are decoded with the platform charset and parsed as
                // JSON; the link icon appears only when the weburl has a non-empty URL other than
                // the literal "null".
                CustomModle model = JsonUtils.getModel(new String(customElem.getData()), CustomModle.class);
                customModle[0] =model;
                if(model.getWeburl()!=null&&!TextUtils.isEmpty(model.getWeburl().getUrl())&&!"null".equals(model.getWeburl().getUrl())&& model.getWeburl().getUrl()!=null){
                    iv_type_url.setVisibility(View.VISIBLE);
                }

            }else if(msg.getTIMMessage().getElement(i).getType()==TIMElemType.Image){
                  final TIMImageElem imageElem=(TIMImageElem) msg.getTIMMessage().getElement(i);
                  List<TIMImage> imageList=imageElem.getImageList();
                String[] img_path=new String[2];
                iv_type_img.setVisibility(View.VISIBLE);
                for(int j=0;j<imageList.size();j++){
                 final    TIMImage timImage = imageList.get(j);
                     // Thumbnail: its path is recorded and the image downloaded into the image
                     // directory under its UUID; on success it is shown if the row is still bound,
                     // so with several images the last download to finish is what iv_img shows.
                     if (timImage.getType() == TIMImageType.Thumb) {
                        final String path = TUIKitConstants.IMAGE_DOWNLOAD_DIR +timImage.getUuid();
                        if (img_head_path==null) {
                            img_head_path=path;
                        }
                        img_path[0] =path;
                        Log.v("valmelia","图片"+path);
                         final String finalImg_head_url = img_head_path;

                         timImage.getImage(path, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                    @Override
                                    public void onSuccess() {
                                      // finalImg_head_url is never null here, since img_head_path
                                      // was set just above; the real guard is the bound-message
                                      // check.
                                      if(finalImg_head_url!=null&&mBoundMsg==msg){
                                                iv_img.setVisibility(View.VISIBLE);
                                                Glide.with(TUIKit.getAppContext()).load(path).into(iv_img);
                                            }
                                        Log.v("valmelia","图片下载");
                                    }
                                });
                    } else if(timImage.getType()==TIMImageType.Original){
                         final String path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + timImage.getUuid();
                         if (img_head_path==null) {
                             img_head_path=path;
                         }
                         img_path[1] =path;
                         Log.v("valmelia","图片"+path);

                         timImage.getImage(path, new TIMCallBack() {
                             @Override
                             public void onError(int i, String s) {

                             }
                             @Override
                             public void onSuccess() {
                                 Log.v("valmelia","图片下载");
                             }
                         });
                    }
                }
                list.add(img_path);
            }else if(msg.getTIMMessage().getElement(i).getType()==TIMElemType.File){
                final  TIMFileElem fileElem=(TIMFileElem) msg.getTIMMessage().getElement(i);
               file_name[0] =fileElem.getFileName();
                // For our own messages the icon shows at once and the sender's local path is used
                // if that file still exists; otherwise the file is fetched into the download
                // directory.
                if(msg.isSelf()){
                    iv_type_file.setVisibility(View.VISIBLE);
                    file_path[0] =fileElem.getPath();
                    if(!FileUtil.fileIsExists(file_path[0])){
                        // The name is cut to its last segment, so a file "docs/a.pdf" with UUID u
                        // is saved as ".../tencent/MicroMsg/Download/u_a.pdf".
                        file_path[0] =Environment.getExternalStorageDirectory()+"/tencent/MicroMsg/Download/"+fileElem.getUuid()+"_"+downloadFileName(fileElem.getFileName());
                               final String finalFile_path1 = file_path[0];
                                fileElem.getToFile(file_path[0], new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {

                                    }

                                    @Override
                                    public void onSuccess() {
                                    msg.setDataPath(finalFile_path1);
                                    // After a download the message keeps the local path and gets
                                    // status 6.
                                    msg.setStatus(6);
                                    }
                                });}
                }else {
                    // For incoming messages the icon shows immediately if the file already exists,
                    // otherwise only after the download succeeds and only if the row still shows
                    // this message.
                    file_path[0] =Environment.getExternalStorageDirectory()+"/tencent/MicroMsg/Download/"+fileElem.getUuid()+"_"+downloadFileName(fileElem.getFileName());
                    if(!FileUtil.fileIsExists(file_path[0])){
                        final String finalFile_path1 = file_path[0];
                        fileElem.getToFile(file_path[0], new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                                Log.v("valmelia","处理.文件shi白");
                            }

                            @Override
                            public void onSuccess() {
                                msg.setDataPath(finalFile_path1);
                                if(mBoundMsg==msg) iv_type_file.setVisibility(View.VISIBLE);
                                msg.setStatus(6);
                                Log.v("valmelia","下载.文件成功");
                            }
                        });
                    }else iv_type_file.setVisibility(View.VISIBLE);

                }
            }else if(msg.getTIMMessage().getElement(i).getType()==TIMElemType.Video){
                // Receives the first image path seen so far, which decides whether the video
                // snapshot is drawn as the preview.
                performVideo(msg,i, position, img_head_path);
                b=true;
                iv_type_video.setVisibility(View.VISIBLE);
                // These final copies freeze the model and file values as they are at this element,
                // so a custom or file element that comes after the video is not passed by this
                // listener.
                final int finalI = i;
                final CustomModle finalCustomModle = customModle[0];
                final String finalFile_path = file_path[0];
                final String finalFile_name = file_name[0];
                    custom_content_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The static field is set again on click because another bind may have
                            // replaced it since this one.
                            ShowCustomActivity.mCurrentOriginalImage =  ((TIMVideoElem)msg.getTIMMessage().getElement(finalI)).getVideoInfo();
                            Log.v("shadts","到底读了吗"+msg.getTIMMessage().getCustomStr());
                            // Videopath, Imgpath and the voice fields are read when clicked, so
                            // they reflect the latest bind of this holder.
                            intent_nextAcitivty(msg, list, finalCustomModle, finalFile_path, finalFile_name,Videopath,Imgpath,Voice_path,Voice_duration);

                        }
                    });
            }else if(msg.getTIMMessage().getElement(i).getType()==TIMElemType.Sound){
                iv_type_audio.setVisibility(View.VISIBLE);
                TIMSoundElem e = (TIMSoundElem) msg.getTIMMessage().getElement(i);
                // The duration is narrowed to int and then widened back into the long field.
                Voice_duration = (int) e.getDuration();
                // getSound sets the path on every bind and downloads only when the file is missing.
                getSound(msg, e);
            }
            }
        // Without a video the generic listener clears Videopath and Imgpath so values from an
        // earlier bind are not sent; intent_nextAcitivty then leaves out the video extras because
        // Videopath is empty.
        if(b==false){
            final CustomModle finalCustomModle1 = customModle[0];
            final String finalFile_path1 = file_path[0];
            final String finalFile_name1 = file_name[0];
            custom_content_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Videopath=null;
                    Imgpath=null;
                    intent_nextAcitivty(msg, list, finalCustomModle1, finalFile_path1, finalFile_name1,Videopath,Imgpath,Voice_path,Voice_duration);

                }
            });
        }
        // Long press goes to the list's listener with this row's position; returning true consumes
        // the event so no click follows it.
        custom_content_rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                }
                return true;
            }
        });



    }


/**
 * The target path is the record directory plus the sound's UUID; the download is requested only
 * when that file is absent, and the success callback does nothing further.
 */
private void getSound(final MessageInfo msgInfo, TIMSoundElem e) {
    Voice_path = TUIKitConstants.RECORD_DOWNLOAD_DIR +e.getUuid();
    final File audioFile = new File(Voice_path);
    if (!audioFile.exists()) {
        e.getSoundToFile(Voice_path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e("getSoundToFile failed code = ", code + ", info = " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}

    /**
     * Returns null for null, otherwise only the last path segment, e.g. "a/b.txt" becomes "b.txt".
     */
    private static String downloadFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Size is what available() reports on a fresh stream over the file; a missing file logs an
     * error and gives 0.
     */
    private long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            size = new FileInputStream(f).available();
        } else {
           Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }
    /**
     * Picks the largest unit in powers of 1024 below the size and formats with two decimals, e.g.
     * 1536 gives 1536/1024 = 1.5, so "1.50KB"; 512 gives "512.00B" and 0 gives "0B".
     */
    private static String FormetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if(fileS==0){fileSizeString = "0B";}
        else {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }
       return  fileSizeString;
}
    /**
     * Rebuilds the row from scratch: the time label always goes back at index 0 and a non-null
     * view at index 1, so a null view leaves only the time label.
     */
    @Override
    public void addMessageItemView(View view) {
        RelativeLayout relativeLayout = (RelativeLayout) rootView;
        relativeLayout.removeAllViews();
        relativeLayout.addView(chatTimeText, 0);
        if (view != null) {
            relativeLayout.addView(view, 1);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        // A null view leaves the current content in place rather than emptying the frame.
        if (view != null) {
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(view);
        }
    }

    /**
     * A data path that is non-empty and not under the file download directory is taken as an
     * already-downloaded snapshot and no request is made; otherwise the snapshot is downloaded
     * into the image directory by its UUID. Either way the snapshot appears in iv_img only when no
     * image came earlier.
     */
    private void performVideo(final MessageInfo msg, int i,final int position, String img_head_url) {
        TIMVideoElem videoElem =(TIMVideoElem) msg.getTIMMessage().getElement(i);
        TIMVideo timVideo = videoElem.getVideoInfo();
        ShowCustomActivity.mCurrentOriginalImage = timVideo;

        // A stored data path outside the file download directory is treated as the
        // already-downloaded snapshot, so no new request is made.
        if (!TextUtils.isEmpty(msg.getDataPath()) && !msg.getDataPath().startsWith(Environment.getExternalStorageDirectory()+"/tencent/MicroMsg/Download/")) {
            Log.v("valmelia","1"+msg.getDataPath());
            if(new File(msg.getDataPath()).exists()){
                Log.v("shadts","存在" );
            }else {
                Log.v("shadts","不存在" );
            }
            Imgpath = msg.getDataPath();
            if(img_head_url==null){
                iv_img.setVisibility(View.VISIBLE);
                Glide.with(TUIKit.getAppContext()).load(Imgpath).into(iv_img);
            }

        } else {
            Log.v("shadts","2" );
            final TIMSnapshot shotInfo = videoElem.getSnapshotInfo();
            // The UUID is added at most once; the download below is still requested even if the
            // UUID was already listed.
            synchronized (downloadEles) {
                Log.v("shadts","3" );
                if (!downloadEles.contains(shotInfo.getUuid())) {
                    Log.v("shadts","4" );
                    downloadEles.add(shotInfo.getUuid());
                }
            }
            final String path =TUIKitConstants.IMAGE_DOWNLOAD_DIR + videoElem.getSnapshotInfo().getUuid();
            Imgpath=path;
            Log.v("shadts","5"+path );
            videoElem.getSnapshotInfo().getImage(path, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    downloadEles.remove(shotInfo.getUuid());
                    TUIKitLog.e("MessageListAdapter video getImage", code + ":" + desc);
                    Log.v("shadts","52" );
                }

                @Override
                public void onSuccess() {
                    downloadEles.remove(shotInfo.getUuid());
                    // Storing the path here means the next bind of this message takes the first
                    // branch and skips the download.
                    msg.setDataPath(path);
                    if(img_head_url==null&&mBoundMsg==msg){
                        iv_img.setVisibility(View.VISIBLE);
                        Glide.with(TUIKit.getAppContext()).load(path).into(iv_img);
                    }
                    Log.v("shadts","51"+msg.getDataPath() );
                }

            });
        }
        // Only the video's expected local path is computed; nothing is downloaded here.
        Videopath = TUIKitConstants.VIDEO_DOWNLOAD_DIR + timVideo.getUuid();

    }
    /**
     * Both outcomes of the sender-profile lookup mark the message read and launch the detail
     * screen with the same extras; only a successful lookup adds the sender's face URL.
     * FLAG_ACTIVITY_NEW_TASK is needed because the launch uses the application context rather than
     * an activity.
     */
    public void intent_nextAcitivty(final MessageInfo msg, final List<String[]> list, final CustomModle finalCustomModle, final String finalFile_path, final String finalFile_name, final String Videopath, final String Imgpath, final String Voice_path, long Voice_dutaion) {
        msg.getTIMMessage().getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
                // Setting the custom string is what makes the next bind show "已读"; the badge is
                // also updated at once. For our own messages the badge stays hidden since only its
                // look changes here.
                msg.getTIMMessage().setCustomStr("已读");
                tv_isread.setBackgroundResource(R.drawable.yuanjian_read);
                tv_isread.setText("已读");
                tv_isread.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.read_dot_bg) );
                Intent intent = new Intent(TUIKit.getAppContext(), ShowCustomActivity.class);
                intent.putExtra("content",text_msg_content.getText().toString());
                // The list is an ArrayList, which is Serializable, so the cast holds.
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("isSelf",msg.isSelf());
                intent.putExtra("msgid",msg.getId());
                intent.putExtra("msgtime",msg.getMsgTime());
                intent.putExtra("seq",""+msg.getTIMMessage().getSeq());
                intent.putExtra("isGroup",msg.isGroup());
                intent.putExtra("fromUser",msg.getFromUser());
                // Video extras need a non-null file path and a non-empty Videopath; the file path
                // starts as "" so it is normally non-null even without a file element.
                if(finalFile_path !=null&&!TextUtils.isEmpty(Videopath) ){
                    intent.putExtra("Videopath",Videopath);
                    intent.putExtra("Imgpath",Imgpath);
                    Log.v("valmelia","有视频啊"+Videopath );
                    intent.putExtra("statue",msg.getStatus());
                }
                // The conversation peer is sent as "groupid" for both group and one-to-one
                // messages.
                intent.putExtra("groupid",msg.getTIMMessage().getConversation().getPeer());

                if(finalCustomModle !=null&&finalCustomModle.getWeburl()!=null){
                    intent.putExtra("weburl",finalCustomModle.getWeburl());
                }


                // A file path is sent only when a file element set it, since it starts as the
                // empty string.
                if(finalFile_path !=null&&!TextUtils.isEmpty(finalFile_path)){
                    intent.putExtra("file",finalFile_path);
                    intent.putExtra("fileName",finalFile_name);
                }
                if(!TextUtils.isEmpty(Voice_path)){
                    intent.putExtra("Voice_path",Voice_path);
                    intent.putExtra("Voice_duration",Voice_dutaion);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TUIKit.getAppContext().startActivity(intent);
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                msg.getTIMMessage().setCustomStr("已读");
                tv_isread.setBackgroundResource(R.drawable.yuanjian_read);
                tv_isread.setText("已读");
                tv_isread.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.read_dot_bg) );
                Intent intent = new Intent(TUIKit.getAppContext(), ShowCustomActivity.class);
                intent.putExtra("content",text_msg_content.getText().toString());
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("isSelf",msg.isSelf());
                intent.putExtra("msgid",msg.getId());
                intent.putExtra("msgtime",msg.getMsgTime());
                intent.putExtra("seq",""+msg.getTIMMessage().getSeq());
                intent.putExtra("isGroup",msg.isGroup());
                intent.putExtra("fromUser",msg.getFromUser());
                if(finalFile_path !=null&&!TextUtils.isEmpty(Videopath) ){
                    intent.putExtra("Videopath",Videopath);
                    intent.putExtra("Imgpath",Imgpath);
                    Log.v("valmelia","有视频啊"+Videopath );
                    intent.putExtra("statue",msg.getStatus());
                }
                intent.putExtra("groupid",msg.getTIMMessage().getConversation().getPeer());

                if(finalCustomModle !=null&&finalCustomModle.getWeburl()!=null){
                    intent.putExtra("weburl",finalCustomModle.getWeburl());
                }


                if(finalFile_path !=null&&!TextUtils.isEmpty(finalFile_path)){
                    intent.putExtra("file",finalFile_path);
                    intent.putExtra("fileName",finalFile_name);
                }
                if(!TextUtils.isEmpty(Voice_path)){
                    intent.putExtra("Voice_path",Voice_path);
                    intent.putExtra("Voice_duration",Voice_dutaion);
                }
                // Only this branch has a profile, so only it sends the face URL.
                intent.putExtra("faceurl",timUserProfile.getFaceUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TUIKit.getAppContext().startActivity(intent);
            }
        });

    }

    /**
     * Hides the send status and progress views, then opens the video player with the snapshot path
     * and the video path parsed into a Uri.
     */
    private void play(MessageInfo msg, String imagePath, final String videoPath) {
        statusImage.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.GONE);
        Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
        intent.putExtra("camera_image_path",imagePath);
        intent.putExtra("camera_video_path", Uri.parse(videoPath));
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TUIKit.getAppContext().startActivity(intent);
    }

}
