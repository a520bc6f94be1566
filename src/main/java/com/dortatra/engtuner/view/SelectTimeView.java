/*
 * A row that pairs a title with a 24-hour TimePicker. The title comes from index 1 of the
 * SelectItem attributes. The hour and minute fields mirror what was last set through the setters,
 * but getHour and getMinute read the picker again each time, so user edits are seen. getDateTime
 * combines the picker's hour and minute with the current date.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dortatra.engtuner.R;

import java.util.Calendar;

public class SelectTimeView extends LinearLayout {
	
	private static final String TAG = SelectTimeView.class.getSimpleName();

	private Context mContext = null;
	
	private TimePicker timePicker;

	private String title;
	
	private TextView tvTitle;

	private int hour;
	
	private int minute;

	public SelectTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_select_time, this);
		
		mContext = context;
		
		TypedArray tyarr = context.obtainStyledAttributes (attrs,  
				R.styleable.SelectItem);
		
		if(tyarr != null){
			title = tyarr.getNonResourceString(1);
			tyarr.recycle();
		}
		
		this.initControl();
		
	}

	/**
	 * init control
	 */
	private void initControl(){
		
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		// The 24-hour mode is set before any time is given, so setCurrentHour takes values from 0
		// to 23 without an AM/PM split.
		timePicker.setIs24HourView(true);
		tvTitle.setText(title);
		
		
	}
	/** 
	 * set time
	 */  
	public void setTime(int hour, int minute) {

		this.hour = hour;
		this.minute = minute;
		
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		
	}
	
	public void setDisable(boolean enabled){
		timePicker.setEnabled(enabled);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		tvTitle.setText(title);
	}

	public int getHour() {
		
		// The field is updated from the picker on each read, so it also reflects changes the user
		// made by hand.
		hour = timePicker.getCurrentHour();
		
		return hour;
	}

	public void setHour(int hour) {
		
		this.hour = hour;
		
		timePicker.setCurrentHour(hour);
	}

	public int getMinute() {
		
		minute = timePicker.getCurrentMinute();
		
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
		timePicker.setCurrentMinute(minute);
	}
	
	/**
	 * Calendar.getInstance starts from now, and only the hour and minute are replaced. For
	 * example, with the picker at 07:30, the result is today at 07:30 with the current seconds and
	 * milliseconds kept, even if that time has already passed.
	 */
	public long getDateTime(){
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		
		return calendar.getTimeInMillis();
		
	}
	
}
