/*
 * Shows a share and favorite dialog for the page, network video or short video open in
 * WebActivity_SF, reading most content from that activity's static fields and from intent extras.
 * onCreate reads the extras and writes a logo PNG for image fallback; when is_video is 1 it also
 * URL-encodes the page title and tag. onClick rebuilds shareUrl for the current videoType, then
 * dispatches on the clicked view. shareTo builds ShareSDK ShareParams per platform, preferring the
 * list extras when a listTitle was passed, and its listener finishes with result 1005, 2001 or
 * 1002 on success or with no result on error and cancel. The favorite toggle keeps isFavorite and
 * favoritePos in step with PersonDao rows, first set by checkFavorite during initViews.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.FavoriteItem;
import unnamed.Logger2;
import unnamed.PersonDao;
import unnamed.PlayerLauncher;
import unnamed.PublicProgressDialog;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

/**
 * 网页的分享
 */
public class Sharedialog_Activity_SF extends Activity implements View.OnClickListener {
	/**
	 * Set to this activity at construction and used as the Context for toasts, the progress dialog
	 * and GetUUID.
	 */
	Context context = Sharedialog_Activity_SF.this;

	ImageView qqButton, qzoneButton, wxButton, wxCircleButton,
			weiboButton, sizeButton, saveButton;
	private ImageView downloadButton;
	Button cancelButton;

	TextView saveText,ziteText;
	private SharedPreferences prefs;
	RelativeLayout sizeLayout;
	SeekBar seekBar;

	/**
	 * Path returned by saveLogo, used as the local image whenever no list title is given and
	 * WebActivity_SF.pendingJson is empty.
	 */
	String logoPath;
	int videoType = 0; // 是否是视频，0-不是，1-是网络视频，2-短视频
	String encodedTitle = ""; // 中文转换成UTF-8
	String encodedTag = ""; // 视频地址转换成UTF-8
	/**
	 * Stays empty until the first click; onClick recomputes it before every dispatch, so shareTo
	 * and onComplete always see the URL for the current videoType.
	 */
	String shareUrl = "";
	protected String userId = ""; // 自己的userID
	PublicProgressDialog progressDialog; // 自定义进度条
	public boolean awaitingShareReturn = false; // 标记ShareSDK调用后系统是否已返回
	public static boolean shareInProgress = false;
	public static String lastShareText = null;
	public boolean pendingFlag = false;
	public boolean shareCompleted = false; // 分享完成标志
	public boolean shareFailed = false;    // 分享失败或取消标志
	/**
	 * Left empty when the userID extra is absent, which onClick treats as no userID pair to strip
	 * from the URL.
	 */
	private String intentUserId = ""; // 传过来的userId

	/**
	 * onClick sets it just before shareTo ("2" QQ, "4" QZone, "1" Wechat, "0" WechatMoments, "3"
	 * Weibo), and onComplete returns it as the shareType extra; "5" stays only until a share
	 * button is clicked.
	 */
	private String shareType = "5"; // 分享类型
	private String sessionId = "";
	private String taskHelp = ""; // 被分享的标题
	/**
	 * When listTitle is non-empty, shareTo uses these three extras instead of WebActivity_SF's
	 * static page data, and onComplete returns 1005.
	 */
	private String listTitle = "";
	private String listImages = "";
	private String listUrl = "";

	private PersonDao personDao;
	private LinearLayout downloadLayout;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog_activity);

		// The "ziti_size" key in this "user" file holds the seek bar position: initViews reads it,
		// and it is written when the user lets go of the bar.
		prefs = getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
		sessionId = UserPrefs.getDeviceId(Sharedialog_Activity_SF.this);
		personDao = new PersonDao(Sharedialog_Activity_SF.this);

		ShareSDK.initSDK(Sharedialog_Activity_SF.this); // 初始化ShareSDK，程序入口
		setFinishOnTouchOutside(false); // 点击对话框外，对话框不消失

		Intent intent = getIntent();

		// The logo is decoded on every create, but saveLogo writes the file only when it does not
		// exist yet.
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.mylogo);
		logoPath = saveLogo(logo);

		// A missing extra gives 0, the plain web page case; any value other than 1 or 2 takes the
		// same branches as 0 in initViews, onClick and shareTo.
		videoType = intent.getIntExtra("is_video", 0);
		if (intent.getStringExtra("userID") != null) {
			intentUserId = intent.getStringExtra("userID");
		}
		// These may be null when the extras are missing; shareTo tests them with
		// TextUtils.isEmpty, which treats null as empty.
		taskHelp = intent.getStringExtra("taskHelp");
		listTitle = intent.getStringExtra("listTitle");
		listImages = intent.getStringExtra("listImages");
		listUrl = intent.getStringExtra("listUrl");

		// onClick later places encodedTitle and encodedTag in the video play URL as the title and
		// videoUrl values. Whichever encode call throws leaves its field at the empty default.
		if (videoType == 1) {
			try {
				encodedTitle = URLEncoder.encode(WebActivity_SF.pageTitle, "utf-8");
				// The encoded form is kept in this screen, so the shared static pendingTag is
				// left as it is.
				encodedTag = URLEncoder.encode(WebActivity_SF.pendingTag, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		initViews();
		progressDialog = new PublicProgressDialog(context);
	}

	/**
	 * Must run after videoType is read in onCreate, since the visibility branches depend on it; it
	 * also restores the seek bar and ends by checking the favorite state.
	 */
	private void initViews() {
		qqButton = (ImageView) findViewById(R.id.share_qq);
		saveButton = (ImageView) findViewById(R.id.save);
		downloadButton = (ImageView) findViewById(R.id.share_download);
		ziteText = (TextView) findViewById(R.id.zite_text);
		saveText = (TextView) findViewById(R.id.save_text);
		sizeLayout = (RelativeLayout) findViewById(R.id.set_ziti);
		sizeButton = (ImageView)findViewById(R.id.ziti_size);
		qzoneButton = (ImageView) findViewById(R.id.share_qzone);
		wxButton = (ImageView) findViewById(R.id.share_wx);
		wxCircleButton = (ImageView) findViewById(R.id.share_wx_circle);
		weiboButton = (ImageView) findViewById(R.id.share_wb);

		cancelButton = (Button) findViewById(com.valmelia.schools.R.id.cancel);
		seekBar =(SeekBar)findViewById(R.id.seek);

		// Save starts hidden, and only the final else branch (videoType other than 1 and 2) shows
		// it again, so favorites are reachable only for web pages.
		saveButton.setVisibility(View.GONE);
		downloadLayout = (LinearLayout) findViewById(R.id.layout_share_download);

		if (videoType == 1) {
			saveText.setVisibility(View.GONE);
			sizeLayout.setVisibility(View.GONE);
			ziteText.setVisibility(View.GONE);
			sizeButton.setVisibility(View.GONE);
			//设置隐藏时的效果
			downloadLayout.setVisibility(View.INVISIBLE);
		} else if(videoType == 2){
			saveText.setVisibility(View.GONE);
			sizeLayout.setVisibility(View.GONE);
			ziteText.setVisibility(View.GONE);
			sizeButton.setVisibility(View.GONE);
			// Only short videos (videoType 2) get a visible download row; the other cases use
			// INVISIBLE, which keeps the row's space in the layout.
			downloadLayout.setVisibility(View.VISIBLE);
		}else{
			ziteText.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			saveText.setVisibility(View.VISIBLE);
			sizeButton.setVisibility(View.VISIBLE);
			//设置显示时的效果
			downloadLayout.setVisibility(View.INVISIBLE);
		}

		// The default of 50 is the middle of the three snap points used in onStopTrackingTouch.
		zitiSize = prefs.getInt("ziti_size", 50);
		userId = UserPrefs.getId(Sharedialog_Activity_SF.this);
		seekBar.setProgress(zitiSize);
		
		// On release, the bar snaps from the last progress: below 25 goes to 0, 25 to 74 goes to
		// 50, and 75 or more goes to 100. For example, releasing at 60 stores 50. Only the snapped
		// value is saved, with commit, which writes synchronously.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = 0;
				if (zitiSize < 25) {
					progress = 0;
					Sharedialog_Activity_SF.this.seekBar.setProgress(progress);
				} else if (zitiSize >= 25 && zitiSize < 75) {
					progress = 50;
					Sharedialog_Activity_SF.this.seekBar.setProgress(progress);
				} else {
					progress = 100;
					Sharedialog_Activity_SF.this.seekBar.setProgress(progress);
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("ziti_size", progress);
				editor.commit();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user and programmatic changes alike, including the setProgress calls on
				// release, so zitiSize also follows the snapped value.
				zitiSize = progress;
			}
		});

		qqButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		wxButton.setOnClickListener(this);
		wxCircleButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sizeButton.setOnClickListener(this);
		sizeLayout.setOnClickListener(this);
		// Runs after every view is bound, so saveText exists when checkFavorite relabels it.
		checkFavorite();
	}

	/**
	 * Writes the logo as a PNG named after the R.string.pack text and returns that path whether or
	 * not the write succeeded; IO errors are only printed.
	 */
	public String saveLogo(Bitmap logo) {		
		String path = "/sdcard/GuiMi/image/";
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(path, getResources().getText(R.string.pack).toString() + ".png");
		// An existing file is reused as it is, so the bitmap passed in is written only on the
		// first run.
		if (!file.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				logo.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "/sdcard/GuiMi/image/" + (getResources().getText(R.string.pack).toString() + ".png");
	}
	
	/**
	 * 按平台组装分享参数并执行分享
	 */
	public void shareTo(String platformName) {
		// Each branch picks text, title, link and image with the same priority: the list extras
		// first, then taskHelp for titles, then WebActivity_SF.pageTitle and pendingExtra. The
		// image falls back to the logo file when pendingJson is empty. Otherwise pendingJson is
		// joined onto the video server root for videoType 1, or onto syncUrl in every other case.
		Platform.ShareParams mParamsImage = new Platform.ShareParams();
		// Weibo gets no separate title or link field: the link is appended to the text after a
		// space, so listTitle "A" with listUrl "u" gives "A u".
		if (platformName.equals(SinaWeibo.NAME)) { // 新浪微博的分享

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setText(listTitle + " " + listUrl);
				Logger2.debug("微博分享标题："+listTitle + " " + listUrl);
			} else if (!TextUtils.isEmpty(taskHelp)) {
				mParamsImage.setText(taskHelp + " " + shareUrl);
				Logger2.debug("微博分享标题："+taskHelp + " " + shareUrl);
			} else {
				mParamsImage.setText(WebActivity_SF.pageTitle + " " + shareUrl);
				Logger2.debug("微博分享标题："+WebActivity_SF.pageTitle + " " + shareUrl);
			}

			// In this branch share type 4 goes with both remote image cases, while the local logo
			// case leaves the type unset.
			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setShareType(4);
				mParamsImage.setImageUrl(listImages);
				Logger2.debug("微博分享图标："+listImages);
			} else {
				if (TextUtils.isEmpty(WebActivity_SF.pendingJson)) {
					mParamsImage.setImagePath(logoPath);
					Logger2.debug("微博分享图标："+logoPath);
				} else {
					mParamsImage.setShareType(4);

					if (videoType == 1) {
						String shareIamgeS = UserPrefs.getVideoIp(this) + AppConfig.rootPath;
						mParamsImage.setImageUrl(UrlUtils.joinUrl(shareIamgeS, WebActivity_SF.pendingJson));
						Logger2.debug("微博分享图标："+UrlUtils.joinUrl(shareIamgeS, WebActivity_SF.pendingJson));
					} else {
						String iconUrl = UrlUtils.joinUrl(WebActivity_SF.syncUrl+"/", WebActivity_SF.pendingJson);
						mParamsImage.setImageUrl(iconUrl);
						Logger2.debug("微博分享图标："+iconUrl);
					}
				}
			}
		} else if (platformName.equals(QQ.NAME) || platformName.equals(QZone.NAME)) { // QQ的分享

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setText(listTitle + " ");
				Logger2.debug("QQ分享内容："+listTitle + " ");
			} else {
				mParamsImage.setText(WebActivity_SF.pendingExtra + " ");
				Logger2.debug("QQ分享内容："+WebActivity_SF.pendingExtra + " ");
			}

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setTitle(listTitle + " ");
				Logger2.debug("QQ分享标题："+listTitle + " ");
			} else if (!TextUtils.isEmpty(taskHelp)) {
				mParamsImage.setTitle(taskHelp + " ");
				Logger2.debug("QQ分享标题："+taskHelp + " ");
			} else {
				mParamsImage.setTitle(WebActivity_SF.pageTitle + " ");
				Logger2.debug("QQ分享标题："+WebActivity_SF.pageTitle + " ");
			}

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setTitleUrl(listUrl);
				Logger2.debug("QQ分享URL："+listUrl);
			} else {
				mParamsImage.setTitleUrl(shareUrl); // 标题的超链接
				Logger2.debug("QQ分享URL："+shareUrl);
			}

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setShareType(4);
				mParamsImage.setImageUrl(listImages);
				Logger2.debug("QQ分享图标："+listImages);
			} else {
				if (TextUtils.isEmpty(WebActivity_SF.pendingJson)) {
					mParamsImage.setImagePath(logoPath);
					Logger2.debug("QQ分享图标："+logoPath);
				} else {
					// For videoType 1 this sets the image URL without setShareType(4); only the
					// syncUrl case below sets it.
					if (videoType == 1) {
						String shareIamgeS = UserPrefs.getVideoIp(this) + AppConfig.rootPath;
						mParamsImage.setImageUrl(UrlUtils.joinUrl(shareIamgeS, WebActivity_SF.pendingJson));
						Logger2.debug("QQ分享图标："+UrlUtils.joinUrl(shareIamgeS, WebActivity_SF.pendingJson));
					} else {
						mParamsImage.setShareType(4);
						String iconUrl = UrlUtils.joinUrl(WebActivity_SF.syncUrl+"/", WebActivity_SF.pendingJson);
						mParamsImage.setImageUrl(iconUrl);
						Logger2.debug("QQ分享图标："+iconUrl);
					}
				}
			}
		} else {
			// Every remaining platform (Wechat and WechatMoments from onClick) lands here; this
			// branch sets share type 4 up front and uses setUrl for the link instead of
			// setTitleUrl.
			mParamsImage.setShareType(4);
			
			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setTitle(listTitle + " ");
				Logger2.debug("微信分享标题："+listTitle + " ");
			} else if (!TextUtils.isEmpty(taskHelp)) {
				mParamsImage.setTitle(taskHelp + " ");
				Logger2.debug("微信分享标题："+taskHelp + " ");
			} else {
				mParamsImage.setTitle(WebActivity_SF.pageTitle + " ");
				Logger2.debug("微信分享标题："+WebActivity_SF.pageTitle + " ");
			}

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setText(listTitle + " ");
				Logger2.debug("微信分享内容："+listTitle + " ");
			} else {
				mParamsImage.setText(WebActivity_SF.pendingExtra + " ");
				Logger2.debug("微信分享内容："+WebActivity_SF.pendingExtra + " ");
			}

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setUrl(listUrl);
				Logger2.debug("微信分享URL："+listUrl);
			} else {
				mParamsImage.setUrl(shareUrl); // 标题的超链接
				Logger2.debug("微信分享URL："+shareUrl);
			}

			if (!TextUtils.isEmpty(listTitle)) {
				mParamsImage.setImageUrl(listImages);
				Logger2.debug("微信分享图标："+listImages);
			} else {
				if (TextUtils.isEmpty(WebActivity_SF.pendingJson)) {
					mParamsImage.setImagePath(logoPath);
					Logger2.debug("微信分享图标："+logoPath);
				} else {
					if (videoType == 1) {
						String shareIamgeS = UserPrefs.getVideoIp(this) + AppConfig.rootPath;
						mParamsImage.setImageUrl(UrlUtils.joinUrl(shareIamgeS, WebActivity_SF.pendingJson));
						Logger2.debug("微信分享图标："+UrlUtils.joinUrl(shareIamgeS, WebActivity_SF.pendingJson));
					} else {
						mParamsImage.setShareType(4);
						String iconUrl = UrlUtils.joinUrl(WebActivity_SF.syncUrl+"/", WebActivity_SF.pendingJson);
						mParamsImage.setImageUrl(iconUrl);
						Logger2.debug("微信分享图标："+iconUrl);
					}
				}
			}
		}

		// The listener is attached before share() so this call's callbacks reach it. Every
		// callback closes the progress dialog shown in onClick and finishes the activity.
		Platform platform = ShareSDK.getPlatform(platformName); // 获取当前选中的平台
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform sharePlatform, int action, Throwable throwable) {
				Logger2.print("onError");
				Logger2.print("arg0:" + sharePlatform);
				Logger2.print("arg1:" + action);
				Logger2.print("arg2:" + throwable);
				progressDialog.dismiss();
				shareFailed = true; // 分享失败
				finish(); // 不带结果码
			}

			@Override
			public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> result) {
				progressDialog.dismiss();
				shareCompleted = true; // 标记分享已成功完成

				Logger2.print("onComplete");
				Intent intent = new Intent();
				intent.putExtra("shareType", shareType);
				intent.putExtra("shareURL", shareUrl);
				// A list share returns 1005 even for a short video; otherwise videoType 2 returns
				// 2001 and the rest return 1002. Each result carries shareType and shareURL, and
				// for list shares shareURL is the URL rebuilt in onClick, not listUrl.
				if (!TextUtils.isEmpty(listTitle)) {
					setResult(1005, intent);
					finish();
				} else if (videoType == 2) {
					Logger2.print("分享成功：短视频回调2001");
					setResult(2001, intent); // 短视频分享回调码是2001
					finish();
				} else {
					Logger2.print("分享成功：返回回调1002");
					setResult(1002, intent); // 网页分享回调码是1002
					finish();
				}
			}

			@Override
			public void onCancel(Platform sharePlatform, int action) {
				Logger2.print("onCancel");
				progressDialog.dismiss();
				shareFailed = true; // 取消分享
				finish(); // 不带结果码
			}
		});
		platform.share(mParamsImage); // 执行分享
	}

	@Override
	protected void onResume() {
		// Only the Wechat button sets awaitingShareReturn, so on returning from that app the
		// dialog closes even if no ShareSDK callback has arrived. The flag is then cleared so
		// later resumes skip this step.
		if (awaitingShareReturn) {
			// 从微信返回时关闭进度条
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			clearResumeFlag();
		}
		super.onResume();
	}

	private void clearResumeFlag() {
		awaitingShareReturn = false;
	}

	@Override
	public void onClick(View v) {
		// A missing page title becomes the app name before anything else runs, so the title
		// fallbacks in shareTo and addFavorite get that name instead of an empty string.
		if (TextUtils.isEmpty(WebActivity_SF.pageTitle)) {
			WebActivity_SF.pageTitle = "";
			WebActivity_SF.pageTitle = WebActivity_SF.pageTitle + getResources().getText(com.qq.mta.R.string.app_name);
		}

		// This runs on every click, cancel and save included, before the switch.
		if (videoType == 1) {
			shareUrl = UserPrefs.getIp(this) + "/syncott/Modile/WirelessLY/PalyVideo.jsp?title=" + encodedTitle + "&videoUrl="
					+ encodedTag;
		} else if(videoType == 2){
			//short video share
			shareUrl = UserPrefs.getShortVideoDomain(this) + AppConfig.shareIndexPath + "?videoId=" + WebActivity.shareExtra;
			Logger2.print("短视频分享地址："+shareUrl);
		} else {// webView share
			// Concatenating with "" turns a null currentUrl into the text "null" instead of
			// throwing.
			shareUrl = WebActivity_SF.currentUrl + "";
			Logger2.print("网页提取的地址：" + shareUrl);

			// The "?" form is tried before the "&" form, and replace removes every occurrence of
			// the chosen form; for example, "p?a=1&onapp=yes" becomes "p?a=1".
			if(shareUrl.contains("?onapp=yes")){
				shareUrl = shareUrl.replace("?onapp=yes", "");
			}else if(shareUrl.contains("&onapp=yes")){
				shareUrl = shareUrl.replace("&onapp=yes", "");
			}
			//替换分享的信息，防止错误id的共享
			String uuidString = GetUUID.getUUID(context);
			if(shareUrl.contains("&uuid="+uuidString)){
				shareUrl = shareUrl.replace("&uuid="+uuidString, "");
			}
			if(TextUtils.isEmpty(intentUserId)){
				// Without a userID extra there is no pair to remove.
			}else if(shareUrl.contains("&uuid="+intentUserId)){
				shareUrl = shareUrl.replace("&uuid="+intentUserId, "");
			}else if(shareUrl.contains("?uuid="+intentUserId)){
				shareUrl = shareUrl.replace("?uuid="+intentUserId, "");
			}

			// The marker joins with "&" when a query already exists: "p?a=1" becomes
			// "p?a=1&fxbs=1", and "p" becomes "p?fxbs=1".
			if(shareUrl.contains("?")){
				//分享标记
				shareUrl = shareUrl + "&fxbs=1";
			}else{
				//分享标记
				shareUrl = shareUrl + "?fxbs=1";
			}
			Logger2.print("分享后的地址"+shareUrl);
		}

		switch (v.getId()) {
		case com.valmelia.schools.R.id.cancel:
			finish();
			break;
		case R.id.save:
			// An empty favorites table always adds. Otherwise isFavorite decides between deleting
			// the row at favoritePos and adding one. favoritePos indexes this fresh getAll list,
			// so it relies on the same order as when it was set. Any exception is only logged.
			try {
				List<FavoriteItem> currPersons = personDao.getAll();
				if (currPersons.size() == 0) {
					addFavorite();
				} else {
					if (isFavorite) {
						boolean result = personDao.deleteByMyid(currPersons.get(favoritePos).myid);
						if (result) {
							Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
							saveText.setText("收藏");
							isFavorite = false;
						} else {
							Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
							saveText.setText("已收藏");
							isFavorite = true;
						}
					} else {
						addFavorite();
					}
				}
			} catch (Exception e) {
				Logger2.print("收藏出错");
			}
			break;

		case R.id.share_download:
			if (!TextUtils.isEmpty(WebActivity_SF.pendingTag)) {
				Logger2.print("准备下载到本地的视频地址："+WebActivity_SF.pendingTag);
				PlayerLauncher.handleCallApp((Context) Sharedialog_Activity_SF.this, "callapp:toDownload;" + WebActivity_SF.pendingTag,
						(RelativeLayout) null, (WebView) null);
			}
			break;
		case R.id.share_qq:
			shareType = "2";
			progressDialog.show();
			shareTo(QQ.NAME);
			break;
		case R.id.share_qzone:
			shareType = "4";
			progressDialog.show();
			shareTo(QZone.NAME);
			break;
		case R.id.share_wx:
			shareType = "1";
			progressDialog.show();
			awaitingShareReturn = true; // 标记ShareSDK调用后，微信首次返回
			shareTo(Wechat.NAME);
			break;
		case R.id.share_wx_circle:
			shareType = "0";
			progressDialog.show();
			shareTo(WechatMoments.NAME);
			break;
		case R.id.share_wb:
			// If "com.sina.weibo" is not installed, only a toast is shown; no progress dialog
			// appears and no share starts.
			boolean isInstalled = isPackageInstalled("com.sina.weibo");
			if (!isInstalled) {
				Toast.makeText(Sharedialog_Activity_SF.this, "您还未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
			} else {
				shareType = "3";
				progressDialog.show();
				shareTo(SinaWeibo.NAME);
			}
			break;
		case R.id.ziti_size:
			// sizeLayout is also registered with this listener but has no case of its own, so
			// clicks on it fall through to default.
			if (sizeLayout.getVisibility() == View.GONE) {
				sizeLayout.setVisibility(View.VISIBLE);
			} else {
				sizeLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one FavoriteItem from WebActivity_SF's static page fields and stores it. The icon
	 * stays empty unless pendingJson is set, in which case it is joined onto syncUrl. An empty
	 * currentUrl only shows a failure toast, and the success toast and label change come before
	 * personDao.add runs.
	 */
	public void addFavorite() {
		ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
		String url = WebActivity_SF.currentUrl;
		if (url.equals("")) {
			Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
		} else {
			String iconUrl = "";
			if (WebActivity_SF.pendingJson.equals("") || WebActivity_SF.pendingJson.length() == 0 || WebActivity_SF.pendingJson == null) {

			} else {
				iconUrl = WebActivity_SF.pendingJson;
				iconUrl = UrlUtils.joinUrl(WebActivity_SF.syncUrl + "/", iconUrl);
			}

			FavoriteItem objectDb = new FavoriteItem(WebActivity_SF.pageTitle, WebActivity_SF.pendingExtra, url, WebActivity_SF.pendingTag, iconUrl);
			favorites.add(objectDb);
			Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			saveText.setText("已收藏");
			isFavorite = true;
			personDao.add(favorites);
		}
	}

	/**
	 * Stops at the first stored favorite whose url equals WebActivity_SF.currentUrl and records
	 * its index in favoritePos. For videoType 1, or with an empty table, the label and flag are
	 * left untouched.
	 */
	public void checkFavorite() {
		List<FavoriteItem> currPersons = personDao.getAll();

		for (int i = 0; i < currPersons.size(); i++) {
			if (videoType == 1) {

			} else {
				boolean result = WebActivity_SF.currentUrl.equals("" + currPersons.get(i).url);
				if (result) { // 已经收藏过
					saveText.setText("已收藏");
					favoritePos = i;
					isFavorite = true;
					return;
				} else {
					isFavorite = false;
					saveText.setText("收藏");
				}
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closing the dialog here covers leaving for the share app; onResume also handles the
		// return from Wechat.
		progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the PersonDao created in onCreate.
		personDao.close();
	}

	/**
	 * Last seek bar progress, kept current by onProgressChanged and read when the touch ends.
	 */
	int zitiSize = 0;
	/**
	 * Index into personDao.getAll() of the favorite matching the current URL; it means something
	 * only while isFavorite is true.
	 */
	int favoritePos = 0;
	boolean isFavorite = false; // 是否收藏

	/**
	 * Scans every installed package for an exact name match and returns false when the list is
	 * null or no entry matches.
	 */
	public boolean isPackageInstalled(String packageNameString) {
		boolean flag = false;
		PackageManager pm = getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				PackageInfo pi = list.get(i);
				String pn = pi.packageName;
				if (pn.equals(packageNameString)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
}
