// Stand-in for the Zendesk Support SDK v1: who the user is to the SDK.
package com.zendesk.sdk.model.access;

import java.io.Serializable;

public interface Identity extends Serializable {
}
