package com.selbevan.MyProfile.profile.fragmentinterface;

/**
 * Accept or decline of one invitation row; index is the row position in the list.
 */
public interface InvitationInterface {

    void onActionListener(String id, boolean accept, int index);
}
