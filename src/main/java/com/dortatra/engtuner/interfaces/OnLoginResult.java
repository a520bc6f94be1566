/*
 * Defines the two outcomes of LoginDao.Login: the signed-in user's details, or an error text.
 */
package com.dortatra.engtuner.interfaces;

import com.dortatra.entity.UserInfo;

/**
 * Result of LoginDao.Login. Not the same as com.dortatra.smartutils.interfaces.OnLoginResult,
 * which reports an int code.
 */
public interface OnLoginResult {

    void onSuccess(UserInfo userInfo);

    /**
     * Gets the failure as readable text.
     */
    void onFailure(String error);
}
