/*
 * Builds a full-screen, title-less dialog with a transparent window from a layout, then fills its
 * title and message from the fragment arguments. It wires the close icon and the confirm button.
 * Confirming passes the displayed message text to the registered ConfirmListener and then
 * dismisses the dialog.
 */
package com.vallebex.chehei.home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;

/**
 * 拨打电话的dialog
 *
 */
public class CallPhoneDialogFragment extends DialogFragment {

	public interface ConfirmListener {
		/**
		 * 点击确定按钮后
		 *
		 * @param inputText 消息文本框中的文字
		 */
		void onConfirm(String inputText);
	}

	private ConfirmListener listener;
	private TextView titleText;
	private TextView messageText;
	private Button confirmButton;
	private ImageView closeIcon;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// 点击外围是否可以取消
		dialog.setCanceledOnTouchOutside(false);
		// Window features must be requested before content is set, so this has to stay ahead of
		// setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.fragment_dialog_call_phone);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		titleText = (TextView) dialog.findViewById(R.id.titleText);
		messageText = (TextView) dialog.findViewById(R.id.messageText);
		confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
		closeIcon = (ImageView) dialog.findViewById(R.id.closeIcon);

		// Arguments must be supplied before the dialog is created. Each missing key falls back to
		// its default, and an empty title or message keeps the layout's own text.
		Bundle args = getArguments();
		String title = args.getString("KEY_TITLE", "拨打电话");
		String positiveButton = args.getString("KEY_POSITIVE_BUTTON", "确定");
		String negativeButton = args.getString("KEY_NEGATIVE_BUTTON", "");
		String messageContent = args.getString("KEY_MESSAGE", "4000000000");

		if (title.length() > 0) titleText.setText(title);
		if (messageContent.length() > 0) messageText.setText(messageContent);

		// The negative text is never displayed; it only decides whether the close icon stays. With
		// the default empty string, the icon is removed.
		if (negativeButton.length() > 0) {
			closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			closeIcon.setVisibility(View.GONE);
		}

		if (positiveButton.length() > 0) {
			confirmButton.setText(positiveButton);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is optional: without one the dialog still dismisses. It
					// receives the argument message or, if that was empty, the layout's text.
					if (listener != null) listener.onConfirm(messageText.getText().toString());
					dismiss();
				}
			});
		} else {
			confirmButton.setVisibility(View.GONE);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one. It must be set before the
	 * confirm button is pressed to receive the text.
	 */
	public void setConfirmListener(ConfirmListener listener) {
		this.listener = listener;
	}

}
