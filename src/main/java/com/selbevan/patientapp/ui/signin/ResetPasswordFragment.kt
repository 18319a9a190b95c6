/*
 * Lets a user set a new password, using a token passed in the fragment arguments. newInstance puts
 * the token in the arguments bundle, and onViewCreated and onStart copy it into the token field.
 * initViews wires two buttons: the back link opens LoginActivity and finishes the host activity,
 * and the reset button runs validate and, only if it passes, sends the token and new password
 * through UserWebService. resetPassCallback handles the reply: success 1 with a message shows a
 * toast and returns to login, and success 0 shows the server message in a dialog.
 */
package com.selbevan.patientapp.ui.signin

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.prinevio.ichframework.network.UserWebService
import com.prinevio.ichframework.network.WebServiceV2
import com.prinevio.ichframework.utils.Constants
import com.prinevio.ichframework.utils.Utils
import com.selbevan.patientapp.R
import com.selbevan.patientapp.databinding.FragmentResetpasswordBinding
import org.json.JSONException
import org.json.JSONObject

class ResetPasswordFragment : Fragment() {
    private lateinit var binding: FragmentResetpasswordBinding
    private var mContext: Context? = null
    /**
     * Stays empty until onViewCreated runs; it becomes null only when the fragment has no
     * arguments bundle at all.
     */
    private var token: String? = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the view is not attached here and the fragment manager
        // adds it later.
        binding= FragmentResetpasswordBinding.inflate(inflater)
        // Kept for the web service call, which takes a context rather than the fragment.
        mContext= activity
        initViews()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        arguments?.let {
            // Overwrites the field only when the result is non-null, so a missing bundle leaves
            // the value set in onViewCreated.
            val mNotificationId = arguments?.getString("token", "")
            if (mNotificationId != null) {
                token=mNotificationId
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default means a missing key gives "", and Bundle.getString also returns the default
        // for a stored null, so newInstance(null) yields "" here.
        val vritualDeepLinkingModel: String? = arguments?.getString("token", "")
        token = vritualDeepLinkingModel
    }

    companion object {

        /**
         * Exposed as a static method so Java callers can use it without the companion.
         */
        @JvmStatic
        fun newInstance(token: String?) =
            ResetPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString("token", token)
                }
            }
    }
    private fun initViews() {
        binding.tvBackSignIn.setOnClickListener {
           startLoginActivity()
        }

        binding.resetPassButton.setOnClickListener {
            // A failed check leaves an error on the field and sends no request.
            if (validate()) {
                callRestPwdApi()
            }
        }
    }
    private fun startLoginActivity(){
        startActivity(Intent(requireContext(), LoginActivity::class.java))
        activity?.finish()
    }

    private var resetPassCallback: WebServiceV2.WebServiceCallback =
        object : WebServiceV2.WebServiceCallback {
            override fun onResponseRecieved(response: JSONObject?) {
                // The reply can arrive after the fragment is detached, when requireContext would
                // throw.
                if (!isAdded) return
                try {
                    if (response != null) {
                        // A missing success key, or a value other than 0 or 1, does nothing;
                        // success 1 with no message also leaves the fields and screen unchanged.
                        if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY)==1)
                        {
                            if (response.has(Constants.MESSAGE_KEY)) {
                                clearPwdFields()
                                val serverMsg = response.getString(Constants.MESSAGE_KEY)
                                Toast.makeText(
                                    requireContext(),
                                    serverMsg,
                                    Toast.LENGTH_LONG
                                ).show()
                                startLoginActivity()
                            }

                        }
                        else if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY)==0){
                            // On failure the fields are cleared even when the reply has no message
                            // to show.
                            clearPwdFields()
                            if (response.has(Constants.MESSAGE_KEY)) {
                                val serverMsg = response.getString(Constants.MESSAGE_KEY)
                                showNoUserDialog(serverMsg)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // A field of the wrong type, such as a non-integer success value, ends up here
                    // and the screen stays unchanged.
                    e.printStackTrace()
                }
            }
        }

    private fun callRestPwdApi(){
        // Only the first password field is sent, since validate has already required the
        // confirmation to match it.
        UserWebService.getInstance(mContext).resetPassword(
            true,
            resetPassCallback,
            token,
            binding.tvPwd.text.toString(),
            mContext
        )
    }

    private fun clearPwdFields() {
        binding.tvPwd.setText("")
        binding.tvConfirmPwd.setText("")
    }

    private fun showNoUserDialog(serverMsg:String?) {
        val inflater = requireContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        // Inflated with no root because the dialog supplies the parent when the content is set.
        @SuppressLint("InflateParams") val user_popup = inflater.inflate(
            R.layout.no_user_popup_view,
            null
        )
        val okText = user_popup.findViewById<TextView>(R.id.okText)
        val msgTv = user_popup.findViewById<TextView>(R.id.msgTv)
        msgTv.text = serverMsg
        val dialog = Dialog(requireContext(), R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(user_popup)
        // Back and outside touches do not close it, so the OK text is the only way out.
        dialog.setCancelable(false)
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val windowLayoutParams = WindowManager.LayoutParams()
        // Copies the window's current attributes and assigns them back unchanged.
        windowLayoutParams.copyFrom(dialog.window!!.attributes)
        dialog.window!!.attributes = windowLayoutParams
        dialog.show()
        okText.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time; for
     * example, an empty password gets enter_password and the confirmation is not checked.
     */
    private fun validate(): Boolean {
        val pwd = binding.tvPwd.text.toString()
        val confirmPwd = binding.tvConfirmPwd.text.toString()
        if (TextUtils.isEmpty(pwd)) {
            binding.tvPwd.error = requireContext().resources.getString(R.string.enter_password)
            return false
        } else if (!Utils.isPasswordValid(pwd)) {
            binding.tvPwd.error = requireContext().resources.getString(R.string.password_length)
            return false
        } else if (TextUtils.isEmpty(confirmPwd)) {
            binding.tvConfirmPwd.error = requireContext().resources.getString(R.string.enter_confirm_password)
            return false
        } else if (confirmPwd != pwd) {
            binding.tvConfirmPwd.error = requireContext().resources.getString(R.string.password_mismatch)
            return false
        }
        return true
    }
}
