/*
 * Runs a one-to-one face comparison inside an Activity and reports the outcome by broadcast.
 * onCreate asks for storage and camera permissions. Once they are granted, splashHandler fetches
 * an OCR access token, and when the token arrives it launches FaceOnlineVerifyActivity to capture
 * a face. The path that activity returns is compared with a fixed image under DCIM/Camera through
 * APIService. parseResult checks the returned score against the FaceValue threshold, sets
 * is_update_ok and shows a dialog whose button closes the screen, and onDestroy then broadcasts
 * is_update_ok.
 */
package com.baidu.aip.fp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.aip.fp.exception.FaceException;
import com.baidu.aip.fp.model.ResponseResult;
import com.baidu.aip.fp.utils.BitmapUtil;
import com.baidu.aip.fp.utils.CustomDialog;
import com.baidu.aip.fp.utils.ImgDonwloads;
import com.baidu.aip.fp.utils.WeiboDialogUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 人脸1比1
 */

public class FaceVerification extends Activity {
 
    private AlertDialog.Builder alertDialog;
    private static final int REQUEST_CODE_PICK_IMAGE = 100;
	private Bitmap mFirstBitmap;
	private Bitmap mSecondBitmap;
	public static String sdcard_file;
	private TextView tipTv;
	private String username = "";
	private String idnumber = "";
	private static final int PERMISSIONS_REQUEST_CAMERA = 800;
	private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;
	public static final int REQUEST_CODE_FACEONLINE = 800;
	public static final int REQUEST_CODE_CAMERA = 102;

	private boolean mannulInput = false;
    private Dialog mWeiboDialog;
    private String FaceValue="70";
    String FaceUrl="";
    /**
     * Message 1 starts face capture only when an OCR token is already cached; otherwise it asks
     * for a token again and closes the screen. Message 2 only asks for a token; its success
     * callback posts message 1 itself.
     */
    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (OCR.getInstance().getAccessToken() != null && !TextUtils.isEmpty(OCR.getInstance().getAccessToken().getAccessToken())) {
                    Intent nextIntent = new Intent(FaceVerification.this, FaceOnlineVerifyActivity.class);
                    startActivityForResult(nextIntent, REQUEST_CODE_FACEONLINE);
                } else {
                    initOCRSDK();
                    Toast.makeText(FaceVerification.this, "OCR token 正在拉取，请稍后再试 ", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            else if (msg.what == 2) {
                initOCRSDK();
            }
            super.handleMessage(msg);
        }
    };
    String img;
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcard_layout);
        new RxPermissions(FaceVerification.this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // Is granted is true only if both requested permissions were granted; a
                        // one-second delay then starts token setup.
                        if (granted) {
                            // 已经获取权限
                            splashHandler.sendEmptyMessageDelayed(2, 1000);
                        } else {
                            // 未获取权限
                            Toast.makeText(FaceVerification.this, "请先授权读取内存卡权限", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
        // Reads the threshold, URL and image extras; an empty or missing faceValue falls back to
        // 70 below.
        FaceValue=getIntent().getStringExtra("faceValue");
        FaceUrl=getIntent().getStringExtra("faceUrl");
        img=getIntent().getStringExtra("img");
        if (TextUtils.isEmpty(FaceValue)){
        	FaceValue="70";
		}
		if (mWeiboDialog != null && mWeiboDialog.isShowing()) {
			mWeiboDialog.dismiss();
		}
        // This loading dialog stays up until initOCRSDK's callback closes it on success or error.
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this,"人脸检测初始化");
        setTitle("人脸d对比");
        alertDialog = new AlertDialog.Builder(this);
        Log.v("valmelia","img"+img);
		// Passes the img extra to ImgDonwloads before the view is wired up.
		ImgDonwloads.donwloadImg(this, img);
        findView();

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	
	/**
	 * Tapping the tip text re-sends message 1, so the user can retry capture without fetching a
	 * new token.
	 */
	private void findView() {
		mSecondBitmap=BitmapUtil.getBitmap("ic_second.jpg",this);
        mFirstBitmap=BitmapUtil.getBitmap("ic_first.jpg",this);
		tipTv = (TextView) findViewById(R.id.tip_tv);

		tipTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                splashHandler.sendEmptyMessage(1);
			}
		});

	}



	/**
	 * 用明文ak，sk初始化
	 */
	private void initOCRSDK() {

		OCR.getInstance().initAccessTokenWithAkSk(new com.baidu.ocr.sdk.OnResultListener<AccessToken>() {
					@Override
					public void onResult(AccessToken result) {
						result.getAccessToken();
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        splashHandler.sendEmptyMessageDelayed(1, 0);
					}

					@Override
					public void onError(OCRError error) {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        displayToastTip(error.getMessage());
						finish();
					}
				}, getApplicationContext(),
				Config.apiKey,
				Config.secretKey);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Log.v("aaa","Activity.RESULT_OK:-1"+"resultCode"+resultCode+"RESULT_CANCELED0");
        // Any cancelled result ends the screen, whatever the request code; other result codes go
        // on to the comparison.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }else {
            if(requestCode==REQUEST_CODE_FACEONLINE){
                if (data!=null){
                    String faceonline=data.getStringExtra("faceonline");
                    Log.v("compare_log","faceonline"+faceonline);
                    // The reference image always comes from this fixed external-storage path, and
                    // the captured image from the faceonline extra.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/1.jpg";
                    mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this,"正在人脸对比");
                    // getLoacalBitmap returns null when a file is missing, so either bitmap handed
                    // to faceCompare may be null.
                    faceCompare(getLoacalBitmap(faceonline),getLoacalBitmap(path),path,faceonline);
                }
            }
        }


	}
    private void displayTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipTv.setText(str);
            }
        });
    }

    private void displayToastTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FaceVerification.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts on every destroy, including error and cancel paths, so issame is true only
        // after parseResult saw a passing score.
        Intent intent = new Intent("androidcallgetinfo");
        intent.putExtra("Compare", true);
        intent.putExtra("issame", is_update_ok);
        sendBroadcast(intent);


    }

	/**
	 * 预留身份证照片对比
	 */
	private void faceCompare(Bitmap cameraBitmap, Bitmap photoBitmap,String path,String faceonline) {
        File tempFile = new File(path);
        BitmapUtil.saveBitmap(tempFile.getAbsolutePath(), cameraBitmap);

        File photoFile = new File(faceonline);
        BitmapUtil.saveBitmap(photoFile.getAbsolutePath(), photoBitmap);
        OnResultListener<ResponseResult> listener = new OnResultListener<ResponseResult>() {
            public void onResult(ResponseResult result) {
                mWeiboDialog.dismiss();
                if (result != null) {
                    parseResult(result.getJsonRes());
                    Log.d("CompareActivity", result.getJsonRes());
                } else {
                    Toast.makeText(FaceVerification.this,"人脸比对失败", Toast.LENGTH_SHORT).show();
                }
            }
            public void onError(FaceException error) {
                mWeiboDialog.dismiss();
                if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                    Toast.makeText(FaceVerification.this, "预留人物图片识别失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FaceVerification.this, "人脸比对失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        };
        APIService.getInstance().faceCompare(listener, tempFile, photoFile);
	}
    String idcard_img = "";
    boolean is_update_ok=false;
	/**
	 * Always returns false; the outcome is carried by is_update_ok and the dialog instead. A
	 * response without a result object shows no dialog. FaceValue must parse as an integer, and
	 * the catch handles only JSONException. For example, with FaceValue 70, a score of 70.0 passes
	 * and 69.99 fails.
	 */
	private boolean parseResult(String result) {
		if (!TextUtils.isEmpty(result)) {

			try {
				JSONObject json = new JSONObject(result);

				JSONObject res_result = json.optJSONObject("result");

				if (res_result != null) {
					double score = res_result.getDouble("score");
					String tru_score = getDecimalString(score);
					if (score >= Integer.parseInt(FaceValue)) {
                        Log.v("compare_log","大于哦:"+tru_score);
                        is_update_ok=true;
                        showUpdateDialog("人脸对比成功","相似度"+score);


                    }else {
                        Log.v("compare_log","小宇:"+tru_score);
                        showUpdateDialog("人脸对比失败","相似度太低");


                    }
					Log.v("compare_log", "score is:" + score);
					Log.v("compare_log", "相似度:" + tru_score);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Cuts the decimal text rather than rounding it: positives keep one decimal digit and
	 * negatives keep two. For example, 85.6789 becomes 85.6 and -1.2345 becomes -1.23. Zero and
	 * values with too few decimals come back unchanged, such as 0.0 or 85.5.
	 */
	private String getDecimalString(double d) {
		int in = String.valueOf(d).indexOf('.');
		String tmp = String.valueOf(d);

		if (d > 0) {
			if (in > 0 && in < tmp.length() - 2) {
				tmp = tmp.substring(0, in + 2);
			}
		} else if (d<0){
			if (in > 0 && in < tmp.length() - 3) {
				tmp = tmp.substring(0, in + 3);
			}
		}
		return tmp;
	}

	/**
	 * 显示更新对话框
	 */
	private void showUpdateDialog(String title,String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishing here triggers onDestroy, which sends the result broadcast.
						dialog.dismiss();
                        finish();

					}
				});

		builder.create().show();
	}
    /**
     * Returns null if the file cannot be opened, and also null if BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);//加载本地图片
            bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
