package com.selbevan.MyProfile.profile.fragmentinterface;

/**
 * Buttons of a pending request row; groupName is the title of the group the row is in.
 */
public interface PendingRequestInterface {

    void confirmButtonClickListener(String groupName, String id);

    void rejectButtonClickListener(String groupName, String id);
}
