/*
 * Turns a JSON array of family members into rows of the member's name and their comma-joined
 * chronic conditions. Any other payload shows nothing.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;

import org.json.JSONArray;

/**
 * The family history card: each family member with their conditions.
 */
public class MSFamilyHistoryFragment extends MsSectionFragment {

    @Override
    protected void showSection(Object message) {
        if (!(message instanceof JSONArray)) {
            return;
        }
        // Gson maps each array element to a FamilyMemberModel; for example, conditions Asthma and
        // Diabetes become "Asthma, Diabetes".
        FamilyMemberModel[] members = new Gson().fromJson(message.toString(), FamilyMemberModel[].class);
        for (FamilyMemberModel member : members) {
            addRow(member.getFamilyMember() + ":", TextUtils.join(", ", member.getChronicConditions()));
        }
    }
}
