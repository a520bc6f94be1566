/*
 * Drives the phone-number and verification-code screen shared by registration and password reset,
 * choosing the mode from an intent extra. A text watcher and the agreement checkbox decide when
 * the next-step and request-code buttons are enabled. Requesting a code first asks the account
 * service whether the number exists, then sends the code and starts a 60-second countdown that
 * locks the request button through the shared isCounting flag. The next step checks the code with
 * the service and, on success, hands the number, code and mode to SetPasswordActivity and closes
 * this screen.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.MaskEditText;
import com.dortatra.smartutils.CommonUtil;

/**
 * 注册时输入号码/更改密码时输入时的界面
 */
public class RegisterOrForgetPasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate and written by start; its value is Regist or
     * ForgetPassword.
     */
    public static final String RegistOrForgetKey = "regist_forget_password";
    public static final String Regist = "regist";
    public static final String ForgetPassword = "forget_password";

    private TextView tvTitle, tvAgreement;
    private MaskEditText etPhone;
    private EditText etVerifyCode;
    private Button btnNextStep;
    private Button btnRequestCode;
    private CheckBox checkBox;

    /**
     * Mirrors the agreement checkbox; both the checkbox listener and the text watcher require it
     * before enabling the next-step button.
     */
    private boolean isCheck = false;

    /**
     * A single countdown per screen, created in onCreate, started by doSendVerifyCode and
     * cancelled in onDestroy.
     */
    private CountDownTime mTime;
    /** True from a code's send until the countdown ends: the code button stays locked. */
    private boolean isCounting = false;
    ACAccountMgr accountMgr;

    /**
     * Any value other than Regist is handled as password reset by initView and sendVerifyCode, so
     * ForgetPassword itself is never compared.
     */
    private String type = Regist; //默认注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_forget_password);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        accountMgr = AC.accountMgr();

        // A missing extra falls back to registration.
        type = getIntent().getStringExtra(RegistOrForgetKey);
        if (type == null) {
            type = Regist;
        }

        // 60 000 ms with a tick every 1 000 ms, so the button label counts down in whole seconds
        // for one minute.
        mTime = new CountDownTime(1000 * 60, 1000);

        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvbarTitle);
        if (type.equals(Regist)) {
            tvTitle.setText(R.string.regist_text);
        } else {
            tvTitle.setText(R.string.forget_password);
        }

        findViewById(R.id.backBtnToolBar).setOnClickListener(this);
        findViewById(R.id.tvAgreement).setOnClickListener(this);
        btnRequestCode = (Button) findViewById(R.id.btnRequestCode);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        btnRequestCode.setOnClickListener(this);

        btnNextStep = (Button) findViewById(R.id.btnNext);
        btnNextStep.setOnClickListener(this);

        etPhone = (MaskEditText) findViewById(R.id.editUserName);
        etVerifyCode = (EditText) findViewById(R.id.editVerifyCode);
        // Checking the box enables the next-step button at once, even with empty fields; the
        // watcher applies the full rule again on the next edit of either field.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
                btnNextStep.setEnabled(isCheck);
            }
        });
        // Shared by both fields, so an edit in either one re-evaluates both buttons.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only when the phone's raw text, the code and the checkbox are
                // all set, e.g. a typed number with an empty code leaves it disabled.
                if (TextUtils.isEmpty(etPhone.getRawText())
                        || TextUtils.isEmpty(etVerifyCode.getText()) || !isCheck) {
                    btnNextStep.setEnabled(false);
                } else {
                    btnNextStep.setEnabled(true);
                }

                // The code button stays locked while a countdown runs.
                if (TextUtils.isEmpty(etPhone.getRawText()) || isCounting) {
                    btnRequestCode.setEnabled(false);
                } else {
                    btnRequestCode.setEnabled(true);
                }
            }
        };
        etPhone.addTextChangedListener(watcher);
        etVerifyCode.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtnToolBar:
                finish();
                break;
            case R.id.tvAgreement:
                CommonUtil.startActivity(this, WebViewActivity.class);
                break;
            case R.id.btnRequestCode:
                sendVerifyCode();
                break;
            case R.id.btnNext:
                // The checkbox state is saved under start_authority before the code check runs,
                // whatever that check later returns.
                CommonUtil.setSettingsBooleanValue(this, "start_authority", isCheck);
                checkVerifyAndNext();
                break;
            default:
                break;
        }
    }


    /**
     * Validates the number locally, then asks the account service to verify the code; only a true
     * result moves on to SetPasswordActivity with the same number, code and mode.
     */
    private void checkVerifyAndNext() {
        final String phoneNumber = etPhone.getRawText();
        // Accepts exactly 11 digits, one of the listed prefixes followed by 8 more, e.g.
        // 13812345678 matches 13[0-9] then 12345678, while 12812345678 fails on its prefix.
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$")) {
            etPhone.setError(null);
            Pop.popToast(this, "电话号码错误");
            return;
        }
        final String verifyCode = etVerifyCode.getText().toString();
        // An empty code returns silently, with no toast.
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }
        accountMgr.checkVerifyCode(phoneNumber, verifyCode, new PayloadCallback<Boolean>() {
                    @Override
                    public void success(Boolean verified) {
                        if (verified) {
                            SetPasswordActivity.start(RegisterOrForgetPasswordActivity.this, phoneNumber, verifyCode, type);
                            // Finishing here means going back from the password screen does not
                            // return to this one.
                            finish();
                        } else {
                            Pop.popToast(RegisterOrForgetPasswordActivity.this, "验证码错误");
                        }
                    }

                    @Override
                    public void error(ACException e) {
                        Pop.popToast(RegisterOrForgetPasswordActivity.this, "访问网络失败");
                    }
                }
        );
    }


    //发送验证码
    public void sendVerifyCode() {
        final String phoneNumber = etPhone.getRawText();
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$")) {
            etPhone.setError(null);
            Pop.popToast(this, "电话号码格式错误");
            return;
        }

        // Registration needs a number that does not exist yet and any other mode needs one that
        // does; the wrong case only shows a toast and sends nothing.
        accountMgr.checkExist(phoneNumber,
                new PayloadCallback<Boolean>() {
                    @Override
                    public void success(Boolean exists) {
                        if (Regist.equals(type)) {
                            if (exists) {
                                Pop.popToast(RegisterOrForgetPasswordActivity.this, R.string.phone_registed);
                            } else {
                                doSendVerifyCode(phoneNumber);
                            }
                        } else {
                            if (exists) {
                                doSendVerifyCode(phoneNumber);
                            } else {
                                Pop.popToast(RegisterOrForgetPasswordActivity.this, R.string.phone_unregisted);
                            }
                        }
                    }

                    // A failed existence check starts no countdown.
                    @Override
                    public void error(ACException e) {
                        Pop.popToast(RegisterOrForgetPasswordActivity.this, "访问网络失败");
                    }
                }
        );

    }

    /**
     * Starts the countdown and sets isCounting before the send request, so a failed send still
     * keeps the request button locked for the full minute.
     */
    private void doSendVerifyCode(String phoneNumber) {
        mTime.start();
        isCounting = true;
        accountMgr.sendVerifyCode(phoneNumber, 1,
                new VoidCallback() {
                    @Override
                    public void success() {
                        Pop.popToast(RegisterOrForgetPasswordActivity.this, getString(R.string.register_aty_fetch_vercode_success));
                    }

                    @Override
                    public void error(ACException e) {
                        // The error toast shows the service's error code and message joined by an
                        // arrow.
                        Pop.popToast(RegisterOrForgetPasswordActivity.this, e.getErrorCode() + "-->" + e.getMessage());
                    }
                }
        );
    }

    class CountDownTime extends CountDownTimer {
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnRequestCode.setEnabled(false);
            // Whole seconds left by integer division, e.g. 59 400 ms shows 59.
            btnRequestCode.setText(getString(R.string.resend, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Clearing the flag lets the watcher enable the button again on later edits of the
            // phone field.
            isCounting = false;
            btnRequestCode.setEnabled(true);
            btnRequestCode.setText(R.string.request_verify_code);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        mTime.cancel();
    }

    /**
     * Launches this screen with the given mode stored under RegistOrForgetKey.
     */
    public static void start(Context context, String type) {
        Intent starter = new Intent();
        starter.setClass(context, RegisterOrForgetPasswordActivity.class);
        starter.putExtra(RegistOrForgetKey, type);
        context.startActivity(starter);
    }
}
