/*
 * Lets a user choose a password after phone verification, either to create an account or to reset
 * a forgotten one. start puts the phone, verification code and mode into the launching intent, and
 * onCreate reads them back and picks the title. The confirm button is enabled only while both
 * password fields hold text. A confirm click runs checkPassword, then calls the cloud account
 * manager's resetPassword or register depending on the mode. Both callbacks show a toast and close
 * the screen on success and on failure alike. A successful registration also records the network
 * type, stores the phone and opens the main screen.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACUserInfo;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.view.MaskEditText;
import com.dortatra.util.AppContants;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
    /**
     * Extra keys shared by start and onCreate; if the names differ, the values read in onCreate
     * come back null.
     */
    private static final String PhoneKey = "phone_key";
    private static final String VerifyCodeKey = "verify_key";
    // 6 to 16 letters and digits, neither only digits nor only letters
    private static final String PwdReg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

    private String phone;
    private String verifyCode;
    /**
     * Mode read from the intent; only an exact match with ForgetPassword selects the reset path,
     * and any other value, null included, means registration.
     */
    String type;

    private TextView tvTitle;
    private Button btnNextStep;
    private ImageView backBtnToolBar;
    private MaskEditText metPasswordFirst;
    private MaskEditText metPasswordConfirm;
    ACAccountMgr accountMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        accountMgr = AC.accountMgr();
        Intent intent = getIntent();
        phone = intent.getStringExtra(PhoneKey);
        verifyCode = intent.getStringExtra(VerifyCodeKey);
        type = intent.getStringExtra(RegisterOrForgetPasswordActivity.RegistOrForgetKey);
        tvTitle = (TextView) findViewById(R.id.tvbarTitle);
        // equals is called on the constant, so a null type is safe here and shows the registration
        // title.
        if (RegisterOrForgetPasswordActivity.ForgetPassword.equals(type)) {
            tvTitle.setText(R.string.title_activity_set_new_password);
        } else {
            tvTitle.setText(R.string.title_activity_set_password);
        }
        btnNextStep = (Button) findViewById(R.id.confirmBtn);
        backBtnToolBar = (ImageView) findViewById(R.id.backBtnToolBar);
        btnNextStep.setOnClickListener(this);
        backBtnToolBar.setOnClickListener(this);
        metPasswordFirst = (MaskEditText) findViewById(R.id.editPasswordFirst);
        metPasswordConfirm = (MaskEditText) findViewById(R.id.editPasswordConfirm);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One watcher serves both fields, so the button state is recomputed from both on
                // every edit of either; clearing one field disables it again.
                if (TextUtils.isEmpty(metPasswordFirst.getRawText())
                        || TextUtils.isEmpty(metPasswordConfirm.getRawText())) {
                    btnNextStep.setEnabled(false);
                } else {
                    btnNextStep.setEnabled(true);
                }
            }
        };
        metPasswordFirst.addTextChangedListener(watcher);
        metPasswordConfirm.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtnToolBar:
                onBackPressed();
                break;
            case R.id.confirmBtn:
                if (RegisterOrForgetPasswordActivity.ForgetPassword.equals(type)) {
                    resetPassword();
                } else {
                    register();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order (empty, mismatch, pattern) and only the first failure is
     * toasted. For example, "abc" twice passes the first two checks, fails the pattern, and gets
     * the too-short message since 3 < 6.
     */
    private boolean checkPassword(String password, String confirmPassword) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            Pop.popToast(this, getString(R.string.password_null));
            return false;
        } else if (!password.equals(confirmPassword)) {
            Pop.popToast(this, getString(R.string.password_not_same));
            return false;
        } else if (!password.matches(PwdReg)) {

            // Length is looked at only after the pattern fails, so "abcdefg" (letters only) or a
            // 20-character password gets the general rule message, not too short.
            if (password.length() < 6) {
                Pop.popToast(this, getString(R.string.password_too_short));
            } else {
                Pop.popToast(this, getString(R.string.password_reg));
            }
            return false;
        }
        return true;
    }

    private void resetPassword() {
        String passwordFirst = metPasswordFirst.getRawText();
        String passwordConfirm = metPasswordConfirm.getRawText();
        if (!checkPassword(passwordFirst, passwordConfirm)) {
            return;
        }
        // Phone and code are passed as received from the intent; the screen finishes on either
        // outcome, so a retry means going through the earlier steps again.
        accountMgr.resetPassword(phone, passwordFirst, verifyCode, new PayloadCallback<ACUserInfo>() {
            @Override
            public void success(ACUserInfo acUserInfo) {
                Pop.popToast(SetPasswordActivity.this, R.string.password_reset_ok);
                finish();
            }

            @Override
            public void error(ACException e) {
                Pop.popToast(SetPasswordActivity.this, R.string.password_rest_failed);
                finish();
            }
        });

    }

    public void register() {
        String passwordFirst = metPasswordFirst.getRawText();
        String passwordConfirm = metPasswordConfirm.getRawText();
        if (!checkPassword(passwordFirst, passwordConfirm)) {
            return;
        }
        // The two null arguments leave the first and fourth register parameters unset; the phone
        // serves as the account identifier.
        accountMgr.register(null, phone, passwordFirst, null, verifyCode, new PayloadCallback<ACUserInfo>() {
            @Override
            public void success(ACUserInfo acUserInfo) {
                Pop.popToast(SetPasswordActivity.this, getString(R.string.register_aty_register_success) + acUserInfo.toString());
                ((SysApplication) getApplication()).setCurrentNetType(AppContants.NET_TYPE_WAN);
                PreferencesUtils.putString(SetPasswordActivity.this, "user_name", phone);
                MainActivity.start(SetPasswordActivity.this);
                finish();
            }

            @Override
            public void error(ACException e) {
                // Shows the raw error code and message rather than a localized string.
                Pop.popToast(SetPasswordActivity.this, e.getErrorCode() + "-->" + e.getMessage());
                finish();
            }
        });
    }


    /**
     * Builds the explicit intent that onCreate reads; pass ForgetPassword as type for a reset, any
     * other value leads to registration.
     */
    public static void start(Context context, String phone, String verifyCode, String type) {
        Intent intent = new Intent();
        intent.setClass(context, SetPasswordActivity.class);
        intent.putExtra(PhoneKey, phone);
        intent.putExtra(VerifyCodeKey, verifyCode);
        intent.putExtra(RegisterOrForgetPasswordActivity.RegistOrForgetKey, type);

        context.startActivity(intent);
    }
}
