/*
 * Groups a patient's active medications into three lists: pending, scheduled and as-needed. Each
 * list has its own stored count. The lists start empty, and each getter returns the list object
 * the field holds, not a copy, so callers that add to it change this card.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The active medications card: pending, scheduled and as-needed medications with their counts.
 */
public class ActiveMedication {
    /**
     * Each count is returned exactly as stored. Nothing here sets it from its list's size, so a
     * count and the size of its list can differ.
     */
    private int pendingCount;
    private int scheduledCount;
    private int asNeededCount;
    private List<ActivePendingMedication> pending = new ArrayList<>();
    private List<ActiveScheduledMedication> scheduled = new ArrayList<>();
    private List<ActiveAsNeededMedication> asNeeded = new ArrayList<>();

    public int getPendingCount() {
        return pendingCount;
    }

    public int getScheduledCount() {
        return scheduledCount;
    }

    public int getAsNeededCount() {
        return asNeededCount;
    }

    public List<ActivePendingMedication> getPending() {
        return pending;
    }

    public List<ActiveScheduledMedication> getScheduled() {
        return scheduled;
    }

    public List<ActiveAsNeededMedication> getAsNeeded() {
        return asNeeded;
    }
}
