package com.prinevio.ichframework.medicalsummary.utils;

import com.prinevio.vitals.model.VitalsDataModel;

import java.util.Comparator;

/**
 * Puts tracked vitals before the others, keeping the order within each group.
 */
public class VitalComparator implements Comparator<VitalsDataModel> {
    @Override
    public int compare(VitalsDataModel lhs, VitalsDataModel rhs) {
        return Boolean.compare(rhs.isActive(), lhs.isActive());
    }
}
