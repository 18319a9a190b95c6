// Stand-in for the Zendesk Support SDK v1, which no registry here serves: the SDK's configuration.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CustomField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds who the app's user is and the custom fields every ticket carries, as the app sets them.
 */
public enum ZendeskConfig {
    INSTANCE;

    private Identity mIdentity;
    private List<CustomField> mCustomFields = Collections.emptyList();

    public void setIdentity(Identity identity) {
        mIdentity = identity;
    }

    public Identity getIdentity() {
        return mIdentity;
    }

    public void setCustomFields(List<CustomField> customFields) {
        mCustomFields = customFields == null ? Collections.<CustomField>emptyList() : new ArrayList<>(customFields);
    }

    public List<CustomField> getCustomFields() {
        return Collections.unmodifiableList(mCustomFields);
    }
}
