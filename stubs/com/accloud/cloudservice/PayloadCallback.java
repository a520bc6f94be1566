package com.accloud.cloudservice;

import com.accloud.service.ACException;

/** Stand-in of the AbleCloud SDK: a call's answer with a payload. */
public abstract class PayloadCallback<T> {
    public abstract void success(T payload);

    public abstract void error(ACException e);
}
