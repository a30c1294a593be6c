/*
 * Wraps one android.hardware.Camera for a custom photo screen. The constructor opens the camera
 * and records it in the process-wide Manager singleton; startSession attaches a SurfaceHolder,
 * starts the preview and returns a Session whose takePicture delivers the JPEG bytes. The calls go
 * in this order: construct, optionally setOrientation and the parameter calls, startSession, take
 * pictures, then stopPreview and release. Manager's previewing flag mirrors the preview state so
 * that setPreviewEnabled can restart the preview after a capture without calling startPreview
 * twice.
 */
package unnamed;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * One opened camera of the custom photo screen: its preview runs in a Session on a surface, and
 * Manager remembers the camera in use so that a capture can switch its preview back on.
 */
public class CameraHelper {
    private final Camera camera;
    private final int cameraId;

    CameraHelper(int cameraId) {
        this.cameraId = cameraId;
        // Camera.open throws a RuntimeException when the camera is busy or unavailable, so no
        // helper is created and Manager is left untouched.
        this.camera = Camera.open(cameraId);
        // The last camera opened wins, because a second helper replaces the first one in Manager.
        Manager.getInstance().camera = camera;
    }

    /** Turns the preview to match the screen rotation. */
    public void setOrientation(WindowManager wm) {
        // The display rotation in degrees; ROTATION_0 keeps the value 0.
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Worked example: a back camera with sensor orientation 90 and the display at ROTATION_90
        // gives (90-90+360)%360 = 0. A front camera with orientation 270 at ROTATION_0 gives
        // (360-270)%360 = 90, which offsets the mirrored front image.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    public Session startSession(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        // The flag is set only after startPreview; if setPreviewDisplay throws an IOException,
        // both the flag and the preview stay as they were.
        Manager.getInstance().previewing = true;
        return new Session(camera);
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        camera.autoFocus(callback);
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters params) {
        camera.setParameters(params);
    }

    public void stopPreview() {
        camera.stopPreview();
        Manager.getInstance().previewing = false;
    }

    public void release() {
        camera.release();
        Manager m = Manager.getInstance();
        // Only clears Manager when it still points at this camera, so releasing an older helper
        // never clears a newer camera opened after it.
        if (m.camera == camera) {
            m.camera = null;
            m.previewing = false;
        }
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data, Session session);
    }

    /** A running preview; takePicture hands the JPEG bytes to the callback. */
    public static class Session {
        /**
         * Holds the raw Camera rather than the helper, so it works only until that camera is
         * released.
         */
        private final Camera camera;

        Session(Camera camera) {
            this.camera = camera;
        }

        public void takePicture(final PictureCallback callback) {
            // The shutter and raw callbacks are null; only the JPEG callback is passed, and it
            // wraps the camera result with this Session.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    callback.onPictureTaken(data, Session.this);
                }
            });
        }
    }

    public static class Manager {
        /**
         * An eager singleton shared by every helper in the process.
         */
        private static final Manager instance = new Manager();
        private Camera camera;
        private boolean previewing;

        public static Manager getInstance() {
            return instance;
        }

        public void setPreviewEnabled(boolean enabled) {
            // Does nothing when no camera is recorded or when the preview is already in the
            // requested state, so startPreview and stopPreview are never repeated.
            if (camera == null || enabled == previewing) {
                return;
            }
            if (enabled) {
                camera.startPreview();
            } else {
                camera.stopPreview();
            }
            previewing = enabled;
        }

        /** Wraps callback so that the preview counts as stopped once the picture is taken. */
        public PictureCallback capture(final PictureCallback callback) {
            return new PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Session session) {
                    // The camera stops its preview after taking a picture. The flag is cleared
                    // before the callback runs, so a setPreviewEnabled(true) call made inside the
                    // callback really restarts the preview instead of returning early.
                    previewing = false;
                    callback.onPictureTaken(data, session);
                }
            };
        }
    }
}
