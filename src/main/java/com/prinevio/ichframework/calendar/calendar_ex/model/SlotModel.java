/*
 * Plain data holder for one date's schedule slots: a date string, a slot length and a list of
 * available blocks. The fields are public, and the getters and setters read and write them
 * directly.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.ArrayList;

public class SlotModel {
    public String date;
    public int slotsLength;
    public ArrayList<AvailableBlockModel> availableBlocks;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<AvailableBlockModel> getAvailableBlocks() {
        return availableBlocks;
    }

    public void setAvailableBlocks(ArrayList<AvailableBlockModel> availableBlocks) {
        this.availableBlocks = availableBlocks;
    }

    public int getSlotsLength() {
        return slotsLength;
    }

    public void setSlotsLength(int slotsLength) {
        this.slotsLength = slotsLength;
    }
}
