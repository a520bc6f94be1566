/*
 * Defines the outcome of a remote intent that waits for the box's reply.
 */
package com.dortatra.engtuner.interfaces;

/**
 * Result of RemoteIntentDao.SendRemoteIntent.
 */
public interface OnRemoteIntentResult {

    /**
     * @param result the box's reply as text
     */
    void onSuccess(String result);

    /**
     * Gets the failure as readable text.
     */
    void onFailure(String error);
}
