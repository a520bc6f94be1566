/*
 * A NumberPicker that restyles its internal EditText as the picker adds it as a child. All three
 * addView overloads call the parent first and then pass the child to updateView, so the text field
 * gets fixed styling whichever overload the framework uses.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

public class QNumberPicker extends NumberPicker {

	public QNumberPicker(Context context) {
		super(context);
	}

	public QNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		updateView(child);
	}

	@Override
	public void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		updateView(child);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
		updateView(child);
	}

	/**
	 * update view
	 */
	public void updateView(View view) {
		// Only the EditText child is touched; other children such as dividers or buttons are left
		// as they are. Text size 40 is given in the default unit of setTextSize.
		if (view instanceof EditText) {
			EditText editText = (EditText) view;
			editText.setTextColor(Color.parseColor("#000000"));
			editText.setTextSize(40);
		}
	}
}
