/*
 * Runs a custom camera screen: a SurfaceView shows the live preview, the shoot button captures a
 * photo, and the photo is shown rotated in an ImageView for review. The surface callbacks create
 * the camera helper and start a session once the surface has a size. The shoot button sets picture
 * size and flash, then takes the picture through the shared manager's capture wrapper. On confirm
 * the bitmap is written as a JPEG and its path is stored in AddNewsActivity.fieldList at the
 * intent's "position". onStop, surface destruction and cancel release the camera, clearing the
 * manager, session and readiness flag together.
 */
package com.valmelia.reporter.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valmelia.xiushui.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.BitmapFileSaver;
import unnamed.CameraFactory;
import unnamed.CameraHelper;
import unnamed.FilePaths;
import unnamed.Logger2;

/**自定义相机拍照页面
 */
public class TakePictureActivity extends Activity{
    private  static String tag = "ceshi";//日志输出标志
    private ImageView shootButton;//相机拍照按钮
    private ImageView saveButton;//相机确认按钮
    private ImageView cancelButton;//相机取消按钮
    private ImageView previewView;//相机预览窗口
    private int index;
    private SurfaceView cameraView;//相机拍照窗口
    private DisplayMetrics displayMetrics;//屏幕尺寸信息
    CameraHelper.Session cameraSession;
    private byte[] pictureData;
    /**
     * flashOn is passed to setFlashEnabled just before each capture, and the flash is set back to
     * off once the picture data arrives.
     */
    private boolean cameraReady = false,flashOn;
    private CameraHelper cameraManager;
    /**
     * Chooses which camera id cancel reopens: 1 reopens camera 1, and any other value reopens
     * camera 0.
     */
    private int cameraFacing = 0;
    private Camera.Parameters cameraParams;
    private SurfaceHolder surfaceHolder;
    private OrientationEventListener orientationListener;
    private Bitmap capturedBitmap;
    /**
     * Index into AddNewsActivity.fieldList that receives the saved photo path; it defaults to 0
     * when the intent has no "position" extra.
     */
    private int position=0;
    /* 是否竖向拍照*/
    private Boolean isPortrait=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_take_pic);
        displayMetrics = new DisplayMetrics();
        position = this.getIntent().getIntExtra("position",0);
        Logger2.d("p:"+position);
        initOrientationListener();
        cameraView = (SurfaceView) findViewById(R.id.camera_claims_sv);
        shootButton = (ImageView) findViewById(R.id.play_claims_iv);
        cancelButton = (ImageView) findViewById(R.id.cancel_claims_iv);
        saveButton = (ImageView) findViewById(R.id.save_claims_iv);
        previewView = (ImageView) findViewById(R.id.preview_claims_iv);
        //获得surface句柄，surface是Camera与SurfaceView联系的接口
        surfaceHolder = cameraView.getHolder();
        index = getIntent().getIntExtra("index", -1);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button's visibility tells the mode. INVISIBLE means live preview, so
                // cancel leaves the screen. VISIBLE means a shot is under review, so the screen
                // returns to preview, drops the bitmap and restarts the camera.
                if (saveButton.getVisibility() == View.INVISIBLE) {
                    finish();
                } else if (saveButton.getVisibility() == View.VISIBLE) {
                    saveButton.setVisibility(View.INVISIBLE);
                    shootButton.setVisibility(View.VISIBLE);
                    cameraView.setVisibility(View.VISIBLE);
                    previewView.setVisibility(View.INVISIBLE);
                    capturedBitmap = null;
                    // The camera is released before reopening, because releaseCamera nulls the
                    // manager and session that openCamera then replaces.
                    releaseCamera();
                    if (cameraFacing == 1) {
                        openCamera(1);
                    } else {
                        openCamera(0);
                    }
                }

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (capturedBitmap!=null) {

                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    String path=saveBitmap(capturedBitmap);
                    // The path is stored into AddNewsActivity.fieldList at the index passed in as
                    // "position" before the null check. A null path is therefore written too, and
                    // position must be a valid index into that list.
                    AddNewsActivity.fieldList.get(position).setFieldcontext(path);
                    if (path !=null){
                        finish();
                    }else{
                        Toast.makeText(TakePictureActivity.this, "拍照出错", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // surfaceCreated builds the helper for camera 0, surfaceChanged starts the session, and
        // surfaceDestroyed releases the camera.
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i("CameraActivity", "surfaceDestroyed");
                try {
                    releaseCamera();
                    setFlashEnabled(false);
                }catch (Exception e){

                }
            }
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i("CameraActivity", "surfaceCreated");
                try{
                    // Any exception while creating the camera, such as a denied permission, shows
                    // a toast and closes the activity.
                    cameraManager = CameraFactory.create(0);
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    cameraManager.setOrientation(wm);

                }catch(Exception e){
                    Toast.makeText(TakePictureActivity.this, "请打开摄像头权限", Toast.LENGTH_SHORT).show();
                    Logger2.d("请打开摄像头权限");
                    finish();
                }

            }
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i("CameraActivity", "surfaceChanged");
                try{

                    // cameraReady makes sure a session is started only once per open camera.
                    // releaseCamera clears it, so the next surfaceChanged after a release starts a
                    // new session. It is set only when startSession succeeds.
                    if (!cameraReady && cameraManager != null) {
                        try {
                            cameraSession = cameraManager.startSession(holder);
                            cameraReady = true;
                        } catch (IOException e) {
                        }
                    }
                    // Autofocus is requested on every surfaceChanged, even when a session was
                    // already running. A null cameraManager throws here, and the outer catch
                    // swallows it.
                    cameraManager.autoFocus(null);
                }catch (Exception e){

                }
            }
        };
        surfaceHolder.addCallback(callback);
        shootButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cameraSession == null) {
                    Toast.makeText(TakePictureActivity.this, "拍照出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                cameraManager.autoFocus(null);
                // Picture size and flash are applied just before each shot, so they match the
                // current camera instance after any reopen.
                setOptimalPictureSize();
                setFlashEnabled(flashOn);
                CameraHelper.PictureCallback callback = new CameraHelper.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, CameraHelper.Session session) {
                        pictureData = data;
                        setFlashEnabled(false);
                        shootButton.setVisibility(View.INVISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        cameraView.setVisibility(View.INVISIBLE);
                        previewView.setVisibility(View.VISIBLE);
                        // The decoded bitmap is kept in capturedBitmap for the save button. If
                        // decoding yields null, the preview image stays unchanged.
                        capturedBitmap = decodeAndRotate(data, 90);
                        if (capturedBitmap != null) {
                            previewView.setImageBitmap(capturedBitmap);
                        }
                        // Preview is switched back on through the shared manager once the shot has
                        // been handled.
                        CameraHelper.Manager.getInstance().setPreviewEnabled(true);
                    }
                };
                // capture wraps the activity's callback, and the returned wrapper is what the
                // session receives.
                CameraHelper.PictureCallback sC  = CameraHelper.Manager.getInstance().capture(callback);
                // cameraSession is null if the camera was released or the session failed to start,
                // and a tap then returns early above.
                cameraSession.takePicture(sC);
            }
        });
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * The JPEG is written through BitmapFileSaver into FilePaths.PHOTO_DIR. The returned string
     * joins getPhotoDir(), a slash and the file name, for example PHOTO_DIR + "/12345.jpg".
     */
    public String saveBitmap(Bitmap b) {
        String fileName = createFileName();
        String pathName = getPhotoDir() + "/" + fileName;
        BitmapFileSaver.saveJpeg(b,FilePaths.PHOTO_DIR, fileName);
        return   pathName;
    }
    /**
     * Names come from the millisecond clock, so two saves within the same millisecond produce the
     * same name.
     */
    private String createFileName() {
        return  System.currentTimeMillis() + ".jpg";
    }
    private static String photoDir = "";
    /**
     * The directory is cached in the static photoDir on the first call and created with mkdir if
     * it is missing. mkdir creates only the last path level, and its result is not checked.
     */
    private static String getPhotoDir() {
        if (photoDir.equals("")) {
            photoDir= FilePaths.PHOTO_DIR;
            File f = new File(photoDir);
            if (!f.exists()) {
                f.mkdir();
            }
        }
        return photoDir;
    }
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Tilt angles near 0 or 180 count as portrait and those near 90 or 270 as
                // landscape. For example, 30 and 180 give portrait, while 90 and 270 give
                // landscape; the boundaries 45, 135, 225 and 315 count as portrait.
                // ORIENTATION_UNKNOWN (-1, device flat) matches neither branch and keeps the
                // previous value.
                if (orientation >= 0 && orientation <= 45 || orientation >= 315
                        || (orientation >= 135 && orientation <= 225)) {
                    // portrait
                    isPortrait = true;
                } else if ((orientation > 45 && orientation < 135)
                        || (orientation > 225 && orientation < 315)) {
                    // landscape
                    isPortrait = false;
                }
            }
        };
        // The listener starts here and is disabled again in onDestroy.
        orientationListener.enable();
    }
    /**
     * Applies the supported picture size chosen by findMatchingSizeIndex to the current camera
     * parameters.
     */
    private void setOptimalPictureSize() {
        Camera.Parameters params = cameraManager.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        int selectedSize = findMatchingSizeIndex(sizes);
        params.setPictureSize(sizes.get(selectedSize).width, sizes.get(selectedSize).height);
        cameraManager.setParameters(params);
    }
    /**
     * Returns the first supported size whose width equals the screen width in pixels exactly. If
     * none matches, it falls back to the middle entry: with 7 sizes the index is 3, and an empty
     * list yields index 0.
     */
    private int findMatchingSizeIndex(List<Camera.Size> sizes) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int selectedSize = -1;
        for (int i = 0; i < sizes.size(); i++) {
            int dis = Math.abs(dm.widthPixels - sizes.get(i).width);
            if (dis == 0) {
                selectedSize = i;
                break;
            }
        }
        if (selectedSize == -1) {
            selectedSize = sizes.size() / 2;
        }
        return selectedSize;
    }
    /**
     * FLASH_MODE_TORCH keeps the light on while the picture is taken, and FLASH_MODE_OFF turns it
     * off. Both branches do nothing when no camera manager exists.
     */
    private void setFlashEnabled(boolean flashOn) {
        if (flashOn) {
            if (cameraManager != null) {
                cameraParams = cameraManager.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cameraManager.setParameters(cameraParams);
            }
        } else {
            if (cameraManager != null) {
                cameraParams = cameraManager.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cameraManager.setParameters(cameraParams);
            }
        }
    }
    /**
     * Creates the helper for the given camera id, enables preview and starts a session on the
     * existing surface holder, then sets orientation. If an IOException occurs, cameraSession can
     * stay null, and the shoot button then shows an error toast.
     */
    private void  openCamera(int facing){
        //开启摄像头（2D），传入参数为opencameraid。
        cameraManager = CameraFactory.create(facing);
        CameraHelper.Manager.getInstance().setPreviewEnabled(true);
        try {
            cameraManager.startSession(surfaceHolder);
            cameraSession = cameraManager.startSession(surfaceHolder);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            cameraManager.setOrientation(wm);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop frees the camera while the screen is hidden. Because cameraReady is
        // cleared, a later surfaceChanged with a camera manager present can start a new session.
        releaseCamera();
    }
    private void releaseCamera() {
        // The null check makes a repeated call do nothing. Manager, session and readiness flag are
        // cleared together so that no stale session is used after release.
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.release();
            cameraManager = null;
            cameraSession = null;
            cameraReady = false;
        }
    }
    /**
     * Decodes the JPEG bytes and turns them 90 degrees clockwise only when isPortrait is set,
     * using filtered scaling. For example, a 4000x3000 picture becomes 3000x4000 in portrait and
     * keeps its size in landscape.
     */
    private Bitmap decodeAndRotate(byte[] data, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data , 0, data.length);
        Matrix mtx = new Matrix();
        if (isPortrait) {
            mtx.postRotate(90);
        }
        Logger2.d(bitmap.getWidth()+">>>"+bitmap.getHeight());
        return  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
    }
}
