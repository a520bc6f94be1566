package com.accloud.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * Stand-in of the AbleCloud account service (a sign-in service): accounts live in AC.store() on
 * this machine. Verification codes are random per request and written to the log as the text
 * message that would be sent. Callbacks come on the main thread.
 */
public class ACAccountMgr {
    public static final int ERROR_NOT_INITIALIZED = 1993;
    public static final int ERROR_ACCOUNT_NOT_EXIST = 3501;
    public static final int ERROR_ACCOUNT_EXIST = 3502;
    public static final int ERROR_WRONG_PASSWORD = 3503;
    public static final int ERROR_WRONG_VERIFY_CODE = 3504;
    public static final int ERROR_NOT_LOGIN = 3505;

    private static final String TAG = "ACAccountMgr";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    public boolean isLogin() {
        SharedPreferences store = AC.store();
        return store != null && store.getLong("login", 0L) != 0L;
    }

    /** The signed-in account's id, 0 when none. */
    public long getUserId() {
        SharedPreferences store = AC.store();
        return store == null ? 0L : store.getLong("login", 0L);
    }

    public void logout() {
        SharedPreferences store = AC.store();
        if (store != null) {
            store.edit().remove("login").commit();
        }
    }

    public void checkExist(String phone, PayloadCallback<Boolean> callback) {
        SharedPreferences store = AC.store();
        if (store == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "AC not initialized");
            return;
        }
        boolean exists = store.contains("password_" + phone);
        main.post(() -> callback.success(exists));
    }

    /**
     * template is ignored in this stub, while the SDK uses it to choose the text message's
     * template.
     */
    public void sendVerifyCode(String phone, int template, VoidCallback callback) {
        SharedPreferences store = AC.store();
        if (store == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "AC not initialized");
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        store.edit().putString("code_" + phone, code).commit();
        Log.i(TAG, "SMS to " + phone + ": your verification code is " + code);
        main.post(callback::success);
    }

    public void checkVerifyCode(String phone, String code, PayloadCallback<Boolean> callback) {
        SharedPreferences store = AC.store();
        if (store == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "AC not initialized");
            return;
        }
        boolean right = code != null && code.equals(store.getString("code_" + phone, null));
        main.post(() -> callback.success(right));
    }

    /**
     * email and nickName are ignored here, unlike the SDK, which keeps them with the new account.
     */
    public void register(String email, String phone, String password, String nickName, String verifyCode,
                         PayloadCallback<ACUserInfo> callback) {
        SharedPreferences store = AC.store();
        if (store == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "AC not initialized");
        } else if (store.contains("password_" + phone)) {
            fail(callback, ERROR_ACCOUNT_EXIST, "account already exists");
        } else if (!useCode(store, phone, verifyCode)) {
            fail(callback, ERROR_WRONG_VERIFY_CODE, "wrong verification code");
        } else {
            long userId = store.getLong("lastUserId", 0L) + 1;
            store.edit().putLong("lastUserId", userId).putLong("userId_" + phone, userId)
                    .putString("phone_" + userId, phone).putString("password_" + phone, hash(password))
                    .commit();
            signIn(store, phone, callback);
        }
    }

    public void login(String phone, String password, PayloadCallback<ACUserInfo> callback) {
        SharedPreferences store = AC.store();
        if (store == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "AC not initialized");
        } else if (!store.contains("password_" + phone)) {
            fail(callback, ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
        } else if (!hash(password).equals(store.getString("password_" + phone, null))) {
            fail(callback, ERROR_WRONG_PASSWORD, "wrong password");
        } else {
            signIn(store, phone, callback);
        }
    }

    public void resetPassword(String phone, String password, String verifyCode, PayloadCallback<ACUserInfo> callback) {
        SharedPreferences store = AC.store();
        if (store == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "AC not initialized");
        } else if (!store.contains("password_" + phone)) {
            fail(callback, ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
        } else if (!useCode(store, phone, verifyCode)) {
            fail(callback, ERROR_WRONG_VERIFY_CODE, "wrong verification code");
        } else {
            store.edit().putString("password_" + phone, hash(password)).commit();
            signIn(store, phone, callback);
        }
    }

    /** Changes the signed-in account's password; the old one must match. */
    public void changePassword(String oldPassword, String newPassword, VoidCallback callback) {
        SharedPreferences store = AC.store();
        long userId = store == null ? 0L : store.getLong("login", 0L);
        String phone = store == null ? null : store.getString("phone_" + userId, null);
        if (store == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "AC not initialized");
        } else if (userId == 0L) {
            fail(callback, ERROR_NOT_LOGIN, "not signed in");
        } else if (phone == null || !store.contains("password_" + phone)) {
            fail(callback, ERROR_ACCOUNT_NOT_EXIST, "account does not exist");
        } else if (!hash(oldPassword).equals(store.getString("password_" + phone, null))) {
            fail(callback, ERROR_WRONG_PASSWORD, "wrong password");
        } else {
            store.edit().putString("password_" + phone, hash(newPassword)).commit();
            main.post(callback::success);
        }
    }

    /** The phone number of an account id, null when there is none. */
    public String phoneOf(long userId) {
        SharedPreferences store = AC.store();
        return store == null ? null : store.getString("phone_" + userId, null);
    }

    /** The account id of a phone number, 0 when there is none. */
    public long userIdOf(String phone) {
        SharedPreferences store = AC.store();
        return store == null ? 0L : store.getLong("userId_" + phone, 0L);
    }

    private void signIn(SharedPreferences store, String phone, PayloadCallback<ACUserInfo> callback) {
        long userId = store.getLong("userId_" + phone, 0L);
        store.edit().putLong("login", userId).commit();
        ACUserInfo info = new ACUserInfo(userId, phone);
        main.post(() -> callback.success(info));
    }

    /** A code is good once: the one last sent to that number. */
    private static boolean useCode(SharedPreferences store, String phone, String code) {
        boolean right = code != null && code.equals(store.getString("code_" + phone, null));
        if (right) {
            store.edit().remove("code_" + phone).commit();
        }
        return right;
    }

    private void fail(PayloadCallback<?> callback, int code, String description) {
        main.post(() -> callback.error(new ACException(code, description)));
    }

    private void fail(VoidCallback callback, int code, String description) {
        main.post(() -> callback.error(new ACException(code, description)));
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
