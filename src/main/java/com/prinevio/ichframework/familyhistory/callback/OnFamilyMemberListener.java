package com.prinevio.ichframework.familyhistory.callback;

import android.os.Bundle;

/**
 * Opens a family member's details, or the add-member screen.
 */
public interface OnFamilyMemberListener {
    void openFamilyDetailsItemClick(Bundle bundle);

    void onFamilyMemberClick();
}
