package com.selbevan.cigna

import com.prinevio.vitals.model.VitalsDataModel

/**
 * Orders the dashboard's vitals by their sort position, the order the care team set for the
 * vitals; equal positions keep the list's order.
 */
class DashboardVitalFragmentBindDataComparator : Comparator<VitalsDataModel> {
    override fun compare(first: VitalsDataModel, second: VitalsDataModel): Int {
        return first.sort.compareTo(second.sort)
    }
}
