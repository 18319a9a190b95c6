/*
 * Runs the inbox compose screen: it gathers recipients shown as removable name chips, a subject,
 * body text and attachment thumbnails, then sends them through InboxHelper. onCreate reads the
 * live-help contact, subject and msg_data map, and onCreateView wires the views and seeds
 * recipients from those values. The recipients list is state shared by the whole class: it is
 * seeded at start, replaced by contact-dialog selections and shrunk by chip clicks. Sending goes
 * through validateAndSendComposeRequest, which picks a forward, alert-forward, reply or plain send
 * from the msg_data action. Attachment results arrive in onActivityResult and fill
 * chatThumbnailAdapter, while progress broadcasts update the sending dialog.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.ContactFragment;
import com.prinevio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.popup.AddAttachmentPopup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener, as the header's action listener (the right action sends, the
 * attach action opens a popup) and as the contact dialog's listener for chosen contacts.
 */
public class InboxComposeFragment extends BaseInboxFragment implements View.OnClickListener, MessageCommonHeaderFragment.InboxHeaderActionListener, ContactFragment.OnFragmentInteractionListener {

    private static final String TAG = "InboxComposeFragment";
    private TextView txtTitle;
    private ImageView inbox_camera;
    private EditText editTxtSubject = null;
    private ImageView imgAddContact;
    private EditText mComposeMailET = null;
    /**
     * Mirrors the latest contact list chosen in the dialog; onCreateView starts it as a fresh
     * empty list.
     */
    private ArrayList<InboxContact> selectedContact = null;
    /**
     * Ids passed to every InboxHelper send call. It stays null until a live-help contact, msg_data
     * or a dialog selection sets it, and validateAndSendComposeRequest refuses to send when it is
     * null or empty.
     */
    private ArrayList<String> recipients = null;
    private String subject = null;
    /**
     * Holds the sending-progress dialog only while an attachment send is running; progress
     * broadcasts are dropped while it is null.
     */
    private ChatUtils chatUtis;
    private FlexboxLayout container = null;
    private View btnSend = null;
    /**
     * Stays null until the first attachment arrives, and is reset to null when a thumbnail delete
     * is reported, so every reader checks for null first.
     */
    private ChatThumbnailAdapter chatThumbnailAdapter = null;
    private RecyclerView thumbRecycleView;
    private CommunityUser liveHelpContact = null;
    /**
     * The "msg_data" extra; its "action" key selects the compose mode, and its "to", "toName",
     * "msg" and "msg_id" keys feed the mode.
     */
    HashMap<String, String> msgData = null;
    /**
     * Copied from msgData in initData. Only the forward_alert test in
     * validateAndSendComposeRequest reads this field; the other mode tests read msgData again.
     */
    String action = null;
    /**
     * Kept so that a later tap on add-contact can show the same dialog again instead of building a
     * new one.
     */
    private ContactFragment contactFragment = null;
    private ScrollView scrollView;
    private String strTitle;
    /**
     * Passed to each ContactFragment when it is built, so it must be set before the contact dialog
     * is first opened.
     */
    private boolean isAlertForward = false;
    private ImageView imgViewAttach;

    /**
     * The user is stored under "livehelp_contact", the key initMsgSubject reads first, and
     * putSerializable requires CommunityUser to be Serializable.
     */
    public static Fragment newInstance(CommunityUser user) {
        Fragment fragment = new InboxComposeFragment();
        Bundle args = new Bundle();
        args.putSerializable("livehelp_contact", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMsgSubject must run before checkReply, which reads the msgData it loads. Both run
        // before onCreateView, so initView sees subject and liveHelpContact.
        initMsgSubject();
        checkReply();
        registerProgressBroadcastReceiver(progressBroadcastReceiver);
    }

    private void checkReply() {
        // isReply is set only for the action "alert_reply", compared without case, and is left
        // unchanged for any other action or for a null map.
        if(msgData !=null && msgData.get("action")!=null) {
            if (msgData.get("action").equalsIgnoreCase("alert_reply"))
                isReply = true;
        }
    }

    private void initMsgSubject() {
        // The live-help contact comes from the fragment arguments that newInstance sets, falling
        // back to the hosting activity's intent extras. The other values come from the intent
        // extras; with no extras, subject and msgData stay null.
        Bundle args = getArguments();
        if (args != null)
            liveHelpContact = (CommunityUser) args.getSerializable("livehelp_contact");

        // Called from onCreate, when the fragment is already attached, so getActivity() returns
        // the host whose intent carries the extras.
        Bundle bundle = getActivity().getIntent().getExtras();

        if(bundle == null)
            return;

        subject = bundle.getString("subject");
        if (liveHelpContact == null)
            liveHelpContact = (CommunityUser) bundle.getSerializable("livehelp_contact");
        // The cast checks only for HashMap; the String types of its keys and values are not
        // checked at this point.
        msgData = (HashMap<String, String>) bundle.getSerializable("msg_data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        View inflatedView = inflater.inflate(R.layout.inbox_message_compose_layout, container, false);
        initView(inflatedView);
        selectedContact = new ArrayList<InboxContact>();
        return inflatedView;
    }

    private void initView(View inflatedView) {
        txtTitle = (TextView) inflatedView.findViewById(R.id.msg_new);
        imgAddContact = (ImageView) inflatedView.findViewById(R.id.my_inbox_compose_add_contact);
        mComposeMailET = (EditText) inflatedView.findViewById(R.id.my_inbox_compose_edittext);
        editTxtSubject = (EditText) inflatedView.findViewById(R.id.editSubject);
        imgAddContact.setOnClickListener(this);
        container = (FlexboxLayout) inflatedView.findViewById(R.id.container);
        scrollView = (ScrollView)inflatedView.findViewById(R.id.scroll_container);

        // The subject field is pre-filled only when the extra holds at least one character.
        if (subject != null && subject.length() > 0)
            editTxtSubject.setText(subject);

        // The send button and the back arrow, which finishes the host activity, are wired only on
        // tablets. Otherwise the send path is reached through onRightActionClickListener.
        if (isTablet()) {
            btnSend = inflatedView.findViewById(R.id.my_inbox_compose_send);
            btnSend.setOnClickListener(this);
            ((ImageView) inflatedView.findViewById(R.id.header_left)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            // strTitle is applied only here, so setStrTitle has to be called before the view is
            // created.
            if(strTitle !=null && txtTitle !=null)
                txtTitle.setText(strTitle);
        }

        thumbRecycleView = (RecyclerView) inflatedView.findViewById(R.id.thumbnailRecycleView);
        // A horizontal thumbnail strip that stays hidden until bindData or showCapturedImage adds
        // an item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        thumbRecycleView.setLayoutManager(layoutManager);
        thumbRecycleView.setVisibility(View.GONE);

        imgViewAttach = (ImageView)inflatedView.findViewById(R.id.inbox_compose_attach);
        imgViewAttach.setOnClickListener(this);

        inbox_camera = (ImageView) inflatedView.findViewById(R.id.inbox_camera);
        inbox_camera.setOnClickListener(this);

        // The live-help contact becomes the single starting recipient. initData runs afterwards
        // and, when msgData exists, assigns recipients a new list.
        if (liveHelpContact != null) {
            recipients = new ArrayList<String>();
            recipients.add(liveHelpContact.getId());
            InboxContact contact = new InboxContact();
            contact.setFullName(liveHelpContact.getFullName());
            // The chip is tagged with the contact's real id, matching recipients.
            showContactName(contact, liveHelpContact.getId());
        }

        // A reply keeps its fixed recipient, so the add-contact button is hidden.
        if (isReply) {
            imgAddContact.setVisibility(View.GONE);
        }

        // Runs last because it writes into the views found above.
        initData();
    }

    /**
     * Fills the body from "msg" and sets the mode-specific enabling, then builds recipients from
     * "to". Nothing happens when there was no msg_data extra.
     */
    private void initData() {

        if (msgData == null)
            return;

        String toName = msgData.get("toName");
        String to = msgData.get("to");

        action = msgData.get("action");

        String msgText;

        msgText = msgData.get("msg");

        // The body is set before the mode checks; the forward_msg and forward_alert branches set
        // the same text again.
        mComposeMailET.setText(msgText);

        // The attach button is shown by default and hidden only for forward_msg.
        imgViewAttach.setVisibility(View.VISIBLE);

        if (action != null && action.equalsIgnoreCase("forward_msg")) {

            msgText = msgData.get("msg");
            mComposeMailET.setText(msgText);
            // The forwarded body is locked; forwardMessage sends msg_id rather than the text in
            // this field.
            mComposeMailET.setEnabled(false);
            imgViewAttach.setVisibility(View.GONE);
        }

        if (action != null && action.equalsIgnoreCase("forward_alert")) {
            msgText = msgData.get("msg");
            mComposeMailET.setText(msgText);
            mComposeMailET.setEnabled(true);
        }

        // The three branches from here (create_msg_alert, doc_compose, medical_summary_compose)
        // each hide add-contact and set isRecipientRemoval before building a one-item recipients
        // list from "to".
        if (action != null && action.equalsIgnoreCase("create_msg_alert")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (to != null)
                recipients.add(to);
        }

        if (action != null && action.equalsIgnoreCase("doc_compose")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (to != null)
                recipients.add(to);
        }

        if (action != null && action.equalsIgnoreCase("medical_summary_compose")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (to != null)
                recipients.add(to);
        }

        // This if/else always runs one branch. For any action other than alert_reply the else
        // builds a fresh list again, so recipients always ends as a new list holding "to" when
        // present. For example, action "doc_compose" with to "u42" gives ["u42"], and a missing
        // "to" gives an empty list that sending will refuse.
        if (action != null && action.equalsIgnoreCase("alert_reply")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (to != null)
                recipients.add(to);

        } else {
            recipients = new ArrayList<String>();
            if (to != null)
                recipients.add(to);
        }


        // Adds a chip showing toName, through the overload that sets no explicit margins.
        showContactName(toName);
    }

    private void disableRemoveContact() {
        isRecipientRemoval = true;
    }

    private void disableAddContact() {
        imgAddContact.setVisibility(View.GONE);
    }

    /**
     * Sends the edited subject and body as an alert forward. The subject was already checked by
     * the caller. The activity finishes after any response but stays open after an error toast.
     */
    private void doForwardAlert() {
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        String subject = editTxtSubject.getText().toString().trim();
        String messageText = mComposeMailET.getText().toString().trim();

        helper.forwardAlert(recipients, subject, messageText, new InboxHelper.InboxMessageCallback() {

            @Override
            public void onError(String message) {
                showToastMessage(R.string.forward_alert_msg_fail);
            }

            @Override
            public void onResponseRecieved(Object data) {
                // Only a response equal to the String "success" counts as success; anything else
                // shows forward_failed, and the activity finishes in both cases.
                if (data != null && data.equals("success")) {
                    showToastMessage(R.string.alert_has_success_forward);
                } else {
                    showToastMessage(R.string.forward_failed);
                }
                getActivity().finish();
            }
        });
    }

    /**
     * Reached only when msgData has the action forward_msg, so msgData is non-null here.
     */
    private void forwardMessage() {
        String subject = editTxtSubject.getText().toString().trim();
        String body = msgData.get("msg");
        String msgId = msgData.get("msg_id");

        if (subject.length() == 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                    alertDialog.dismiss();

                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {

                }
            })
                    .setTitle(getResources().getString(R.string.my_inbox_error))
                    .setSubTitle(getResources().getString(R.string.my_inbox_send_without_subject_error_toast_msg))
                    .setPositiveButton(getResources().getString(R.string.ok))
                    .showDialog();
            return;
        }

        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);

        // Only the message id, recipients and subject are sent; the body read above is not passed
        // on.
        helper.forwardMessage(msgId, recipients, subject, new InboxHelper.InboxMessageCallback() {

            @Override
            public void onError(String message) {
                showToastMessage(R.string.forward_thread_fail);
            }

            @Override
            public void onResponseRecieved(Object data) {
                if (data != null && data.equals("success")) {
                    showToastMessage(R.string.thread_forward_success);
                } else {
                    showToastMessage(R.string.forward_thread_fail);
                }
                // The screen closes after any response; an error only shows a toast.
                getActivity().finish();
            }
        });

    }

    /**
     * Each branch passes the adapter's selected items when the adapter exists and null otherwise,
     * always with the last argument true. No progress dialog is opened on this path, so
     * replyCallback's dismiss finds chatUtis null. The subject is passed without trimming.
     */
    private void doReply() {
        String message = mComposeMailET.getText().toString().trim();
        String subject = editTxtSubject.getText().toString();
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        if (isAttachment()) {
            helper.sendMailToContact(message, subject, chatThumbnailAdapter.getSelectedUri(), recipients, replyCallback, true);
        } else {
            if (chatThumbnailAdapter == null) {
                helper.sendMailToContact(message, subject, null, recipients, replyCallback, true);
            }
            else
                helper.sendMailToContact(message, subject, chatThumbnailAdapter.getSelectedUri(), recipients, replyCallback, true);
        }

    }

    /**
     * True only when an adapter exists and its selected list has at least one item.
     */
    private boolean isAttachment() {
        if(chatThumbnailAdapter == null)
            return false;

        ArrayList<Object> list = chatThumbnailAdapter.getSelectedUri();
        if(list!=null && list.size() > 0)
            return true;

        return false;
    }

    /**
     * Closes the activity after any response; an error only dismisses the dialog and shows a
     * toast.
     */
    InboxHelper.InboxMessageCallback replyCallback = new InboxHelper.InboxMessageCallback() {

        @Override
        public void onError(String message) {
            showToastMessage(R.string.reply_fail);
            dismisProgressStatusDlg();
        }

        @Override
        public void onResponseRecieved(Object data) {

            dismisProgressStatusDlg();
            showToastMessage(R.string.reply_success);
            getActivity().finish();
        }
    };

    @Override
    public void onClick(View v) {
        // The attach and camera actions go on only when their permission check passes; when it
        // fails this method does nothing further.
        final int id = v.getId();

        if (id == R.id.my_inbox_actionCancel) {
            // Passing 1 clears the body text only.
            resetComposeLayout(1);
        } else if (id == R.id.my_inbox_compose_send) {
            validateAndSendComposeRequest();
        } else if (id == R.id.my_inbox_compose_add_contact) {
            addRecipient();
        }
        else if(id == R.id.inbox_compose_attach){
            if(PermissionUtils.hasExternalSDPermission(getActivity())){
                selectMultipleImage();
            }
        }
        else if(id == R.id.inbox_camera){
            if(PermissionUtils.hasCameraPermission(getActivity())){
                try {
                dispatchTakePictureIntent();
                } catch (Exception e) {
                }
            }
        }
    }

    private void addRecipient() {
        showContactdialog();
    }


    /**
     * Checks in a fixed order: at least one recipient, then a non-blank subject, then the mode.
     * Each failed check shows a one-button error dialog and sends nothing.
     */
    private void validateAndSendComposeRequest() {

        if (recipients == null || recipients.size() == 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                    alertDialog.dismiss();

                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {

                }
            })
                    .setTitle(getResources().getString(R.string.my_inbox_error))
                    .setSubTitle(getResources().getString(R.string.my_inbox_send_without_contact_error_toast_msg))
                    .setPositiveButton(getResources().getString(R.string.ok))
                    .showDialog();
        } else {

            // This checks the trimmed text, so a subject made only of spaces is refused here.
            // forwardMessage repeats the check on the trimmed text.
            if(editTxtSubject.getText().toString().trim().length()<=0){
                new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                        alertDialog.dismiss();

                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {

                    }
                })
                        .setTitle(getResources().getString(R.string.my_inbox_error))
                        .setSubTitle(getResources().getString(R.string.my_inbox_send_without_subject_error_toast_msg))
                        .setPositiveButton(getResources().getString(R.string.ok))
                        .showDialog();
                return;
            }

            // The mode is tested in this order: forward_msg from msgData, forward_alert from the
            // action field, alert_reply from msgData, and otherwise a plain send. Matching ignores
            // case, so "FORWARD_MSG" also forwards.
            if (msgData != null && msgData.get("action") != null && msgData.get("action").equalsIgnoreCase("forward_msg")) {
                forwardMessage();
            } else if (action != null && action.equalsIgnoreCase("forward_alert")) {
                doForwardAlert();
            }else if(msgData != null && msgData.get("action") != null && msgData.get("action").equalsIgnoreCase("alert_reply")){
                doReply();
            }else {
                sendMailToContact();
            }
        }
    }

    /**
     * The only send path that checks connectivity first. With attachments it opens a progress
     * dialog sized to their count and passes false as the last argument; with none it passes true.
     * For example, three thumbnails lead to showProgressStatusDlg(3).
     */
    private void sendMailToContact() {

        if (!Utils.isOnline(getActivity())) {
            Utils.showNetworkErrorMsg(ctx);
            return;
        }

        String subject = editTxtSubject.getText().toString().trim();
        String messageText = mComposeMailET.getText().toString().trim();

        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);

        ArrayList<Object> att = null;

        if (chatThumbnailAdapter != null) {
            att = chatThumbnailAdapter.getSelectedUri();
        }

        if (att != null && att.size() > 0) {
            showProgressStatusDlg(chatThumbnailAdapter.getSelectedUri().size());
            helper.sendMailToContact(messageText, subject, chatThumbnailAdapter.getSelectedUri(), recipients, createMsgCallback, false);
        } else
            helper.sendMailToContact(messageText, subject, att, recipients, createMsgCallback, true);
    }

    /**
     * Clearing the field makes later progress broadcasts no-ops and lets the next send start a new
     * dialog.
     */
    private void dismisProgressStatusDlg() {
        if (chatUtis != null) {
            chatUtis.dismissDialog();
            chatUtis = null;
        }
    }

    /**
     * On success it clears the body, closes the dialog, shows a toast and finishes the activity.
     * On error it shows the helper's message and keeps the screen open with its inputs.
     */
    InboxHelper.InboxMessageCallback createMsgCallback = new InboxHelper.InboxMessageCallback() {

        @Override
        public void onError(String message) {
            showToastMessage(message);
            dismisProgressStatusDlg();
        }

        @Override
        public void onResponseRecieved(Object raw) {
            resetComposeLayout(1);
            dismisProgressStatusDlg();
            showToastMessage(R.string.msg_sent);
            getActivity().finish();
        }
    };

    /**
     * Any earlier dialog is dismissed first so that only one progress dialog is on screen.
     */
    private void showProgressStatusDlg(int imgSize) {
        if (chatUtis != null) {
            chatUtis.dismissDialog();
        }

        chatUtis = new ChatUtils(ctx);
        chatUtis.showSendingFileStatusDialog(imgSize);

    }

    /**
     * Three cases: the first tap builds a new dialog; when the kept fragment has no dialog, a new
     * one is built and given the current recipients as its preselection; otherwise the existing
     * dialog is shown again. Exceptions are logged and the screen stays as it is.
     */
    private void showContactdialog() {

        try {
            FragmentManager manager = getChildFragmentManager();

            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = getChildFragmentManager().findFragmentByTag("contact");
            if (prev != null)
                ft.remove(prev);

            ft.addToBackStack(null);

            if (contactFragment == null) {
                contactFragment = new ContactFragment();
                contactFragment.setFragmentIntractionListener(this);
                contactFragment.setAlertForward(isAlertForward);
                contactFragment.show(manager, "contact");
            } else if (contactFragment.getDialog() == null) {
                contactFragment = new ContactFragment();
                contactFragment.setFragmentIntractionListener(this);
                contactFragment.setAlertForward(isAlertForward);
                contactFragment.setSelectedContactId(recipients);
                contactFragment.show(manager, "contact");
            } else {
                contactFragment.getDialog().show();
            }

        } catch (Exception ex) {
            LogUtils.LOGD("INBOX_CONTACT", ex.getMessage());
        }
    }

    /**
     * Prefixes a comma; for example "Bob" becomes ",Bob".
     */
    protected String getFormatedString(String message) {
        return "," + message;
    }

    /**
     * Only the value 1 has an effect, clearing the body; any other value does nothing.
     */
    private void resetComposeLayout(int from) {

        if (from == 1) {
            mComposeMailET.setText("");
        }
    }

    /**
     * The header's right action runs the same validation and send as the send button.
     */
    @Override
    public void onRightActionClickListener() {
      validateAndSendComposeRequest();
    }

    /**
     * Replaces every chip and the whole recipients list with the dialog's selection, which also
     * removes the live-help and initData chips. For example, contacts with ids "a" and "b" give
     * recipients ["a","b"] and two chips. An empty selection leaves no recipients, so sending is
     * refused.
     */
    protected void showSelectedContacts(ArrayList<InboxContact> contacts) {
        try {
            container.removeAllViews();
            // The height is set from the count before the chips are added.
            setContactLayoutHeight(contacts.size());
            if (selectedContact == null)
                selectedContact = new ArrayList<InboxContact>();
            else
                selectedContact.clear();

            recipients = new ArrayList<>();
            for (InboxContact contact : contacts) {

                selectedContact.add(contact);
                recipients.add(contact.getId());
                showContactName(contact, contact.getId());
            }
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "showSelectedContacts()" + ex.getMessage());
        }
    }

    /**
     * From four contacts up, the scroll area is capped at three chip heights; below four it is
     * left as it is, and only updateContactLayut resets it after a removal. For example, a
     * dimension of 40px gives (int)(3 * 40.0) = 120px. Missing layout params are replaced by
     * LinearLayout params with a WRAP_CONTENT width.
     */
    private void setContactLayoutHeight(int size) {
        LogUtils.LOGD("SCROLL", "Selected contact :: "+size);
        if (size >= 4) {
            int height = (int)((3 * getResources().getDimension(R.dimen.msg_contact_height)));
            if((LinearLayout.LayoutParams)scrollView.getLayoutParams() == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height );
                scrollView.setLayoutParams(params);
                LogUtils.LOGD("SCROLL", "height:: "+height);
            }
            else {
                scrollView.getLayoutParams().height = height;
                LogUtils.LOGD("SCROLL", "height:: param "+height);
                scrollView.invalidate();
            }
        }
    }

    /**
     * Each chip is tagged with the id that the shared click listener removes from recipients. The
     * 12-unit margins are pixels, because setMargins takes pixel values.
     */
    private void showContactName(InboxContact contact, String id) {
        TextView textView = getSelectContactTextView(onClick);
        textView.setTag(id);
        textView.setText(contact.getFullName());
        FlexboxLayout.LayoutParams lp =
                new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(12, 12, 12, 12);
        textView.setLayoutParams(lp);
        container.addView(textView);
        LogUtils.LOGD("SCROLL", "child count :: "+container.getChildCount());
    }

    /**
     * Does nothing when toName is null or empty.
     */
    private void showContactName(String toName) {
        if(toName == null || toName.length() == 0)
            return;

        TextView textView = getSelectContactTextView(onClick);
        textView.setTag(String.valueOf(0));
        textView.setText(toName);
        container.addView(textView);
    }

    /**
     * Shared by every chip made through getSelectContactTextView. The view is removed first, so
     * the chip goes even when the recipients update throws.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                container.removeView(view);
                // The chip tag is removed from recipients, which drops only the first equal id.
                // Chips from initData carry the tag "0". A null
                // recipients list throws here, and the exception is caught and logged.
                String id = (String) view.getTag();
                recipients.remove(id);
                updateContactLayut();
            }catch (Exception ex){
                LogUtils.LOGE(TAG,"onClick() "+ex.getMessage());
            }
        }
    };

    private void updateContactLayut() {
        // The cap is lifted when a removal leaves fewer than four chips.
        if(container.getChildCount() < 4) {
            scrollView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            scrollView.requestLayout();
        }
    }

    /**
     * Deleting a thumbnail hides the strip and drops the whole adapter, so every selected
     * attachment is discarded and the next pick builds a new adapter. Nothing changes when the
     * strip was never found.
     */
    ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {

        @Override
        public void onDelete(Object data) {
            if (thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
            }
        }
    };
    /**
     * Required by the header listener; refreshing does nothing on this screen.
     */
    @Override
    public void onRefreshListener() {

    }

    /**
     * Opens the attachment popup anchored to the header view that was tapped.
     */
    @Override
    public void onAttachActionListener(View attachAnchorView) {
        attachFile(attachAnchorView);
    }

    public void attachFile(View attachAnchorView) {
        selectAttachments(attachAnchorView);
    }

    /**
     * The popup's second option is relabelled "choose from gallery" and calls chooseFromGallery.
     * Take photo and library each run only when their permission check passes.
     */
    public void selectAttachments(View attachAnchorView) {

        new AddAttachmentPopup(getActivity(), new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {

                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void takeVideoClickListener() {
                chooseFromGallery();
            }

            @Override
            public void chooseFromLibrary() {
                if (PermissionUtils.hasExternalSDPermission(getActivity())) {
                    selectMultipleImage();
                }
            }
        }, attachAnchorView)
                .setTakeVideoViewTitle(getString(R.string.choose_from_gallery))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for 1009 go to showCapturedImage, which checks data for null itself. Results for
        // 111 and 1010 are handled the same way, turning the returned intent into Uris for
        // bindData. Cancelled results and other request codes are ignored.
        switch (requestCode) {
            case 1009:
                if (resultCode == Activity.RESULT_OK) {
                    //get the full path of captured image
                    showCapturedImage(data);
                }
                break;

            case 111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Uri> fileUris = FilePickerUtilsKt.getUris(data);
                    bindData(fileUris);
                }
                break;

            case 1010:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Uri> fileUris = FilePickerUtilsKt.getUris(data);
                    bindData(fileUris);

                }
                break;
        }
    }

    private void showAttachment(Uri uri) {
        String fileName = getFileNameFromURI(uri);
        addAttachment(fileName, "image/jpeg");
    }


    private void addAttachment(String strAttachFile, String strMimeType) {
    }

    /**
     * A null list is ignored, while an empty list clears all chips and recipients.
     */
    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contact) {

        if (contact == null)
            return;

        showSelectedContacts(contact);
    }

    private void showattachDlg() {
    }

    @Override
    public void onDestroyView() {
        // The contact dialog is dismissed allowing state loss, so this works even after state has
        // been saved. The receiver registered in onCreate is released in onDestroy.
        dismissFragment();
        // The child dialog is dismissed before the superclass tears the view down.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate.
        unRegisterProgressBroadcastReceiver(progressBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Public, so a host can also close the contact dialog; it does nothing when no dialog was ever
     * built.
     */
    public void dismissFragment() {
        if (contactFragment != null)
            contactFragment.dismissAllowingStateLoss();
    }

    /**
     * Read only in initView on tablets, so it has to be called before the view is created.
     */
    public void setStrTitle(String title) {
        this.strTitle = title;
    }

    /**
     * Affects only ContactFragment instances built afterwards; an existing dialog that is shown
     * again keeps its old value.
     */
    public void setAlertForward(boolean alertForward) {
        isAlertForward = alertForward;
    }


    /**
     * The first result builds the adapter with these Uris, and later results are appended to it;
     * the strip is made visible each time.
     */
    private void bindData(ArrayList<Uri> uri) {

        thumbRecycleView.setVisibility(View.VISIBLE);
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), uri);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else {
            chatThumbnailAdapter.addUri(uri);
        }
    }

    /**
     * Reads the file path, the Uri and a Bitmap from the result. The first capture builds an
     * adapter around that bitmap, and later captures are added to the existing adapter.
     */
    private void showCapturedImage(Intent data) {

        if (data != null) {
            String filePath = FilePickerUtilsKt.getSelectedFilePath(data);
            Uri uri = FilePickerUtilsKt.getSelectedUri(data);
            Bitmap bitmap = FilePickerUtilsKt.getBitmap(ctx, uri);
            if (chatThumbnailAdapter == null) {
                chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), bitmap, filePath);
                thumbRecycleView.setAdapter(chatThumbnailAdapter);
                chatThumbnailAdapter.setDeleteListener(thumbnailAction);
                thumbRecycleView.setVisibility(View.VISIBLE);
            } else {
                chatThumbnailAdapter.addBitmap(filePath, bitmap);
            }
        }
    }

    /**
     * Reads the "progress" extra, defaulting to 0, and forwards it to the sending dialog;
     * broadcasts that arrive while no dialog is open are only logged.
     */
    private BroadcastReceiver progressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            LogUtils.LOGD("LOCAL_BROADCAST", "receiving progress detail" + progress);
            if (chatUtis != null)
                chatUtis.updateProgress(progress);
        }
    };


}
