/*
 * Creates the login implementation by loading its class by name through reflection and calling its
 * no-argument constructor. Any failure, including a missing class or a failed cast, is printed and
 * yields null, so callers must check the result.
 */
package com.dortatra.engtuner.factory;

import com.dortatra.engtuner.interfaces.LoginDao;
import com.dortatra.smartutils.HyLogger;

public class LoginFactory {
    private static final String TAG = "LoginFactory";
    public static LoginDao createLoginObj(){
        LoginDao login = null;
        try {
            login = (LoginDao) Class.forName("com.dortatra.engtuner.ablecloud.util.AbleCloudLogin").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (login == null) {
            HyLogger.d(TAG,"===login==null===");
        } else {
            HyLogger.d(TAG, "===login=is not null===");
        }
        return login;

    }
}
