/*
 * Bundles a last guidance date, a list of dashboard cards and an ad-hoc value.
 */
package com.prinevio.framework.v2.model

data class DashboardCardModel(
    val lastGuidanceDate: String,
    val Cards: List<DirectiveDashboardModel>,
    val adHocOnDemand: AdHocOnDemand
)
