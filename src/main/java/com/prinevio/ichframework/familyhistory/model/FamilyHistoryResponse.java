package com.prinevio.ichframework.familyhistory.model;

/**
 * The family history answer: the family members.
 */
public class FamilyHistoryResponse {
    private int success;
    private FamilyMemberModel[] message;

    public FamilyMemberModel[] getMessage() {
        return message;
    }
}
