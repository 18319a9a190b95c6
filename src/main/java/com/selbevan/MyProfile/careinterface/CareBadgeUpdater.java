package com.selbevan.MyProfile.careinterface;

/**
 * Asks the caregiver section list to load its invitation badge count again.
 */
public interface CareBadgeUpdater {

    void updateBadge();
}
