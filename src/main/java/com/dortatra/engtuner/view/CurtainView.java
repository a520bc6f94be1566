/*
 * Control panel for one or two curtains, each with a title and open, pause and close buttons,
 * inflated into this FrameLayout. All six buttons share this view as their click listener, and
 * onClick maps the tapped view's id to the matching OnCurtainListener callback. The curtain count
 * decides whether the second curtain's row is shown, and setDisable switches the icons and enabled
 * state of all six buttons together.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class CurtainView extends FrameLayout implements View.OnClickListener {

	private static final String TAG = CurtainView.class.getSimpleName();

	/**
	 * One callback per button, named by curtain and action; they carry no arguments, so the
	 * listener tells the buttons apart only by which method fires.
	 */
	public interface OnCurtainListener {
		public void onFirstCurtainOpenClick();
		public void onFirstCurtainPauseClick();
		public void onFirstCurtainCloseClick();
		public void onSecondCurtainOpenClick();
		public void onSecondCurtainPauseClick();
		public void onSecondCurtainCloseClick();
	};

	private Context mContext = null;

	/**
	 * Visibility checks compare only with CURTAIN_COUNT_1: a count of 1 hides the second row, and
	 * any other value, such as 2 or 0, shows it.
	 */
	private static final int CURTAIN_COUNT_1 = 1;
	private static final int CURTAIN_COUNT_2 = 2;

	/**
	 * Starts at one curtain, so the second row stays hidden until setCurtainCount is given another
	 * value.
	 */
	private int curtainCount = CURTAIN_COUNT_1;

	private ImageView imgCurtain;
	private TextView tvCurtainName;
	private TextView tvCurtainStatus;

	private RelativeLayout firstCurtain;
	private RelativeLayout secondCurtain;
	private TextView tvFirstCurtainTitle;
	private TextView tvSecondCurtainTitle;
	private ImageView btnFirstCurtainOpen;
	private ImageView btnFirstCurtainPause;
	private ImageView btnFirstCurtainClose;
	private ImageView btnSecondCurtainOpen;
	private ImageView btnSecondCurtainPause;
	private ImageView btnSecondCurtainClose;
	private String firstCurtainTitle;
	private String secondCurtainTitle;

	private OnCurtainListener onCurtainListener = null;

	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation has to come before initControl, which finds every child in the inflated
		// layout.
		inflater.inflate(R.layout.curtain_view, this);
		mContext = context;
		initControl();
	}

	private void initControl() {
		imgCurtain = (ImageView) findViewById(R.id.imgCurtain);
		tvCurtainName = (TextView) findViewById(R.id.tvCurtainName);
		tvCurtainStatus = (TextView) findViewById(R.id.tvCurtainStatus);

		firstCurtain = (RelativeLayout) findViewById(R.id.LayoutFirstCurtain);
		secondCurtain = (RelativeLayout) findViewById(R.id.LayoutSecondCurtain);
		tvFirstCurtainTitle = (TextView) findViewById(R.id.tvFirstCurtainTitle);
		tvSecondCurtainTitle = (TextView) findViewById(R.id.tvSecondCurtainTitle);
		btnFirstCurtainOpen = (ImageView) findViewById(R.id.btnFirstCurtainOpen);
		btnFirstCurtainPause = (ImageView) findViewById(R.id.btnFirstCurtainPause);
		btnFirstCurtainClose = (ImageView) findViewById(R.id.btnFirstCurtainClose);
		btnSecondCurtainOpen = (ImageView) findViewById(R.id.btnSecondCurtainOpen);
		btnSecondCurtainPause = (ImageView) findViewById(R.id.btnSecondCurtainPause);
		btnSecondCurtainClose = (ImageView) findViewById(R.id.btnSecondCurtainClose);

		btnFirstCurtainOpen.setOnClickListener(this);
		btnFirstCurtainPause.setOnClickListener(this);
		btnFirstCurtainClose.setOnClickListener(this);
		btnSecondCurtainOpen.setOnClickListener(this);
		btnSecondCurtainPause.setOnClickListener(this);
		btnSecondCurtainClose.setOnClickListener(this);

		// Runs during construction, when curtainCount still holds its initial value of 1, so the
		// second row always starts GONE.
		if(curtainCount == CURTAIN_COUNT_1){
			secondCurtain.setVisibility(View.GONE);
		}
		else{
			secondCurtain.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// With no listener set, taps on all six buttons are ignored.
		if(onCurtainListener == null){
			return;
		}
		// Dispatch is by view id, so each button's id in curtain_view must match one case here.
		switch (view.getId()) {
			case R.id.btnFirstCurtainOpen:{
				onCurtainListener.onFirstCurtainOpenClick();
				break;
			}
			case R.id.btnFirstCurtainPause:{
				onCurtainListener.onFirstCurtainPauseClick();
				break;
			}
			case R.id.btnFirstCurtainClose:{
				onCurtainListener.onFirstCurtainCloseClick();
				break;
			}

			case R.id.btnSecondCurtainOpen:{
				onCurtainListener.onSecondCurtainOpenClick();
				break;
			}
			case R.id.btnSecondCurtainPause:{
				onCurtainListener.onSecondCurtainPauseClick();
				break;
			}
			case R.id.btnSecondCurtainClose:{
				onCurtainListener.onSecondCurtainCloseClick();
				break;
			}

			default:
				break;

		}

	}

	public void setOnCurtainListener(OnCurtainListener onCurtainListener) {
		this.onCurtainListener = onCurtainListener;
	}

	public int getCurtainCount() {
		return curtainCount;
	}

	public void setCurtainCount(int curtainCount) {
		this.curtainCount = curtainCount;
		// Reapplies the rule from initControl, because the constructor set visibility from the
		// earlier count; GONE also removes the row's space from the layout.
		if(curtainCount == CURTAIN_COUNT_1){
			secondCurtain.setVisibility(View.GONE);
		}
		else{
			secondCurtain.setVisibility(View.VISIBLE);
		}
	}

	public String getFirstCurtainTitle() {
		return firstCurtainTitle;
	}

	/**
	 * The field mirrors the label so the getter can return it; until this is called, the getter
	 * returns null.
	 */
	public void setFirstCurtainTitle(String firstCurtainTitle) {
		this.firstCurtainTitle = firstCurtainTitle;
		this.tvFirstCurtainTitle.setText(firstCurtainTitle);
	}

	public String getSecondCurtainTitle() {
		return secondCurtainTitle;
	}

	/**
	 * Same pattern as the first title; the text is set even while the second row is hidden.
	 */
	public void setSecondCurtainTitle(String secondCurtainTitle) {
		this.secondCurtainTitle = secondCurtainTitle;
		this.tvSecondCurtainTitle.setText(secondCurtainTitle);
	}

	/**
	 * True enables: it restores the normal icons and enables all six buttons, while false shows
	 * the disabled icons and disables them. Both rows change even when the second one is hidden.
	 */
	public void setDisable(boolean enable){
		if (enable) {
			btnFirstCurtainOpen.setImageResource(R.drawable.btn_curtain_double_open);
			btnFirstCurtainClose.setImageResource(R.drawable.btn_curtain_double_close);
			btnFirstCurtainPause.setImageResource(R.drawable.btn_curtain_double_pause);

			btnSecondCurtainOpen.setImageResource(R.drawable.btn_curtain_double_open);
			btnSecondCurtainClose.setImageResource(R.drawable.btn_curtain_double_close);
			btnSecondCurtainPause.setImageResource(R.drawable.btn_curtain_double_pause);

		} else {
			btnFirstCurtainOpen.setImageResource(R.drawable.curtain_double_open_disable);
			btnFirstCurtainClose.setImageResource(R.drawable.curtain_double_close_disable);
			btnFirstCurtainPause.setImageResource(R.drawable.curtain_double_pause_disable);

			btnSecondCurtainOpen.setImageResource(R.drawable.curtain_double_open_disable);
			btnSecondCurtainClose.setImageResource(R.drawable.curtain_double_close_disable);
			btnSecondCurtainPause.setImageResource(R.drawable.curtain_double_pause_disable);
		}

		// Disabled views do not deliver clicks, so onClick is not reached for these buttons;
		// changing the icons alone would only change their look.
		btnFirstCurtainOpen.setEnabled(enable);
		btnFirstCurtainPause.setEnabled(enable);
		btnFirstCurtainClose.setEnabled(enable);

		btnSecondCurtainOpen.setEnabled(enable);
		btnSecondCurtainPause.setEnabled(enable);
		btnSecondCurtainClose.setEnabled(enable);

	}
}
