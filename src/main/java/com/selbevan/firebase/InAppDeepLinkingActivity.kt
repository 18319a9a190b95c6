/*
 * Routes an incoming link to the sign-in, account-creation, pre-sign-in or reset-password screen,
 * showing a loader layout meanwhile. onCreate first checks the intent's own URI for the
 * reset-password path with query parameters and opens the reset screen at once; otherwise it asks
 * Firebase Dynamic Links to resolve the intent and branches on the resolved link's path in the
 * success listener. Create-account links carry a filled RegistationModel to LoginActivity, SSO
 * links store the affiliation code and opp id in AppSharedPref before opening
 * CignaPreSignInActivity, and reset links pass the token along. A missing link, an unknown path, a
 * link with no query parameters or a failed lookup all fall back to startLoginActivity, and every
 * route finishes this activity.
 */
package com.selbevan.firebase

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.prinevio.ichframework.BaseFrameworkActivity
import com.prinevio.ichframework.db.AppSharedPref
import com.prinevio.ichframework.model.RegistationModel
import com.prinevio.ichframework.utils.Constants
import com.prinevio.ichframework.utils.LogUtils
import com.selbevan.patientapp.R
import com.selbevan.patientapp.ui.signin.CignaPreSignInActivity
import com.selbevan.patientapp.ui.signin.LoginActivity
import com.selbevan.patientapp.ui.signin.ResetPasswordActivity

import java.io.Serializable

class InAppDeepLinkingActivity : BaseFrameworkActivity() {
    companion object {
        const val TAG = "InAppDeepLinkingActivity"
        /**
         * Paths are compared with Uri.path by exact equality, so a trailing slash or different
         * case misses every branch and ends at login.
         */
        const val PATH_CREATE_ACCOUNT = "/create-account"
        const val PATH_SSO = "/sso"
        const val PATH_RESET_PASSWORD = "/change-password"

        //Query Params
        const val QUERY_TOKEN = "token"
        /**
         * Missing parameters come back from getQueryParameter as null, so each field read with
         * these names may be null.
         */
        const val QUERY_FIRST_NAME = "firstName"
        const val QUERY_LAST_NAME = "lastName"
        const val QUERY_EMAIL = "email"
        const val QUERY_MOBILE_NO = "cellPhone"
        const val QUERY_AFFILIATION_CODE = "affCode"
        const val QUERY_OPP_ID = "oppId"
    }

    /****************************************************************************************************************************************************************
     *   @Method       :   onCreate
     *   @Purpose      :   This method is called once from the life cycle; there we read the invoking parameters and route accordingly.
     ***************************************************************************************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader stays on screen while the asynchronous dynamic link lookup runs.
        setContentView(R.layout.loader)
        //handle reset link url here
        val uri = intent?.data
        // A direct reset-password URI is checked first and synchronously; once it has opened the
        // reset screen, the dynamic link lookup below is not started.
        if (uri != null && uri.path == PATH_RESET_PASSWORD) {
            // A reset URI without query parameters is not handled here; it falls through to the
            // dynamic link lookup, which routes by the resolved link instead.
            if (uri.queryParameterNames.size > 0) {
                val token = uri.getQueryParameter(QUERY_TOKEN)
                val i = Intent(this, ResetPasswordActivity::class.java)
                // QUERY_TOKEN doubles as the extra key under which the token is handed to
                // ResetPasswordActivity.
                i.putExtra(QUERY_TOKEN, token)
                startActivity(i)
                finish()
                // Returning stops the dynamic link lookup from starting after this activity has
                // already routed and finished.
                return
            }
        }
        //************************ Start - Handle dynamic deeplink for patient ***************************************************
        Firebase.dynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    var deepLink: Uri? = null
                    // The result is null when the intent holds no dynamic link, leaving deepLink
                    // null and taking the no-link branch.
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.link
                    }
                    if (deepLink != null) {
                        val path = deepLink.path
                        if (!path.isNullOrEmpty() && path == PATH_CREATE_ACCOUNT) {
                            if (deepLink.queryParameterNames.size > 0) {
                                // Username prefers the email, then the cell phone, then an empty
                                // string; for example, a link with no email but a cellPhone value
                                // uses that phone number.
                                val userData = RegistationModel()
                                userData.firstName = deepLink.getQueryParameter(QUERY_FIRST_NAME)
                                userData.lastName = deepLink.getQueryParameter(QUERY_LAST_NAME)
                                val emailStr = deepLink.getQueryParameter(QUERY_EMAIL)
                                val mobileNoStr = deepLink.getQueryParameter(QUERY_MOBILE_NO)
                                if (!emailStr.isNullOrEmpty()) {
                                    userData.username = emailStr
                                } else if (!mobileNoStr.isNullOrEmpty()) {
                                    userData.username = mobileNoStr
                                } else {
                                    userData.username = ""
                                }
                                userData.affiliationCode = deepLink.getQueryParameter(QUERY_AFFILIATION_CODE)
                                val i = Intent(this@InAppDeepLinkingActivity, LoginActivity::class.java)
                                // The cast selects the Serializable putExtra overload;
                                // KEY_DEEPLINK set to true goes alongside the model.
                                i.putExtra("userData", userData as Serializable)
                                i.putExtra(Constants.KEY_DEEPLINK, true)
                                startActivity(i)
                                finish()
                            } else {
                                startLoginActivity()
                            }
                        } else if (!path.isNullOrEmpty() && path == PATH_SSO) {
                            if (deepLink.queryParameterNames.size > 0) {
                                val affCode = deepLink.getQueryParameter(QUERY_AFFILIATION_CODE)
                                val oppId = deepLink.getQueryParameter(QUERY_OPP_ID)
                                // Both values are saved before the pre-sign-in screen opens, even
                                // when absent from the link and therefore null.
                                AppSharedPref.saveAffCode(this@InAppDeepLinkingActivity, affCode)
                                AppSharedPref.saveOppId(this@InAppDeepLinkingActivity, oppId)
                                val i = Intent(this@InAppDeepLinkingActivity, CignaPreSignInActivity::class.java)
                                // If the target activity already exists in the task, this flag
                                // brings it forward instead of stacking another copy.
                                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                startActivity(i)
                                finish()
                            } else {
                                startLoginActivity()
                            }
                        } else if (!path.isNullOrEmpty() && path == PATH_RESET_PASSWORD) {
                            // A reset link that arrives as a dynamic link is routed here the same
                            // way as the direct reset URI above.
                            if (deepLink.queryParameterNames.size > 0) {
                                val token = deepLink.getQueryParameter(QUERY_TOKEN)
                                val i = Intent(this@InAppDeepLinkingActivity, ResetPasswordActivity::class.java)
                                i.putExtra(QUERY_TOKEN, token)
                                startActivity(i)
                                finish()
                            } else {
                                startLoginActivity()
                            }
                        } else {
                            startLoginActivity()
                        }
                    } else {
                        // Reached when the intent carried neither a direct reset link with
                        // parameters nor a resolvable dynamic link.
                        LogUtils.LOGD(TAG, "getDynamicLink: no link found")
                        startLoginActivity()
                        finish()
                    }
                }
                .addOnFailureListener(this) { e ->
                    LogUtils.LOGD(TAG, "getDynamicLink:onFailure")
                    // A failed lookup still leaves the loader by sending the user to login.
                    startLoginActivity()
                }
        //************************ End - Handle dynamic deeplink for patient ***************************************************
    }

    /**
     * Shared fallback for every unmatched or incomplete link; it opens LoginActivity, bringing an
     * existing instance forward if present, and finishes this activity.
     */
    private fun startLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }
}
