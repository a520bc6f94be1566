package com.accloud.service;

import android.content.SharedPreferences;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in of the AbleCloud binding service (a server that commands the boxes, not rebuilt):
 * bindings per account live in AC.store(); a box is online when the box stand-in at the router
 * address answers, and device messages are POSTed to it as the local path does. Each callback
 * comes on a new thread of its own.
 */
public class ACBindMgr {
    public static final int ERROR_NOT_LOGIN = ACAccountMgr.ERROR_NOT_LOGIN;
    public static final int ERROR_OFFLINE = 3807;
    public static final int ERROR_BOUND_BY_OTHER = 3811;
    public static final int ERROR_NOT_BOUND = 3812;
    public static final int ERROR_NO_SUCH_USER = ACAccountMgr.ERROR_ACCOUNT_NOT_EXIST;

    /**
     * subDomain is ignored here and in every method below, unlike the SDK, where it selects the
     * product the device belongs to.
     */
    public void bindDevice(String subDomain, String physicalId, String name, PayloadCallback<ACUserDevice> callback) {
        new Thread(() -> {
            SharedPreferences store = AC.store();
            long user = AC.accountMgr().getUserId();
            if (user == 0L) {
                callback.error(new ACException(ERROR_NOT_LOGIN, "not signed in"));
                return;
            }
            long deviceId = store.getLong("device_" + physicalId, 0L);
            long owner = store.getLong("owner_" + deviceId, 0L);
            if (owner != 0L && owner != user) {
                callback.error(new ACException(ERROR_BOUND_BY_OTHER, "bound by another account"));
            } else if (post(String.valueOf(AC.getRouterAddress()), null) == null) {
                callback.error(new ACException(ERROR_OFFLINE, "device offline"));
            } else {
                if (deviceId == 0L) {
                    deviceId = store.getLong("lastDeviceId", 0L) + 1;
                }
                store.edit().putLong("lastDeviceId", Math.max(deviceId, store.getLong("lastDeviceId", 0L)))
                        .putLong("device_" + physicalId, deviceId).putString("physical_" + deviceId, physicalId)
                        .putLong("owner_" + deviceId, user).putString("name_" + deviceId, name).commit();
                callback.success(new ACUserDevice(deviceId, physicalId, user, name, 1));
            }
        }).start();
    }

    public void unbindDevice(String subDomain, long deviceId, VoidCallback callback) {
        new Thread(() -> {
            SharedPreferences store = AC.store();
            long user = AC.accountMgr().getUserId();
            List<String> users = sharedWith(store, deviceId);
            if (store.getLong("owner_" + deviceId, 0L) == user && user != 0L) {
                store.edit().remove("owner_" + deviceId).remove("users_" + deviceId).commit();
                callback.success();
            } else if (users.remove(String.valueOf(user))) {
                store.edit().putString("users_" + deviceId, String.join(",", users)).commit();
                callback.success();
            } else {
                callback.error(new ACException(ERROR_NOT_BOUND, "device not bound"));
            }
        }).start();
    }

    public void listDevicesWithStatus(PayloadCallback<List<ACUserDevice>> callback) {
        new Thread(() -> {
            SharedPreferences store = AC.store();
            long user = AC.accountMgr().getUserId();
            List<ACUserDevice> devices = new ArrayList<>();
            boolean online = post(String.valueOf(AC.getRouterAddress()), null) != null;
            for (long id = 1; id <= store.getLong("lastDeviceId", 0L); id++) {
                if (isBoundTo(store, id, user)) {
                    devices.add(new ACUserDevice(id, store.getString("physical_" + id, null),
                            store.getLong("owner_" + id, 0L), store.getString("name_" + id, null), online ? 1 : 0));
                }
            }
            callback.success(devices);
        }).start();
    }

    /**
     * deviceId and physicalId are ignored here: every device gets the same answer, taken from
     * whether the router address answers, unlike the SDK, which reports on that one device.
     */
    public void isDeviceOnline(String subDomain, long deviceId, String physicalId, PayloadCallback<Boolean> callback) {
        new Thread(() -> callback.success(post(String.valueOf(AC.getRouterAddress()), null) != null)).start();
    }

    public void listUsers(String subDomain, long deviceId, PayloadCallback<List<ACDeviceUser>> callback) {
        new Thread(() -> {
            SharedPreferences store = AC.store();
            long owner = store.getLong("owner_" + deviceId, 0L);
            if (!isBoundTo(store, deviceId, AC.accountMgr().getUserId())) {
                callback.error(new ACException(ERROR_NOT_BOUND, "device not bound"));
                return;
            }
            List<ACDeviceUser> users = new ArrayList<>();
            users.add(new ACDeviceUser(owner, AC.accountMgr().phoneOf(owner), 1));
            for (String id : sharedWith(store, deviceId)) {
                long userId = Long.parseLong(id);
                users.add(new ACDeviceUser(userId, AC.accountMgr().phoneOf(userId), 0));
            }
            callback.success(users);
        }).start();
    }

    public void bindDeviceWithUser(String subDomain, long deviceId, String phone, VoidCallback callback) {
        new Thread(() -> {
            SharedPreferences store = AC.store();
            long userId = AC.accountMgr().userIdOf(phone);
            if (store.getLong("owner_" + deviceId, 0L) != AC.accountMgr().getUserId()) {
                callback.error(new ACException(ERROR_NOT_BOUND, "only the owner shares a device"));
            } else if (userId == 0L) {
                callback.error(new ACException(ERROR_NO_SUCH_USER, "account does not exist"));
            } else {
                List<String> users = sharedWith(store, deviceId);
                if (!users.contains(String.valueOf(userId)) && store.getLong("owner_" + deviceId, 0L) != userId) {
                    users.add(String.valueOf(userId));
                }
                store.edit().putString("users_" + deviceId, String.join(",", users)).commit();
                callback.success();
            }
        }).start();
    }

    public void unbindDeviceWithUser(String subDomain, long userId, long deviceId, VoidCallback callback) {
        new Thread(() -> {
            SharedPreferences store = AC.store();
            List<String> users = sharedWith(store, deviceId);
            if (store.getLong("owner_" + deviceId, 0L) != AC.accountMgr().getUserId()
                    || !users.remove(String.valueOf(userId))) {
                callback.error(new ACException(ERROR_NOT_BOUND, "not allowed"));
            } else {
                store.edit().putString("users_" + deviceId, String.join(",", users)).commit();
                callback.success();
            }
        }).start();
    }

    /**
     * option is ignored in this stub, which POSTs straight to the router address, while the SDK
     * uses it to choose between the local and the cloud path.
     */
    public void sendToDeviceWithOption(String subDomain, String physicalId, ACDeviceMsg msg, int option,
                                       PayloadCallback<ACDeviceMsg> callback) {
        new Thread(() -> {
            SharedPreferences store = AC.store();
            long deviceId = store == null ? 0L : store.getLong("device_" + physicalId, 0L);
            if (store == null || !isBoundTo(store, deviceId, AC.accountMgr().getUserId())) {
                callback.error(new ACException(ERROR_NOT_BOUND, "device not bound"));
                return;
            }
            byte[] answer = post(String.valueOf(AC.getRouterAddress()), msg.getContent());
            if (answer == null) {
                callback.error(new ACException(ERROR_OFFLINE, "device offline"));
            } else {
                callback.success(new ACDeviceMsg(msg.getCode(), answer));
                AC.deviceDataMgr().onDeviceAnswer(deviceId, answer);
            }
        }).start();
    }

    private static boolean isBoundTo(SharedPreferences store, long deviceId, long user) {
        return user != 0L && (store.getLong("owner_" + deviceId, 0L) == user
                || sharedWith(store, deviceId).contains(String.valueOf(user)));
    }

    private static List<String> sharedWith(SharedPreferences store, long deviceId) {
        String users = store.getString("users_" + deviceId, "");
        return users.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(users.split(",")));
    }

    /** POSTs to the box at "host[:port]" and gives its answer, or null when it does not answer. */
    static byte[] post(String router, byte[] body) {
        if (router.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String host = router.contains(":") ? router : router + ":" + AC.BOX_PORT;
            connection = (HttpURLConnection) new URL("http://" + host + "/").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body == null ? new byte[0] : body);
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
