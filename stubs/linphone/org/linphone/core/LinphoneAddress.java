// Stand-in for Linphone's LinphoneAddress (liblinphone 3.x Java API): a parsed SIP address.
package org.linphone.core;

/** A SIP address such as "Jordan Lee" <sip:jlee@host>, split into its parts. */
public class LinphoneAddress {
    private final String mDisplayName;
    private final String mUserName;
    private final String mDomain;

    /**
     * In this stub the parse never fails: null or malformed text still gives an address, so "bob"
     * yields user name "bob" and an empty domain, whereas Linphone's factory throws on an invalid
     * address.
     */
    public LinphoneAddress(String address) {
        String a = address == null ? "" : address.trim();
        String display = null;
        int lt = a.indexOf('<');
        if (lt >= 0) {
            display = a.substring(0, lt).trim().replace("\"", "");
            a = a.substring(lt + 1, a.indexOf('>') > lt ? a.indexOf('>') : a.length());
        }
        if (a.startsWith("sip:")) a = a.substring(4);
        int at = a.indexOf('@');
        mUserName = at >= 0 ? a.substring(0, at) : a;
        mDomain = at >= 0 ? a.substring(at + 1) : "";
        mDisplayName = display == null || display.isEmpty() ? null : display;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDomain() {
        return mDomain;
    }

    public String asStringUriOnly() {
        return "sip:" + mUserName + (mDomain.isEmpty() ? "" : "@" + mDomain);
    }

    @Override
    public String toString() {
        return mDisplayName == null ? asStringUriOnly() : "\"" + mDisplayName + "\" <" + asStringUriOnly() + ">";
    }
}
