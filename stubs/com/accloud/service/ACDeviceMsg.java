package com.accloud.service;

/** Stand-in of the AbleCloud SDK: a message to or from a device, a code and its content. */
public class ACDeviceMsg {
    private final int code;
    private final byte[] content;
    private final String description;

    public ACDeviceMsg(int code, byte[] content) {
        this(code, content, "");
    }

    public ACDeviceMsg(int code, byte[] content, String description) {
        this.code = code;
        this.content = content;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public byte[] getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
