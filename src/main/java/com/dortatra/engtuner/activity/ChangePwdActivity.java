/*
 * Runs the change-password screen. The three MaskEditText fields share one watcher that enables
 * the confirm button only while all of them have text. A tap on confirm reads the fields without
 * spaces and checks them locally through checkPassword. Only if every check passes does it send
 * the old and new password to the cloud account manager, with the button disabled until the
 * callback answers. The result starts as RESULT_CANCELED and changes to RESULT_OK only in the
 * success callback, which also closes the screen.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.view.MaskEditText;

/**
 * Changes the signed-in account's password: the old password, the new one and the new one again.
 * AccountFragment starts it for a result: RESULT_OK once the password is changed, RESULT_CANCELED
 * when the screen is left without a change. A failed attempt keeps the screen open for another try.
 */
public class ChangePwdActivity extends Activity implements View.OnClickListener {
    // 6 to 16 letters and digits, neither only digits nor only letters (as SetPasswordActivity)
    private static final String PwdReg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

    private Button btnConfirm;
    private MaskEditText metOldPassword;
    private MaskEditText metNewPassword;
    private MaskEditText metNewPasswordConfirm;
    /**
     * The cloud account manager taken from AC in onCreate; changePassword sends its request
     * through it.
     */
    private ACAccountMgr accountMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_change_pwd);
        accountMgr = AC.accountMgr();
        // Set before anything else, so leaving by the system back key or the toolbar arrow reports
        // RESULT_CANCELED unless success() has replaced it.
        setResult(RESULT_CANCELED);

        TextView tvTitle = (TextView) findViewById(R.id.tvbarTitle);
        tvTitle.setText(R.string.change_pwd_title);
        ImageView backBtnToolBar = (ImageView) findViewById(R.id.backBtnToolBar);
        backBtnToolBar.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.confirmBtn);
        btnConfirm.setOnClickListener(this);
        metOldPassword = (MaskEditText) findViewById(R.id.editOldPassword);
        metNewPassword = (MaskEditText) findViewById(R.id.editNewPassword);
        metNewPasswordConfirm = (MaskEditText) findViewById(R.id.editNewPasswordConfirm);

        // The three fields share one watcher; the button is enabled only while none is empty.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // getRawText drops spaces, so a field holding only spaces counts as empty and
                // keeps the button disabled.
                btnConfirm.setEnabled(!TextUtils.isEmpty(metOldPassword.getRawText())
                        && !TextUtils.isEmpty(metNewPassword.getRawText())
                        && !TextUtils.isEmpty(metNewPasswordConfirm.getRawText()));
            }
        };
        metOldPassword.addTextChangedListener(watcher);
        metNewPassword.addTextChangedListener(watcher);
        metNewPasswordConfirm.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtnToolBar:
                // Goes the same way as the system back key, so the result stays RESULT_CANCELED.
                onBackPressed();
                break;
            case R.id.confirmBtn:
                changePassword();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown: old password empty, new password
     * empty or mismatched, new password against the pattern, then new equal to old.
     */
    private boolean checkPassword(String oldPassword, String password, String confirmPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            Pop.popToast(this, R.string.change_pwd_old_null);
            return false;
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            Pop.popToast(this, R.string.password_null);
            return false;
        } else if (!password.equals(confirmPassword)) {
            Pop.popToast(this, R.string.password_not_same);
            return false;
        } else if (!password.matches(PwdReg)) {
            // The length check runs before the pattern message, so "12345" (short and only digits)
            // gets the too-short message, while "abcdefg" (long enough but only letters) gets the
            // pattern message.
            if (password.length() < 6) {
                Pop.popToast(this, R.string.password_too_short);
            } else {
                Pop.popToast(this, R.string.password_reg);
            }
            return false;
        } else if (password.equals(oldPassword)) {
            Pop.popToast(this, R.string.change_pwd_same_as_old);
            return false;
        }
        return true;
    }

    private void changePassword() {
        // Raw text, so "ab c123" is checked and sent as "abc123".
        String oldPassword = metOldPassword.getRawText();
        String newPassword = metNewPassword.getRawText();
        String confirmPassword = metNewPasswordConfirm.getRawText();
        if (!checkPassword(oldPassword, newPassword, confirmPassword)) {
            return;
        }
        // Disabled while the request is out, so one tap sends one change.
        btnConfirm.setEnabled(false);
        // On success the button stays disabled because the screen is finishing; only error()
        // enables it again.
        accountMgr.changePassword(oldPassword, newPassword, new VoidCallback() {
            @Override
            public void success() {
                // AccountFragment shows the success message on RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void error(ACException e) {
                // Enabled again with the fields kept as typed, so the user can correct them and
                // retry.
                btnConfirm.setEnabled(true);
                if (e.getErrorCode() == ACAccountMgr.ERROR_WRONG_PASSWORD) {
                    Pop.popToast(ChangePwdActivity.this, R.string.change_pwd_old_wrong);
                } else if (e.getErrorCode() == ACAccountMgr.ERROR_NOT_LOGIN) {
                    Pop.popToast(ChangePwdActivity.this, R.string.change_pwd_not_login);
                } else {
                    // Any other code is shown as a number after the generic failure text.
                    Pop.popToast(ChangePwdActivity.this,
                            getString(R.string.change_pwd_failed) + ": " + e.getErrorCode());
                }
            }
        });
    }
}
