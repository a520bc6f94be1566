// Stand-in for the AbleCloud SDK's device data service (property subscriptions and pushes from the boxes).
package com.accloud.service;

import android.content.Intent;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.VoidCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the AbleCloud device data service: records subscriptions and receivers, and hands
 * the devices that a subscribed box reports as changed to the receivers. For a subscribed box it
 * keeps the box's devices as last seen (asked at subscription); after each message to it, it asks
 * the box at the router address for com.dortatra.init_database (the whole house), keeps the
 * devices of the boxes with that physical id, and hands each device that differs from what it
 * knew (one DeviceDb JSON) to every receiver, on a thread of its own.
 */
public class ACDeviceDataMgr {
    public interface PropertyReceiver {
        void onPropertyReceive(String registerId, long deviceId, String value);
    }

    private final Set<Long> subscribed = new HashSet<>();
    private final List<PropertyReceiver> receivers = new CopyOnWriteArrayList<>();
    /** deviceId → devId → the device's JSON as last seen. */
    private final Map<Long, Map<String, JsonElement>> known = new HashMap<>();

    public void subscribeProperty(String subDomain, long deviceId, VoidCallback callback) {
        synchronized (subscribed) {
            subscribed.add(deviceId);
        }
        new Thread(() -> {
            refresh(deviceId); // what the box has now: later changes are told against it
            callback.success();
        }).start();
    }

    public void registerPropertyReceiver(PropertyReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** Called with a subscribed box's answer to a message; the changed devices are handed on. */
    void onDeviceAnswer(long deviceId, byte[] answer) {
        synchronized (subscribed) {
            if (!subscribed.contains(deviceId)) {
                return;
            }
        }
        new Thread(() -> {
            for (String device : refresh(deviceId)) {
                for (PropertyReceiver receiver : receivers) {
                    receiver.onPropertyReceive(String.valueOf(deviceId), deviceId, device);
                }
            }
        }, "ac-property-push").start();
    }

    /** Asks the box for its devices now and gives those that changed since last time (all, the first time). */
    private List<String> refresh(long deviceId) {
        synchronized (known) {
            List<String> changed = new ArrayList<>();
            try {
                String physicalId = AC.store() == null ? null : AC.store().getString("physical_" + deviceId, null);
                byte[] answer = ACBindMgr.post(String.valueOf(AC.getRouterAddress()),
                        new Intent("com.dortatra.init_database").toUri(0).getBytes(StandardCharsets.UTF_8));
                if (physicalId == null || answer == null) {
                    return changed;
                }
                Intent house = Intent.parseUri(new String(answer, StandardCharsets.UTF_8), 0);
                Set<String> boxIds = new HashSet<>();
                for (JsonElement box : JsonParser.parseString(house.getStringExtra("boxList")).getAsJsonArray()) {
                    if (box.getAsJsonObject().has("phyisicalId")
                            && physicalId.equals(box.getAsJsonObject().get("phyisicalId").getAsString())) {
                        boxIds.add(box.getAsJsonObject().get("boxId").getAsString());
                    }
                }
                Map<String, JsonElement> before = known.get(deviceId);
                Map<String, JsonElement> now = new LinkedHashMap<>();
                for (JsonElement device : JsonParser.parseString(house.getStringExtra("devices")).getAsJsonArray()) {
                    String boxId = device.getAsJsonObject().get("boxId").getAsString();
                    String devId = device.getAsJsonObject().get("devId").getAsString();
                    if (boxIds.contains(boxId)) {
                        now.put(devId, device);
                        if (before == null || !device.equals(before.get(devId))) {
                            changed.add(device.toString());
                        }
                    }
                }
                known.put(deviceId, now);
            } catch (Exception e) {
                // no answer or not one we can read: nothing changed that we know of
            }
            return changed;
        }
    }
}
