/*
 * Pairs an integer success field with a typed message payload.
 */
package com.prinevio.ichframework.di.util

data class ResponseWrapper<T>(
    val success: Int,
    val message: T
)
