package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.ArrayList;

/**
 * The free slots of one attendee, day by day.
 */
public class FreeBusyDataModel {

    private ArrayList<SlotModel> slots;

    public ArrayList<SlotModel> getSlots() {
        return slots;
    }
}
