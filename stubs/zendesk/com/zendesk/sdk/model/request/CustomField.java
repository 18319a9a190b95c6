// Stand-in for the Zendesk Support SDK v1: one ticket custom field (its id and value).
package com.zendesk.sdk.model.request;

public class CustomField {
    private final Long mCustomFieldId;
    private final String mCustomFieldValue;

    public CustomField(Long customFieldId, String customFieldValue) {
        mCustomFieldId = customFieldId;
        mCustomFieldValue = customFieldValue;
    }

    public Long getCustomFieldId() {
        return mCustomFieldId;
    }

    public String getCustomFieldValue() {
        return mCustomFieldValue;
    }
}
