/*
 * A setting entry made of an id string and a name.
 */
package com.selbevan.vitals.validic.model

data class Setting(
    val _id: String,
    val name: String
)
