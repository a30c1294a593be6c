/*
 * Builds a single-button message dialog through a fluent builder, with the button text drawn in a
 * color given to the builder. create inflates the layout and shows the confirm button only when
 * text was set. It colors that button and routes its click to the caller's listener with this
 * dialog and BUTTON_POSITIVE.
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
import android.widget.TextView;

import com.valmelia.xiushui.R;

public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class SimpleDialogBuilder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * An int color value, applied only to the confirm button's text.
         */
        private int textColor;

        public SimpleDialogBuilder(Context context, int textColor) {
            this.context = context;
            this.textColor = textColor;
        }

        public SimpleDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SimpleDialogBuilder setTitle(String message) {
            this.title = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public SimpleDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final so the click handler can pass this instance to positiveListener.
            final SimpleDialog dialog = new SimpleDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog2, null);
            dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            // The text color is applied only when the button is shown.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.sure)).setText(positiveText);
                ((Button) layout.findViewById(R.id.sure)).setTextColor(textColor);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.sure)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Nothing dismisses the dialog on click, so the listener must do it.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // Without positive text the button is hidden, even if a listener was given.
                layout.findViewById(R.id.sure).setVisibility(View.GONE);
            }
            if (negativeText != null) {

            }
            // message wins over contentView. contentView replaces the content container's children
            // only when message is null.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.msg)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(com.valmelia.schools.R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(com.valmelia.schools.R.id.content)).addView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
