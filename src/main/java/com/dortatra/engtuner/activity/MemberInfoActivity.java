/*
 * Adds a person to a device's members, or edits or removes an existing member, choosing the mode
 * by whether the starting intent carries a device user. In add mode, saving validates the name and
 * phone, checks that the phone belongs to a registered cloud account, and then binds the device to
 * that phone. In edit mode, saving only rewrites the locally stored display name. Display names
 * live in shared preferences keyed by phone number. The success paths return RESULT_OK and close
 * the screen, while the back button returns RESULT_CANCELED.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACDeviceUser;
import com.accloud.service.ACException;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.ablecloud.config.Config;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.MaskEditText;
import com.dortatra.smartutils.HyLogger;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MemberInfoActivity extends Activity implements View.OnClickListener {
    private final static String TAG = MemberInfoActivity.class.getSimpleName();
    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle;
    @ViewInject(R.id.editPhone)
    private MaskEditText editPhone;
    @ViewInject(R.id.editUserName)
    private MaskEditText editUserName;
    @ViewInject(R.id.btnDeleteUser)
    private Button btnDeleteUser;
    @ViewInject(R.id.tvClear)
    private TextView btnSave;

    /**
     * Null means add mode. When set, its phone drives the edit path and its user id drives the
     * delete path.
     */
    private ACDeviceUser acDeviceUser;
    String boxId;
    /**
     * Cloud device id used by both the bind and unbind calls. It falls back to 0 when the intent
     * omits "abDevid".
     */
    long abDevid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberinfo);
        x.view().inject(this);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        // The toolbar's clear view is reused here as the save button, and onClick recognises it by
        // its R.id.tvClear id.
        btnSave.setText("保存");

        acDeviceUser = (ACDeviceUser) getIntent().getSerializableExtra("acuser_key");
        boxId = getIntent().getStringExtra("boxid");
        abDevid = getIntent().getLongExtra("abDevid", 0);
        // With no user passed in there is nothing to delete, so the delete button is hidden and
        // only adding is offered.
        if (acDeviceUser == null) {
            toolbarTitle.setText(R.string.title_adduser);
            btnDeleteUser.setVisibility(View.GONE);
        } else {
            toolbarTitle.setText(R.string.title_changeuser);
            String phone = acDeviceUser.getPhone();
            // The stored name is keyed by phone, so a member never named on this device shows the
            // default share user name.
            String userName = PreferencesUtils.getString(this, phone, getString(R.string.default_share_user_name));
            editPhone.clearMaskIcon();
            editPhone.setText(phone);
            editUserName.setText(userName);
            // The phone is both the key of the stored name and the bound account, so it is locked
            // and only the name can change.
            editPhone.setEnabled(false);
            btnDeleteUser.setVisibility(View.VISIBLE);
            btnDeleteUser.setOnClickListener(this);
        }

        btnSave.setVisibility(View.VISIBLE);


        btnSave.setOnClickListener(this);
    }

    /**
     * 返回键
     *
     * @param view
     */
    @Event(R.id.ibBackup)
    private void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The name is checked before the phone, so with both fields empty the user sees only the
        // name prompt.
        if (view.getId() == R.id.tvClear) {
            final String phoneNumber = editPhone.getRawText();
            final String userName = editUserName.getRawText();
            if (TextUtils.isEmpty(userName)) {
                editUserName.setError(null);
                Pop.popToast(this, "请填写成员名称");
                return;
            }
            // Accepts eleven digits in all: a listed three-digit prefix followed by eight more.
            // For example, 13812345678 splits as 138 and 12345678 and matches, while a ten-digit
            // number, or one starting with 12, fails.
            String regex = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
            if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches(regex)) {
                editPhone.setError(null);
                Pop.popToast(this, "电话号码错误");
                return;
            }
            if (acDeviceUser == null) {
                // Compares against the phone stored under "user_name". Adding that number shows a
                // hint and closes the screen without setting a result code.
                if (phoneNumber.equals(PreferencesUtils.getString(this, "user_name"))) {
                    Pop.popToast(this, R.string.cannot_add_self_hint);
                    finish();
                    return;
                }

                //发送分享
                AC.accountMgr().checkExist(phoneNumber, new PayloadCallback<Boolean>() {

                    @Override
                    public void success(Boolean exists) {
                        // An unregistered number only gets a toast, and the screen stays open so
                        // the user can correct it.
                        if (exists) {
                            BoxInfoDao boxInfoDao = new BoxInfoDao();
                            boxInfoDao.getBoxInfoByBoxId(boxId);
                            AC.bindMgr().bindDeviceWithUser(Config.SUBDOMAIN, abDevid, phoneNumber, new VoidCallback() {
                                @Override
                                public void success() {
                                    // The name is stored only after the bind succeeds. A failed
                                    // bind is only logged and stores nothing. The SDK answers on a
                                    // thread of its own: the screen closes on the main thread.
                                    PreferencesUtils.putString(MemberInfoActivity.this, phoneNumber, userName);
                                    runOnUiThread(() -> {
                                    setResult(RESULT_OK);
                                    finish();
                                    });
                                }

                                @Override
                                public void error(ACException e) {
                                    HyLogger.e(TAG, e.getErrorCode() + ":" + e.getDescription());
                                }
                            });
                        } else {
                            Pop.popToast(MemberInfoActivity.this, R.string.phone_unregisted);
                        }
                    }

                    @Override
                    public void error(ACException e) {
                        Pop.popToast(MemberInfoActivity.this, "error:" + e.getDescription());
                        HyLogger.e(TAG, e.getErrorCode() + ":" + e.getDescription());
                    }
                });
            } else {
                // Edit mode makes no cloud call. Only the local display name for this phone is
                // overwritten before returning RESULT_OK.
                PreferencesUtils.putString(this, phoneNumber, userName);
                setResult(RESULT_OK);
                finish();
            }
        } else if (R.id.btnDeleteUser == view.getId()) {
            BoxInfoDao boxInfoDao = new BoxInfoDao();
            boxInfoDao.getBoxInfoByBoxId(boxId);
            // Removes the member from this device by its cloud user id. Both the finish on success
            // and the error toast are posted to the main thread.
            AC.bindMgr().unbindDeviceWithUser(Config.SUBDOMAIN, acDeviceUser.getUserId(), abDevid, new VoidCallback() {
                @Override
                public void success() {
                    runOnUiThread(() -> {
                    setResult(RESULT_OK);
                    finish();
                    });
                }

                @Override
                public void error(ACException e) {
                    runOnUiThread(() -> Pop.popToast(MemberInfoActivity.this, "error:没有权限"+e.getDescription()));
                    HyLogger.e(TAG, e.getErrorCode() + ":" + e.getDescription());
                }
            });
        }
    }
}
