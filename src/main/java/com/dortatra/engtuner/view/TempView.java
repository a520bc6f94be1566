/*
 * Shows a temperature with up and down buttons, keeps each click's step within 16 to 30, and
 * reports the new value to a registered listener. The constructor inflates the layout before
 * initControl looks up the views, and this view is the click listener for both buttons.
 * setTemperature writes the value and label directly, with no range check and no listener call.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.engtuner.R;

/**
 * 温度设置
 */

public class TempView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = TempView.class.getSimpleName();
    private Context mContext = null;
    private ImageView btnTempUp;
    private TextView tvTemp;
    private ImageView btnTempDown;
    /**
     * Starts at the minimum, so the first up click moves it to 17.
     */
    private int temperature = 16;
    //最高温度
    private static final int MAX_TEMPERATURE_VLAUE = 30;
    //最低温度
    private static final int MIN_TEMPERATURE_VALUE = 16;
    private TemperatureListener onTemperatureListener = null;

    public TempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_temperature, this);
        mContext = context;
        initControl();
    }

    private void initControl() {
        btnTempUp = (ImageView) findViewById(R.id.btnTempUp);
        tvTemp = (TextView) findViewById(R.id.tvTemp);
        btnTempDown = (ImageView) findViewById(R.id.btnTempDown);
        tvTemp.setText(temperature + "");
        btnTempUp.setOnClickListener(this);
        btnTempDown.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // With no listener registered, clicks change neither the value nor the label.
        if (onTemperatureListener == null)
            return;

        switch (v.getId()) {
            //向上，升温
            case R.id.btnTempUp:
                // At 30 the value stays 30, but the label is still rewritten and the listener is
                // still called with 30; the down branch behaves the same way at 16.
                if (temperature < MAX_TEMPERATURE_VLAUE)
                    temperature++;
                tvTemp.setText(temperature + "℃");
                onTemperatureListener.onTemperatureUp(temperature);
                break;
            //向下，降温
            case R.id.btnTempDown:
                if (temperature > MIN_TEMPERATURE_VALUE)
                    temperature--;
                tvTemp.setText(temperature + "℃");
                onTemperatureListener.onTemperatureDown(temperature);
                break;
        }
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
        tvTemp.setText(temperature + "℃");
    }

    /**
     * The argument goes straight to setEnabled on both buttons.
     */
    public void setDisable(boolean disable) {
        btnTempDown.setEnabled(disable);
        btnTempUp.setEnabled(disable);
    }

    public void setOnTemperatureListener(TemperatureListener onTemperatureListener) {
        this.onTemperatureListener = onTemperatureListener;
    }

    /**
     * Each click makes one call, carrying the value after the bounded step.
     */
    public interface TemperatureListener {
        void onTemperatureUp(int temp);

        void onTemperatureDown(int temp);
    }

}
