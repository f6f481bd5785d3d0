package com.garnotra.ec.common;

/**
 * Why a server request failed: NETWORK when no answer came, else the HTTP status of the answer.
 */
public class CommonErrorCode {
    public static final int NETWORK = -1;
    private final int code;
    private final String message;

    public CommonErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
