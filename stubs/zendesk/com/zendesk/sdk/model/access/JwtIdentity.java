// Stand-in for the Zendesk Support SDK v1: an identity given by the app's own user id (a JWT subject).
package com.zendesk.sdk.model.access;

public class JwtIdentity implements Identity {
    private final String mJwtUserIdentifier;

    public JwtIdentity(String jwtUserIdentifier) {
        mJwtUserIdentifier = jwtUserIdentifier;
    }

    public String getJwtUserIdentifier() {
        return mJwtUserIdentifier;
    }
}
