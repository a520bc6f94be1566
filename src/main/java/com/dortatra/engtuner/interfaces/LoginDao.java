/*
 * Defines the login backend contract: a check for a current session and an asynchronous login with
 * a callback.
 */
package com.dortatra.engtuner.interfaces;

/**
 * Login backend. LoginFactory loads the implementation by class name
 * (com.dortatra.engtuner.ablecloud.util.AbleCloudLogin).
 */
public interface LoginDao {

    /**
     * Whether an account is currently signed in.
     */
    boolean isLogin();

    /**
     * Logs in asynchronously and reports through onLoginResult.
     */
    void Login(String account, String password, OnLoginResult onLoginResult);
}
