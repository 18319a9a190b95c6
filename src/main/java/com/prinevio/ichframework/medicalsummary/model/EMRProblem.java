package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A problem from the EMR problem list, with its code and the page that explains the code.
 */
public class EMRProblem implements Serializable {
    private String description;
    private String codeSystem;
    private String code;
    private String codeURL;

    public String getDescription() {
        return description;
    }

    public String getCodeSystem() {
        return codeSystem;
    }

    public String getCode() {
        return code;
    }

    public String getCodeURL() {
        return codeURL;
    }
}
