/*
 * Implements LoginDao on top of the AC account manager. isLogin asks the manager directly. Login
 * forwards the credentials and, on success, stores the returned user id under the "userId"
 * preference before calling the success callback. On error it passes the exception message to the
 * failure callback.
 */
package com.dortatra.engtuner.ablecloud.util;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACUserInfo;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.interfaces.LoginDao;
import com.dortatra.engtuner.interfaces.OnLoginResult;
import com.dortatra.entity.UserInfo;

public class AbleCloudLogin implements LoginDao {
    private ACAccountMgr accountMgr = AC.accountMgr();

    @Override
    public boolean isLogin() {
        return accountMgr.isLogin();
    }

    @Override
    public void Login(String account, String password, final OnLoginResult onLoginResult) {
        // With a null callback no login request is made at all.
        if (null == onLoginResult) {
            return;
        }
        accountMgr.login(account, password, new PayloadCallback<ACUserInfo>() {
            @Override
            public void success(ACUserInfo acUserInfo) {
                PreferencesUtils.putLong(SysApplication.getInstance().getApplicationContext(), "userId", acUserInfo.getUserId());

                // The callback gets a freshly built UserInfo. The only account data kept from the
                // response is the user id stored above.
                UserInfo userInfo = new UserInfo();
                onLoginResult.onSuccess(userInfo);
            }

            @Override
            public void error(ACException error) {
                onLoginResult.onFailure(error.getMessage());
            }
        });
    }
}
