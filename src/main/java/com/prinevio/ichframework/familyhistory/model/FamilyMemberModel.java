package com.prinevio.ichframework.familyhistory.model;

import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A family member: who they are, whether they are alive, their conditions (by name) and, when one
 * is cancer, its details.
 */
public class FamilyMemberModel implements Serializable {
    private String id;
    private String familyMember;
    private boolean alive;
    private List<String> chronicConditions = new ArrayList<>();
    private CancerInfo cancerInfo;

    public String getId() {
        return id;
    }

    public String getFamilyMember() {
        return familyMember;
    }

    public boolean isAlive() {
        return alive;
    }

    public List<String> getChronicConditions() {
        return chronicConditions;
    }

    public CancerInfo getCancerInfo() {
        return cancerInfo;
    }
}
