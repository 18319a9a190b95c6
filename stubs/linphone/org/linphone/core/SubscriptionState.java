// Stand-in for Linphone's SubscriptionState (liblinphone 3.x Java API).
package org.linphone.core;

public enum SubscriptionState {
    None, OutoingInit, IncomingReceived, Pending, Active, Terminated, Error, Expiring
}
