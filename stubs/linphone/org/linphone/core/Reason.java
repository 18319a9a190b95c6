// Stand-in for Linphone's Reason (liblinphone 3.x Java API).
package org.linphone.core;

public enum Reason {
    None, NoResponse, BadCredentials, Declined, NotFound, NotAnswered, Busy, IOError
}
