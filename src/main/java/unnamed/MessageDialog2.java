/*
 * Builds a themed two-button message dialog from a layout resource, filled in by a fluent builder
 * whose setters only store values until create. create inflates the layout and tints the title bar
 * from the stored main color. It then shows or hides each button depending on whether its text was
 * set, and wires each listener to receive this dialog and the matching button constant.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelia.xiushui.R;

public class MessageDialog2 extends Dialog {

    public MessageDialog2(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls can chain. The context is not used until create.
     */
    public static class MessageDialogBuilder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The parameter is stored as the title, not the message.
         */
        public MessageDialogBuilder setTitle(String message) {
            this.title = message;
            return this;
        }

        public MessageDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public MessageDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public MessageDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final so the click handlers below can pass this same dialog instance to the caller's
            // listeners.
            final MessageDialog2 dialog = new MessageDialog2(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog, null);
            RelativeLayout titleLayout = (RelativeLayout) layout.findViewById(R.id.layout_dialog_title);
            // The color comes from UserPrefs.getMainColor. An unparseable value falls back as
            // parseColorWithFallback defines.
            titleLayout.setBackgroundColor(ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(context)));
            dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            TextView titleTV = (TextView) layout.findViewById(com.daasuu.ei.R.id.title);
            titleTV.setText(title);
            // With text set but no listener, the button shows but has no click handler, so tapping
            // it does nothing.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.sure)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.sure)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Nothing dismisses the dialog here, so the caller's listener must
                            // call dismiss itself.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // Without positive text the button is hidden, whether or not a listener was given.
                layout.findViewById(R.id.sure).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(com.valmelia.schools.R.id.cancel)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(com.valmelia.schools.R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(com.valmelia.schools.R.id.cancel).setVisibility(View.GONE);
            }
            // A message takes priority. contentView is used only when message is null, and then
            // replaces every view in the content container.
            if (message != null) {
                ((TextView) layout.findViewById(com.valmelia.schools.R.id.tv_content)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(com.valmelia.schools.R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(com.valmelia.schools.R.id.content)).addView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
