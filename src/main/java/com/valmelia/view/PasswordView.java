/*
 * Builds its whole layout in code: a top bar with a cancel image and title, a row of six boxes,
 * and a four-by-three key pad whose keys carry their text as tags. Every key press lands in
 * onClick, which edits the password buffer and repaints the boxes as dots. When the sixth digit
 * arrives and a listener is set, the listener is told; the caller then reads getStrPassword and
 * can call clearPassword for a new try. The cancel image gets no click handler here; callers fetch
 * it with getCancelImageView.
 */
package com.valmelia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.OnFinishInputListener;

/** Pay password entry: six boxes and a number pad; reports when the sixth digit is typed. */
public class PasswordView extends LinearLayout implements View.OnClickListener {
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private final ImageView cancelImageView;
    private final StringBuilder password = new StringBuilder();
    private OnFinishInputListener onFinishInput;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Density is cut to an int, so 1.5 becomes 1 and 44 * dp is 44 px, while 3.0 gives 132 px.
        int dp = (int) getResources().getDisplayMetrics().density;

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        cancelImageView = new ImageView(context);
        cancelImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        top.addView(cancelImageView, new LayoutParams(44 * dp, 44 * dp));
        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // A blank view as wide as the cancel image keeps the title centred.
        top.addView(new View(context), new LayoutParams(44 * dp, 1));
        addView(top);

        LinearLayout row = new LinearLayout(context);
        row.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.BLACK);
            boxes[i].setBackgroundColor(0xFFEEEEEE);
            LayoutParams lp = new LayoutParams(0, 44 * dp, 1);
            lp.setMargins(dp, 0, dp, 0);
            row.addView(boxes[i], lp);
        }
        addView(row);

        // Index 9 is a blank key: its empty tag fails the length check, so tapping it only
        // repaints the boxes.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (int r = 0; r < 4; r++) {
            LinearLayout keyRow = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                TextView key = new TextView(context);
                key.setText(keys[r * 3 + c]);
                key.setTextSize(22);
                key.setGravity(Gravity.CENTER);
                // The tag holds the key's own text, which onClick reads to decide what to do.
                key.setTag(keys[r * 3 + c]);
                key.setOnClickListener(this);
                keyRow.addView(key, new LayoutParams(0, 52 * dp, 1));
            }
            addView(keyRow);
        }
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if ("删除".equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (key.length() == 1 && password.length() < LENGTH) {
            password.append(key);
            // Without a listener, the sixth digit is kept and shown, but nobody is notified.
            if (password.length() == LENGTH && onFinishInput != null) {
                showBoxes();
                onFinishInput.onFinishInput();
                return;
            }
        }
        showBoxes();
    }

    private void showBoxes() {
        for (int i = 0; i < LENGTH; i++) {
            // Each box shows a dot for a typed digit, never the digit itself.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    public void setOnFinishInput(OnFinishInputListener onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    public String getStrPassword() {
        return password.toString();
    }

    public ImageView getCancelImageView() {
        return cancelImageView;
    }

    public void clearPassword() {
        password.setLength(0);
        showBoxes();
    }
}
