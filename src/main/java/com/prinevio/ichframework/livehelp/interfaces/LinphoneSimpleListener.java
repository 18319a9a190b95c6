/*
 * Groups the engine's narrow callbacks: one for registration changes and one for call state
 * changes, each with the engine's state value and a message.
 */
package com.prinevio.ichframework.livehelp.interfaces;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

/**
 * The narrow listeners of the live-help engine: registration and call state.
 */
public interface LinphoneSimpleListener {

    /**
     * Both nested interfaces extend the outer one, so a holder of either can be kept as a
     * LinphoneSimpleListener.
     */
    interface LinphoneOnRegistrationStateChangedListener extends LinphoneSimpleListener {
        void onRegistrationStateChanged(LinphoneProxyConfig proxyConfig, LinphoneCore.RegistrationState state, String smessage);
    }

    interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
        void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
    }
}
