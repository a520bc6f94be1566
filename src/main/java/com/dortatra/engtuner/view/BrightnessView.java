/*
 * Brightness control made of a seek bar, a percent label and a "more" icon, all inflated into this
 * FrameLayout. Seek bar changes update the label and are relayed to an optional
 * OnBrightnessListenner, along with touch release and taps on the icon. setProgress moves the bar
 * and label from code.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class BrightnessView extends FrameLayout {

	/**
	 * Progress is passed as the bar's int value, which the label shows as a percent.
	 */
	public interface OnBrightnessListenner {
		public void onProgressChanged(SeekBar seekBar, int progress);
		public void onStopTrackingTouch(SeekBar seekBar,int progress);
		public void onMoreClick();
	};

	private static final String TAG = BrightnessView.class.getSimpleName();

	private TextView		tvPercent;
	private SeekBar			seekbar;
	private Context			mContext				= null;
	private ImageView		imgMore;
	private OnBrightnessListenner			onBrightnessListenner	= null;

	public BrightnessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_brightness, this);
		mContext = context;
		initControl();
	}

	private void initControl() {
		tvPercent = (TextView) findViewById(R.id.tvPercent);
		seekbar = (SeekBar) findViewById(R.id.seekbarBrightness);
		imgMore = (ImageView) findViewById(R.id.imgMore);
		initListenner();
	}

	private void initListenner(){
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(onBrightnessListenner != null){
					// Progress is read back from the bar on release, giving the listener the final
					// value of the drag.
					onBrightnessListenner.onStopTrackingTouch(seekBar, seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so the label follows every change, including ones made
				// by setProgress; progress 40 shows "40%".
				tvPercent.setText(progress + "%");
				// For the same reason the listener also hears changes made from code, not only
				// drags.
				if(onBrightnessListenner != null){
					onBrightnessListenner.onProgressChanged(seekBar, seekBar.getProgress());
				}
			}
		});

		imgMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onBrightnessListenner != null){
					onBrightnessListenner.onMoreClick();
				}
				
			}
		});
	}
	
	public void setProgress(int progress){
		seekbar.setProgress(progress);
		tvPercent.setText(progress + "%");
	}

	public OnBrightnessListenner getOnBrightnessListenner() {
		return onBrightnessListenner;
	}

	public void setOnBrightnessListenner(OnBrightnessListenner onBrightnessListenner) {
		this.onBrightnessListenner = onBrightnessListenner;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the seek bar is switched; the "more" icon keeps delivering taps.
		seekbar.setEnabled(enabled);
	}

}
