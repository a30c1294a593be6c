/*
 * Builds its whole layout in code: an optional spinner, a title hidden until one is set, a
 * message, and a row with a cancel and an OK button. Every setter returns the dialog for chaining.
 * The second set of names, such as setTitleText, setPositiveText or setNegativeListener, forwards
 * to the first. Button clicks go through clickOf, which calls the given listener, or dismisses the
 * dialog when there is none.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small prompt: a title, a message and an OK button; the cancel button shows on request.
 * PROGRESS_TYPE is a progress prompt with a spinner and no buttons. Both buttons dismiss unless
 * given a listener.
 */
public class TipDialog extends Dialog {
    /**
     * Only this value changes the layout. Any other type, such as 0 from the one-argument
     * constructor, gives the plain prompt.
     */
    public static final int PROGRESS_TYPE = 5;

    public interface ButtonClickListener {
        void onClick(TipDialog dialog);
    }

    protected final TextView titleView;
    protected final TextView messageView;
    protected final Button positiveButton;
    protected final Button negativeButton;

    public TipDialog(Context context) {
        this(context, 0);
    }

    public TipDialog(Context context, int type) {
        super(context);
        // The no-title feature has to be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // These padding values are raw pixels and are not scaled by density.
        root.setPadding(48, 36, 48, 24);
        if (type == PROGRESS_TYPE) {
            // The spinner goes at the very top, above the title.
            root.addView(new ProgressBar(context));
        }
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, 24, 0, 24);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setText("取消");
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setText("确定");
        // The progress type hides OK. The cancel button starts hidden in both types, so a progress
        // prompt has no buttons until showCancelButton(true) is called.
        positiveButton.setVisibility(type == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
        // Installing null listeners gives both buttons the default dismiss behaviour from the
        // start.
        setConfirmClickListener(null);
        setCancelClickListener(null);
    }

    /**
     * Makes the title row visible; a dialog that never gets a title keeps it gone. Because it
     * takes a String, it overloads Dialog's setTitle(CharSequence) and does not replace it, and a
     * CharSequence argument still reaches Dialog's version, which leaves titleView alone.
     */
    public TipDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public TipDialog setTitleText(String title) {
        return setTitle(title);
    }

    public TipDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public TipDialog setContentText(String message) {
        return setMessage(message);
    }

    public TipDialog setTipText(String message) {
        return setMessage(message);
    }

    public TipDialog setConfirmText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public TipDialog setPositiveText(String text) {
        return setConfirmText(text);
    }

    public TipDialog setCancelText(String text) {
        negativeButton.setText(text);
        return this;
    }

    public TipDialog setNegativeText(String text) {
        return setCancelText(text);
    }

    public TipDialog showCancelButton(boolean show) {
        negativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TipDialog showNegativeButton(boolean show) {
        return showCancelButton(show);
    }

    public TipDialog setConfirmClickListener(ButtonClickListener listener) {
        positiveButton.setOnClickListener(clickOf(listener));
        return this;
    }

    public TipDialog setPositiveListener(ButtonClickListener listener) {
        return setConfirmClickListener(listener);
    }

    public TipDialog setCancelClickListener(ButtonClickListener listener) {
        negativeButton.setOnClickListener(clickOf(listener));
        return this;
    }

    public TipDialog setNegativeListener(ButtonClickListener listener) {
        return setCancelClickListener(listener);
    }

    private View.OnClickListener clickOf(final ButtonClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given listener receives the dialog and must dismiss it itself; only the null
                // case dismisses automatically.
                if (listener != null) {
                    listener.onClick(TipDialog.this);
                } else {
                    dismiss();
                }
            }
        };
    }

    /**
     * Same as dismiss, for callers that use this name.
     */
    public void dismissDialog() {
        dismiss();
    }
}
