/*
 * A button that counts down once start() is called: it disables itself, shows the remaining
 * seconds plus a suffix, and re-enables with the idle text when the count drops below zero. A
 * java.util.Timer ticks every second on its own thread and only posts a message, while the handler
 * makes every text and state change on the handler's thread. Outside click listeners are stored
 * rather than registered, and the button's own onClick forwards to them.
 */
package com.valmelia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时按钮,每隔1秒刷新一次剩余时间,倒计时结束后恢复为空闲文字
 */
@SuppressLint("AppCompatCustomView")
public class TimeButton extends Button implements View.OnClickListener {
	/**
	 * Default countdown length of 60 seconds.
	 */
	private long millisInFuture = 1 * 60 * 1000;
	private long millisUntilFinished;
	private Timer timer;
	private TimerTask timerTask;
	private String countdownSuffix = "秒后重新获取~";
	private String idleText = "获取验证码~";
	private final String timeKey = "time";
	private final String cTimeKey = "ctime";
	private OnClickListener clickListener;
	Map<String,Long> timestamps = new HashMap<String,Long>();
	boolean running = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Shows the value before decrementing: from 60000 the ticks show 60 down to 0, and the
			// tick that shows 0 also drops the value to -1000, restoring the idle state at once.
			setText(millisUntilFinished / 1000+countdownSuffix);
			millisUntilFinished -= 1000;
			if (millisUntilFinished < 0) {
				running = false;
				setEnabled(true);
				setText(idleText);
				cancelTimer();
			}
		}
	};
	
	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	private void initTimer(){
		// Reset on every run so a restart begins from the full length.
		millisUntilFinished = millisInFuture;
		// A new Timer each run, since a cancelled Timer cannot schedule again.
		timer = new Timer();
		timerTask = new TimerTask() {			
			@Override
			public void run() {
				Log.e("timer",""+millisUntilFinished/1000);
				handler.sendEmptyMessage(1);
			}
		};
	}
		
	private void cancelTimer(){		
		if(timerTask!=null){
			timerTask.cancel();
			timerTask = null;
		}
		
		if(timer!=null){
			timer.cancel();
		}
		timer = null;
	}
	
	/**
	 * Stops the ticks and restores the idle state, so start() can run again.
	 */
	public void stop(){
		if(timerTask!=null){
			timerTask.cancel();
			timerTask = null;
		}
		
		if(timer!=null){
			timer.cancel();
		}
		timer = null;
		// Drops ticks already posted but not yet handled, so a late one cannot overwrite the idle
		// text.
		handler.removeMessages(1);
		running = false;
		setEnabled(true);
		setText(idleText);
	}
	
	public void setOnClickListener(OnClickListener l) {
		// Only the button itself is registered with the view; any other listener is kept and
		// called from onClick.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		}else{
			this.clickListener = l;
		}
	}
	
	/**
	 * 开始执行
	 */
	public void start(){
		// Guards against scheduling a second Timer while one is active.
		if(!running){
			if(!running){
				running = true;
				initTimer();
				// Shows the full length immediately; the first tick, at delay 0, shows the same
				// value again.
				setText(millisUntilFinished / 1000+countdownSuffix);
				setEnabled(false);
				timer.schedule(timerTask, 0, 1000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(clickListener!=null){
			clickListener.onClick(v);
		}
	}
	
	public TimeButton setCountdownSuffix(String countdownsuffix){
		this.countdownSuffix = countdownsuffix;
		return this;
	}
	
	public TimeButton setIdleText(String idleText){
		this.idleText = idleText;
		setText(this.idleText);
		return this;
	}
	
	/**
	 * Read by initTimer, so it takes effect at the next start().
	 */
	public TimeButton setMillisInFuture(long millisInFuture){
		this.millisInFuture = millisInFuture;
		return this;
	}
	
}
