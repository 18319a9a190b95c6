/*
 * Holds a Fitbit connection's enabled, revoked and last-sync state.
 */
package com.selbevan.vitals.validic.model

import com.prinevio.ichframework.utils.DateUtils

data class Fitbit(
    val enabled: Boolean,
    val lastSync: String,
    val revoked: Boolean
) {
    /**
     * Reformatted from lastSync on each read, and left out of equals and hashCode.
     */
    val time: String
        get() {
            return DateUtils.getDateTimeInShortFormat(lastSync)
        }
}
