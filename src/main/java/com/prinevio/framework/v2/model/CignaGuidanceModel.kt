/*
 * Holds a guidance date string with two boolean flags, vital and healthtracker.
 */
package com.prinevio.framework.v2.model

data class CignaGuidanceModel(
    val date: String,
    val vital: Boolean,
    val healthtracker: Boolean
)
