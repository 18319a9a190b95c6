// Stand-in for Linphone's PublishState (liblinphone 3.x Java API).
package org.linphone.core;

public enum PublishState {
    None, Progress, Ok, Error, Expiring, Cleared
}
