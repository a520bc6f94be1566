/*
 * Title bar that inflates its own layout with a left icon, a right icon and a title, and forwards
 * taps on those three to a single NavigateBarListener. The constructor inflates the layout before
 * looking up the child views, and every setter that touches a child relies on that lookup having
 * run. The title text is kept in mTitle and pushed to the title view on each setTitle call.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class ActionBarView extends FrameLayout implements View.OnClickListener {

	/**
	 * One callback per tap target, each receiving the tapped view itself.
	 */
	public interface NavigateBarListener {
		public void onLeftButtonClick(View view);

		public void onRightButtonClick(View view);

		public void onCenterButtonClick(View view);
	}

	private Context		mContext				= null;
	private String		mTitle					= null;
	private LinearLayout leftButton;
	private LinearLayout rightButton;
	private TextView	tvTitle;
	private ImageView	leftButtonIcon;
	private ImageView	rightButtonIcon;

	private NavigateBarListener	navigateBarListener	= null;

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children to this FrameLayout,
		// where initControl then finds them.
		inflater.inflate(R.layout.action_bar_view, this);
		mContext = context;

		initControl();
	}

	public void setStartActivity(Class<?> cls) {

	}

	public void setStartActivity(Class<?> cls, Bundle bundle) {

	}

	public void setNavigateBarListener(NavigateBarListener navigateBarListener) {
		this.navigateBarListener = navigateBarListener;
	}

	public void setTitle(String title) {
		mTitle = title;
		if (tvTitle != null) {
			tvTitle.setText(mTitle);
		}
	}

	public void setTitle(int titleid) {
		// The id is resolved through the constructor's context; an unknown id makes getString
		// throw.
		mTitle = mContext.getResources().getString(titleid);
		if (tvTitle != null) {
			tvTitle.setText(mTitle);
		}
	}

	public void setNavigatorButtonVisibile(boolean isVisible) {
		if (isVisible) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the space the buttons take up in the layout.
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftButtonVisibile(boolean isVisible) {
		if (isVisible) {
			leftButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightButtonVisibile(boolean isVisible) {
		if (isVisible) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}

	private void initControl() {
		tvTitle = (TextView) findViewById(R.id.title);
		leftButton = (LinearLayout) findViewById(R.id.leftButton);
		rightButton = (LinearLayout) findViewById(R.id.rightButton);
		leftButtonIcon = (ImageView) findViewById(R.id.leftButtonIcon);
		rightButtonIcon = (ImageView) findViewById(R.id.rightButtonIcon);
		leftButtonIcon.setOnClickListener(this);
		rightButtonIcon.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		// Called from the constructor before any setTitle, so mTitle is still null here and the
		// title starts with no text.
		tvTitle.setText(mTitle);
	}

	/**
	 * Returns the icon, not the surrounding leftButton layout; the icon is the view that receives
	 * clicks.
	 */
	public ImageView getLeftButton() {
		return leftButtonIcon;
	}

	public ImageView getRightButton() {
		return rightButtonIcon;
	}

	@Override
	public void onClick(View v) {
		// Clicks come only from the two icons and the title, not from the whole button layouts.
		// Without a listener they do nothing.
		if (navigateBarListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.leftButtonIcon:
			navigateBarListener.onLeftButtonClick(v);
			break;
		case R.id.rightButtonIcon:
			navigateBarListener.onRightButtonClick(v);
			break;
		case R.id.title:
			navigateBarListener.onCenterButtonClick(v);
			break;
		default:
			break;

		}

	}
}
