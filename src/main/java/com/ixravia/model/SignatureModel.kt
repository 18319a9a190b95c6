/*
 * Holds a signature form's saved values plus the values entered before completing it, and checks
 * whether each set is filled in.
 */
package com.ixravia.model

import android.graphics.Bitmap
import java.io.Serializable

data class SignatureModel(
    var attachmentName: String? = null,
    var attachmentUrl: String? = null,
    var confirmationText: String? = null,
    var fullName: String? = null,
    val guidedSessionId: String? = null,
    var headerText: String? = null,
    var initial: String? = null,
    var instruction: String? = null,
    var signatureName: String? = null,
    var signatureUrl: String? = null,
    var signed: Boolean? = null,
    var signedAttachmentName: String? = null,
    var signedAttachmentUrl: String? = null,
    var signedDate: String? = null,
    var submissionText: String? = null,
    val templateId: String? = null,

    // Temporary values entered before the form is completed (the drawn bitmap is neither
    // serialized nor parsed)
    var tempFullName: String? = null,
    var tempInitial: String? = null,
    @Transient var tempBitmap: Bitmap? = null
) : Serializable {

    fun isFormComplete(): Boolean {
        // A null or empty name, initial or signature URL makes this false.
        return !fullName.isNullOrEmpty() && !initial.isNullOrEmpty() && !signatureUrl.isNullOrEmpty()
    }

    fun isAllTempFieldsComplete(): Boolean {
        // Checks the drawn bitmap, which is transient, so after Java serialization it is null and
        // this returns false.
        return !tempFullName.isNullOrEmpty() && !tempInitial.isNullOrEmpty() && tempBitmap != null
    }
}
