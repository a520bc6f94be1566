package com.accloud.cloudservice;

import com.accloud.service.ACException;

/** Stand-in of the AbleCloud SDK: a call's answer without a payload. */
public abstract class VoidCallback {
    public abstract void success();

    public abstract void error(ACException e);
}
