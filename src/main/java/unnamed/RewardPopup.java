/*
 * Shows a full-screen reward popup over an Activity, with "+" and the amount, a FlakeView added
 * into the layout's container, and a sound, and returns the window. The window is also kept in a
 * static field that both the button handler and the delayed closer dismiss. When auto is false a
 * background thread waits two seconds and then dismisses on the UI thread; when auto is true the
 * popup stays until the button is pressed. The context must be an Activity, since it is cast for
 * the inflater, the window and runOnUiThread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmelia.util.FlakeView;
import com.valmelia.xiushui.R;

public class RewardPopup {

    static PopupWindow popupWindow;

    @SuppressLint("NewApi")
    public static PopupWindow showRewardPopup(final Context context, View view, String money, boolean auto) {


        final FlakeView container = new FlakeView(context);


        final View pop_view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_login_reward, null);
        TextView tv_tip = (TextView) pop_view.findViewById(R.id.tv_tip);

        TextView tv_money = (TextView) pop_view.findViewById(R.id.tv_money);
        tv_money.setText("+" + money);

        final LinearLayout mLinearLayout = (LinearLayout) pop_view.findViewById(com.valmelia.schools.R.id.container);

        mLinearLayout.addView(container);


        ((Activity) context).getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        container.addFlakes(0);
        container.setLayerType(View.LAYER_TYPE_NONE, null);


        pop_view.findViewById(R.id.btn_ikow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mLinearLayout != null) {
                    mLinearLayout.removeAllViews();
                }
                // Reads the static field at click time, so it dismisses the most recently shown
                // popup.
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable cd = new ColorDrawable(context.getResources().getColor(R.color.half_color));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        Thread closePopup = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The sleep runs off the UI thread, so the dismissal is posted back with
                    // runOnUiThread; an exception there is printed and ignored.
                    Thread.sleep(2000);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                popupWindow.dismiss();
                                mLinearLayout.removeAllViews();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        // Only when auto is false is the two-second close started.
        if (!auto) {
            closePopup.start();
        }


        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.shake);
        // MediaPlayer.create returns a prepared player, so it can start right away.
        mediaPlayer.start();

        return popupWindow;
    }
}
