/*
 * Full-screen alarm that shows the message from the launching intent and pulses a red background
 * image until the user confirms. The text comes from the "message" extra, or from "content" when
 * that is empty. startSniff(25) from the base class starts the pulsing, and each onSniff call
 * steps the red image's alpha up and down between 0 and 255. The confirm layout stops the pulsing
 * and closes the screen.
 */
package com.dortatra.engtuner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.engtuner.AlarmInfoBaseActivity;
import com.dortatra.engtuner.R;
import com.dortatra.smartutils.HyLogger;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TextAlarmInfoActivity extends AlarmInfoBaseActivity {
    private  final String TAG = "AlarmInfoActivity";

    @ViewInject(R.id.tvAlarmMsg) private TextView tvAlarmMsg;
    @ViewInject(R.id.btnConfirm) private TextView btnConfirm;
    @ViewInject(R.id.imgEventType) private ImageView imgEventType;
    @ViewInject(R.id.imgBackground) private ImageView imgBackground;
    @ViewInject(R.id.image_red_bg) private ImageView imgBackgroundRed;

    private String  mAlarmInfo = "告警内容";
    private int     mEventType = 0;

    private static final int COLOR_ALERT_LED_INIT_HINT = Color.rgb(255,0,0);

    private String VOICE_PREFIX_GENERAL = "请注意，";
    private String VOICE_PREFIX_FIRE = "请注意，火警。请注意，火警。";
    private String VOICE_PREFIX_GAS = "请注意，燃气警报。请注意，燃气警报。";
    private String VOICE_PREFIX_THIEF = "请注意，闯入警报。请注意，闯入警报。";
    private String VOICE_PREFIX_WARNING_DEV = "请注意，触发了报警装置。";

    private int mCurLedColor = COLOR_ALERT_LED_INIT_HINT;
    private int mAlpha = 0;
    private int mAlphaStep = 10;
    private int mAlphaDir = 1;
    /**
     * A peak above 255 holds the image fully opaque for several ticks: 260, then 270 clamped to
     * 265 and reversed, then 255 all draw as 255.
     */
    private int mAlphaMax = 255+10;
    private int mAlphaMin = 0;
    @ViewInject(R.id.ReBtnConfirm) private RelativeLayout ReBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HyLogger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        x.view().inject(this);

        if(getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                // TextUtils.isEmpty treats a missing (null) "message" like an empty one, so
                // "content" is tried; the default text survives only when no extras bundle arrives
                // at all.
                mAlarmInfo = bundle.getString("message");
                if(TextUtils.isEmpty(mAlarmInfo)){
                    mAlarmInfo = bundle.getString("content");
                }
                mEventType = bundle.getInt("alertType",0);
            }
        }
        initControl();

        //闪烁界面背景
        startSniff(25);
    }

    //初始化数据
    private void initControl() {

        //显示告警内容
        tvAlarmMsg.setText(mAlarmInfo);
        ReBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pulsing is stopped before finish so onSniff no longer updates the image on a
                // closing screen.
                stopSniff();
                HyLogger.d(TAG, "CtrlLedClose");
                finish();
            }
        });
    }

    public int alphaToLedColor(int alpha){
        int r = Color.red(mCurLedColor);
        int g = Color.green(mCurLedColor);
        int b = Color.blue(mCurLedColor);
        int a = 255;
        r = r*alpha/255;
        g = g*alpha/255;
        b = b*alpha/255;
        return Color.argb(a,r,g,b);
    }

    @Override
    protected void onSniff() {
        // Moves 10 per tick in the current direction; e.g. at the bottom 10, 0, then -10 is
        // clamped to 0 and the direction flips, so 0 is drawn twice.
        mAlpha += mAlphaStep*mAlphaDir;
        if(mAlpha > mAlphaMax){
            mAlpha = mAlphaMax;
            mAlphaDir=-mAlphaDir;
        }
        else if(mAlpha < mAlphaMin){
            mAlpha = mAlphaMin;
            mAlphaDir=-mAlphaDir;
        }
        int alpha = mAlpha;
        // mAlpha may reach 265, but setImageAlpha takes 0 to 255, so the drawn value is capped
        // here.
        if(alpha>255)
            alpha=255;
        imgBackgroundRed.setImageAlpha(alpha);
        imgBackgroundRed.postInvalidate();

    }


    @Override
    public void onBackPressed() {
        // 告警界面屏蔽返回键
    }
}
