/*
 * A full-screen, transparent dialog shows a loader layout while it fetches one dashboard message
 * through InboxHelper, then dismisses itself and routes the user. onCreate sets the style,
 * onCreateView inflates the loader and starts the request, and onStart stretches the window over
 * the screen. The callback always broadcasts the inbox drawer action. When the message has a chat
 * id, tablets also get a delayed deep-link broadcast, while phones open the message thread
 * directly. Errors show a toast before the dialog closes.
 */
package com.prinevio.ichframework.dashboard.coachmsg

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.inbox.helper.InboxHelper
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity
import com.prinevio.ichframework.navigation.BaseNavigationAdapter
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils

class CoachMessageHelperFragment  : DialogFragment() {

    private var mContext:Context?=null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.MATCH_PARENT
            val params = WindowManager.LayoutParams()
            val window = dialog.window
            // Starts from the window's current attributes, so only size and gravity are changed
            // below.
            params.copyFrom(window?.attributes)
            params.width = width
            params.height = height
            params.gravity = Gravity.TOP
            // A transparent background leaves only the loader layout visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.loader,container,false)
        mContext = activity
        // The !! throws if no dialog exists. The title feature has to be requested before the
        // dialog's content is set.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A new request is sent each time the view is created, and its result arrives through
        // callback.
        callDashboardApi()
        return view
    }

    private fun callDashboardApi() {
        val inboxHelper = InboxHelper.getInboxHelperInstance(context)
        inboxHelper.getDashboardMsg(callback)
    }

    /**
     * Opens the message thread in a new task. The current user id goes under "from", and the other
     * values go under their own extra keys.
     */
    fun goToMsgChat(chatId: String?, subject: String?, participants: String?) {
        val intent = Intent(context, InboxMessageThreadActivity::class.java)
        intent.putExtra("msg_id", chatId)
        intent.putExtra("from", UserPreference.getUserId(context))
        intent.putExtra("msg_subject", subject)
        intent.putExtra("msgCallFromOtherModule", true)
        intent.putExtra("msg_participants", participants)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Joins participants with commas and returns "" for a null or empty list. A null entry becomes
     * "null", and an empty first entry leaves the builder empty, so ["", "b"] gives "b".
     */
    fun convertUsingStringBuilder(participants: ArrayList<String?>?): String? {
        if (!participants.isNullOrEmpty()) {
            val stringBuilder = StringBuilder()
            for (participant in participants) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                    stringBuilder.append(participant)
                } else {
                    stringBuilder.append(participant)
                }
            }
            return stringBuilder.toString()
        }
        return ""
    }

    private val callback: InboxHelper.InboxMessageCallback = object : InboxHelper.InboxMessageCallback {

        override fun onError(error:String?) {
            // Skips all work once the fragment is no longer attached, because context-based calls
            // depend on it.
            if(isAdded) {
                showToastMessage(error)
                dismiss()
            }
        }

        override fun onResponseRecieved(msgs: Any?) {
            if(isAdded) {
                dismiss()
                if (msgs != null) {
                    // This throws ClassCastException if the helper delivers anything other than a
                    // MsgModel.
                    val msgModel = msgs as MsgModel
                    val chat_id = msgModel.chatId
                    if (chat_id.isNullOrEmpty()) {
                        // The inbox action is broadcast in every branch; without a chat id nothing
                        // else follows.
                        Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_MY_INBOX)
                    } else {
                        if (Utils.isTablet(context)) {
                            Utility.navigationDrawerActionBroadcast(
                                context,
                                BaseNavigationAdapter.TAG_MY_INBOX
                            )
                            // Takes the application context so the delayed task does not rely on
                            // the dialog, which has already been dismissed.
                            val appContext = context?.applicationContext
                            // Handler() binds to the looper of the thread running this callback.
                            // The deep link is sent 4000 ms after the inbox broadcast.
                            Handler().postDelayed({
                                Utility.sendDeepLinkMsgBroadcast(
                                    appContext,
                                    chat_id
                                )
                            }, 4000)
                        } else {
                            Utility.navigationDrawerActionBroadcast(
                                context,
                                BaseNavigationAdapter.TAG_MY_INBOX
                            )
                            // Phones open the thread screen directly, passing the participants as
                            // a comma-joined string.
                            goToMsgChat(
                                chat_id,
                                msgModel.subject,
                                convertUsingStringBuilder(msgModel.participants)
                            )
                        }
                    }
                }
            }
        }
    }

    fun showToastMessage(msg:String?){
        // Shows nothing for a null message or when the fragment has no context.
        if(msg!=null&&context!=null){
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
