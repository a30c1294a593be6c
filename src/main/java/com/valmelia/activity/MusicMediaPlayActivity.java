/*
 * Plays a list of audio tracks passed in the launching intent, one at a time, starting from a
 * given index. onCreate checks the list, then initViews and setListeners wire up the controls, and
 * setListeners also starts the first track. Every track change goes through playMusic. It reuses
 * or creates one MediaPlayer, prepares it asynchronously and, once prepared, starts playback and
 * the once-a-second progress timer. The timer reads the player position and sends it to
 * MessageHandler, which writes it into the current-time text. The buttons and player callbacks all
 * read and update the same state: currentIndex, isPrepared, player and the gramophone view's
 * playing flag.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.MusicInfo;
import com.valmelia.view.GramophoneView;
import com.valmelia.xiushui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Logger2;
import unnamed.ServerAddress;
import unnamed.TimeFormatter;

/**
 * 音乐播放界面
 */

public class MusicMediaPlayActivity extends Activity {
    private TextView currentTimeText,totalTimeText,musicTitleText;
    private GramophoneView gramophoneView;
    private ImageView playPauseButton,lastButton,nextButton;
    /**
     * Null until the first playMusic call, again after a track completes, and after onDestroy;
     * otherwise the same instance is reused across tracks.
     */
    public MediaPlayer player;
    private SeekBar progressSeekBar;
    private ArrayList<MusicInfo> musicList;
    private int currentIndex=0;
    /**
     * Set when preparation finishes or a play tap requests a load. Cleared after a track switch,
     * an error, completion or onPause. The play button uses it to choose between resuming the
     * player and reloading the track.
     */
    private boolean isPrepared=false;
    private Timer progressTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaplayer);
        // A missing or empty list finishes the activity before initViews and setListeners run, so
        // neither ever sees a null list.
        musicList= (ArrayList<MusicInfo>) getIntent().getSerializableExtra("musicInfos");
        currentIndex=getIntent().getIntExtra("musicNum",0);
        if (musicList==null||musicList.size()<1){
            Toast.makeText(this, "暂无播放数据", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        for (int i = 0; i <musicList.size() ; i++) {
            Logger2.log(musicList.get(i).getMusicUrl());
        }
        // Order matters: setListeners uses the views found by initViews and also loads the cover,
        // title and audio of the starting track.
        initViews();
        setListeners();
    }
    private void initViews() {
        progressSeekBar=findViewById(R.id.musicSeekBar);
        totalTimeText=findViewById(R.id.tvTotalTime);
        currentTimeText=findViewById(R.id.tvCurrentTime);
        gramophoneView=findViewById(R.id.gramophone_view);
        playPauseButton=findViewById(R.id.ivPlayOrPause);
        lastButton=findViewById(R.id.ivLast);
        nextButton=findViewById(R.id.ivNext);
        musicTitleText=findViewById(R.id.tv_device_name);
        musicTitleText.setSelected(true);
    }
    private void setListeners() {
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gramophone view's playing flag is the play/pause state. If the disc is
                // spinning, the tap pauses; otherwise it either reloads the current track or
                // resumes the paused player.
                if (gramophoneView.getPlaying()){
                    player.pause();
                    playPauseButton.setImageResource(R.mipmap.ic_play);
                }else {
                    // After onPause or a track switch isPrepared is false, so the tap reloads the
                    // current track from its start through playMusic instead of calling start.
                    if (!isPrepared)
                    {
                        playMusic(musicList.get(currentIndex).getMusicUrl());
                        isPrepared=true;
                    }else
                    {
                        player.start();
                    }
                    playPauseButton.setImageResource(R.mipmap.ic_pause);
                }
                gramophoneView.setPlaying(!gramophoneView.getPlaying());
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the timer while the thumb is dragged keeps ticks from moving it back to
                // the player position.
                stopProgressTimer();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because onPrepared sets the bar's max to the
                // duration. With a 180000 ms track, releasing the thumb halfway gives 90000, which
                // seeks to 1:30.
                int position=seekBar.getProgress();
                if (player != null) {
                    player.seekTo(position);
                }
                startProgressTimer();
            }
        });
        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At index 0 only a toast is shown; otherwise the same switch sequence as the next
                // button runs with the index moved back by one.
                if (currentIndex==0){
                    Toast.makeText(MusicMediaPlayActivity.this, "已经是第一首了", Toast.LENGTH_SHORT).show();
                }else {
                    // Stops the old timer, resets the bar, and shows the new title and cover
                    // before playMusic loads the audio. The pause icon and spinning disc appear at
                    // once, but sound starts only when onPrepared fires.
                    stopProgressTimer();
                    currentIndex--;
                    if (player != null) {
                        player.pause();
                    }
                    isPrepared=false;
                    progressSeekBar.setProgress(0);
                    musicTitleText.setText(musicList.get(currentIndex).getMusicTitle());
                    loadCover(musicList.get(currentIndex).getMusicImg());
                    playPauseButton.setImageResource(R.mipmap.ic_pause);
                    playMusic(musicList.get(currentIndex).getMusicUrl());
                    if (!gramophoneView.getPlaying()){
                        gramophoneView.setPlaying(true);
                    }
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentIndex==musicList.size()-1){
                    Toast.makeText(MusicMediaPlayActivity.this, "已经是最后一首了", Toast.LENGTH_SHORT).show();
                }else {
                    stopProgressTimer();
                    currentIndex++;
                    player.pause();
                    isPrepared=false;
                    progressSeekBar.setProgress(0);
                    musicTitleText.setText(musicList.get(currentIndex).getMusicTitle());
                    loadCover(musicList.get(currentIndex).getMusicImg());
                    playPauseButton.setImageResource(R.mipmap.ic_pause);
                    playMusic(musicList.get(currentIndex).getMusicUrl());
                    if (!gramophoneView.getPlaying()){
                        gramophoneView.setPlaying(true);
                    }
                }
            }
        });
        // Starts the initial track as soon as the listeners are attached, so the screen opens
        // already loading audio with the disc spinning.
        loadCover(musicList.get(currentIndex).getMusicImg());
        musicTitleText.setText(musicList.get(currentIndex).getMusicTitle());
        playMusic(musicList.get(currentIndex).getMusicUrl());
        gramophoneView.setPlaying(true);
    }
    /**
     * Glide loads the image as a Bitmap and hands it to the gramophone view when it is ready;
     * Glide.with(this) ties the request to this activity's lifecycle.
     */
    public void loadCover(String img){
        Glide.with(this)
                .asBitmap()
                .load(img)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setBitmap(resource, transition);
                    }
                    public void setBitmap( @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        gramophoneView.setPictureRes(resource);
                    }
                });
    }
    public void playMusic(String url){
        // The play record uses currentIndex, not the url argument, so callers update currentIndex
        // first; every caller passes the url of that same entry.
        recordPlay(musicList.get(currentIndex).getMusicID());
        try {
            if (player==null) {
                player=new MediaPlayer();
            }
            player.reset();
            player.setDataSource(url);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //异步加载数据源
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                //监听准备是否完成
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Runs when async preparation ends. Playback begins, isPrepared is set, the
                    // seek bar's max and the total-time text take the duration in milliseconds,
                    // and the progress timer starts.
                    mediaPlayer.start();//开始播放
                    isPrepared=true;
                    int duration=mediaPlayer.getDuration();
                    progressSeekBar.setMax(duration);
                    totalTimeText.setText(TimeFormatter.formatDuration(duration));
                    startProgressTimer();
                    Log.e("音频的大小", ""+duration);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The finished player is released and dropped, so the pause below is skipped
                    // and playMusic builds a fresh MediaPlayer for the next track.
                    stopProgressTimer();
                    player.release();
                    player = null;
                    isPrepared=false;
                    playPauseButton.setImageResource(R.mipmap.ic_play);
                    //播放完毕后递归播放下一首
                    if (currentIndex==musicList.size()-1){
                        gramophoneView.setPlaying(false);
                        Toast.makeText(MusicMediaPlayActivity.this, "已经是最后一首了", Toast.LENGTH_SHORT).show();
                    }else {
                        stopProgressTimer();
                        currentIndex++;
                        try {
                            if (player != null) {
                                player.pause();
                            }
                            isPrepared=false;
                            progressSeekBar.setProgress(0);
                            musicTitleText.setText(musicList.get(currentIndex).getMusicTitle());
                            loadCover(musicList.get(currentIndex).getMusicImg());
                            playPauseButton.setImageResource(R.mipmap.ic_pause);
                            playMusic(musicList.get(currentIndex).getMusicUrl());
                            if (!gramophoneView.getPlaying()){
                                gramophoneView.setPlaying(true);
                            }
                        }catch (Exception e){
                            Logger2.log("播放下一首时  异常");
                            finish();
                        }
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    isPrepared=false;
                    return false;
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Each call stops the previous Timer and makes a new one, so only one timer runs.
     * Ticks run once a second on the timer thread, so the text update is posted through the
     * handler.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer=new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (player!=null){
                    int position = player.getCurrentPosition();
                    progressSeekBar.setProgress(position);
                    Message msg=Message.obtain();
                    // MessageHandler acts only on what 1, reading the position from the bundle key
                    // int.
                    msg.what=1;
                    Bundle bundle=new Bundle();
                    bundle.putInt("int",position);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        },0,1000);
    }
    public void stopProgressTimer(){
        if (progressTimer!=null){
            // A cancelled Timer cannot be reused, which is why startProgressTimer builds a new one
            // each time; cancelling the kept instance again does nothing.
            progressTimer.cancel();
        }
    }
    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity in
     * memory; a message that arrives after it is collected is dropped.
     */
    static class MessageHandler extends Handler{
        private WeakReference<MusicMediaPlayActivity> activityRef;
        private  MessageHandler(MusicMediaPlayActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            MusicMediaPlayActivity activity=activityRef.get();
            if (activity!=null){
                switch (msg.what){
                    case 1:
                        int position=msg.getData().getInt("int",0);
                        activity.currentTimeText.setText(TimeFormatter.formatDuration(position));
                        break;
                }
            }
        }
    }
    MessageHandler handler=new MessageHandler(this);
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses audio and the disc. Clearing isPrepared makes the next play
        // tap reload the current track from the start rather than resume it.
        if (player != null) {
            player.pause();
            playPauseButton.setImageResource(R.mipmap.ic_play);
            gramophoneView.setPlaying(false);
            isPrepared=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressTimer();
        if (player != null) {
            // A prepared player is stopped before release; an unprepared one is only released.
            // Either way the field is cleared.
            if (isPrepared) {
                player.stop();
                player.release();
                player = null;
            }else {
                player.release();
                player = null;
            }
        }
    }

    /**
     * Posts the track's ID as the uniqeID body parameter. The request is asynchronous and its
     * result or failure is only logged, so playback never waits on it.
     */
    public void recordPlay(String uniqueId) {
        // 记录浏览
        HttpUtils http = new HttpUtils();
        final String interfaceUrl = ServerAddress.getBaseUrl(MusicMediaPlayActivity.this)
                + "/Interface/Recodrd/Save_vivit.do?";

        RequestParams params = new RequestParams();
        params.addBodyParameter("uniqeID", uniqueId);
        http.send(HttpRequest.HttpMethod.POST, interfaceUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        Logger2.log( uniqueId + "音频浏览记录存储成功：" + result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger2.log(uniqueId + "浏览记录存储失败:" + msg);
                    }
                });

    }
}
