/*
 * Holds an uploaded attachment's file name and URL, both possibly null.
 */
package com.ixravia.model

data class UploadAttachmentResponse(
    val filename: String?,
    val url: String?
)
