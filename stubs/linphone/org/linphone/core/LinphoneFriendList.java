// Stand-in for Linphone's LinphoneFriendList (liblinphone 3.x Java API).
package org.linphone.core;

/** Passed to LinphoneCoreListener callbacks; the stand-in never creates one. */
public class LinphoneFriendList {
}
