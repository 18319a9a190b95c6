package com.prinevio.ichframework.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The disclaimers of the signed-in user (UserModel, JSON key "Disclaimer"), one per module that
 * asks for one. A module without a disclaimer has none here (null).
 */
public class Disclaimers implements Serializable {
    private static final long serialVersionUID = 1L;

    private Disclaimer termsOfServiceDisclaimer;
    private Disclaimer hipaaDisclaimer;
    private Disclaimer healthTrackerDisclaimer;
    private Disclaimer resourceDisclaimer;

    public Disclaimer getTermsOfServiceDisclaimer() {
        return termsOfServiceDisclaimer;
    }

    public Disclaimer getHipaaDisclaimer() {
        return hipaaDisclaimer;
    }

    public Disclaimer getHealthTrackerDisclaimer() {
        return healthTrackerDisclaimer;
    }

    public Disclaimer getResourceDisclaimer() {
        return resourceDisclaimer;
    }

    /**
     * Every disclaimer present, in a fixed order.
     */
    public ArrayList<Disclaimer> getAllDiscalimers() {
        ArrayList<Disclaimer> list = new ArrayList<>();
        if (termsOfServiceDisclaimer != null)
            list.add(termsOfServiceDisclaimer);
        if (hipaaDisclaimer != null)
            list.add(hipaaDisclaimer);
        if (healthTrackerDisclaimer != null)
            list.add(healthTrackerDisclaimer);
        if (resourceDisclaimer != null)
            list.add(resourceDisclaimer);
        return list;
    }
}
