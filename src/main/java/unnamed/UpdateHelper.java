/*
 * Shows app-update prompts and carries out the chosen update path: opening the download URL in a
 * browser, launching the in-app download screen, or downloading the APK through UpdateAppManager
 * with a progress dialog. Every confirm or cancel button also reports the choice through
 * reportCheckUpdate, which sends a count event via AnalyticsEvents with type "1" for update and
 * "2" for cancel. downloadApk first picks a target directory. A callback object then drives its
 * progress dialog from start, through max and progress updates, to finish or error.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ralbenia.analytics.data.message.CountEvent;
import com.qq.mta.R;
import com.valmelia.download.activity.DownloadMainActivity;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import java.io.File;

public class UpdateHelper {



    /**
     * 提示后跳转浏览器下载更新文件
     * @param context
     * @param url
     */
    public static void showBrowserDownloadDialog(final Context context, final String url) {
        // Any exception while building or showing the dialog is printed and swallowed. The
        // listeners run later, outside this try.
        try {
            final TipDialog tipDialog = new TipDialog(context, 3);
            tipDialog.setTitleText("提示").setContentText("准备跳转浏览器下载").setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                    .setCancelClickListener(new TipDialog.ButtonClickListener() {
                        @Override
                        public void onClick(TipDialog dialog) {
                            dialog.dismiss();
                            reportCheckUpdate(context,false);
                        }
                    })
                    .setConfirmClickListener(new TipDialog.ButtonClickListener() {
                        @Override
                        public void onClick(TipDialog dialog) {
                            // The click is reported before the version check. Below KitKat nothing
                            // else happens, and the dialog stays open.
                            reportCheckUpdate(context,true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent intent = new Intent();
                                // ACTION_VIEW with the parsed URL hands the address to whichever
                                // app handles it, normally the browser.
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                context.startActivity(intent);
                                Logger2.log("交给自带的浏览器去处理");
                                dialog.dismiss();
                            }
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as showBrowserDownloadDialog with update wording, but with no surrounding try, so
     * a failure while showing the dialog reaches the caller.
     */
    public static void showUpdateDialog(final Context context,final String url) {
        final TipDialog tipDialog = new TipDialog(context, 3);
        tipDialog.setTitleText("发现新版本").setContentText("发现新版本，是否更新？").setCancelText("取消").setConfirmText("更新").showCancelButton(true)
                .setCancelClickListener(new TipDialog.ButtonClickListener() {
                    @Override
                    public void onClick(TipDialog dialog) {
                        dialog.dismiss();
                        reportCheckUpdate(context,false);
                    }
                })
                .setConfirmClickListener(new TipDialog.ButtonClickListener() {
                    @Override
                    public void onClick(TipDialog dialog) {
                        reportCheckUpdate(context,true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            context.startActivity(intent);
                            Logger2.log("交给自带的浏览器去处理");
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    
    //弹出升级提示框，确认后在应用内下载
    public static void showUpdateConfirm(final Context context, final String url, String msg, String title) {
        // Confirm dismisses the dialog first, then starts the non-forced download and reports the
        // update; cancel only reports. The dialog is shown only for a non-null context, and a
        // failure while showing it is ignored.
        AlertDialog2.AlertDialogBuilder dialog = new AlertDialog2.AlertDialogBuilder(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk(context, url, false);
                reportCheckUpdate(context, true);
            }
        });
        dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reportCheckUpdate(context, false);
            }
        });
        if (context != null) {
            try {
                dialog.create(false).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike showUpdateConfirm, there is no cancel button and create gets true. The download runs
     * with forceUpdate set, which stops outside touches from closing the progress dialog.
     */
    public static void showForcedUpdateDialog(final Context context, final String url, String msg, String title) {
        AlertDialog2.AlertDialogBuilder dialog = new AlertDialog2.AlertDialogBuilder(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk(context, url, true);
                reportCheckUpdate(context, true);
            }
        });
        if (context != null) {
            try {
                dialog.create(true).show();
            } catch (Exception e) {
            }
        }
    }
    /**
     * 应用内下载apk
     */
    public static void showInAppDownloadDialog(final Context context, final String url, String msg, String title ) {
        // Confirm opens DownloadMainActivity with the URL under "loadUrl" and, under "fileName",
        // the app_name string plus ".apk". There is no context null check here, only the try
        // around showing.
        AlertDialog2.AlertDialogBuilder dialog = new AlertDialog2.AlertDialogBuilder(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, DownloadMainActivity.class);
                intent.putExtra("loadUrl", url);
                intent.putExtra("fileName", context.getResources().getString(R.string.app_name) + ".apk");
                context.startActivity(intent);
                reportCheckUpdate(context, true);
            }
        });
        dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reportCheckUpdate(context, false);
            }
        });
        try {
            dialog.create(false).show();
        } catch (Exception e) {
        }
    }
    /**
     * 下载apk
     */
    public static void downloadApk(Context context, String url, boolean forceUpdate) {
        // The target is the internal cache when external storage is unmounted and removable.
        // Otherwise it is the external cache, falling back to the public Downloads folder when
        // that lookup throws and leaves target empty, as when getExternalCacheDir returns null.
        final UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.setApkFileUrl(url);
        String target = "";
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)
                && Environment.isExternalStorageRemovable()) {
            target = context.getCacheDir().getAbsolutePath();
        } else {
            try {
                target = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {   e.printStackTrace();         }
            if (TextUtils.isEmpty(target)) {
                target = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }
        updateAppBean.setTargetPath(target);
        updateAppBean.setHttpManager(new OkHttpManager());
        UpdateAppManager.download(context,updateAppBean,new DownloadService.DownloadCallback() {
             // The dialog field is created in onStart, and the later callbacks use it, so they
             // rely on onStart having run first.
             ProgressDialog2 progressDialog;
            @Override
            public void onStart() {
                //显示下载进度
                progressDialog = new ProgressDialog2(context);
                // Outside touches close the dialog only for optional updates. The empty cancel
                // listener means cancelling just closes it.
                progressDialog.setCanceledOnTouchOutside(!forceUpdate);
                progressDialog.setMessage("正在下载");
                progressDialog.setProgressStyle(1);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                if (context != null) {
                    progressDialog.show();
                }
                // A provisional maximum of 104,857,600 (100 × 1024 × 1024) holds until setMax
                // reports the real size.
                progressDialog.setMaxProgress(100 * 1024 *1024);
                Log.d("DownloadLog", "onStart() called");
            }
            @Override
            public void onProgress(float progress, long totalSize) {
                Log.d("DownloadLog", "onProgress() called with: progress = [" + progress + "], totalSize = [" + totalSize + "]");
                // progress is multiplied by totalSize and truncated to int, which puts it in the
                // same units as the maximum set by setMax.
                progressDialog.setProgress((int) (totalSize*progress));
            }
            @Override
            public void setMax(long totalSize) {
                progressDialog.setMaxProgress((int) totalSize);
                Log.d("DownloadLog", "setMax() called with: totalSize = [" + totalSize + "]");

            }
            @Override
            public boolean onFinish(File file) {
                if (context != null) {
                    progressDialog.cancel();
                }
                Log.d("DownloadLog", "onFinish() called with: file = [" + file.getAbsolutePath() + "]");
                return true;
            }
            @Override
            public void onError(String msg) {
                // Errors close both the shared progress shown through ProgressDialogHelper and
                // this dialog. A failure while cancelling is ignored, which covers the case where
                // onStart never created the dialog.
                ProgressDialogHelper.dismissProgress();
                try {
                    progressDialog.cancel();
                }catch (Exception e){

                }

                Log.e("DownloadLog", "onError() called with: msg = [" + msg + "]");
            }
            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                Log.d("DownloadLog", "onInstallAppAndAppOnForeground() called with: file = [" + file + "]");
                return false;
            }
        });
    }

    //点击更新和取消更新
    private static void reportCheckUpdate(Context context, boolean isUpdate){
        // Both branches send the same CHECKUPDATE event and differ only in type: "1" for update,
        // "2" for cancel. The numeric code becomes the event ID through +"". Null url and path
        // mean no path or url property is sent.
        if (isUpdate){
            CountEvent countEvent = AnalyticsEvents.createCountEvent(
                    StatEvent.CHECKUPDATE.getDescription(),
                    "1", null, null);
            CountEvent detailEvent = AnalyticsEvents.createCountEventWithInfo(StatEvent.CHECKUPDATE.getDescription(),
                    "1", null, null, null, null);
            AnalyticsEvents.trackCountEvent(context,
                    StatEvent.CHECKUPDATE.getCode()+"", countEvent, detailEvent);
        }else {
            CountEvent countEvent = AnalyticsEvents.createCountEvent(
                    StatEvent.CHECKUPDATE.getDescription(),
                    "2", null, null);
            CountEvent detailEvent = AnalyticsEvents.createCountEventWithInfo(StatEvent.CHECKUPDATE.getDescription(),
                    "2", null, null, null, null);
            AnalyticsEvents.trackCountEvent(context,
                    StatEvent.CHECKUPDATE.getCode()+"", countEvent, detailEvent);
        }
    }
}
