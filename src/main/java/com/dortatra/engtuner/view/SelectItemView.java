/*
 * A compound row that shows a title and a current selection and reports taps on the row. The title
 * and an initial value come from the SelectItem styleable attributes; initControl then puts the
 * title and that value into the two text fields. Later, setSelectText and setSelectItem change the
 * shown text. setSelectValue changes only the stored value, so the displayed text and the value
 * can differ.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class SelectItemView extends FrameLayout implements View.OnClickListener {

	private static final String TAG = SelectItemView.class.getSimpleName();

	private Context mContext = null;

	private OnItemListenner onItemListenner = null;
	
	private LinearLayout selectItem;
	
	private String title;
	
	private TextView tvTitle, tvSelectText;
	
	private String selectValue;

	private String selectText;

	public SelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_select, this);
		
		mContext = context;
		
		// Indices 1 and 2 are positions within the SelectItem styleable array, read as literal
		// strings; a resource reference in XML gives null here.
		TypedArray tyarr = context.obtainStyledAttributes (attrs,  
				R.styleable.SelectItem);
		
		if(tyarr != null){
			title = tyarr.getNonResourceString(1);
			selectValue = tyarr.getNonResourceString(2);
			tyarr.recycle();
		}
		
		this.initControl();
		
	}
	
	/**
	 * init control
	 */
	private void initControl(){
		
		selectItem = (LinearLayout) findViewById(R.id.selectItem);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSelectText = (TextView) findViewById(R.id.tvSelectText);
		
		tvTitle.setText(title);
		// At startup the selection field shows the attribute value, since selectText has not been
		// set yet.
		tvSelectText.setText(selectValue);
		
		
		selectItem.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		if (onItemListenner == null) {
			return;
		}

		switch (v.getId()) {

		case R.id.selectItem: {

			// The row layout itself is passed on, not its child text views.
			onItemListenner.onItemClick(v);

			break;

		}

		default:
			break;

		}

	}
	
	public interface OnItemListenner {
		
		void onItemClick(View v);
		
	}

	public OnItemListenner getOnItemListenner() {
		return onItemListenner;
	}

	public void setOnItemListenner(OnItemListenner onItemListenner) {
		this.onItemListenner = onItemListenner;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		tvTitle.setText(title);
	}

	public String  getSelectValue() {
		return selectValue;
	}

	/**
	 * Only the field changes; call setSelectItem to update the shown text together with the value.
	 */
	public void setSelectValue(String  selectValue) {
		this.selectValue = selectValue;
	}

	public String getSelectText() {
		return selectText;
	}

	public void setSelectText(String selectText) {
		this.selectText = selectText;
		tvSelectText.setText(selectText);
	}
	/**
	 * Sets the label and the value in one call, but only the label is drawn.
	 */
	public void setSelectItem(String selectText, String value){
		this.selectText = selectText;
		this.selectValue = value;
		tvSelectText.setText(selectText);
	}
	/**
	 * The boolean goes straight to setEnabled on the row, which turns click delivery on or off.
	 */
	public void setDisable(boolean enabled){
		selectItem.setEnabled(enabled);
	}
}
