package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;

/**
 * Dialog built only through Builder and inflated from R.layout.dialog.
 */
public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * A button whose text is left null is hidden. Content text is shown only when set.
	 */
	public static class Builder {
		private Context context;
		private String title;// 提示框标题
		private String positiveText;// 确定按钮的文字
		private String negativeText;// 取消按钮文字
		private String content;// 内容文字
		private View customView;
		private android.content.DialogInterface.OnClickListener positiveListener;// 设置确定按钮点击事件(该button文字只要传入就默认显示)
		private android.content.DialogInterface.OnClickListener negativeListener;// 设置取消按钮的单击事件(该button文字只要传入就默认显示)

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setContent(String message) {
			this.content = message;
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		// 设置取消按钮的单击事件
		public Builder setNegativeButton(String nagetive, android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = nagetive;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Creates a new dialog on each call. Buttons never dismiss the dialog by themselves, so a
		 * listener must call dismiss() if needed.
		 */
		public MessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Uses the R.style.Dialog theme.
			final MessageDialog dialog = new MessageDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog, null);
			dialog.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// set the confirm button
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.sure)).setText(positiveText);
				// With text but no listener, the button is visible but nothing here handles its
				// clicks.
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.sure)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener receives the dialog itself and BUTTON_POSITIVE, so it
							// can dismiss the dialog or tell the buttons apart.
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.sure).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.cancel)).setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener receives the dialog and BUTTON_NEGATIVE.
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.cancel).setVisibility(View.GONE);
			}
			// set the content message
			if (content != null) {
				((TextView) layout.findViewById(R.id.tv_content)).setText(content);
			} else if (customView != null) {
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
