/*
 * Message with an integer code that starts at 0; only setCode changes the code, and the message
 * never changes.
 */
package com.prilenex.service.classmodels;

public class ApiStatus {
    private String message;
    private int code;

    public ApiStatus(String message)
    {
        this.message = message;
        this.code = 0;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
