// Stand-in for Linphone's LinphoneInfoMessage (liblinphone 3.x Java API).
package org.linphone.core;

/** Passed to LinphoneCoreListener callbacks; the stand-in never creates one. */
public class LinphoneInfoMessage {
}
