/*
 * Shows one chat message that carries several IM elements (text, custom JSON, images, a file, a
 * video and a voice clip) as a single card, and opens ShowCustomActivity with all of that content
 * when the card is tapped. layoutVariableViews walks the message's elements, shows one type icon
 * per kind present, starts downloads into local folders and records where each file lands. The
 * click handler passes those results to intent_nextAcitivty, which fetches the sender profile and
 * then builds the launch intent. Binding and clicking share the holder fields Voice_path,
 * Voice_duration and Imgpath, so the click uses whatever the latest bind of this holder stored;
 * downloadEles tracks video snapshot downloads.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    LinearLayout custom_content_ll;
    ImageView iv_isread,iv_bg,iv_type_img,iv_type_audio,iv_type_file,iv_type_video,iv_type_url;
    private boolean mClicking;
    /**
     * Written by getSound and the sound branch of the element loop, then read by the click
     * listener; a bind without a sound element leaves the previous values in place.
     */
    String Voice_path = "";long Voice_duration = 0;
    /**
     * Uuids of video snapshots whose download has started; performVideo adds each uuid once and
     * both download callbacks remove it.
     */
    private final List<String> downloadEles = new ArrayList<>();
    String Videopath = "";
    /**
     * Thumbnail path of the bound video, set by performVideo; a non-empty value makes
     * intent_nextAcitivty treat the message as holding a video at index p.
     */
    String Imgpath = "";
    private TextView tv_content;
    private TextView tv_time;

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_custom2;
    }

    @Override
    public void initVariableViews() {
        // Every view looked up here must exist in the variable layout, since layoutVariableViews
        // uses them without null checks.
        tv_content = rootView.findViewById(R.id.tv_content);
        tv_time = rootView.findViewById(R.id.tv_time);
        custom_content_ll=rootView.findViewById(R.id.custom_content_ll);
        iv_isread=rootView.findViewById(R.id.iv_isread);
        iv_bg=rootView.findViewById(R.id.iv_bg);
        iv_type_img=rootView.findViewById(R.id.iv_type_img);
        iv_type_video=rootView.findViewById(R.id.iv_type_video);
        iv_type_audio=rootView.findViewById(R.id.iv_type_audio);
        iv_type_file=rootView.findViewById(R.id.iv_type_file);
        iv_type_url=rootView.findViewById(R.id.iv_type_url);
    }

    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {

        // One entry per image element, each a two-slot array holding the thumbnail path at index 0
        // and the original path at index 1; the click listener captures this list and sends it as
        // the "list" extra.
        final List<String[]> smlit= new ArrayList<>();
        CustomModle finalCustomModle=null;
        String file_path="";
        String file_name="";
        // All type icons are hidden first so that icons from an earlier message bound to this
        // holder don't stay visible; the loop below turns on only those whose element kinds are
        // present.
        iv_type_img.setVisibility(View.GONE);
        iv_type_video.setVisibility(View.GONE);
        iv_type_audio.setVisibility(View.GONE);
        iv_type_file.setVisibility(View.GONE);
        iv_type_url.setVisibility(View.GONE);
        msgContentFrame.setBackgroundResource(R.drawable.yuanjian_white);
        Log.v("valmelia","msg已读"+msg.isRead()+msg.getTIMMessage().getCustomStr());
        // Only received messages show a read marker: a non-empty custom string on the IM message
        // means read, which intent_nextAcitivty sets on the first tap.
        if (!msg.isSelf()){
        iv_isread.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg.getTIMMessage().getCustomStr())){
            iv_isread.setImageResource(R.drawable.icon_read);
        }else {
            iv_isread.setImageResource(R.drawable.icon_unread);
        }
        }else {
            iv_isread.setVisibility(View.GONE);
        }

        // Message time is in seconds and the formatter takes milliseconds, so for example
        // 1700000000 becomes 1700000000000 before being formatted as a date.
        tv_time.setText(TimeUtil.getDateToString(msg.getMsgTime()*1000,"yyyy-MM-dd"));
        boolean is_have_video=false;
        int p=-1;
        // Elements are handled in order, and later ones of the same kind win: a second text
        // element replaces the shown text, and file_path, file_name and p keep the values from the
        // last file or video element.
        for (int i = 0; i < msg.getTIMMessage().getElementCount(); i++) {
            if (msg.getTIMMessage().getElement(i).getType() == TIMElemType.Text) {
                TIMTextElem e =(TIMTextElem) msg.getTIMMessage().getElement(i);
                tv_content.setText(e.getText());
            } else if (msg.getTIMMessage().getElement(i).getType() == TIMElemType.Custom) {
                TIMCustomElem e = (TIMCustomElem)msg.getTIMMessage().getElement(i);
                // The custom payload is decoded with the platform default charset and parsed into
                // a CustomModle; the url icon appears only when the model exists and its web url
                // is non-empty and not the literal text "null".
                String s = new String(e.getData());
                CustomModle customModle = JsonUtils.getModel(s,CustomModle.class);
                finalCustomModle=customModle;
                if (customModle!=null&&customModle.getWeburl()!=null&&!TextUtils.isEmpty(customModle.getWeburl().getUrl())&&!"null".equals(customModle.getWeburl().getUrl())&&customModle.getWeburl().getUrl()!=null){
                    iv_type_url.setVisibility(View.VISIBLE);
                }
            }else if (msg.getTIMMessage().getElement(i).getType() == TIMElemType.Image) {
                TIMImageElem imageElem =(TIMImageElem) msg.getTIMMessage().getElement(i);
                // Slots stay null for image types not found in the list; only Thumb and Original
                // are stored, other image types are skipped.
                String[] imgPath = new String[2];
                List<TIMImage> lists = imageElem.getImageList();
                iv_type_img.setVisibility(View.VISIBLE);
                for(int j = 0; j < lists.size(); j++){
                    final TIMImage image = lists.get(j);
                    if(image.getType() == TIMImageType.Thumb){
                        // Both thumbnail and original are saved as IMAGE_DOWNLOAD_DIR plus the
                        // image's own uuid, so each size gets its own file and a rebind writes to
                        // the same path.
                        String thumb_file = TUIKitConstants.IMAGE_DOWNLOAD_DIR + image.getUuid();
                        imgPath[0]=thumb_file;
                        Log.v("valmelia","图片"+thumb_file);
                        image.getImage(thumb_file,new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }
                            @Override
                            public void onSuccess() {
                                Log.v("valmelia","图片下载");
                            }
                        });
                    } else if (image.getType() == TIMImageType.Original){
                        String original_file = TUIKitConstants.IMAGE_DOWNLOAD_DIR + image.getUuid();
                        imgPath[1]=original_file;
                        Log.v("valmelia","图片"+original_file);
                        image.getImage(original_file,new TIMCallBack() {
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
                // The array is added to the list before the downloads finish; the paths are fixed
                // when the array is built.
                smlit.add(imgPath);

            }else if (msg.getTIMMessage().getElement(i).getType() == TIMElemType.File) {
                iv_type_file.setVisibility(View.VISIBLE);
                TIMFileElem e =(TIMFileElem) msg.getTIMMessage().getElement(i);
                file_path = e.getPath();
                file_name = e.getFileName();
                Log.v("valmelia","下载文件啊222222");
                // For the sender's own message, the file's original local path is kept while that
                // file still exists; only when it is gone is it remapped and downloaded.
                if (msg.isSelf()){
                    if (!FileUtil.fileIsExists(file_path)) {
                           // downloadFileName strips any directory part of the sender's file name,
                           // so only the file's id and the last path segment name the download.
                           file_path = Environment.getExternalStorageDirectory()+"/tencent/MicroMsg/Download/"+e.getUuid()+"_"+downloadFileName(e.getFileName());
                        final String  finalFile_path1 = file_path;
                        e.getToFile(file_path, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                            }
                            @Override
                            public void onSuccess() {
                                // On success the message itself records the local path and
                                // downloaded status, so the message object carries this state
                                // beyond this bind.
                                msg.setDataPath(finalFile_path1);
                                msg.setStatus(MessageInfo.MSG_STATUS_DOWNLOADED);
                            }
                        });
                    }
                }else {
                    // A received file is mapped to the download folder under its id and bare name
                    // and downloaded only if it is not already there, so two files with the same
                    // name keep apart.
                    file_path = Environment.getExternalStorageDirectory()+"/tencent/MicroMsg/Download/"+e.getUuid()+"_"+downloadFileName(e.getFileName());
                    Log.v("valmelia","下载文件啊333333333333");
//		判断该文件是否在本地
                    if (!FileUtil.fileIsExists(file_path)) {
//		如果不存在的话，就需要从腾讯云服务器上进行下载
                        Log.v("valmelia","下载文件啊44444444444444");
                        final String  finalFile_path1 = file_path;
                        e.getToFile(file_path, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Log.v("valmelia","处理.文件shi白");
                            }
                            @Override
                            public void onSuccess() {
                                msg.setDataPath(finalFile_path1);
                                msg.setStatus(MessageInfo.MSG_STATUS_DOWNLOADED);
                                Log.v("valmelia","下载.文件成功");

                            }
                        });
                    }else {
                        Log.v("valmelia","下载文件啊3555555555553"+file_path);
                        Log.v("valmelia","下载文件啊3555555555553"+file_name);
                    }
                }
            }else if (msg.getTIMMessage().getElement(i).getType() == TIMElemType.Video) {
                iv_type_video.setVisibility(View.VISIBLE);
                // performVideo sets Imgpath; p keeps the element index so intent_nextAcitivty can
                // read the video element again on click.
                performVideo(msg, i, position);
                is_have_video=true;
                p=i;
            }else if (msg.getTIMMessage().getElement(i).getType() == TIMElemType.Sound){
                iv_type_audio.setVisibility(View.VISIBLE);
                TIMSoundElem soundElem =(TIMSoundElem) msg.getTIMMessage().getElement(i);
                Voice_duration = (int) soundElem.getDuration();
                // Voice_path is set on every bind; getSound downloads only when the file is missing.
                getSound(msg, soundElem);
            }
        }

        // The anonymous click listener can only capture final locals, so the values built in the
        // loop are copied here; the listener sees them as of the end of this bind.
        final boolean finalIs_have_video = is_have_video;
        final CustomModle finalCustomModle_1 = finalCustomModle;
        final String  finalFile_path_1 = file_path;
        final String  finalFile_name_1 = file_name;
        final  int finalI1 = p;
        custom_content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a video in this bind, Imgpath is cleared before the call; otherwise a
                // path left from an earlier bind would make intent_nextAcitivty read element p,
                // which is -1 here.
                if (!finalIs_have_video){
                    Videopath="";
                    Imgpath="";
                }
                intent_nextAcitivty(msg,smlit,finalCustomModle_1, finalFile_path_1, finalFile_name_1,Videopath,Imgpath, finalI1,Voice_path,Voice_duration);
            }
        });
        custom_content_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(view, position, msg);
                }
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
    }

    /**
     * Voice clips are stored as RECORD_DOWNLOAD_DIR plus the element uuid; an existing file there
     * counts as already downloaded and is not fetched again. Failures are only logged, and the
     * path is still kept for the click.
     */
    private void getSound(final MessageInfo msg, final TIMSoundElem soundElem) {
        Voice_path = TUIKitConstants.RECORD_DOWNLOAD_DIR + soundElem.getUuid();
        File audioFile = new File(Voice_path);
        Log.v("valmelia","下载音频啊");
        if (!audioFile.exists()) {
            Log.v("valmelia","下载音频啊11111");
            soundElem.getSoundToFile(Voice_path, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e("getSoundToFile failed code = ", code + ", info = " + desc);
                }

                @Override
                public void onSuccess() {
                }
            });
        } else {
            Log.v("valmelia","下载音频啊222222");
        }
    }
    /**
     * 取得指定文件的大小（单位：字节）
     * @param f 文件
     * @return 文件大小
     * @throws Exception
     */
    private long getFileSize(File f)throws Exception{
        // The size comes from available() on a stream opened on the file; a missing file returns 0
        // and writes a log entry instead of throwing.
        long size = 0 ;
        if (f.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        }
        else{
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }
    private static String downloadFileName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps only the last path segment, for example "docs/report.pdf" gives "report.pdf"; null
        // input returns null.
        return new File(name).getName();
    }
    /**
     * 转换文件大小
     */
    private static String FormetFileSize(long fileS) {
        // Picks the largest unit whose size is under the next step and formats with two decimals.
        // For example, 1536 is at least 1024 and under 1048576, so 1536 / 1024 = 1.5 gives
        // "1.50KB". Values under 1 print without a leading zero, since the pattern has "#" before
        // the point. Zero is special-cased as "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS != 0) {
         if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
          } else if (fileS < 1048576) {
             fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
          fileSizeString = df.format((double) fileS / 1048576) + "MB";
         } else {
          fileSizeString = df.format((double) fileS / 1073741824) + "GB";
         }
        } else {
            fileSizeString = "0B";
           }
          return fileSizeString;
    }
    @Override
    public void addMessageItemView(View view){
        ((RelativeLayout)rootView).removeAllViews();
        ((RelativeLayout)rootView).addView(chatTimeText, 0);
        if (view != null){
            ((RelativeLayout)rootView).addView(view, 1);
        }
    }

    @Override
    public void addMessageContentView(View contentView) {
        // A null content view keeps whatever the frame already holds.
        if (contentView != null){
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(contentView);
        }
    }




    /**
     * Sets Imgpath to the video's thumbnail path. A stored data path equal to the snapshot path is
     * reused as is; otherwise the snapshot is fetched into the image download folder and stored on
     * the message once it arrives, so later binds take the first branch.
     */
    private void performVideo(final MessageInfo msg, int p, int position){
        final TIMVideoElem video_elem = (TIMVideoElem) msg.getTIMMessage().getElement(p);
        // The expected snapshot path is derived from the snapshot uuid, so it can be compared with
        // the path stored on the message by an earlier successful download.
        final String snapshot_path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + video_elem.getSnapshotInfo().getUuid();

        // The existence check only logs; Imgpath is taken from the stored path even if the file is
        // gone.
        if (snapshot_path.equals(msg.getDataPath())){
            Log.v("valmelia","1"+msg.getDataPath());
            File dirFile =  new File(msg.getDataPath());
            if(dirFile.exists()){
                Log.v("shadts","存在");
            }else {
                Log.v("shadts","不存在");
            }

            Imgpath = msg.getDataPath();
        }else {
            Log.v("shadts", "2");
            final TIMSnapshot shotInfo = video_elem.getSnapshotInfo();
                // Adding is synchronized on the list; the download below starts whether or not the
                // uuid was already listed.
                synchronized (downloadEles){
                    Log.v("shadts","3");
                    if(!downloadEles.contains(shotInfo.getUuid())){
                        Log.v("shadts","4");
                        downloadEles.add(shotInfo.getUuid());
                    }
                }
                /**
                 * 获取缩略图path
                 */
                final String path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + video_elem.getSnapshotInfo().getUuid();
            // Imgpath is set before the download completes, so a click right after binding passes
            // a path whose file may not exist yet.
            Imgpath = path;
            Log.v("shadts","5"+path);
                video_elem.getSnapshotInfo().getImage(path, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc){
                        downloadEles.remove(shotInfo.getUuid());
                        TUIKitLog.e("MessageListAdapter video getImage", code + ":" + desc);
                        Log.v("shadts","52");
                    }
                    @Override
                    public void onSuccess(){
                        downloadEles.remove(shotInfo.getUuid());
                        msg.setDataPath(path);
                        Log.v("shadts","51"+msg.getDataPath());
                    }
                });
        }

    }
    public  void intent_nextAcitivty(final MessageInfo msg, final List<String[]> smlit, final CustomModle finalCustomModle, final String finalFile_path, final String finalFile_name, final String videopath, final String Imgpath, final int p, final String Voice_path, final long Voice_dutaion){

        // The activity is launched from inside the profile callback, so nothing opens until the
        // profile request returns. Both callbacks mark the message read and build the same extras;
        // only success adds "faceurl".
        msg.getTIMMessage().getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
         @Override
         public void onError(int i, String s) {
             // Setting a non-empty custom string is what makes later binds show the read icon; the
             // icon is updated here right away.
             msg.getTIMMessage().setCustomStr("已读");
             iv_isread.setImageResource(R.drawable.icon_read);
             Intent intent = new Intent(TUIKit.getAppContext(), ShowCustomActivity.class);
             intent.putExtra("content", tv_content.getText().toString());
             intent.putExtra("list", (Serializable) smlit);
             intent.putExtra("isSelf",msg.isSelf());
             intent.putExtra("msgid",msg.getId());
             // Seconds are converted to milliseconds, as in the time label.
             intent.putExtra("msgtime", msg.getMsgTime()*1000);
             intent.putExtra("seq", ""+msg.getTIMMessage().getSeq());
             intent.putExtra("isGroup",msg.isGroup());
             intent.putExtra("fromUser",msg.getFromUser());

             if (!TextUtils.isEmpty(Imgpath)){
                 Log.v("valmelia",">>>>>p"+p);
                 // Reached only when Imgpath is non-empty, which layoutVariableViews guarantees
                 // only after binding a video element at index p.
                 TIMVideoElem video_elem = (TIMVideoElem) msg.getTIMMessage().getElement(p);
                 TIMVideo video_info = video_elem.getVideoInfo();
                 // The video info goes to the activity through a static field, not the intent; the
                 // "Videopath" extra is built from the video uuid under VIDEO_DOWNLOAD_DIR.
                 ShowCustomActivity.mCurrentOriginalImage=video_info;
                 intent.putExtra("Videopath",TUIKitConstants.VIDEO_DOWNLOAD_DIR + video_info.getUuid());
                 intent.putExtra("Imgpath",Imgpath);
                 intent.putExtra("statue",msg.getStatus());

             }else {
                 Log.v("valmelia","视频图片空的啊");
             }
             intent.putExtra("groupid",msg.getTIMMessage().getConversation().getPeer());
             if (finalCustomModle!=null&&finalCustomModle.getWeburl()!=null){
                 intent.putExtra("weburl", finalCustomModle.getWeburl());
             }
             if (finalFile_path!=null&&!TextUtils.isEmpty(finalFile_path)){
                 intent.putExtra("file", finalFile_path);
                 intent.putExtra("fileName", finalFile_name);
             }
             if (!TextUtils.isEmpty(Voice_path)){
                 intent.putExtra("Voice_path", Voice_path);
                 intent.putExtra("Voice_duration", Voice_dutaion);
             }
             // The application context is not an activity, so starting an activity from it needs
             // FLAG_ACTIVITY_NEW_TASK.
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             TUIKit.getAppContext().startActivity(intent);
         }
         @Override
         public void onSuccess(TIMUserProfile timUserProfile) {
             msg.getTIMMessage().setCustomStr("已读");
             iv_isread.setImageResource(R.drawable.icon_read);
         Intent intent = new Intent(TUIKit.getAppContext(), ShowCustomActivity.class);
         intent.putExtra("content", tv_content.getText().toString());
         intent.putExtra("list", (Serializable) smlit);
         intent.putExtra("isSelf",msg.isSelf());
         intent.putExtra("msgid",msg.getId());
         intent.putExtra("msgtime", msg.getMsgTime()*1000);
         intent.putExtra("seq", ""+msg.getTIMMessage().getSeq());
         intent.putExtra("isGroup",msg.isGroup());
         intent.putExtra("fromUser",msg.getFromUser());
         if (!TextUtils.isEmpty(Imgpath)){
             Log.v("valmelia",">>>>>p"+p);
             TIMVideoElem video_elem = (TIMVideoElem) msg.getTIMMessage().getElement(p);
             TIMVideo video_info = video_elem.getVideoInfo();
             ShowCustomActivity.mCurrentOriginalImage=video_info;
             intent.putExtra("Videopath",TUIKitConstants.VIDEO_DOWNLOAD_DIR + video_info.getUuid());
             intent.putExtra("Imgpath",Imgpath);
             intent.putExtra("statue",msg.getStatus());

         }else {
             Log.v("valmelia","视频图片空的啊");
         }
        intent.putExtra("groupid",msg.getTIMMessage().getConversation().getPeer());
        if (finalCustomModle!=null&&finalCustomModle.getWeburl()!=null){
             intent.putExtra("weburl", finalCustomModle.getWeburl());
        }
        if (finalFile_path!=null&&!TextUtils.isEmpty(finalFile_path)){
             intent.putExtra("file", finalFile_path);
             intent.putExtra("fileName", finalFile_name);
        }
        if (!TextUtils.isEmpty(Voice_path)){
               intent.putExtra("Voice_path", Voice_path);
               intent.putExtra("Voice_duration", Voice_dutaion);
         }

             intent.putExtra("faceurl", timUserProfile.getFaceUrl());
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             TUIKit.getAppContext().startActivity(intent);
         }
     });


    }

    /**
     * Hides the send status icon and progress, then opens VideoViewActivity with the thumbnail
     * path and the video path parsed as a Uri.
     */
    private void play(final MessageInfo msg, String p, String Videopath){
        statusImage.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.GONE);
        Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
        intent.putExtra("camera_image_path",p);
        intent.putExtra("camera_video_path", Uri.parse(Videopath));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TUIKit.getAppContext().startActivity(intent);
    }


}
