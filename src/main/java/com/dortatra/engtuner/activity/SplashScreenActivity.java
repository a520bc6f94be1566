/*
 * Shows the splash screen, asks once for privacy consent, then waits for initialisation before
 * moving on. The "isFirstRun" preference (default true) decides whether PrivacyDialog is shown.
 * Confirming stores false and starts the timer; cancelling keeps it true and finishes this screen.
 * When the flag is already false the timer starts at once. The timer polls the "isACinit"
 * preference and, once it is true, opens MainActivity if an account is logged in or LoginActivity
 * otherwise.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.accloud.cloudservice.AC;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.view.PrivacyDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class SplashScreenActivity extends Activity {
    private static final String TAG = "SplashScreenActivity";

    public static boolean isForeground = false;
    private Timer timer;
    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        getWindow().setFormat(PixelFormat.RGBA_8888);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        setContentView(R.layout.activity_splashscreen);
        x.view().inject(this);
        //显示隐私政策协议
        if(PreferencesUtils.getBoolean(mContext, "isFirstRun", true)) {
            showPrivacyDialog(mContext);
        } else{
            timerTask();
        }
    }

    //跳转到隐私协议
    private class textClick extends ClickableSpan{//ClickableSpan 为可点击的Span

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//取消下滑线
            ds.setColor(Color.parseColor("#62839A"));//在初始化一个颜色。
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext,WebViewActivity.class);
            intent.putExtra("yinsi", 3);
            startActivity(intent);
        }
    }

    private void showPrivacyDialog(Context context) {
        SpannableStringBuilder content = new SpannableStringBuilder("在使用示例家居的服务过程中，我们访问您的各项权限是为了向您提供服务、优化服务质量以及保障您的账号安全等等。请认真阅读了解《服务协议及隐私政策》，点击“同意”即表示您已阅读并同意全部条款。");

        // Characters 60 to 71 receive both the color span and the click span, so both offset pairs
        // must move together if the text changes.
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 60, 71, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        content.setSpan(new textClick(),60,71 ,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder cancelText = new SpannableStringBuilder("不同意并退出APP>>");
        // The range 0 to 11 covers the whole 11-character cancel text.
        cancelText.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        final PrivacyDialog privacyDialog = new PrivacyDialog(context, "用户协议和隐私条款提示", content , "同意", cancelText);
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.show ();
        // With cancel disabled, the back key and outside taps cannot dismiss the dialog; only the
        // two buttons close it.
        privacyDialog.setCancelable(false);
        privacyDialog.setClickListener(new PrivacyDialog.ClickInterface() {
            @Override
            public void doCofirm() {
                privacyDialog.dismiss();
                privacyDialog.setCancelable(true);
                PreferencesUtils.putBoolean(mContext, "isFirstRun", false);
                timerTask();
            }

            @Override
            public void doCancel() {
                privacyDialog.dismiss();
                // Storing true again makes the dialog reappear on the next launch.
                PreferencesUtils.putBoolean(context,"isFirstRun",true);
                privacyDialog.setCancelable(true);
                finish();

            }
        });
    }

    //定时器
    private void timerTask(){
        //执行定时器操作
        timer = new Timer();
        // run executes on the Timer's background thread, and the start and finish calls below are
        // made from there.
        TimerTask task = new TimerTask(){
            public void run() {
                // Polls until "isACinit" is set elsewhere; until then the task fires again every
                // second, until the screen is closed (onDestroy cancels the timer).
                if(PreferencesUtils.getBoolean(mContext, "isACinit", false)) {
                    // Cleared here so the cancel in onDestroy after finish() is skipped.
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (AC.accountMgr().isLogin()) {
                        MainActivity.start(SplashScreenActivity.this);
                    } else {
                        LoginActivity.start(SplashScreenActivity.this);
                    }
                    finish();
                }
            }
        };
        // First check after 2900 ms, then one check every 1000 ms.
        timer.schedule(task,2900,1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before routing (the back key): the next screen is not started any more.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
