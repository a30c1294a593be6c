/*
 * Turns vertical scroll gestures into volume or brightness changes for an activity. A drag that
 * starts on the right half of the screen steps the music stream volume, and one on the left half
 * steps the window brightness. Upward movement raises and downward movement lowers. Volume is
 * tracked in a float field between calls, so small steps add up before the integer volume changes.
 */
package unnamed;

import android.app.Activity;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class GestureVolumeBrightnessListener implements GestureDetector.OnGestureListener {
    /**
     * Fractional music volume built from 0.1 steps; zero means it is read again from AudioManager
     * on the next adjustment.
     */
    private float volumeLevel;
    private Activity activity;

    public GestureVolumeBrightnessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float beginX = e1.getX();
        WindowManager wm = (WindowManager)activity.getSystemService(activity.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // e1 is the gesture's first down event, so the Y difference is the total drag since
        // touch-down, and a positive value means the finger moved up. A difference of exactly 0.5
        // matches neither branch.
        if (e1.getY() - e2.getY() > 0.5) {
            if (Math.abs(distanceY) > 0.5) {
                // screenWidth / 2 is integer division; on a 1080-pixel-wide screen, a start X
                // above 540 adjusts volume.
                if (beginX > (screenWidth / 2)) {
                    adjustVolume(0.1f);
                } else {
                    adjustBrightness(10);
                }
            }

        }
        if (e1.getY() - e2.getY() < 0.5) {
            if (Math.abs(distanceY) > 0.5) {
                if (beginX > (screenWidth / 2)) {
                    adjustVolume(-0.1f);
                } else {
                    adjustBrightness(-10);
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    //根据byVolume调整音量
    public void adjustVolume(float byVolume){
        AudioManager audioManager=(AudioManager)activity.getSystemService(activity.AUDIO_SERVICE);
        final int maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Zero doubles as "not loaded yet", so while the volume sits at zero the current system
        // volume is fetched again on each call.
        if(volumeLevel==0){
            volumeLevel=(float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        volumeLevel+=byVolume;
        if(volumeLevel>maxVolume){
            volumeLevel=maxVolume;
        }else if(volumeLevel<0){
            volumeLevel=0;
        }

        // The value is truncated to int. From level 5, one +0.1 step gives 5.1 and still sets 5,
        // so about ten steps are needed per volume unit. Flags 0 requests no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volumeLevel, 0);
    }

    //根据byBrightness调整屏幕亮度
    public void adjustBrightness(float byBrightness){
        WindowManager.LayoutParams wl=activity.getWindow().getAttributes();
        // The step is in 0–255 units. 10 becomes about 0.039, and the result is clamped to 0.01–1
        // so the screen never goes fully dark. If screenBrightness starts at the default of -1,
        // the first step starts from the system brightness.
        if(wl.screenBrightness<0){
            wl.screenBrightness=Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 0)/255.0f;
        }
        wl.screenBrightness+=byBrightness/255.0f;
        if(wl.screenBrightness>1){
            wl.screenBrightness=1;
        }else if(wl.screenBrightness<0.01){
            wl.screenBrightness=0.01f;
        }
        activity.getWindow().setAttributes(wl);
    }
}
