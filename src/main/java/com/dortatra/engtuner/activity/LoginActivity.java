/*
 * A phone-and-password login screen. login() validates the input locally and then hands it to a
 * LoginDao obtained from LoginFactory. On success the app switches to WAN mode, saves the user
 * name and opens MainActivity. Other buttons open the register or forgot-password screen, or go to
 * MainActivity in LAN mode without logging in.
 */
package com.dortatra.engtuner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.factory.LoginFactory;
import com.dortatra.engtuner.interfaces.LoginDao;
import com.dortatra.engtuner.interfaces.OnLoginResult;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.MaskEditText;
import com.dortatra.entity.UserInfo;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.util.AppContants;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends Activity implements View.OnClickListener
{
    @ViewInject(R.id.editUserName)
    private MaskEditText editUsername;

    @ViewInject(R.id.editPassword)
    private MaskEditText editPassword;
    // Views


    @ViewInject(R.id.btnRegister)
    private TextView btnRegister;

    /**
     * 登录按钮
     */
    @ViewInject(R.id.login)
    private Button loginBtn;

    @ViewInject(R.id.btnForgetPwd)
    private TextView btnForgetPwd;

    @ViewInject(R.id.btnSwitchLocalWanCtrl)
    private Button btnLocalCtrl;


    private static final String TAG = LoginActivity.class.getSimpleName();

    private Context context;

    private String username;
    private String password;


    private SysApplication mApplication = null;

    /**
     * Created in onCreate; login(String, String) calls through it, so it can only be used after
     * onCreate.
     */
    private LoginDao loginDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        HyLogger.d(TAG,"==onCreate==");
        mApplication = (SysApplication) getApplication();
        setContentView(R.layout.activity_login);
        // Fills the @ViewInject fields from the layout set just above, and initControl needs those
        // fields, so the order here matters.
        x.view().inject(this);
        context = this;
        StatusBarUtil.setImmersiveStatusBar(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_all_background));
        loginDao = LoginFactory.createLoginObj();
        initControl();
    }


    private void initControl()
    {
        // Stores the "start_authority" setting as true each time the screen is created.
        CommonUtil.setSettingsBooleanValue(this, "start_authority", true);
        btnRegister.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        btnForgetPwd.setOnClickListener(this);
        btnLocalCtrl.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    /**
     * Asks for both storage permissions with request code 1, but only when write access is not yet
     * granted.
     */
    private void checkNeedPermission()
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Picks the action by the clicked view's id; all four buttons use this one listener.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnForgetPwd:
            {
                RegisterOrForgetPasswordActivity.start(this, RegisterOrForgetPasswordActivity.ForgetPassword);
                break;
            }
            case R.id.btnRegister:
            {
                RegisterOrForgetPasswordActivity.start(this, RegisterOrForgetPasswordActivity.Regist);
                break;
            }
            case R.id.btnSwitchLocalWanCtrl:
            {
                // Switches to LAN before opening MainActivity, so the main screen starts in local
                // mode without an account. finish() removes this screen from the back stack.
                mApplication.setCurrentNetType(AppContants.NET_TYPE_LAN);
                MainActivity.start(this);
                finish();
                break;
            }
            case R.id.login:
            {
                login();
                break;
            }
        }
    }

    /**
     * 登录方法
     */
    private void login()
    {
        username = editUsername.getRawText();
        password = editPassword.getRawText();
        if (TextUtils.isEmpty(username))
        {
            editUsername.setError(null);
            Pop.popToast(this,"请输入电话号码");
        }
        else if (TextUtils.isEmpty(password))
        {
            editUsername.setError(null);
            Pop.popToast(this,"请输入密码");

        }
        else
        {
            // The whole string must be one of the listed three-digit prefixes followed by exactly
            // eight digits, so 11 digits in all. For example "13812345678" matches through
            // 13[0-9], but "12812345678" and the ten-digit "1381234567" do not.
            String telReg = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
            if (!username.matches(telReg))
            {
                editUsername.setError(null);
                Pop.popToast(this,"请输入正确的电话号码");
            }
            else
            {
                login(username, password);
            }
        }
    }

    /**
     * Runs asynchronously through the DAO callback. On success it sets WAN mode, saves the phone
     * number under "user_name", opens MainActivity and finishes. On failure it only shows a toast,
     * so the typed fields stay for a retry.
     */
    public void login(final String username, String password)
    {
        HyLogger.d(TAG,"==login==");

        loginDao.Login(username, password, new OnLoginResult()
        {
            @Override
            public void onSuccess(UserInfo account)
            {
                HyLogger.d(TAG,"==login==onSuccess");
                mApplication.setCurrentNetType(AppContants.NET_TYPE_WAN);
                PreferencesUtils.putString(LoginActivity.this,"user_name",username);
                MainActivity.start(LoginActivity.this);
                finish();
            }

            @Override
            public void onFailure(String error)
            {
                HyLogger.d(TAG,"==login==onFailure");
                Pop.popToast(LoginActivity.this,"登录失败，请检查网络或密码是否正确");
            }
        });
    }

    /**
     * Launches this screen from any context. HouseNullFragment uses it when switching to WAN
     * without a login.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * A clickable text span drawn without an underline and in a fixed color. Tapping it opens
     * WebViewActivity with the "yinsi" extra set to 3.
     */
    private class textClick extends ClickableSpan
    {
        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setUnderlineText(false); // 去掉下划线
            ds.setColor(Color.parseColor("#62839A")); // 设置生成链接的文字颜色
        }

        @Override
        public void onClick(View widget)
        {
            // 启动WebViewActivity
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("yinsi", 3); // 隐私条款
            startActivity(intent);
        }
    }

}
