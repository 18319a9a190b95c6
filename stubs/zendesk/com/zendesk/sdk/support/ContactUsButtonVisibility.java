// Stand-in for the Zendesk Support SDK v1: where the help center shows its contact-us button.
package com.zendesk.sdk.support;

public enum ContactUsButtonVisibility {
    OFF,
    ARTICLE_LIST_ONLY,
    ARTICLE_LIST_AND_ARTICLE
}
