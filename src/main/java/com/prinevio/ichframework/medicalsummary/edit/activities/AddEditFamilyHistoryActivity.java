package com.prinevio.ichframework.medicalsummary.edit.activities;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.fragments.AddFamilyMemberBaseFragment;
import com.prinevio.ichframework.familyhistory.fragments.FamilyMemberDetailBaseFragment;

/**
 * Adds a family member, or edits one (the type is the member's name and the extras hold
 * jsonString, memberInfo and id).
 */
public class AddEditFamilyHistoryActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        String type = getIntent().getType();
        setToolbarTitle(type);
        if (getString(R.string.add_family_member).equals(type)) {
            return new AddFamilyMemberBaseFragment();
        }
        FamilyMemberDetailBaseFragment fragment = new FamilyMemberDetailBaseFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
