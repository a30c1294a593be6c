/*
 * A focusable popup with two entries. Sharing passes the app name and a download link to
 * ShareHelper, and the referrer entry opens Tuijian_Activity. The caller decides through
 * showReferrer whether that second entry appears, and both entries dismiss the popup before
 * acting.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valmelia.activity.Tuijian_Activity;
import com.valmelia.xiushui.R;

/**
 * Menu under the main title bar's "more" button: share the app's download page, and, for a signed-in
 * user who has entered no referrer code yet, enter one.
 */
public class SharePopup extends PopupWindow {
    private final Activity activity;

    public SharePopup(final Activity activity, boolean showReferrer) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_more_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // The transparent background lets setOutsideTouchable take effect, so a touch outside
        // closes the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String url = UserPrefs.getAppDownloadUrl(activity);
                // The download link from UserPrefs is used when it is non-empty, otherwise the
                // built-in AppConfig.apkUrl.
                ShareHelper.share(activity, "", activity.getString(com.qq.mta.R.string.app_name), "",
                        TextUtils.isEmpty(url) ? AppConfig.apkUrl : url);
            }
        });
        View referrer = view.findViewById(R.id.pop_tuijian);
        referrer.setVisibility(showReferrer ? View.VISIBLE : View.GONE);
        referrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(new Intent(activity, Tuijian_Activity.class));
            }
        });
    }

    public void showAt(View anchor) {
        // A popup cannot be shown over a finishing activity because its window token is going
        // away, so the call is skipped.
        if (!activity.isFinishing()) {
            showAsDropDown(anchor);
        }
    }
}
