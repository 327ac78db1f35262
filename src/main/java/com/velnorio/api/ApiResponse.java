/*
 * Holds one parsed reply as built by HttpEngine.send: the success flag, the message already shaped
 * as T, and an error code that is 0 when the reply has none.
 */
package com.velnorio.api;

public class ApiResponse<T> {
    private boolean success;
    private T message;
    private int error_code;

    public ApiResponse(boolean success, T message, int error_code) {
        this.success = success;
        this.message = message;
        this.error_code = error_code;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getMessage() {
        return message;
    }

    public int getError_code() {
        return error_code;
    }
}
