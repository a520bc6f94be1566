/*
 * Loading dialog that shows a progress bar and a message in the dialog_loadprogress layout. The
 * message is copied to the text view in onCreate and replaced later through setMessage, which
 * sends message 0 to a handler so the text view is updated on that handler's looper thread.
 */
package com.dortatra.engtuner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class LoadProgressDialog extends Dialog {

	private TextView textView;
	private ProgressBar progressBar1;
	private String message;
	private boolean canCancel;

	public LoadProgressDialog(Context context, String message) {
		this(context, message, true);
	}

	public LoadProgressDialog(Context context, String message, boolean canCancel) {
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
		setContentView(R.layout.dialog_loadprogress);
		textView = (TextView) findViewById(R.id.tv_message);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		setCanceledOnTouchOutside(canCancel);
		textView.setText(message);
	}

	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled, and it reads the current message field, so several quick
			// setMessage calls all end up showing the last value.
			if (msg.what == 0) {
				textView.setText(message);
			}
		};
	};

}
