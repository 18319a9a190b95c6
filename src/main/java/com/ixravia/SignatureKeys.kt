/*
 * Shared string constant keys naming a guided session, template and signature.
 */
package com.ixravia

object SignatureKeys {
    const val KEY_SESSION_ID = "guidedSessionId"
    const val KEY_TEMPLATE_ID = "templateId"
    const val KEY_SIGNATURE = "keySignature"
}
