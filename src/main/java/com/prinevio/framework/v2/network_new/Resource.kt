package com.prinevio.framework.v2.network_new

/**
 * A loaded value, or the message of the failure that stopped it (data is then null).
 */
data class Resource<out T>(val data: T?, val message: String?)
