package com.dortatra.engtuner.interfaces;

import android.content.Intent;

/**
 * Sends an Intent to a box through the cloud. The target is the intent's "PhysicalId" extra.
 * RemoteIntentFactory loads the implementation by class name
 * (com.dortatra.engtuner.ablecloud.util.AbleCloudIntent).
 */
public interface RemoteIntentDao {

    /**
     * Sends the intent and reports the box's reply through callback.
     */
    void SendRemoteIntent(Intent intent, OnRemoteIntentResult callback);

    /**
     * Sends the intent without waiting for a reply.
     */
    void SendRemoteIntent(Intent intent);
}
