package com.prinevio.ichframework.network.helper;

/**
 * Raised by the request layer for failures of the app's own making (no usable URL, a body that
 * cannot be sent). The message is shown or handed on as it stands.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
