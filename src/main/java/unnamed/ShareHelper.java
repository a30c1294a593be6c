/*
 * Shows a bottom-sheet menu of five share targets and shares a link through ShareSDK when one is
 * tapped. The platform name is mapped to a numeric code. The link gets tracking query parameters
 * unless UserPrefs whitelists it, and a count event is recorded for analytics. ShareParams are
 * then filled for that platform and passed to Platform.share. When there is no web image URL, a
 * bundled logo written to external storage is shared by its file path.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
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
import com.valmelia.xiushui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareHelper {
    /**
     * Holds the most recently built dialog; each call to share replaces it, and the click handlers
     * cancel whichever dialog it holds.
     */
    private static BottomSheetDialog shareDialog;

    public static void share(Activity context, String imgUrl, String title, String description, String targetUrl) {
        Logger2.info("准备分享的标题：" + title);
        shareDialog = new BottomSheetDialog(context);
        if (!shareDialog.isShowing()) {
            shareDialog.setContentView(R.layout.dialog_video_share);
            // Each button closes the sheet, shows a toast and shares under its own platform name;
            // every other argument passes through unchanged.
            shareDialog.getDelegate().findViewById(R.id.share_qq).setOnClickListener(v -> {
                shareDialog.cancel();
                Toast.makeText(context, "分享到QQ", Toast.LENGTH_SHORT).show();
                shareToPlatform(context, QQ.NAME, imgUrl, title, description, targetUrl);
            });
            shareDialog.getDelegate().findViewById(R.id.share_qzone).setOnClickListener(v -> {
                shareDialog.cancel();
                Toast.makeText(context, "分享到qzone", Toast.LENGTH_SHORT).show();
                shareToPlatform(context, QZone.NAME, imgUrl, title, description, targetUrl);
            });
            shareDialog.getDelegate().findViewById(R.id.share_weixin).setOnClickListener(v -> {
                shareDialog.cancel();
                Toast.makeText(context, "分享到微信", Toast.LENGTH_SHORT).show();
                shareToPlatform(context, Wechat.NAME, imgUrl, title, description, targetUrl);
            });
            shareDialog.getDelegate().findViewById(R.id.share_wxcircle).setOnClickListener(v -> {
                shareDialog.cancel();
                Toast.makeText(context, "分享到朋友圈", Toast.LENGTH_SHORT).show();
                shareToPlatform(context, WechatMoments.NAME, imgUrl, title, description, targetUrl);
            });
            shareDialog.getDelegate().findViewById(R.id.share_sina).setOnClickListener(v -> {
                shareDialog.cancel();
                Toast.makeText(context, "分享到新浪微博", Toast.LENGTH_SHORT).show();
                shareToPlatform(context, SinaWeibo.NAME, imgUrl, title, description, targetUrl);
            });
            // The sheet is shown only while the activity is not finishing; otherwise it is built
            // but never displayed.
            if (!context.isFinishing()) {
                shareDialog.show();
            }
        }
    }

    private static void shareToPlatform(Context context, String share_media, String imgUrl, String title, String description, String targetUrl) {
        // The logo is decoded and saved on every call, even when a web image will be used.
        String logo = saveBitmapToFile(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.mylogo));
        String platform;
        // The numeric platform code serves both as the pt query value and as the platform field of
        // the analytics events. Any name outside the five known ones gets code "5".
        if (share_media.equals(SinaWeibo.NAME)) {
            platform = "3";
        } else if (share_media.equals(QQ.NAME)) {
            platform = "2";
        } else if (share_media.equals(QZone.NAME)) {
            platform = "4";
        } else if (share_media.equals(Wechat.NAME)) {
            platform = "1";
        } else if (share_media.equals(WechatMoments.NAME)) {
            platform = "0";
        } else {
            platform = "5";
        }

        String shareUrl;

        //白名单分享不加参数
        if (!UserPrefs.isInGreenList(context, targetUrl)) {
            if (!TextUtils.isEmpty(UserPrefs.getId(context))) {
                // A parameter is joined with "&" if the link already has a query, and with "?"
                // otherwise. Example: for Wechat and user id 7, "/news/5" becomes
                // "/news/5?uid=7&aid=" + appKey + "&pt=1".
                if (targetUrl.contains("?")) {
                    targetUrl = targetUrl + "&uid=" + UserPrefs.getId(context);
                } else {
                    targetUrl = targetUrl + "?uid=" + UserPrefs.getId(context);
                }
            }

            if (targetUrl.contains("?")) {
                targetUrl = targetUrl + "&aid=" + AppConfig.appKey;
            } else {
                targetUrl = targetUrl + "?aid=" + AppConfig.appKey;
            }

            // After aid is appended the link always contains "?", so pt is always joined with "&".
            if (targetUrl.contains("?")) {
                shareUrl = targetUrl + "&pt=" + platform;
            } else {
                shareUrl = targetUrl + "?pt=" + platform;
            }
        }else{
            shareUrl=targetUrl;
        }

        Logger2.info("准备分享的地址：" + shareUrl);

        // Both events get the title cut by truncateText at 30 and are tracked under the NEWSSHARE
        // code as a string.
        CountEvent countEvent = AnalyticsEvents.createCountEvent(StringUtils2.truncateText(title, 30), platform, null, shareUrl);
        CountEvent countEventWithCustomDefine = AnalyticsEvents.createCountEventWithInfo(StringUtils2.truncateText(title, 30), platform, null, shareUrl, null, null);
        AnalyticsEvents.trackCountEvent(context, StatEvent.NEWSSHARE.getCode() + "", countEvent, countEventWithCustomDefine);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);

        // Weibo receives no title: the description and the link are joined into the text.
        if (share_media.equals(SinaWeibo.NAME)) {
            // Only a non-empty imgUrl that starts with "http" (which also matches "https") is sent
            // as a remote image; anything else falls back to the saved logo path.
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                sp.setImageUrl(imgUrl);
                Logger2.debug("微博分享图标：" + imgUrl);
            } else {
                sp.setImagePath(logo);
                Logger2.debug("微博分享图标：" + logo);
            }
            sp.setText(description + " " + shareUrl);
            Logger2.debug("微博分享标题：" + description + " " + shareUrl);
        } else if (share_media.equals(QQ.NAME) || share_media.equals(QZone.NAME)) {
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                sp.setImageUrl(imgUrl);
                Logger2.debug("QQ分享图标网络地址：" + imgUrl);
            } else {
                sp.setImagePath(logo);
                Logger2.debug("QQ分享图标本地路径：" + logo);
            }
            sp.setTitle(title + " ");
            Logger2.debug("QQ分享标题：" + title + " ");
            sp.setText(description + " ");
            Logger2.debug("QQ分享内容：" + description + " ");
            sp.setTitleUrl(shareUrl);
            Logger2.debug("QQ分享URL：" + shareUrl);
        } else {
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                sp.setImageUrl(imgUrl);
                Logger2.debug("微信分享图标：" + imgUrl);
            } else {
                sp.setImagePath(logo);
                Logger2.debug("微信分享图标：" + logo);
            }
            sp.setTitle(title + " ");
            Logger2.debug("微信分享标题：" + title + " ");
            sp.setText(description + " ");
            Logger2.debug("微信分享内容：" + description + " ");
            sp.setUrl(shareUrl);
            Logger2.debug("微信分享URL：" + shareUrl);
        }

        Platform plat = ShareSDK.getPlatform(share_media);
        // The callbacks only log the outcome; no result reaches the caller.
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Logger2.info("分享失败");
                Logger2.info("arg0:" + arg0);
                Logger2.info("arg1:" + arg1);
                Logger2.info("arg2:" + arg2);
            }


            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Logger2.info("分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Logger2.info("分享失取消");
            }
        });
        plat.share(sp);
    }

    /**
     * Writes the bitmap as a PNG into a fixed directory on external storage, named after the pack
     * string resource. An existing file is never rewritten, so a changed bitmap is not saved while
     * the old file remains.
     */
    private static String saveBitmapToFile(Context context, Bitmap bt) {
        File f = new File("/sdcard/GuiMi/image/");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File("/sdcard/GuiMi/image/", context.getResources().getText(R.string.pack).toString() + ".png");
        if (f.exists()) {
            Logger2.info("f.exists() 为true");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(f);
                // PNG is lossless, so the quality value of 90 has no effect.
                bt.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                // A write failure is only logged, and the same path is returned either way.
                Logger2.info("生成图片异常");
            }
        }
        return "/sdcard/GuiMi/image/" + context.getResources().getText(R.string.pack).toString() + ".png";
    }
}
