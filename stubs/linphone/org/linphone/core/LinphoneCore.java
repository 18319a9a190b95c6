// Stand-in for Linphone's LinphoneCore (liblinphone 3.x Java API): account registration and call states, no network or media.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered account and the calls, and tells its listeners as they change state. A
 * registration succeeds when the account has an identity and a password; a call goes from
 * OutgoingInit to StreamsRunning at once and ends when terminated.
 */
public class LinphoneCore {

    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    public enum GlobalState {
        GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown, GlobalConfiguring
    }

    public enum AuthMethod {
        HttpDigest, Tls
    }

    public enum RemoteProvisioningState {
        ConfiguringSuccessful, ConfiguringFailed, ConfiguringSkipped
    }

    public enum EcCalibratorStatus {
        InProgress, Done, Failed, DoneNoEcho
    }

    public enum LogCollectionUploadState {
        LogCollectionUploadStateInProgress, LogCollectionUploadStateDelivered, LogCollectionUploadStateNotDelivered
    }

    private final List<LinphoneCoreListener> mListeners = new ArrayList<>();
    private final List<LinphoneCall> mCalls = new ArrayList<>();
    private LinphoneProxyConfig mProxyConfig;

    public LinphoneCore(LinphoneCoreListener listener) {
        if (listener != null) mListeners.add(listener);
        for (LinphoneCoreListener l : listeners()) l.globalState(this, GlobalState.GlobalOn, "Ready");
    }

    private List<LinphoneCoreListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    public void addListener(LinphoneCoreListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(LinphoneCoreListener listener) {
        mListeners.remove(listener);
    }

    /** Registers the account; its state goes through RegistrationProgress to Ok or Failed. */
    public void addProxyConfig(LinphoneProxyConfig cfg) {
        // In this stub registration is decided at once, only from whether identity and password
        // are non-empty, and listeners hear Progress then Ok or Failed inside this call; Linphone
        // sends a SIP REGISTER and reports the outcome later, from iterate().
        mProxyConfig = cfg;
        setRegistration(RegistrationState.RegistrationProgress, Reason.None, "Registration in progress");
        boolean ok = cfg.getIdentity() != null && !cfg.getIdentity().isEmpty()
                && cfg.getPassword() != null && !cfg.getPassword().isEmpty();
        if (ok) {
            setRegistration(RegistrationState.RegistrationOk, Reason.None, "Registration successful");
        } else {
            setRegistration(RegistrationState.RegistrationFailed, Reason.BadCredentials, "Registration failed");
        }
    }

    public void clearProxyConfigs() {
        if (mProxyConfig != null) {
            setRegistration(RegistrationState.RegistrationCleared, Reason.None, "Unregistered");
        }
        mProxyConfig = null;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return mProxyConfig;
    }

    private void setRegistration(RegistrationState state, Reason error, String message) {
        mProxyConfig.setState(state, error);
        for (LinphoneCoreListener l : listeners()) l.registrationState(this, mProxyConfig, state, message);
    }

    /** Places a call to the address; it is connected at once. */
    public LinphoneCall invite(String address, boolean video) {
        // In this stub the call reaches StreamsRunning before this returns, with no remote party
        // involved; Linphone's invite returns the call in OutgoingInit, and later states arrive
        // from iterate() as the network answers.
        LinphoneCall call = new LinphoneCall(new LinphoneAddress(address), video);
        mCalls.add(call);
        setCallState(call, LinphoneCall.State.OutgoingInit, "Calling");
        setCallState(call, LinphoneCall.State.Connected, "Connected");
        setCallState(call, LinphoneCall.State.StreamsRunning, "Streams running");
        return call;
    }

    public void terminateCall(LinphoneCall call) {
        if (!mCalls.remove(call)) return;
        setCallState(call, LinphoneCall.State.CallEnd, "Call ended");
        setCallState(call, LinphoneCall.State.Released, "Call released");
    }

    private void setCallState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.setState(state);
        for (LinphoneCoreListener l : listeners()) l.callState(this, call, state, message);
    }

    public int getCallsNb() {
        return mCalls.size();
    }

    public LinphoneCall[] getCalls() {
        return mCalls.toArray(new LinphoneCall[0]);
    }

    public LinphoneCall getCurrentCall() {
        return mCalls.isEmpty() ? null : mCalls.get(mCalls.size() - 1);
    }
}
