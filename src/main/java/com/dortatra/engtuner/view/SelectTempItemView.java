/*
 * A row that shows a title and a temperature in degrees Celsius, with up and down image buttons.
 * The start value comes from index 0 of the SelectItem attributes, and 16 is used if it is
 * missing. Each tap changes the value by one within 16..30 and redraws the text. setTemperature
 * stores and shows whatever it is given. setTempDisable only swaps the icons and the text colour;
 * the buttons still respond to clicks.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class SelectTempItemView extends LinearLayout implements View.OnClickListener{
	
	private static final String TAG = SelectTempItemView.class.getSimpleName();

	private Context mContext = null;

	private static final int MAX_TEMPERATURE_VLAUE = 30;

	private static final int MIN_TEMPERATURE_VALUE = 16;

	private int temperature = MIN_TEMPERATURE_VALUE;

	private TemperatureListener temperatureListener = null;

	private String title;

	private TextView tvTemp, tvTitle;

	private ImageView btnTempUp, btnTempDown;
	
	public SelectTempItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_select_temp, this);
		
		mContext = context;
		
		TypedArray tyarr = context.obtainStyledAttributes (attrs,  
				R.styleable.SelectItem);
		
		if(tyarr != null){
			title = tyarr.getNonResourceString(1);
			// The attribute value is taken as given, so XML can set a start value outside 16..30.
			temperature = tyarr.getInt(0,MIN_TEMPERATURE_VALUE);
			tyarr.recycle();
		}
		
		this.initControl();
		
	}

	public interface TemperatureListener {

		void onTemperatureUp(int temp);

		void onTemperatureDown(int temp);

	}

	public void setTemperatureListener(TemperatureListener temperatureListener) {
		this.temperatureListener = temperatureListener;
	}
	/**
	 * init control
	 */
	private void initControl(){

		btnTempUp = (ImageView) findViewById(R.id.btnTempUp);
		tvTemp = (TextView) findViewById(R.id.tvTemp);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTempDown = (ImageView) findViewById(R.id.btnTempDown);

		tvTitle.setText(title);
		tvTemp.setText(temperature + "℃");

		btnTempUp.setOnClickListener(this);
		btnTempDown.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
	case R.id.btnTempDown: {
		// The bound is checked before the decrement, so at 16 a tap leaves 16, while from 17 it
		// gives 16.
		if (temperature > MIN_TEMPERATURE_VALUE) {
			temperature--;
		}
		
		// The text is redrawn even when the value did not change.
		tvTemp.setText(temperature + "℃");
		
		break;
	}

	case R.id.btnTempUp: {
		// At 30 a tap keeps 30; from 29 it gives 30.
		if (temperature < MAX_TEMPERATURE_VLAUE) {
			temperature++;
		}
		
		tvTemp.setText(temperature + "℃");
		
		break;
	}

	default:
		break;
		
		}
		
	}
	public int getTemperature() {
		return temperature;
	}
	/**
	 * No range check is made here, so for example 35 is stored and shown as 35℃, and the next up
	 * tap leaves it at 35.
	 */
	public void setTemperature(int temperature) {
		this.temperature = temperature;
		tvTemp.setText(temperature + "℃");
	}
	/**
	 * true restores the normal icons and light text; false shows the pressed-style icons and a
	 * darker text colour.
	 */
	public void setTempDisable(boolean enable){
		if(enable){
			btnTempDown.setImageResource(R.drawable.btn_temp_down);
			btnTempUp.setImageResource(R.drawable.btn_temp_up);
			tvTemp.setTextColor(Color.parseColor("#FFFFFF"));
		}else {
			btnTempDown.setImageResource(R.drawable.air_reduce_pre);
			btnTempUp.setImageResource(R.drawable.air_higher_pre);
			tvTemp.setTextColor(Color.parseColor("#AA5231"));
		}
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
		tvTitle.setText(title);
	}

}
