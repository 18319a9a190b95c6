/*
 * Sorts vitals in ascending order of getSort(), so a lower sort value comes first, and equal
 * values compare as equal.
 */
package com.prinevio.ichframework.medicalsummary.utils;

import com.prinevio.vitals.model.VitalsDataModel;

import java.util.Comparator;

/**
 * Orders vitals by their display order.
 */
public class VitalSortComparator implements Comparator<VitalsDataModel> {
    @Override
    public int compare(VitalsDataModel lhs, VitalsDataModel rhs) {
        return Integer.compare(lhs.getSort(), rhs.getSort());
    }
}
