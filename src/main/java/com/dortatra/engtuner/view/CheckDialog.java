/*
 * Dialog that shows one message in the dialog_confirm layout with the LoadProgressDialog style.
 * The message is copied to the text view in onCreate; setMessage stores a new one and posts a
 * handler message so the view updates on the creating thread's looper.
 */
package com.dortatra.engtuner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class CheckDialog extends Dialog {

	private TextView textView;
	private String message;
	private boolean canCancel;

	public CheckDialog(Context context, String message) {
		this(context, message, true);
	}

	public CheckDialog(Context context, String message, boolean canCancel) {
		super(context, R.style.LoadProgressDialog);
		this.message = message;
		this.canCancel = canCancel;
	}

	public void setMessage(String message) {
		this.message = message;
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		textView = (TextView) findViewById(R.id.tv_message);
		// canCancel controls only dismissal by outside touch; the two-argument constructor sets it
		// to true.
		setCanceledOnTouchOutside(canCancel);
		textView.setText(message);

	}

	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				textView.setText(message);
			}
		};
	};

}
