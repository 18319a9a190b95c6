// Stand-in for Linphone's LinphoneCoreListener (liblinphone 3.x Java API): the callbacks the app implements.
package org.linphone.core;

import java.nio.ByteBuffer;

/** Receives the events of a LinphoneCore. */
public interface LinphoneCoreListener {
    /**
     * Of these callbacks, this stub's LinphoneCore invokes only globalState, registrationState and
     * callState, and it calls them synchronously from its own methods; Linphone also reports
     * status text, call statistics, messages and other events, from iterate().
     */
    void authInfoRequested(LinphoneCore lc, String realm, String username, String Domain);

    void authenticationRequested(LinphoneCore lc, LinphoneAuthInfo authInfo, LinphoneCore.AuthMethod method);

    void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken);

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String message);

    void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats);

    void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String message);

    void displayMessage(LinphoneCore lc, String message);

    void displayStatus(LinphoneCore lc, String message);

    void displayWarning(LinphoneCore lc, String message);

    void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf);

    void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data);

    void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress);

    void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size);

    int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size);

    void friendListCreated(LinphoneCore lc, LinphoneFriendList list);

    void friendListRemoved(LinphoneCore lc, LinphoneFriendList list);

    void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message);

    void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info);

    void isComposingReceived(LinphoneCore lc, LinphoneChatRoom room);

    void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message);

    void messageReceivedUnableToDecrypted(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message);

    void networkReachableChanged(LinphoneCore lc, boolean enable);

    void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend lf, String url);

    void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend lf);

    void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event);

    void notifyReceived(LinphoneCore lc, LinphoneEvent ev, String eventName, LinphoneContent content);

    void publishStateChanged(LinphoneCore lc, LinphoneEvent ev, PublishState state);

    void show(LinphoneCore lc);

    void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent ev, SubscriptionState state);

    void transferState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate);

    void uploadProgressIndication(LinphoneCore lc, int offset, int total);

    void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info);

    void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate, String message);
}
