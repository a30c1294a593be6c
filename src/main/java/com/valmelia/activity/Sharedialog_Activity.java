/*
 * Shows a share sheet over a web page, video or short video, and sends the chosen content to one
 * ShareSDK platform, or saves it as a favourite, makes a home-screen shortcut or starts a
 * download. onCreate reads the intent extras and the mode, then initViews shows the controls for
 * that mode and restores the saved ziti_size slider position and the favourite label. Each click
 * in onClick first rebuilds shareUrl from WebActivity's static fields, share buttons then call
 * appendTrackingParams, and shareToPlatform fills ShareParams per platform and finishes with a
 * result code from its listener. WebActivity's static fields are read throughout and pageTitle may
 * be written here, so what the calling screen set before launch decides what is shared.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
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

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.BitmapFileSaver;
import unnamed.FavoriteItem;
import unnamed.Logger2;
import unnamed.PermissionCallback;
import unnamed.PersonDao;
import unnamed.PlayerLauncher;
import unnamed.PublicProgressDialog;
import unnamed.ShortcutHelper;
import unnamed.StatEvent;
import unnamed.StringUtils2;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

/**
 * The activity is itself the click listener for its buttons, so onClick dispatches on the view id.
 */
public class Sharedialog_Activity extends BaseActivity implements
		View.OnClickListener {
	ImageView wxButton;
	ImageView wxCircleButton;
	ImageView saveButton;
	ImageView qzoneButton;
	ImageView weiboButton;
	ImageView qqButton;
	ImageView zitiSizeButton;
	private ImageView downloadButton;
	Button cancelButton;
	// 保存
	TextView saveText;
	// 字体
	TextView zitiText;
	RelativeLayout zitiLayout;
	SeekBar seekBar;
	Context context = this;
	// 分享模式
	int shareMode = 0;
	// 标题
	String encodedTitle = "";
	/**
	 * URL-encoded form of WebActivity.shareDesc, filled only in video mode and used as the
	 * videoUrl parameter of the video link; it stays empty in other modes.
	 */
	String encodedDesc = "";
	public static boolean shareInProgress = false;
	
	/**
	 * Rebuilt from WebActivity fields at the start of each click, then extended by
	 * appendTrackingParams for share buttons; shareToPlatform, the success result and the shortcut
	 * all read its value from that click.
	 */
	String shareUrl = "";
	protected String userId = "";
	// 添加回桌面布局
	private LinearLayout todeskLayout;
	/**
	 * Set only by the Wechat button, so the next onResume dismisses the loading dialog and clears
	 * the flag.
	 */
	public boolean waitingForReturn = false;
	public boolean finishRequested = false;
	public boolean shareSucceeded = false;
	public boolean shareFailed = false;
	// 字体大小
	private SharedPreferences prefs;
	// 当前分享参数extra传递的数据
	private String userIdExtra = "";

	// 临时保存
	String imagePath;
	private String uniqueId = "";
	// 下载布局
	private LinearLayout downloadLayout;
	// 分享的平台类型 5，未知 1：微信 2：手机QQ 3：新浪微博 4：QQ空间
	private String shareType = "5";
	// 接收传递过来的字段
	private String taskHelp = "";
	/**
	 * A non-empty listTitle switches every platform to the list template: listTitle, listUrl and
	 * listImages replace the page title, link and image, and success returns result 1005.
	 */
	private String listTitle = "";
	private String listImages = "";
	private String listUrl = "";

	// 加载对话框
	PublicProgressDialog loadingDialog;

	// 收藏夹数据库
	private PersonDao personDao;

	// 自媒体传过来的
	private String author = "";
	/**
	 * Used as the share image only when it starts with http; otherwise the local image or the
	 * shareImage URL is used.
	 */
	private String authorImg = "";

	/**
	 * Follows the slider while dragging; on release it is snapped to 0, 50 or 100, and only the
	 * snapped value is stored.
	 */
	int zitiSize = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog_activity);
		// The "user" preferences file holds the ziti_size slider value read in initViews and
		// written on slider release.
		prefs = getSharedPreferences("user", MODE_PRIVATE);
		// 获取唯一Id
		uniqueId = UserPrefs.getDeviceId(this);

		personDao = new PersonDao(this);

		// Must run before ShareSDK.getPlatform in shareToPlatform.
		ShareSDK.initSDK(this);
		// Touching outside does not close the screen; it ends through cancel, a share callback or
		// the shortcut button.
		this.setFinishOnTouchOutside(false);
		Intent i = getIntent();

		// Local default share image; the file at this path is written only in the permission
		// callback below.
		imagePath = "/sdcard/GuiMi/image/" + getResources().getText(R.string.pack).toString() + ".png";

		// 自媒体传递过来的data
		author = i.getStringExtra("author");
		Logger2.log("接收到传递来的author：" + author);
		authorImg = i.getStringExtra("authorImg");
		Logger2.log("接收到传递来的authorImg：" + authorImg);
		// Null extras become empty strings so they can be concatenated and compared without null
		// checks.
		if (TextUtils.isEmpty(author)) {
			author = "";
		}
		if (TextUtils.isEmpty(authorImg)) {
			authorImg = "";
		}
		
		// 0：文章，1：视频，2：短视频
		shareMode = i.getIntExtra("is_video", 0);
		// userIdExtra stays empty when the extra is absent, which turns off the uuid removal in
		// onClick.
		if (i.getStringExtra("userID") != null) {
			userIdExtra = i.getStringExtra("userID");
		}

		// taskHelp, listTitle and listImages may stay null; the TextUtils.isEmpty checks treat
		// null like empty, and only listUrl is normalised because it is used directly.
		taskHelp = i.getStringExtra("taskHelp");
		listTitle = i.getStringExtra("listTitle");
		listImages = i.getStringExtra("listImages");
		listUrl = i.getStringExtra("listUrl");
		if (TextUtils.isEmpty(listUrl)) {
			listUrl = "";
		}


		// Only video mode URL-encodes the title and the video address. The encoded forms are kept
		// in this screen, so the shared static WebActivity.shareDesc is encoded once per share.
		if (shareMode == 1) {
			try {
				// URLEncoder uses form encoding, so for example the title "a b" becomes "a+b" and
				// "&" becomes "%26" inside the link built in onClick.
				encodedTitle = URLEncoder.encode(WebActivity.pageTitle, "utf-8");
				encodedDesc = URLEncoder.encode(WebActivity.shareDesc, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Runs after shareMode is read because control visibility depends on it, and after
		// personDao exists because refreshFavoriteState at its end queries the database.
		initViews();

		// 加载对话框
		loadingDialog = new PublicProgressDialog(context);

		requestRunTimePermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
			@Override
			public void onGranted() {
				// 保存分享用的默认图标
				Bitmap btap = BitmapFactory.decodeResource(getResources(), R.drawable.mylogo);
				// Writes the mylogo resource as a PNG to the same directory and file name that
				// imagePath points to.
				BitmapFileSaver.savePng(btap, "/sdcard/GuiMi/image/", getResources().getText(R.string.pack).toString() + ".png");
			}

			@Override
			public void onPartiallyGranted(List<String> permissions) {
			}

			@Override
			public void onDenied(List<String> permissions) {

			}
		});

	}

	private void initViews() {
		qqButton = (ImageView) findViewById(R.id.share_qq);
		saveButton = (ImageView) findViewById(R.id.save);
		downloadButton = (ImageView) findViewById(R.id.share_download);
		zitiText = (TextView) findViewById(R.id.zite_text);
		saveText = (TextView) findViewById(R.id.save_text);
		zitiLayout = (RelativeLayout) findViewById(R.id.set_ziti);
		zitiSizeButton = (ImageView) findViewById(R.id.ziti_size);
		qzoneButton = (ImageView) findViewById(R.id.share_qzone);
		wxButton = (ImageView) findViewById(R.id.share_wx);
		wxCircleButton = (ImageView) findViewById(R.id.share_wx_circle);
		weiboButton = (ImageView) findViewById(R.id.share_wb);

		// The cancel id comes from com.valmelia.schools.R, and the matching case in onClick uses
		// the same class so the ids agree.
		cancelButton = (Button) findViewById(com.valmelia.schools.R.id.cancel);
		seekBar = (SeekBar) findViewById(R.id.seek);

		// Hidden first and shown again only in the article branch below.
		saveButton.setVisibility(View.GONE);

		// 下载布局
		downloadLayout = (LinearLayout) findViewById(R.id.layout_share_download);
		// 添加到桌面布局
		todeskLayout = (LinearLayout) findViewById(R.id.layout_todesk);
		// INVISIBLE keeps the layout's space in the row while GONE removes it; video hides
		// download and todesk, short video shows download only.
		if (shareMode == 1) {// 视频
			saveText.setVisibility(View.GONE);
			zitiLayout.setVisibility(View.GONE);
			zitiText.setVisibility(View.GONE);
			zitiSizeButton.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.INVISIBLE);
			// 添加到手机桌面
			todeskLayout.setVisibility(View.INVISIBLE);
		} else if (shareMode == 2) {// 短视频
			saveText.setVisibility(View.GONE);
			zitiLayout.setVisibility(View.GONE);
			zitiText.setVisibility(View.GONE);
			zitiSizeButton.setVisibility(View.GONE);
			// 下载
			downloadLayout.setVisibility(View.VISIBLE);
			// 添加到手机桌面
			todeskLayout.setVisibility(View.INVISIBLE);
		} else {
			// Any mode other than 1 and 2 gets the article controls; zitiLayout is not touched
			// here and keeps its visibility from the layout.
			zitiText.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			saveText.setVisibility(View.VISIBLE);
			zitiSizeButton.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.INVISIBLE);
			// 添加到手机桌面
			todeskLayout.setVisibility(View.VISIBLE);
		}
		// Defaults to 50, the middle snap point, when nothing is stored.
		zitiSize = prefs.getInt("ziti_size", 50);
		userId = UserPrefs.getId(this);
		seekBar.setProgress(zitiSize);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also fires for setProgress calls, so after the snap on release zitiSize holds
				// the snapped value.
				zitiSize = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snaps to the nearest of three stops: release at 24 gives 0, at 30 gives 50, at
				// 75 or more gives 100.
				int result = 0;
				if (zitiSize < 25) {
					result = 0;
					seekBar.setProgress(result);
				} else if (zitiSize >= 25 && zitiSize < 75) {
					result = 50;
					seekBar.setProgress(result);
				} else {
					result = 100;
					seekBar.setProgress(result);
				}

				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("ziti_size", result);
				// commit writes synchronously before the handler returns.
				edit.commit();
			}

		});
		qqButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		todeskLayout.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		wxButton.setOnClickListener(this);
		wxCircleButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		zitiSizeButton.setOnClickListener(this);
		zitiLayout.setOnClickListener(this);
		// Sets saveText and favoriteIndex from the stored favourites before any click can toggle
		// them.
		refreshFavoriteState();

	}

	/**
	 * Expects shareUrl already built by onClick and appendTrackingParams. Logs a statistics event
	 * with a numeric platform code, fills ShareParams in one of three layouts (SinaWeibo puts the
	 * link inside the text, QQ and QZone use a title URL, every other type gets the Wechat layout
	 * with setUrl), then shares; the listener dismisses the dialog and finishes the activity on
	 * error, cancel or success.
	 */
	public void shareToPlatform(String type) {
		String shareRequest = "";
		if (type.equals(SinaWeibo.NAME)) {
			shareRequest = "3";
		} else if (type.equals(QQ.NAME)) {
			shareRequest = "2";
		} else if (type.equals(QZone.NAME)) {
			shareRequest = "4";
		} else if (type.equals(Wechat.NAME)) {
			shareRequest = "1";
		} else if (type.equals(WechatMoments.NAME)) {
			// WechatMoments gives "0", the same value onClick stores in shareType and passes as pt
			// for that button.
			shareRequest = "0";
		} else {							// 未知
			shareRequest = "5";
		}

		// 分享地址
		String url = shareUrl;
		// 若是新稿件模板分享，则使用listUrl链接
		if (!TextUtils.isEmpty(listTitle)) {
			// The statistics event reports the list URL in list-template mode, otherwise the
			// tracked shareUrl.
			url = listUrl;
		}
		// 统计字段
		CountEvent ce = AnalyticsEvents.createCountEvent(
				StringUtils2.truncateText(WebActivity.pageTitle, 30),
				shareRequest, null, url);
		CountEvent ceInfo = AnalyticsEvents.createCountEventWithInfo(
				StringUtils2.truncateText(WebActivity.pageTitle, 30),
				shareRequest, null, url, null, null);
		// 采集分享事件
		AnalyticsEvents.trackCountEvent(Sharedialog_Activity.this,
				"" + StatEvent.NEWSSHARE.getCode(), ce, ceInfo);

		Platform.ShareParams sp = new Platform.ShareParams();
		// 设置分享的内容信息
		if (type.equals(SinaWeibo.NAME)) {

			// The Weibo layout has no URL field, so the link is appended to the text: listTitle
			// "News" with listUrl "u" gives "News u".
			if (!TextUtils.isEmpty(listTitle)) {
				sp.setText(listTitle + " " + listUrl);
				Logger2.debug("微博分享标题：" + listTitle + " " + listUrl);
			} else if (!TextUtils.isEmpty(taskHelp)) {
				sp.setText(taskHelp + " " + shareUrl);
				Logger2.debug("微博分享标题：" + taskHelp + " " + shareUrl);
			} else {
				sp.setText(WebActivity.pageTitle + " " + shareUrl);
				Logger2.debug("微博分享标题：" + WebActivity.pageTitle + " "
						+ shareUrl);
			}

			// Image priority: listImages for the list template; with no shareImage, an http
			// authorImg or else the local file; otherwise a URL joined from the video base in
			// video mode, or from syncottPrefix where an http authorImg still wins.
			if (!TextUtils.isEmpty(listTitle)) {
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setImageUrl(listImages);
				Logger2.debug("微博分享图标：" + listImages);

			} else if (TextUtils.isEmpty(WebActivity.shareImage)) {
				if (TextUtils.isEmpty(authorImg) || !authorImg.startsWith("http")) {
					sp.setImagePath(imagePath);// 确保SDcard下面存在此张图片
					Logger2.debug("微博分享图标：" + imagePath);
				} else {
					sp.setImageUrl(authorImg);// 自媒体传递图标
					Logger2.debug("微博分享图标：" + authorImg);
				}
			} else {
				sp.setShareType(Platform.SHARE_WEBPAGE);
				if (shareMode == 1) {// 分享的视频
					// Video thumbnails are resolved against the video server address plus
					// AppConfig.rootPath rather than syncottPrefix.
					sp.setImageUrl(UrlUtils.joinUrl(
							UserPrefs.getVideoIp(Sharedialog_Activity.this) + AppConfig.rootPath,
							WebActivity.shareImage));
					Logger2.debug("微博分享图标："
							+ UrlUtils.joinUrl(
							UserPrefs.getVideoIp(Sharedialog_Activity.this) + AppConfig.rootPath,
							WebActivity.shareImage));
				} else {// 分享的普通文章
					String shareImageUrl = UrlUtils.joinUrl(WebActivity.syncottPrefix
							+ "/", WebActivity.shareImage);
					if (TextUtils.isEmpty(authorImg) || !authorImg.startsWith("http")) {
						sp.setImageUrl(shareImageUrl);
						Logger2.debug("微博分享图标：" + shareImageUrl);
					} else {
						sp.setImageUrl(authorImg);// 自媒体传递图标
						Logger2.debug("微博分享图标：" + authorImg);
					}
				}
			}

		} else if (!type.equals(QQ.NAME) && !type.equals(QZone.NAME)) {// 微信分享
			// Reached for Wechat, WechatMoments and any other name that is not SinaWeibo, QQ or
			// QZone.
			sp.setShareType(Platform.SHARE_WEBPAGE);

			if (!TextUtils.isEmpty(listTitle)) {
				// Each title and text gets one trailing space appended.
				sp.setTitle(listTitle + " ");
				Logger2.debug("微信分享标题："+sp.getTitle());
			} else if (!TextUtils.isEmpty(taskHelp)) {// 任务标题
				sp.setTitle(taskHelp + " ");
				Logger2.debug("微信分享标题："+sp.getTitle());
			} else {
				sp.setTitle(WebActivity.pageTitle + " ");
				Logger2.debug("微信分享标题："+sp.getTitle());
			}

			// 若是微信情况下传的是分享标题加内容
			if (!TextUtils.isEmpty(listTitle)) {
				sp.setText(listTitle + " ");
				Logger2.debug("微信分享内容："+sp.getText());
			} else {
				// Outside the list template the text is shareContent even when taskHelp supplies
				// the title.
				sp.setText(WebActivity.shareContent + " ");
				Logger2.debug("微信分享内容："+sp.getText());
			}

			// 分享地址,若是微信情况下传的是分享地址
			if (!TextUtils.isEmpty(listTitle)) {
				sp.setUrl(listUrl);
				Logger2.debug("微信分享URL："+sp.getUrl());
			} else {
				sp.setUrl(shareUrl);
				Logger2.debug("微信分享URL："+sp.getUrl());
			}

			if (!TextUtils.isEmpty(listTitle)) {
				sp.setImageUrl(listImages);
				Logger2.debug("微信分享图标：" + listImages);

			} else if (TextUtils.isEmpty(WebActivity.shareImage)) {
				if (TextUtils.isEmpty(authorImg) || !authorImg.startsWith("http")) {
					sp.setImagePath(imagePath);// 确保SDcard下面存在此张图片
					Logger2.debug("微信分享图标：" + imagePath);
				} else {
					sp.setImageUrl(authorImg);// 自媒体
					Logger2.debug("微信分享图标：" + authorImg);
				}
			} else {
				if (shareMode == 1) {
					sp.setImageUrl(UrlUtils.joinUrl(
							UserPrefs.getVideoIp(Sharedialog_Activity.this) + AppConfig.rootPath,
							WebActivity.shareImage));
					Logger2.debug("微信分享图标："
							+ UrlUtils.joinUrl(
							UserPrefs.getVideoIp(Sharedialog_Activity.this) + AppConfig.rootPath,
							WebActivity.shareImage));
				} else {
					sp.setShareType(Platform.SHARE_WEBPAGE);
					// 分享图片，缩略图
					String shareImageUrl = UrlUtils.joinUrl(WebActivity.syncottPrefix + "/",
							WebActivity.shareImage);
					// 自媒体传递图标过来
					if (TextUtils.isEmpty(authorImg) || !authorImg.startsWith("http")) {
						sp.setImageUrl(shareImageUrl);
						Logger2.debug("微信分享图标：" + shareImageUrl);
					} else {
						sp.setImageUrl(authorImg);
						Logger2.debug("微信分享图标：" + authorImg);
					}
				}
			}
		} else {

			// 若是QQ分享情况下传的是分享标题加内容
			if (!TextUtils.isEmpty(listTitle)) {
				// QQ and QZone carry the link through setTitleUrl instead of setUrl.
				sp.setText(listTitle + " ");
			} else {
				sp.setText(WebActivity.shareContent + " ");
			}
			Logger2.debug("QQ分享内容：" + sp.getText());

			if (!TextUtils.isEmpty(listTitle)) {
				sp.setTitle(listTitle + " ");
				Logger2.debug("QQ分享标题："+sp.getTitle());
				
			} else if (!TextUtils.isEmpty(taskHelp)) {// 任务标题
				sp.setTitle(taskHelp + " ");
				Logger2.debug("QQ分享标题："+sp.getTitle());
			} else {
				sp.setTitle(WebActivity.pageTitle + " ");
				Logger2.debug("QQ分享标题："+sp.getTitle());
			}

			// 若是QQ分享情况下传分享的地址url
			if (!TextUtils.isEmpty(listTitle)) {
				sp.setTitleUrl(listUrl);
				Logger2.debug("QQ分享URL："+sp.getTitleUrl());
			} else {
				sp.setTitleUrl(shareUrl);
				Logger2.debug("QQ分享URL："+sp.getTitleUrl());
			}

			if (!TextUtils.isEmpty(listTitle)) {
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setImageUrl(listImages);
				Logger2.debug("QQ分享图标：" + listImages);

			} else if (TextUtils.isEmpty(WebActivity.shareImage)) {
				// Same image priority as the Wechat branch, including the local-file fallback when
				// no shareImage is set.
				if (TextUtils.isEmpty(authorImg) || !authorImg.startsWith("http")) {
					sp.setImagePath(imagePath);// 确保SDcard下面存在此张图片
					Logger2.debug("QQ分享图标：" + imagePath);
				} else {
					sp.setImageUrl(authorImg);// 自媒体
					Logger2.debug("QQ分享图标：" + authorImg);
				}
			} else {
				if (shareMode == 1) {
					sp.setImageUrl(UrlUtils.joinUrl(
							UserPrefs.getVideoIp(Sharedialog_Activity.this) + AppConfig.rootPath,
							WebActivity.shareImage));
					Logger2.debug("QQ分享图标："
							+ UrlUtils.joinUrl(
							UserPrefs.getVideoIp(Sharedialog_Activity.this) + AppConfig.rootPath,
							WebActivity.shareImage));
				} else {
					sp.setShareType(Platform.SHARE_WEBPAGE);
					// 分享图片，缩略图
					String shareImageUrl = UrlUtils.joinUrl(WebActivity.syncottPrefix + "/",
							WebActivity.shareImage);
					// 自媒体传递图标过来
					if (TextUtils.isEmpty(authorImg) || !authorImg.startsWith("http")) {
						sp.setImageUrl(shareImageUrl);
						Logger2.debug("QQ分享图标：" + shareImageUrl);
					} else {
						sp.setImageUrl(authorImg);
						Logger2.debug("QQ分享图标：" + authorImg);
					}
				}
			}
		}

		// Holds whichever platform the type names, not only Weibo.
		Platform weibo = ShareSDK.getPlatform(type);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Logger2.log("分享失败");
				Logger2.log("arg0:" + arg0);
				Logger2.log("arg1:" + arg1);
				Logger2.log("arg2:" + arg2);

				loadingDialog.dismiss();

				shareFailed = true;
				finish();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				loadingDialog.dismiss();
				shareSucceeded = true;
				Logger2.log("分享成功");

				// 成功后分享后进行回调结果
				Intent intent = new Intent();
				// shareType was set by the button handler before shareToPlatform ran.
				intent.putExtra("shareType", shareType);
				// 分享后文章地址
				intent.putExtra("shareURL", shareUrl);
				// 分享后文章标题
				intent.putExtra("shareTitle", WebActivity.pageTitle);
				// The list template is checked before the mode, so a short video shared as a list
				// item still returns 1005.
				if (!TextUtils.isEmpty(listTitle)){
					setResult(1005, intent);
					finish();
					return;
				}
				if (shareMode == 2) {
					Logger2.log("分享成功：短视频回调2001");
					setResult(2001, intent);
					finish();
				} else {
					Logger2.log("分享成功：返回回调1002");
					setResult(1002, intent);
					finish();
				}

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Logger2.log("onCancel");
				loadingDialog.dismiss();
				shareFailed = true;
				finish();
			}

		});
		// Returns at once; the result arrives later through the listener above.
		weibo.share(sp);
	}

	@Override
	protected void onResume() {
		// Clears the Wechat flag and closes the loading dialog when the user returns to this
		// screen.
		if (waitingForReturn == true) {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();

			clearWaitingForReturn();
		}
		super.onResume();
	}

	private void clearWaitingForReturn() {
		waitingForReturn = false;
	}

	/**
	 * shareUrl is rebuilt for every click, including cancel, ziti and save, before the switch
	 * runs.
	 */
	@Override
	public void onClick(View v) {
		// 分享文章标题
		if (TextUtils.isEmpty(WebActivity.pageTitle)) {
			// Writes the app name into the static WebActivity.pageTitle, so the fallback title
			// stays set there too.
			WebActivity.pageTitle = ""
					+ getResources().getText(
					com.qq.mta.R.string.app_name);
		}
		// 区分视频跟其他模块分享
		if (shareMode == 1) {// 视频分享
			// 稿件分享地址
			shareUrl = UserPrefs.getIp(Sharedialog_Activity.this) + "/syncott/Modile/WirelessLY/PalyVideo.jsp?title=" + encodedTitle + "&videoUrl=" + encodedDesc;

		} else if (shareMode == 2) {// 短视频分享
			// String concatenation turns a null shareExtra into "null"; shareExtra 42 gives
			// "...?videoId=42".
			String shortVideoId = "" + WebActivity.shareExtra;
			shareUrl = UserPrefs.getShortVideoDomain(this) + AppConfig.shareIndexPath + "?videoId=" + shortVideoId;
			Logger2.log("短视频分享地址：" + shareUrl);
		} else {// 普通新闻分享
			shareUrl = "" + WebActivity.currentUrl;
			Logger2.log("网页提取的地址：" + shareUrl);
			// 去除分享后真实URL后缀
			if (shareUrl.contains("?onapp=yes"))
				shareUrl = shareUrl.replace("?onapp=yes", "");
			else if (shareUrl.contains("&onapp=yes"))
				shareUrl = shareUrl.replace("&onapp=yes", "");
			// 如果当前Url具有uuid参数
			String currentUuid = GetUUID.getUuid(this.context);
			
			// The device uuid pair is removed only in its "&uuid=" form.
			if (shareUrl.contains("&uuid=" + currentUuid)) {
				shareUrl = shareUrl.replace("&uuid=" + currentUuid, "");
			}
			
			// For the userID extra the "&uuid=" form is tried before "?uuid=", and only the first
			// one found is removed.
			if (TextUtils.isEmpty(userIdExtra)) {
				// Without a userID extra there is no pair to remove.
			} else if (shareUrl.contains("&uuid=" + userIdExtra)) {
				shareUrl = shareUrl.replace("&uuid=" + userIdExtra, "");
			} else if (shareUrl.contains("?uuid=" + userIdExtra)) {
				shareUrl = shareUrl.replace("?uuid=" + userIdExtra, "");
			}

		}

		switch (v.getId()) {
			case R.id.save:
				// 1.先保存
				try {
					// Toggles the favourite: an empty table or a non-favourited page adds, a
					// favourited page deletes the row at favoriteIndex.
					List<FavoriteItem> favoriteItems = personDao.getAll();
					// favoriteIndex indexes the list from refreshFavoriteState or addFavorite. It
					// is only used when isFavorited is true, and it assumes that list has not
					// been reordered since.
					if (favoriteItems.size() == 0) {// 无数据
						// 2.添加到数据
						addFavorite();
					} else {
						// 判断如果已经收藏则取消收藏
						if (isFavorited) {
							// If favoriteIndex is past the end of the list, get throws and the
							// catch below logs it.
							String oldMyID = favoriteItems.get(favoriteIndex).myid;
							if (personDao.deleteByMyid(oldMyID)) {
								// 3.取消收藏
								Toast.makeText(this.context, "取消收藏",
										Toast.LENGTH_SHORT).show();
								saveText.setText("收藏");
								isFavorited = false;
							} else {
								Toast.makeText(this.context, "取消收藏失败",
										Toast.LENGTH_SHORT).show();
								// A failed delete keeps the favourite state and label unchanged.
								saveText.setText("已收藏");
								isFavorited = true;
							}
						} else {
							// 添加到数据
							addFavorite();
						}
					}
				} catch (Exception e) {
					// Any exception from the lookup, delete or add is only logged, and the dialog
					// stays open.
					Logger2.log("收藏出错");
				}
		
				break;
			case R.id.share_qq:
				// Tracking is appended before the share so the platform code reaches the shared
				// link as pt.
				appendTrackingParams("2");
				shareType = "2";
				loadingDialog.show();
				shareToPlatform(QQ.NAME);
				break;
			case R.id.share_qzone:
				appendTrackingParams("4");
				shareType = "4";
				loadingDialog.show();
				shareToPlatform(QZone.NAME);
				break;
			case R.id.share_wb:
				// Parameters are appended even when Weibo is missing and nothing is shared; the
				// next click rebuilds shareUrl anyway.
				appendTrackingParams("3");

				// Matches the exact package name against the installed package list.
				if (!isAppInstalled("com.sina.weibo")) {
					Toast.makeText(Sharedialog_Activity.this, "您还未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
				} else {
					shareType = "3";
					loadingDialog.show();
					shareToPlatform(SinaWeibo.NAME);
				}
				break;
			case R.id.share_wx:
				appendTrackingParams("1");
				shareType = "1";
				loadingDialog.show();
				// Only this button arms waitingForReturn, so only a Wechat share relies on
				// onResume to close the dialog.
				waitingForReturn = true;
				shareToPlatform(Wechat.NAME);

				break;
			case R.id.share_wx_circle:
				appendTrackingParams("0");
				shareType = "0";
				loadingDialog.show();
				shareToPlatform(WechatMoments.NAME);
				break;
			case R.id.ziti_size:
				// Clicking ziti_size toggles zitiLayout between GONE and VISIBLE; zitiLayout is
				// registered for clicks too but has no case of its own.
				if (zitiLayout.getVisibility() == View.GONE) {
					zitiLayout.setVisibility(View.VISIBLE);
				} else {
					zitiLayout.setVisibility(View.GONE);
				}
				break;
			case com.valmelia.schools.R.id.cancel:
				finish();
				break;
			// 下载
			case R.id.share_download:
				if (!TextUtils.isEmpty(WebActivity.shareDesc)) {
					Logger2.log("准备下载到本地的视频地址："
							+ WebActivity.shareDesc);
					// 交给callapp处理下载
					PlayerLauncher.handleCallAppUrl((Context) Sharedialog_Activity.this,
							"callapp:toDownload;" + WebActivity.shareDesc, (RelativeLayout) null, (WebView) null);
				}
				break;
			// 添加到手机桌面
			case R.id.layout_todesk:
				// appendTrackingParams is not called for this button, so the shortcut gets the
				// cleaned link without tracking parameters.
				String sUrl = "";
				if (!TextUtils.isEmpty(listTitle)) {
					sUrl = listUrl;
				} else {
					sUrl = shareUrl;
				}
				
				
				Logger2.log("");
				ShortcutHelper.createShortcut(Sharedialog_Activity.this,
						"1",
						sUrl,// 分享链接地址
						"" + WebActivity.pageTitle,// 标题
						"",
						"",
						"",
						"",
						"",
						"");
				// The screen closes right after the shortcut request.
				finish();
				break;
			default:
				break;
		}
	}


	public void appendTrackingParams(String pt) {
		if (!UserPrefs.isInGreenList(this, shareUrl)) {
			if (!TextUtils.isEmpty(UserPrefs.getId(this))) {
				String uid = UserPrefs.getId(this);
				if (shareUrl.contains("?")) {
					shareUrl = shareUrl + "&uid=" + uid;
				} else {
					shareUrl = shareUrl + "?uid=" + uid;
				}
			}
			if (shareUrl.contains("?")) {
				shareUrl = shareUrl + "&aid=" + AppConfig.appKey;
			} else {
				shareUrl = shareUrl + "?aid=" + AppConfig.appKey;
			}
			if (shareUrl.contains("?")) {
				shareUrl = shareUrl + "&pt=" + pt;
			} else {
				shareUrl = shareUrl + "?pt=" + pt;
			}
		}
		if (shareUrl.contains("?")) {
			shareUrl = shareUrl + "&fxbs=1";
		} else {
			shareUrl = shareUrl + "?fxbs=1";
		}
		Logger2.log("分享后的地址" + shareUrl);
	}

	/**
	 * 添加到数据库中
	 */
	public void addFavorite() {
		ArrayList<FavoriteItem> personList = new ArrayList<FavoriteItem>();
		// The current page URL serves as both id and url of the row; a null value throws here,
		// which onClick catches.
		String myID = WebActivity.currentUrl;
		if (myID.equals("")) {
			Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
		} else {
			String imageUrl = "";
			// The image URL is stored only when shareImage is non-empty, joined onto syncottPrefix
			// like article share images.
			if ((WebActivity.shareImage != null)
					&& !WebActivity.shareImage.equals("")
					&& (WebActivity.shareImage.length() != 0))
				imageUrl = UrlUtils.joinUrl(WebActivity.syncottPrefix + "/",
						WebActivity.shareImage);
			personList.add(new FavoriteItem(WebActivity.pageTitle,
					WebActivity.shareContent, myID,
					myID, imageUrl));
			Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();

			saveText.setText("已收藏");
			isFavorited = true;
			personDao.add(personList);
			// Points at the last row, for example 2 when two items were stored before this add.
			favoriteIndex = personDao.getAll().size() - 1;
		}
	}

	/**
	 * Scans stored favourites for one whose url equals WebActivity.currentUrl and stops at the
	 * first match; each earlier non-matching row resets the state to not favourited. In video
	 * mode, or with an empty table, nothing is changed.
	 */
	public void refreshFavoriteState() {
		List<FavoriteItem> favoriteItems = personDao.getAll();
		for (int i = 0; i < favoriteItems.size(); i++) {
			if (shareMode != 1) {// 不是视频
				if (!TextUtils.isEmpty(WebActivity.currentUrl) && WebActivity.currentUrl.equals(""+favoriteItems.get(i).url)) {
					// 已收藏过该页面
					saveText.setText("已收藏");
					favoriteIndex = i;
					isFavorited = true;
					break;
				} else {
					isFavorited = false;
					saveText.setText("收藏");
				}
			}
		}
	}

	/**
	 * isFavorited and favoriteIndex are set by refreshFavoriteState and addFavorite and read when
	 * the save button deletes.
	 */
	boolean isFavorited = false;
	int favoriteIndex = 0;

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the loading dialog once another screen, such as a platform client, covers this
		// one.
		loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database helper opened in onCreate.
		personDao.close();
	}

	/**
	 * Linear scan of every installed package with no extra flags; returns true on the first exact
	 * name match and false for an empty or null list.
	 */
	public boolean isAppInstalled(String uri) {
		boolean result = false;
		PackageManager pm = getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = ("" + pinfo.get(i).packageName);
				if (pn.equals(uri)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

}
