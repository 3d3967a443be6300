/*
 * Pairs a message with a numeric code; the constructor sets code to 0, and the setters can change
 * either field afterwards.
 */
package com.prilenex.ateez.classmodels;

public class ApiStatus {
    private String message;
    private int code;

    public ApiStatus(String message) {
        this.message = message;
        this.code = 0;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
