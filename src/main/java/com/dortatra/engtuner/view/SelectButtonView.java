/*
 * A compound view that inflates a button layout into itself and reports taps on its button. The
 * constructor inflates the layout and then looks up the child views, so they exist before setTitle
 * or setDisable is called. Clicks on btnSelect go to the OnSelectButtonListenner, which receives
 * the title TextView rather than the button that was clicked.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class SelectButtonView extends FrameLayout implements View.OnClickListener {

	private static final String TAG = SelectButtonView.class.getSimpleName();

	private Context mContext = null;

	private OnSelectButtonListenner onSelectButtonListenner = null;

	private View btnSelect;

	private TextView tvTitle;

	private String title;


	/**
	 * Only the XML-inflation constructor exists, so this view can be created from a layout but not
	 * with a context alone.
	 */
	public SelectButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_button, this);

		mContext = context;

		this.initControl();

	}

	/**
	 * init control
	 */
	private void initControl() {

		btnSelect = findViewById(R.id.btnSelect);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		btnSelect.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Taps made before a listener is set are dropped, not queued.
		if (onSelectButtonListenner == null) {
			return;
		}

		switch (v.getId()) {

		case R.id.btnSelect: {
			// The title TextView is passed instead of v, so handlers can read or change the label.
			onSelectButtonListenner.onClick(tvTitle);

			break;

		}

		default:
			break;

		}

	}

	public interface OnSelectButtonListenner {

		void onClick(View view);

	}

	public OnSelectButtonListenner getOnSelectButtonListenner() {
		return onSelectButtonListenner;
	}

	public void setOnSelectButtonListenner(
			OnSelectButtonListenner onSelectButtonListenner) {
		this.onSelectButtonListenner = onSelectButtonListenner;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		tvTitle.setText(title);
	}
	/**
	 * The boolean is passed straight to setEnabled, so true turns the button on and shows the
	 * first text colour, and false turns it off and shows the grey one.
	 */
	public void setDisable(boolean enabled){
		btnSelect.setEnabled(enabled);
		if(enabled){
			tvTitle.setTextColor(Color.parseColor("#000000"));
		} else {
			tvTitle.setTextColor(Color.parseColor("#E5E5E5"));
		}
	}
}
