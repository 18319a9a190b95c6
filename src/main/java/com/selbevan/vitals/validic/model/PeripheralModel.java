package com.selbevan.vitals.validic.model;

import com.validic.mobile.Peripheral;

import java.util.ArrayList;

/**
 * The devices of one type: those the user has paired before and the others the SDK supports.
 */
public class PeripheralModel {

    private final ArrayList<Peripheral> mPastPeripherals;
    private final ArrayList<Peripheral> mPeripherals;

    public PeripheralModel(ArrayList<Peripheral> pastPeripherals, ArrayList<Peripheral> peripherals) {
        mPastPeripherals = pastPeripherals;
        mPeripherals = peripherals;
    }

    public ArrayList<Peripheral> getFilteredPastPeripheralList() {
        return mPastPeripherals;
    }

    /** The supported devices not paired yet. */
    public ArrayList<Peripheral> getFilteredPeripheralList() {
        return mPeripherals;
    }
}
