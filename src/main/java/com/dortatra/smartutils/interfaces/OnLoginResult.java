/*
 * Callback interface through which a login reports its outcome as one integer code.
 */
package com.dortatra.smartutils.interfaces;

public interface OnLoginResult {
	public void onResult(int resultCode);
}
