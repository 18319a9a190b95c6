/*
 * Wraps the heart-failure answer. The success field has no getter, so callers can read only the
 * message.
 */
package com.prinevio.ichframework.medicalsummary.model;

/**
 * The heart-failure medications answer.
 */
public class HeartFailureResponse {
    private int success;
    private HeartFailureresponseModel message;

    public HeartFailureresponseModel getMessage() {
        return message;
    }
}
