/*
 * Holds the views of a curtain row with controls for one or two curtains, and turns taps on their
 * open, pause and close buttons into listener calls. The constructor looks up every view and
 * registers the holder as the click handler for all six buttons. The caller then sets the curtain
 * count, titles, enabled state and listener. Clicks are routed by view id in onClick, and none
 * reach a listener until setOnCurtainListener has been called.
 */
package com.dortatra.engtuner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class CurtainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	//一个窗帘
	public static final int CURTAIN_COUNT_1 = 1;
	//两个窗帘
	public static final int CURTAIN_COUNT_2 = 2;

	public ImageView imgCurtain;

	public RelativeLayout firstCurtain;
	public RelativeLayout secondCurtain;
	public TextView tvFirstCurtainTitle;
	public TextView tvSecondCurtainTitle;

	public ImageView btnFirstCurtainOpen;
	public ImageView btnFirstCurtainPause;
	public ImageView btnFirstCurtainClose;
	public ImageView btnSecondCurtainOpen;
	public ImageView btnSecondCurtainPause;
	public ImageView btnSecondCurtainClose;

	public TextView tvCurtainName;
	public TextView tvCurtainStatus;

	/**
	 * Receives the button callbacks; while it is null, onClick returns without doing anything.
	 */
	private OnCurtainListener onCurtainListener=null;
	/**
	 * Only the value CURTAIN_COUNT_1 hides the second curtain panel; any other value, such as 0 or
	 * 3, shows it.
	 */
	public int curtainCount=CURTAIN_COUNT_1;

	/**
	 * Cached copies of the titles last passed to the setters; the getters return these without
	 * reading the TextViews.
	 */
	public String firstCurtainTitle;
	public String secondCurtainTitle;

	public CurtainViewHolder(View itemView) {
		super(itemView);

		initControl();
	}

	/**
	 * Runs after super(itemView), so itemView is already set. Field initializers have already run,
	 * so curtainCount is still CURTAIN_COUNT_1 here and the second panel starts hidden until
	 * setCurtainCount is called.
	 */
	private void initControl()
	{
		imgCurtain=(ImageView)itemView.findViewById(R.id.imgCurtain);
		tvCurtainName=(TextView)itemView.findViewById(R.id.tvCurtainName);
		tvCurtainStatus=(TextView)itemView.findViewById(R.id.tvCurtainStatus);

		firstCurtain=(RelativeLayout)itemView.findViewById(R.id.LayoutFirstCurtain);
		secondCurtain=(RelativeLayout)itemView.findViewById(R.id.LayoutSecondCurtain);
		tvFirstCurtainTitle=(TextView)itemView.findViewById(R.id.tvFirstCurtainTitle);
		tvSecondCurtainTitle=(TextView)itemView.findViewById(R.id.tvSecondCurtainTitle);

		btnFirstCurtainOpen=(ImageView)itemView.findViewById(R.id.btnFirstCurtainOpen);
		btnFirstCurtainPause=(ImageView)itemView.findViewById(R.id.btnFirstCurtainPause);
		btnFirstCurtainClose=(ImageView)itemView.findViewById(R.id.btnFirstCurtainClose);

		btnSecondCurtainOpen=(ImageView)itemView.findViewById(R.id.btnSecondCurtainOpen);
		btnSecondCurtainPause=(ImageView)itemView.findViewById(R.id.btnSecondCurtainPause);
		btnSecondCurtainClose=(ImageView)itemView.findViewById(R.id.btnSecondCurtainClose);

		// The holder is the single listener for all six buttons, and onClick tells them apart by
		// view id.
		btnFirstCurtainOpen.setOnClickListener(this);
		btnFirstCurtainPause.setOnClickListener(this);
		btnFirstCurtainClose.setOnClickListener(this);

		btnSecondCurtainOpen.setOnClickListener(this);
		btnSecondCurtainPause.setOnClickListener(this);
		btnSecondCurtainClose.setOnClickListener(this);

		if(curtainCount==CURTAIN_COUNT_1)
		{
			secondCurtain.setVisibility(View.GONE);
		}else{
			secondCurtain.setVisibility(View.VISIBLE);
		}
	}

	public int getCurtainCount() {
		return curtainCount;
	}

	/**
	 * Stores the count and updates the second panel in the same step: 2 makes it VISIBLE and 1
	 * sets it to GONE. A recycled holder therefore follows the count that was bound last.
	 */
	public void setCurtainCount(int curtainCount) {
		this.curtainCount = curtainCount;

		if(curtainCount==CURTAIN_COUNT_1)
		{
			secondCurtain.setVisibility(View.GONE);
		}else{
			secondCurtain.setVisibility(View.VISIBLE);
		}
	}

	public String getFirstCurtainTitle() {
		return firstCurtainTitle;
	}

	/**
	 * Keeps the field and the on-screen title in step; the second-curtain setter below does the
	 * same.
	 */
	public void setFirstCurtainTitle(String firstCurtainTitle) {
		this.firstCurtainTitle = firstCurtainTitle;
		tvFirstCurtainTitle.setText(firstCurtainTitle);
	}

	public String getSecondCurtainTitle() {
		return secondCurtainTitle;
	}

	public void setSecondCurtainTitle(String secondCurtainTitle) {
		this.secondCurtainTitle = secondCurtainTitle;
		tvSecondCurtainTitle.setText(secondCurtainTitle);
	}

    /**
     * Passing true loads the normal images and enables all six buttons. Passing false loads the
     * disabled images and disables the buttons, so their clicks no longer reach onClick. Both
     * curtains change even when only one is shown.
     */
    public void setDisable(boolean val)
    {
        if(val) {
            btnFirstCurtainOpen.setImageResource(R.drawable.btn_curtain_double_open);
            btnFirstCurtainClose.setImageResource(R.drawable.btn_curtain_double_close);
            btnFirstCurtainPause.setImageResource(R.drawable.btn_curtain_double_pause);

            btnSecondCurtainOpen.setImageResource(R.drawable.btn_curtain_double_open);
            btnSecondCurtainClose.setImageResource(R.drawable.btn_curtain_double_close);
            btnSecondCurtainPause.setImageResource(R.drawable.btn_curtain_double_pause);
        }else{
            btnFirstCurtainOpen.setImageResource(R.drawable.curtain_double_open_disable);
            btnFirstCurtainClose.setImageResource(R.drawable.curtain_double_close_disable);
            btnFirstCurtainPause.setImageResource(R.drawable.curtain_double_pause_disable);

            btnSecondCurtainOpen.setImageResource(R.drawable.curtain_double_open_disable);
            btnSecondCurtainClose.setImageResource(R.drawable.curtain_double_close_disable);
            btnSecondCurtainPause.setImageResource(R.drawable.curtain_double_pause_disable);
        }

        btnFirstCurtainOpen.setEnabled(val);
        btnFirstCurtainPause.setEnabled(val);
        btnFirstCurtainClose.setEnabled(val);

        btnSecondCurtainOpen.setEnabled(val);
        btnSecondCurtainPause.setEnabled(val);
        btnSecondCurtainClose.setEnabled(val);
    }

	/**
	 * Maps the clicked button's id to the matching listener method; an id not listed in the switch
	 * is ignored.
	 */
	@Override
	public void onClick(View view) {
		if(onCurtainListener==null){
			return;
		}
		switch (view.getId())
		{
			case R.id.btnFirstCurtainOpen:
				onCurtainListener.onFirstCurtainOpenClick();
				break;
			case R.id.btnFirstCurtainClose:
				onCurtainListener.onFirstCurtainCloseClick();
				break;
			case R.id.btnFirstCurtainPause:
				onCurtainListener.onFirstCurtainPauseClick();
				break;

			case R.id.btnSecondCurtainOpen:
				onCurtainListener.onSecondCurtainOpenClick();
				break;
			case R.id.btnSecondCurtainClose:
				onCurtainListener.onSecondCurtainCloseClick();
				break;
			case R.id.btnSecondCurtainPause:
				onCurtainListener.onSecondCurtainPauseClick();
				break;
		}
	}

	public void setOnCurtainListener(OnCurtainListener onCurtainListener) {
		this.onCurtainListener = onCurtainListener;
	}

	/**
	 * Callbacks for the six curtain buttons, three for each curtain. Each method takes no
	 * arguments, so the implementer must already know which row the holder is showing.
	 */
	public interface OnCurtainListener
	{
		public void onFirstCurtainOpenClick();
		public void onFirstCurtainPauseClick();
		public void onFirstCurtainCloseClick();

		public void onSecondCurtainOpenClick();
		public void onSecondCurtainPauseClick();
		public void onSecondCurtainCloseClick();
	}
}
