/*
 * Shows a three-button menu: one button starts AddNewsActivity, one starts MainActivity and one
 * just closes the menu. Both launch buttons go through open, which puts the user id from
 * UserPrefs, the saved location and an empty channelKey into the intent, starts the screen and
 * then dismisses the menu.
 */
package unnamed;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valmelia.reporter.activity.AddNewsActivity;
import com.valmelia.reporter.activity.MainActivity;
import com.valmelia.xiushui.R;

/**
 * Publish menu of the main title bar ("拍摄", for a signed-in user): write a new 随手拍 post, or
 * open the list of one's posts. The reporter screens get the user and place as callcms passes them.
 */
public class PublishDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded instead of shown as a dialog. The
        // no-title request has to reach the window before the dialog's content is set, which
        // DialogFragment does after onCreateView.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_publish, container, false);
        view.findViewById(R.id.publish_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(AddNewsActivity.class);
            }
        });
        view.findViewById(R.id.publish_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MainActivity.class);
            }
        });
        view.findViewById(R.id.publish_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void open(Class<?> screen) {
        Context context = getActivity();
        Intent intent = new Intent(context, screen);
        intent.putExtra("userid", UserPrefs.getId(context));
        // The location is read from the private "user" preferences, and an unset value becomes an
        // empty string, not null.
        intent.putExtra("address", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("location", ""));
        intent.putExtra("channelKey", "");
        startActivity(intent);
        // Dismissing after startActivity keeps the menu from staying over the screen that was just
        // launched.
        dismiss();
    }
}
