package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The heart-failure medication classes; each holds "Yes"/"No" as value and, for "No", the reason
 * as unit.
 */
public class HeartFailureresponseModel implements Serializable {
    private ValueUnit betaBlockers = new ValueUnit();
    private ValueUnit acei = new ValueUnit();
    private ValueUnit aldosterone = new ValueUnit();
    private ValueUnit antiplatelets = new ValueUnit();
    private ValueUnit statins = new ValueUnit();

    public ValueUnit getBetaBlockers() {
        return betaBlockers;
    }

    public ValueUnit getAcei() {
        return acei;
    }

    public ValueUnit getAldosterone() {
        return aldosterone;
    }

    public ValueUnit getAntiplatelets() {
        return antiplatelets;
    }

    public ValueUnit getStatins() {
        return statins;
    }

    /**
     * A value and its unit (or reason).
     */
    public static class ValueUnit implements Serializable {
        private String value = "";
        private String unit = "";

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }
    }
}
