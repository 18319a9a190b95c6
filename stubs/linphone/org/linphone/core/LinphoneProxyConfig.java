// Stand-in for Linphone's LinphoneProxyConfig (liblinphone 3.x Java API): the SIP account a core registers.
package org.linphone.core;

/** The account (identity and password) a LinphoneCore registers with. */
public class LinphoneProxyConfig {
    private final String mIdentity;
    private final String mPassword;
    private LinphoneCore.RegistrationState mState = LinphoneCore.RegistrationState.RegistrationNone;
    private Reason mError = Reason.None;

    public LinphoneProxyConfig(String identity, String password) {
        mIdentity = identity;
        mPassword = password;
    }

    public String getIdentity() {
        return mIdentity;
    }

    String getPassword() {
        return mPassword;
    }

    public LinphoneCore.RegistrationState getState() {
        return mState;
    }

    public Reason getError() {
        return mError;
    }

    void setState(LinphoneCore.RegistrationState state, Reason error) {
        mState = state;
        mError = error;
    }
}
