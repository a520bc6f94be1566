package com.accloud.service;

/** Stand-in of the AbleCloud SDK: an error with its code and description. */
public class ACException extends Exception {
    private final int errorCode;
    private final String description;

    public ACException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
