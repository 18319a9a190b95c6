package com.prinevio.ichframework.network;

/**
 * The body text and HTTP status code of one finished request.
 */
public class CallResponse {
    private final String bodyString;
    private final int code;

    public CallResponse(String bodyString, int code) {
        this.bodyString = bodyString;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getBodyString() {
        return bodyString;
    }
}
