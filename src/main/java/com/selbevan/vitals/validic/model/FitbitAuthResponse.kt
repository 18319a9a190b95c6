/*
 * Pairs a Fitbit connection state with its list of named settings.
 */
package com.selbevan.vitals.validic.model

data class FitbitAuthResponse(
    val fitbit: Fitbit,
    val settings: List<Setting>
)
