/*
 * Data passed to the repository's addSignature call; every field is nullable.
 */
package com.ixravia.model

data class AddSignatureRequest(
    val fullName: String?,
    val initial: String?,
    val guidedSessionId : String?,
    val templateId: String?,
    val signatureName: String?,
    val signatureUrl: String?
)
