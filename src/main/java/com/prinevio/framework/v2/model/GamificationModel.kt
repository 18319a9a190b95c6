/*
 * Holds point totals and tier names; available and redeemed points arrive as strings.
 */
package com.prinevio.framework.v2.model

data class GamificationModel(
    val availablePoints: String,
    val awardedPoints: Int,
    val nextLevel: String,
    val nextLevelPoints: Int,
    val redeemedPoints: String,
    val tierName: String
) {
    /**
     * Parses availablePoints on every read and throws NumberFormatException if it is not an
     * integer; "120" with nextLevelPoints 30 gives 150.
     */
    val totalPoints get() = availablePoints.toInt() + nextLevelPoints
}
