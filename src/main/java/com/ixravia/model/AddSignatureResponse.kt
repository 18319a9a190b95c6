/*
 * Result of adding a signature: name and URL of a new PDF.
 */
package com.ixravia.model

data class AddSignatureResponse(
    val newPDFUrl: String?,
    val newPDFName: String?
)
