package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;

import java.util.ArrayList;

/**
 * A scheduled medication with the share of doses taken, missed and unreported (percent) and the
 * reasons given for missed doses.
 */
public class ActiveScheduledMedication extends ActivePendingMedication {
    private Integer taken = 0;
    private Integer missed = 0;
    private Integer unreported = 0;
    private ArrayList<MissedReasonActiveMedModel> missedReason = new ArrayList<>();

    public Integer getTaken() {
        return taken;
    }

    public Integer getMissed() {
        return missed;
    }

    public Integer getUnreported() {
        return unreported;
    }

    public ArrayList<MissedReasonActiveMedModel> getMissedReason() {
        return missedReason;
    }
}
