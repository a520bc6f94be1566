/*
 * Callback for an outcome: an int success code plus a string payload.
 */
package com.dortatra.interfaces;

public interface OnCommonResult {

    void onResult(int success, String data);
}
