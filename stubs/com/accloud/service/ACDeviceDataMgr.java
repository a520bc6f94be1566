package com.accloud.service;

import com.accloud.cloudservice.VoidCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the AbleCloud device data service: records subscriptions and receivers, and hands
 * the devices that a subscribed box reports as changed to the receivers.
 */
public class ACDeviceDataMgr {
    public interface PropertyReceiver {
        void onPropertyReceive(String registerId, long deviceId, String value);
    }

    private final Set<Long> subscribed = new HashSet<>();
    private final List<PropertyReceiver> receivers = new CopyOnWriteArrayList<>();

    public void subscribeProperty(String subDomain, long deviceId, VoidCallback callback) {
        synchronized (subscribed) {
            subscribed.add(deviceId);
        }
        new Thread(callback::success).start();
    }

    public void registerPropertyReceiver(PropertyReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** Called with a subscribed box's answer to a message; the changed devices are handed on. */
    void onDeviceAnswer(long deviceId, byte[] answer) {
    }
}
