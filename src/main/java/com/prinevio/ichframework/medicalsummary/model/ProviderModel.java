package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The providers card: the patient's primary provider.
 */
public class ProviderModel implements Serializable {
    private AssociatedProvider associatedProvider;

    public AssociatedProvider getAssociatedProvider() {
        return associatedProvider;
    }

    /**
     * The provider's id and name.
     */
    public static class AssociatedProvider implements Serializable {
        private String id;
        private String name;

        public String getName() {
            return name;
        }
    }
}
