package com.prinevio.ichframework.support.view.model;

/**
 * The tech-support number answer: {"success": 1, "message": {"techSupportDoctor"}}.
 */
public class SupportNumberResponse {
    private int success;
    private SupportNumberModel message;

    public SupportNumberModel getMessage() {
        return message;
    }
}
