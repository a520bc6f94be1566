/*
 * Builds a reusable tab item by inflating a layout into this LinearLayout, then shows selection
 * with an underline view and by switching the title between two colour resources. Both
 * constructors go through initControl, which must run before any setter because the setters use
 * the views it looks up. The title is stored only in its TextView, so getTitle reads it back from
 * there.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

/**
 * 带标题+数值的页签控件，自定义可复用
 */
public class TabView extends LinearLayout {

	private static final String TAG = TabView.class.getSimpleName();
	private Context mContext = null;
	private View chkLineView;
	private TextView titleTv;
	private TextView msgCountTv;
	private String title;
	private boolean checked;
	private int count = 0;

	public TabView(Context context) {
		super(context);
		this.mContext = context;
		initControl();
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initControl();
	}

	private void initControl() {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_tab_item, this);

		titleTv = (TextView) findViewById(R.id.titleTv);
		msgCountTv = (TextView) findViewById(R.id.msgCountTv);
		chkLineView = findViewById(R.id.chkLineView);

		// count is still its initial 0 here, so the count badge starts GONE and takes no layout
		// space.
		if (count == 0) {
			msgCountTv.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置选中标识
	 * @param aChecked
	 */
	public void setChecked(boolean aChecked){
		this.checked = aChecked;
		if(aChecked) {
			chkLineView.setVisibility(View.VISIBLE);
			chkLineView.setBackgroundColor(Color.parseColor("#FF597FFB"));
			titleTv.setTextColor(getResources().getColor(R.color.online_text_color));
		} else {
			// INVISIBLE rather than GONE keeps the underline's space, so the tab's height stays
			// the same when selection toggles.
			chkLineView.setVisibility(View.INVISIBLE);
			titleTv.setTextColor(getResources().getColor(R.color.devname_text_color));
		}
	}

	public String getTitle() {
		return titleTv.getText().toString();
	}

	public void setTitle(String title) {
		// A null title is ignored and the previous text stays.
		if(title == null) return;
		titleTv.setText(title);
	}

	public void setTitle(int resId) {
		titleTv.setText(resId);
	}


	public int getCount(){
		return count;
	}

}
