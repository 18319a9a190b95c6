/*
 * Shows one inbox conversation as a paged chat list and lets the user reply with text, photos and
 * picked files, pick a message template, and copy, forward or delete chosen messages. The thread
 * id arrives either from the host activity's intent extras on phones, or through setMessageId or
 * showMessageThread on tablets, and every server fetch is skipped while it is null. Page 1 comes
 * from getMessageThread and getThreadCallback, older pages come from swipe-to-refresh through
 * getMoreMessageThread, and a successful post reloads page 1 through updateThreadCallback. Live
 * messages arrive on socketListener, are moved to the main thread, and are added to the shared
 * ChatAdapter only when their chat id matches msgId. The page, isLastChatMsg, adapter, thread and
 * chatThumbnailAdapter fields carry state between these requests.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.model.MessageThread;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.ContactFragment;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prinevio.ichframework.inbox.views.SwipeRefreshLayoutToggleScrollListener;
import com.prinevio.ichframework.inbox.views.activites.MsgChatTemplateActivity;
import com.prinevio.ichframework.inbox.views.adapter.ChatAdapter;
import com.prinevio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prinevio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.socket.SocketMsg;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.popup.AddAttachmentPopup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InboxMessageThreadFragment extends BaseInboxFragment implements View.OnClickListener, ContactFragment.OnFragmentInteractionListener {

    public static final String TAG = "MyInboxMessageThreadFragment";
    /**
     * Request codes that onActivityResult switches on; the attachment viewer's result uses the
     * literal 1000 instead of a named constant.
     */
    public static final int PICK_IMAGE_MULTIPLE = 111;
    public  static final int MSG_TEMPLATE_RESULT_CODE = 1100;
    public static final int HEADER_CAMERA_REQUEST_ID = 1009;
    public static final int HEADER_GALLERY_REQUEST_ID = 1010;

    private RecyclerView recyclerView = null;
    private EditText editTxtComments = null;
    private String msgId = null;
    private String from = null;
    private String subject = null;
    private String participants = null;
    /**
     * Contact ids picked in the ContactFragment; onFragmentInteraction replaces the list and
     * forwardThread sends it with the forward request.
     */
    private ArrayList<String> receiverId = null;
    private ContactFragment contactFragment;
    /**
     * Decides whether makeMailStatusRead(String, String) contacts the server; it comes from the
     * "msg_read" intent extra or from InboxMessage.isUnread().
     */
    private boolean isMesssageUnread = false;
    private TextView txtSubjectTitle = null;
    private ChatAdapter adapter = null;
    private ChatThumbnailAdapter chatThumbnailAdapter = null;
    boolean isAttachment = false;
    private RecyclerView thumbRecycleView;
    /**
     * Page size for every thread request; a response with fewer rows than this marks the oldest
     * page as reached.
     */
    public static final int PAGE_ITEMS = 10;
    /**
     * One-based page number; getMoreMessageThread increments it before requesting, and sending,
     * refreshing or opening a thread resets it to 1.
     */
    private int page = 1;
    private ImageView imgViewMenu;
    /**
     * Set when the last response was shorter than PAGE_ITEMS; it makes swipe-to-refresh show a "no
     * more messages" toast instead of fetching.
     */
    private boolean isLastChatMsg = false;
    private TextView txtParticipants;
    private ImageView book_menu;
    private boolean isTablet = false;
    /**
     * Adapter position of the message whose attachments were opened in the viewer; the request
     * 1000 result writes the returned list back at this index.
     */
    private int threadPostion = -1;
    private ArrayList<MessageThread> thread;

    /**
     * Receives an older page requested by pull-to-refresh and hands it to updateLoadMoreList; a
     * response that is not an ArrayList leaves the list and isLastChatMsg unchanged.
     */
    final InboxHelper.InboxMessageCallback loadMoreMsgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            ArrayList<MessageThread> threads = getMessageThreadFromResponse(response);
            if(threads != null) {
                // Example: a page of 10 rows leaves paging open, while a page of 7 sets
                // isLastChatMsg so the next pull only shows the toast.
                isLastChatMsg = (threads != null && (threads.size() < (PAGE_ITEMS)));
                updateLoadMoreList(threads);
            }
        }

        @Override
        public void onError(String message) {
            cancelRefreshView();
        }
    };

    /**
     * Handles the first-page load. After the list is bound it marks the thread read and hides the
     * keyboard, and it runs those steps only for a usable list.
     */
    final InboxHelper.InboxMessageCallback getThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            // The attachment viewer result (request 1000) indexes into the thread field with
            // threadPostion.
            thread = getMessageThreadFromResponse(response);
            isLastChatMsg = (thread != null && (thread.size() < (PAGE_ITEMS)));
            if(thread != null){
                updateList(thread);
                updateMessageReadStatus();
                closeKeyboard();
            }
        }

        @Override
        public void onError(String message) {
            cancelRefreshView();
        }
    };

    /**
     * Handles the page-1 reload that follows a successful post; unlike getThreadCallback it does
     * not send a read status.
     */
    final InboxHelper.InboxMessageCallback updateThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            // Kept in the field as the adapter's list, so the attachment viewer's result (request
            // 1000) lands on the messages shown.
            thread = getMessageThreadFromResponse(response);
            isLastChatMsg = (thread != null && (thread.size() < (PAGE_ITEMS)));
                if (thread != null) {
                    updateList(thread);
                    closeKeyboard();
                }
        }

        @Override
        public void onError(String message) {
            cancelRefreshView();
        }
    };


    /**
     * Handles the thread found by setPatientId. It leaves isLastChatMsg untouched, and unlike the
     * other load callbacks it shows the error text to the user.
     */
    final InboxHelper.InboxMessageCallback msgPatientCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
                thread = getMessageThreadFromResponse(response);
                if (thread != null) {
                    updateList(thread);
                    updateMessageReadStatus();
                    closeKeyboard();
                }
        }

        @Override
        public void onError(String message) {
            showToastMessage(message);
            cancelRefreshView();
        }
    };

    /**
     * Runs after a comment was posted. The draft text is read before resetMsgLayout clears the
     * field, so the template comparison and the tablet list refresh both see what was sent.
     */
    final InboxHelper.InboxMessageCallback postCommentsCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            isAttachment =false;
            String textMsg = editTxtComments.getText().toString().trim();
            // Page is reset before the reload so that updateMessageThread fetches the newest page
            // rather than the last page scrolled to.
            page = 1;
            updateMessageThread(msgId);
            if (isTablet) {
                refreshListView(textMsg);
            }
            resetMsgLayout();
            dismissDialog();

            // Template usage is reported only when the sent text equals the template body exactly;
            // if the user edited the inserted text, the report is skipped and the skip is logged.
            if (msgTemplate != null && msgTemplate.getBody().equals(textMsg)) {
                updatemsgTemplate();
            } else {
                LogUtils.LOGD(TAG , "Msgtemplate has been modified no no calling Template Usages api");
            }
        }

        @Override
        public void onError(String message) {
            showToastMessage(message);
            isAttachment =false;
            dismissDialog();
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment; any message it receives only redraws the chat list.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private MsgTemplate msgTemplate;

    private final View.OnClickListener onSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRespond();
        }
    };

    /**
     * Passed to the ChatAdapter when the adapter is created, so the adapter's selection actions
     * can call back into copy, forward and delete here.
     */
    final IChatActionModeCallback actionCallback = new IChatActionModeCallback() {
        @Override
        public void onCopyClickListener(ArrayList<MessageThread> contents) {
            copy(contents);
        }

        @Override
        public void onFarwordClickListener(ArrayList<MessageThread> contents) {
            forwardMsg(contents);
        }

        @Override
        public void onDeleteClickListener(ArrayList<MessageThread> contents) {
            deleteChatMsg(contents);
        }

        // Remembers which message was tapped and opens the attachment viewer with its files; the
        // edited list comes back under request code 1000.
        @Override
        public void onMessageThreadRefresh(ArrayList<InboxAttachFile> attach, int msgPosition) {
            threadPostion = msgPosition;
            Intent intent = new Intent(ctx, AttachmentViewerActivity.class);
            intent.putExtra("attachment", attach);
            startActivityForResult(intent, 1000);
        }
    };


    /**
     * The socket callback may arrive off the UI thread, so the message is posted to the main
     * looper before any view is touched; socketType is not read, and obj is cast to SocketMsg.
     */
    final SocketFragmentListener socketListener = new SocketFragmentListener() {
        @Override
        public void onSocketMsgUpdate(final Object obj, String socketType) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    LogUtils.LOGD("MD_SOCKET",  "Socket received at chat interface");
                    updateMasterPan((SocketMsg) obj);
                }
            });
        }
    };

    private boolean replyView;

    /**
     * Scrolls to the last adapter row. The item count is read when the message is handled, so it
     * includes any chats added during the delay.
     */
    final Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            moveToLastView(adapter.getItemCount() - 1);
            return true;
        }
    });

    /**
     * The obj argument is ignored: deleting any thumbnail hides the whole strip and drops the
     * adapter, which discards every pending attachment, and Send is disabled again if the text box
     * is also empty.
     */
    final ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object obj) {
            if(thumbRecycleView != null){
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
                if(TextUtils.isEmpty(editTxtComments.getText()) ) {
                    btnSend.setEnabled(false);
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroyView. It forwards upload progress,
     * defaulting to 0, to the sending dialog only while one is open.
     */
    private final BroadcastReceiver progressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int intExtra = intent.getIntExtra("progress", 0);
            LogUtils.LOGD("LOCAL_BROADCAST", "receiving progress detail" + intExtra);
            if (chatUtis != null) {
                chatUtis.updateProgress(intExtra);
            }
        }
    };

    /**
     * Handed to the adapter with setStatusChangeCallback so that a status change reported by the
     * adapter redraws every row.
     */
    final INotifyStatusChange onStatusChange = new INotifyStatusChange() {
        @Override
        public void onStatusChange() {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    };

    /**
     * Opens the template picker; the chosen template comes back under MSG_TEMPLATE_RESULT_CODE and
     * is inserted by replaceTemplate.
     */
    private final View.OnClickListener onTemplateSelectionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MsgChatTemplateActivity.class);
            startActivityForResult(intent, MSG_TEMPLATE_RESULT_CODE);
        }
    };
    /**
     * Upload progress dialog, non-null only between showProgressStatusDlg and dismissDialog.
     */
    private ChatUtils chatUtis;
    private ImageView imgAttach;
    private ImageView inbox_camera;
    private TextView btnSend;
    private RelativeLayout container;
    private ImageView imgDropDown;

    /**
     * On phones the thread identity is read from the host activity's extras and the socket
     * listener is bound at once; on tablets both wait for setMessageId or showMessageThread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = isTablet();
        Bundle data = getActivity().getIntent().getExtras();
        if (!isTablet && data != null) {
            msgId = data.getString("msg_id");
            from = data.getString("from");
            subject = data.getString("msg_subject");
            isMesssageUnread = data.getBoolean("msg_read", false);
            setSocketFragmentListener(socketListener, msgId);
        }
        registerProgressBroadcastReceiver(progressBroadcastReceiver);
    }

    /**
     * Skips the read-status call when offline, and any exception is only logged, so a failure
     * never interrupts the thread display.
     */
    private void updateMessageReadStatus() {
        if(!Utils.isOnline(ctx)){
            return;
        }
        try {
            makeMailStatusRead(msgId, from);
        }catch (Exception e){
            LogUtils.LOGE(TAG, "updateMessageReadStatus() " + e.getMessage());
        }

    }

    /**
     * Acts only when the thread was loaded as unread and the fragment holds a thread id; it
     * refreshes the list view with an empty string before sending the read status.
     */
    private void makeMailStatusRead(String msgId, String from) {
        LogUtils.LOGD(TAG , "makeMailStatusRead() message unread status :: "+ isMesssageUnread);
        if (!isMesssageUnread) {
            return;
        }
        if (this.msgId == null) {
            return;
        }
        refreshListView("");
        InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage inboxMessage = new InboxMessage();
        inboxMessage.setId(msgId);
        inboxMessage.setFrom(from);
        inboxHelper.makeMailStatusRead(inboxMessage);
    }

    /**
     * Variant used for live socket messages in the open thread; it sends an unread comment count
     * instead of a sender and does not check isMesssageUnread.
     */
    private void makeMailStatusRead(String msgId, int notiCount) {
        LogUtils.LOGD(TAG , "makeMailStatusRead() message unread status :: UNREAD" );
        if (this.msgId == null) {
            return;
        }
        InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage inboxMessage = new InboxMessage();
        inboxMessage.setId(msgId);
        inboxMessage.setCommentCountUnread(notiCount);
        inboxHelper.makeMailStatusRead(inboxMessage);
    }

    /**
     * Requests whatever page is current, so callers set page to 1 first when they want the newest
     * messages.
     */
    private void getMessageThread(String msgId) {
        if (msgId == null) {
            return;
        }
        try {
            showRefreshView();
            InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            inboxHelper.getMessageThread(msgId, getThreadCallback, page, PAGE_ITEMS);
        }catch (Exception e){
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }

    }

    /**
     * Same request as getMessageThread, but the result goes to updateThreadCallback, which skips
     * the read-status update.
     */
    private void updateMessageThread(String msgId) {
        if (msgId == null) {
            return;
        }
        try {
            showRefreshView();
            InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            inboxHelper.getMessageThread(msgId, updateThreadCallback, page, PAGE_ITEMS);
        }catch (Exception e){
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }

    }

    /**
     * The pre-increment makes the stored page match the page requested: starting from page 1, this
     * asks for page 2 and page stays 2 afterwards.
     */
    private void getMoreMessageThread(String msgId) {
        if (msgId == null) {
            return;
        }
        try {
            showRefreshView();
            InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            inboxHelper.getMessageThread(msgId, loadMoreMsgThreadCallback, ++page, PAGE_ITEMS);
        }catch (Exception e){
            LogUtils.LOGE(TAG, "getMoreMessageThread()" + e.getMessage());
        }

    }

    /**
     * Accepts any ArrayList by an unchecked cast and returns null for null or any other type; the
     * element type is not checked here.
     */
    private ArrayList<MessageThread> getMessageThreadFromResponse(Object response) {
        ArrayList<MessageThread> thread = null;
        if (response instanceof ArrayList) {
            thread = (ArrayList<MessageThread>) response;
        }
        return thread;
    }

    /**
     * Returns early when the fragment is detached, because there is then no activity to get the
     * input method service from.
     */
    private void closeKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTxtComments.getWindowToken(), 0);

    }

    /**
     * The first call creates the adapter and wires the selection, status and medical-summary
     * settings; later calls pass the rows to addData. It then scrolls to index size minus one and
     * shows the composer, and exceptions are only logged.
     */
    private void updateList(ArrayList<MessageThread> thread) {
        try {
            if (adapter == null) {
                adapter = new ChatAdapter(thread, getActivity());
                adapter.setIsFromMedicalSummary(isIsfromMedicalSummary());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                adapter.setStatusChangeCallback(this.onStatusChange, this);
            } else {
                adapter.addData(thread);
            }
            moveToLastView(thread.size() - 1);
            enableMsg(true);
        }catch (Exception e){
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }

    }

    /**
     * The medical-summary check runs last, so in that mode the composer stays hidden even when
     * enable is true.
     */
    private void enableMsg(boolean enable) {
        if(container == null) return;
        if (enable)
            container.setVisibility(View.VISIBLE);
        else
            container.setVisibility(View.GONE);
        enableChatHeader(enable);
        if(isIsfromMedicalSummary()){
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Used for older pages: an existing adapter receives them through addMoreData. The scroll
     * target is the batch's last index, so a batch of 10 rows scrolls to position 9.
     */
    private void updateLoadMoreList(ArrayList<MessageThread> thread) {
        try {
            if (adapter == null) {
                adapter = new ChatAdapter(thread, getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                adapter.setStatusChangeCallback(this.onStatusChange, this);
            } else {
                adapter.addMoreData(thread);
            }
            moveToLastView(thread.size() - 1);
        }catch (Exception e){
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }
    }

    /**
     * The scroll is delayed by 200 ms on a Handler for the calling thread's looper, giving the
     * RecyclerView time to lay out the newly bound rows first.
     */
    private void moveToLastView(int size) {
        final int lastIndex = size;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(lastIndex);
            }
        }, 200);

    }


    /**
     * initPullToRefresh runs before initViews, which passes swipeContainer to the scroll listener.
     * On tablets msgId is usually still null here, so the fetch is skipped until a thread is
     * chosen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_message_thread_fragment, container, false);
        isTablet = isTablet();
        initPullToRefresh(view);
        initViews(view);
        getMessageThread(msgId);
        return view;
    }


    /**
     * Shows the template dropdown and wires it to the template picker only in the doctor build;
     * otherwise the dropdown is hidden.
     */
    private void setUpTemplateView() {
        if(AppSharedPref.isDoctorApp(ctx)){
            imgDropDown.setOnClickListener(onTemplateSelectionClick);
            imgDropDown.setVisibility(View.VISIBLE);
        }else {
            imgDropDown.setVisibility(View.GONE);
        }

    }

    private void initViews(View view) {
        btnSend = (TextView) view.findViewById(R.id.btnSend);
        imgAttach = (ImageView) view.findViewById(R.id.imgAttach);
        inbox_camera = (ImageView) view.findViewById(R.id.inbox_camera);
        imgDropDown = (ImageView) view.findViewById(R.id.imgDropDown);

        final View inbox_header_tab = view.findViewById(R.id.my_inbox_header_tab);
        // setReplyView must run before the view is created for the inbox header tab to be hidden
        // here.
        if(inbox_header_tab != null && replyView){
            inbox_header_tab.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Pan mode moves the window up so the focused reply box stays visible over the keyboard,
        // rather than resizing the list.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editTxtComments = (EditText) view.findViewById(R.id.edit_response);

        editTxtComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While attachment thumbnails are shown, Send stays enabled even with empty text,
                // because attachments alone can be sent.
                if(thumbRecycleView.getVisibility() == View.GONE) {
                    if (editable.length() > 0) {
                        btnSend.setEnabled(true);
                    } else {
                        btnSend.setEnabled(false);
                    }
                }
            }
        });

        editTxtComments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendRespond();
                    return true;
                }
                return false;
            }
        });

        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeypad(getActivity());
                // The picker opens only if one of the storage checks returns true; otherwise the
                // tap does nothing further here.
                if(PermissionUtils.hasExternalSDPermission(getActivity()) || PermissionUtils.hasExternalManageDocumentPermission(getActivity())){
                    selectMultipleImage();
                }
            }
        });
        inbox_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeypad(getActivity());
                if(PermissionUtils.hasCameraPermission(getActivity())){
                    try {
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        LogUtils.LOGE(TAG ,  "selectAttachments() "+ e);
                    }
                }
            }
        });

        thumbRecycleView = (RecyclerView) view.findViewById(R.id.thumbnailRecycleView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thumbRecycleView.setLayoutManager(manager);
        thumbRecycleView.setVisibility(View.GONE);

        container = (RelativeLayout) view.findViewById(R.id.container);

        // Header controls exist only in the tablet layout. The composer and header start hidden
        // until a thread is chosen.
        if (isTablet) {
            ImageView refresh = (ImageView) view.findViewById(R.id.my_inbox_refresh);
            imgViewMenu = (ImageView) view.findViewById(R.id.chat_menu);
            txtSubjectTitle = (TextView) view.findViewById(R.id.txtSubjectTitle);
            txtParticipants = (TextView) view.findViewById(R.id.txtParticipants);
            book_menu = (ImageView) view.findViewById(R.id.book_menu);
            LinearLayout linearHeaderLayout = (LinearLayout) view.findViewById(R.id.linearHeaderLayout);
            refresh.setOnClickListener(this);
            imgViewMenu.setOnClickListener(this);
            if(Utility.isDoctorApp(getActivity())) {
                book_menu.setOnClickListener(this);
            }
            linearHeaderLayout.setOnClickListener(this);
            if (subject != null) {
                txtSubjectTitle.setText(subject);
            }
            if (participants != null) {
                txtParticipants.setText(participants);
            }
            enableMsg(false);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        // Passes the swipe container to the scroll listener so that scrolling the list and pulling
        // to refresh do not fight over the same gesture.
        SwipeRefreshLayoutToggleScrollListener refreshListener = new SwipeRefreshLayoutToggleScrollListener(swipeContainer);
        recyclerView.setOnScrollListener(refreshListener);

        // Both branches end in loadMoreChatMsg. When the oldest page is already loaded, the
        // spinner is cancelled first and loadMoreChatMsg only shows the no-more-messages toast.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLastChatMsg) {
                    LogUtils.LOGD(TAG , "Not last msg");
                } else {
                    cancelRefreshView();
                }
                loadMoreChatMsg();
                LogUtils.LOGD("WEB_URL" ,"semding loadmore Msg");
            }
        });

        btnSend.setOnClickListener(onSendClick);

        // On phones the composer is shown at once unless this is the medical-summary view; tablets
        // decide later through enableMsg.
        if(!isTablet) {
            if(isIsfromMedicalSummary()){
                container.setVisibility(View.GONE);
            }else {
                container.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadMoreChatMsg() {
        if (isLastChatMsg) {
            showToastMessage(R.string.no_more_msg);
        } else {
            getMoreMessageThread(msgId);
        }
    }

    /**
     * Starts the given activity with the thread id and subject under the extras "msg_id" and
     * "subject".
     */
    protected void pushActivity(Context context, Class<?> clss) {
        Intent intent = new Intent(context, clss);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("subject", subject);
        startActivity(intent);

    }

    /**
     * Sends pending attachments with the text, or the text alone. For example, empty text with 2
     * images opens a progress dialog for 2 files and posts with the last flag false, while "hi"
     * with no images posts with it true.
     */
    private void sendRespond() {
        String textMsg = editTxtComments.getText().toString().trim();
        ArrayList<Uri> uris = null;
        if (chatThumbnailAdapter != null) {
            uris = chatThumbnailAdapter.getSelectedUri();
        }
        // && binds tighter than ||, so this reads: at least one attachment, or non-empty trimmed
        // text.
        if (uris != null && uris.size() != 0 || textMsg.length() != 0) {
            if (msgId == null || msgId.length() == 0) {
                showToastMessage(getString(R.string.unable_to_send_msg));
                return;
            }
            InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            if (uris != null && uris.size() > 0) {
                showProgressStatusDlg(uris.size());
                inboxHelper.postComment(msgId, textMsg, uris, postCommentsCallback, false);

            } else {
                inboxHelper.postComment(msgId, textMsg, uris, postCommentsCallback, true);
            }
        } else {
            showToastMessage(getString(R.string.plz_add_msg));
            return;
        }
    }

    /**
     * Any earlier progress dialog is closed before a new one is created for this upload's file
     * count.
     */
    private void showProgressStatusDlg(int size) {
        if (chatUtis != null) {
            chatUtis.dismissDialog();
        }
        chatUtis = new ChatUtils(ctx);
        chatUtis.showSendingFileStatusDialog(size);
    }

    /**
     * The template is cleared after reporting, so a later post of the same text does not report it
     * again.
     */
    private void updatemsgTemplate() {
        if (msgTemplate == null) {
            return;
        }
        InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
        inboxHelper.updateMsgTemplateApi(msgId, msgTemplate);
        msgTemplate = null;
    }

    /**
     * Clears the draft text and attachment strip after a send or a thread switch, and resets
     * paging to the first page.
     */
    private void resetMsgLayout(){
        editTxtComments.setText("");
        page = 1;
        thumbRecycleView.setVisibility(View.GONE);
        thumbRecycleView.setAdapter(null);
        chatThumbnailAdapter = null;
    }

    public void attachFile(View view) {
        showattachDlg(view);
    }

    /**
     * The popup's video entry is relabelled "choose from gallery" and routed to chooseFromGallery;
     * its photo entry needs camera permission, and its library entry needs either storage
     * permission.
     */
    public void selectAttachments(View v) {
        AddAttachmentPopup addAttachmentPopup = new AddAttachmentPopup(getActivity(), new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if(PermissionUtils.hasCameraPermission(getActivity())){
                    try {
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        LogUtils.LOGE(TAG ,  "selectAttachments() "+ e);
                    }
                }
            }

            @Override
            public void takeVideoClickListener() {
                if(PermissionUtils.hasExternalSDPermission(getActivity())){
                    chooseFromGallery();
                }
            }

            @Override
            public void chooseFromLibrary() {
                if(PermissionUtils.hasExternalSDPermission(getActivity()) || PermissionUtils.hasExternalManageDocumentPermission(getActivity())){
                    selectMultipleImage();
                }
            }
        }, v);
        AddAttachmentPopup addAttachDialog = addAttachmentPopup.setTakeVideoViewTitle(getString(R.string.choose_from_gallery));
        addAttachDialog.show(Gravity.START);
    }


    private void showattachDlg(final View view) {
        selectAttachments(view);
    }


    /**
     * Routes picker, camera, template and attachment-viewer results. Requests other than 1000 are
     * ignored unless the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_IMAGE_MULTIPLE:
                if(resultCode == Activity.RESULT_OK && data != null){
                    bindData(FilePickerUtilsKt.getUris(data));

                }
                break;
            case MSG_TEMPLATE_RESULT_CODE:
                if(resultCode == Activity.RESULT_OK){
                    replaceTemplate(data);
                }
                break;
            case HEADER_CAMERA_REQUEST_ID:
                if(resultCode == Activity.RESULT_OK){
                    showCapturedImage(data);
                }
                break;
            case HEADER_GALLERY_REQUEST_ID:
                if(resultCode == Activity.RESULT_OK && data != null){
                    bindData(FilePickerUtilsKt.getUris(data));
                }
                break;
            // The attachment list from the viewer replaces the one stored at threadPostion; the
            // chat is redrawn even when no list came back.
            case 1000:
                if(data != null && data.getSerializableExtra("list") != null) {
                    ArrayList<InboxAttachFile> attachment = (ArrayList<InboxAttachFile>) data.getSerializableExtra("list");
                    thread.get(threadPostion).setAttachment(new ArrayList<>());
                    thread.get(threadPostion).setAttachment(attachment);
                }
                refreshChat();

                break;
        }
    }

    /**
     * Stores the chosen template for the later usage report and puts its text, with sender tags
     * filled in, into the reply box.
     */
    private void replaceTemplate(Intent data) {
        if (data == null) return;
        msgTemplate = (MsgTemplate) data.getSerializableExtra("msg_template");
        String template = handleTemplateUserTag();
        editTxtComments.setText(template);
    }


    /**
     * Inserts the bitmap into the device image store under the title "Title" and returns its Uri;
     * any exception is logged and null is returned.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            return Uri.parse(path);
        }catch (Exception e){
            LogUtils.LOGE(TAG , "getImageUri() " +e.getMessage());
        }
        return  null;
    }

    /**
     * Goes through the handler so the adapter refresh runs as a separate queued message on its
     * looper.
     */
    private void refreshChat(){
        handler.sendEmptyMessage(0);
    }

    /**
     * Closes and drops the upload dialog, so later progress broadcasts are ignored.
     */
    protected void dismissDialog() {
        if(chatUtis != null){
            chatUtis.dismissDialog();
            chatUtis = null;
        }
    }


    public void dismissFragment() {
        if (contactFragment != null) {
            contactFragment.dismissAllowingStateLoss();
        }
        contactFragment = null;
    }

    /**
     * Shows the contact picker as a child fragment for this thread; the chosen contacts come back
     * through onFragmentInteraction.
     */
    public void showContactFragment() {
        FragmentManager fm = getChildFragmentManager();
        contactFragment = new ContactFragment();
        contactFragment.setMsgId(msgId);
        contactFragment.setHasparticipants(true);
        contactFragment.setFragmentIntractionListener(this);
        contactFragment.show(fm, "contact1");
    }


    /**
     * Adds the contacts in receiverId to this thread. When offline it shows a network error and
     * sends nothing, and on success the list view is refreshed with "update_participants".
     */
    private void forwardThread() {

        if (!Utils.isOnline(ctx)) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            return;
        }
        InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
        inboxHelper.forwardMail(msgId, receiverId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                showToastMessage(getString(R.string.message_added));
                refreshListView("update_participants");
            }

            @Override
            public void onError(String message) {
                showToastMessage(message);
            }
        });
    }

    /**
     * Switches the fragment to another message: it stores its fields, rebinds the socket listener,
     * loads page 1, shows the composer and clears any draft.
     */
    public void showMessageThread(InboxMessage message) {
        isMesssageUnread = message.isUnread();
        msgId = message.getId();
        subject = message.getSubject();
        from = message.getFrom();

        if (txtSubjectTitle != null) {
            txtSubjectTitle.setText(subject);
        }

        if (txtParticipants != null) {
            ArrayList<String> participants = message.getParticipants();
            this.participants = convertUsingStringBuilder(participants);
            txtParticipants.setText(this.participants);
        }

        setSocketFragmentListener(socketListener, msgId);

        page = 1;
        getMessageThread(msgId);
        enableMsg(true);
        resetMsgLayout();
    }

    /**
     * Joins the names with commas and no spaces, for example ["Ann","Bob"] becomes "Ann,Bob"; a
     * null list gives an empty string.
     */
    private String convertUsingStringBuilder(ArrayList<String> participants) {
        StringBuilder sb = new StringBuilder();
        if (participants == null) return sb.toString();
        for (String opt : participants) {
            if (sb.length() > 0) sb.append(",");
            sb.append(opt);
        }
        return sb.toString();
    }

    /**
     * The clicked view's tag is a number string that selects the action; an unparseable tag maps
     * to 0 and matches no case. On tablets every action is ignored until a thread is chosen.
     */
    @Override
    public void onClick(View v) {
        if (isTablet && msgId == null) {
            return;
        }
        int tag = getTag(v);

        switch (tag) {
            case 1:
                refreshMessage();
                break;
            case 2:
                forward();
                break;
            case 3:
                attachFile(v);
                break;
            case 4:
                pushActivity(v.getContext(), MsgParticipantsActivity.class);
                break;
            case 5:
                markRead();
                break;
            case 6:
                // Tag 6 opens the participant list only outside the medical-summary view, while
                // tag 7 opens it unconditionally.
                if(isIsfromMedicalSummary()){
                    return;
                }
                pushActivity(getContext(), MsgParticipantsActivity.class);
                break;
            case 7:
                pushActivity(getContext(), MsgParticipantsActivity.class);
                break;

        }
    }

    /**
     * Shows the confirmation toast only when the response text is "true" in any letter case;
     * errors are ignored silently.
     */
    public void markRead() {
        InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
        inboxHelper.markReadAll(msgId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {

                if (response != null && response.toString().equalsIgnoreCase("true")) {
                    showToastMessage(R.string.msg_marked_read);
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void forward() {
        showContactFragment();
    }


    /**
     * A null or non-numeric tag makes parseInt throw; the error is logged and 0 is returned.
     */
    private int getTag(View v) {
        String data = (String) v.getTag();
        try {
            return Integer.parseInt(data);
        } catch (Exception e) {
            LogUtils.LOGE(TAG , e.getMessage());
        }
        return 0;
    }

    /**
     * Stores the thread identity and rebinds the socket listener but does not fetch messages; the
     * status argument is unused, and loading happens on a later refreshMessage or view creation.
     */
    public void setMessageId(String msgId, boolean isMesssageUnread, String subject, int status, String from, String participants) {
        this.msgId = msgId;
        this.isMesssageUnread = isMesssageUnread;
        this.subject = subject;
        this.from = from;
        this.participants = participants;
        if (txtSubjectTitle != null) {
            txtSubjectTitle.setText(subject);
        }
        if (txtParticipants != null) {
            txtParticipants.setText(participants);
        }
        setSocketFragmentListener(socketListener, msgId);
    }


    /**
     * Same as the other overload, except that participants are joined from the message's list, and
     * only when the tablet header is present.
     */
    public void setMessageId(InboxMessage message) {
        this.msgId = message.getId();
        this.isMesssageUnread = message.isUnread();
        this.subject = message.getSubject();
        this.from = message.getFrom();


        if (txtSubjectTitle != null) {
            txtSubjectTitle.setText(subject);
        }

        if (txtParticipants != null) {
            ArrayList<String> participants = message.getParticipants();
            this.participants = convertUsingStringBuilder(participants);
            txtParticipants.setText(this.participants);
        }

        setSocketFragmentListener(socketListener, msgId);
    }


    /**
     * Reloads from page 1, which also marks the thread read if it is unread.
     */
    public void refreshMessage() {
        page = 1;
        getMessageThread(msgId);
    }

    /**
     * Clearing msgId first makes later sends show the "unable to send" toast and, on tablets,
     * makes header clicks ignored.
     */
    public void clearFragment() {
        msgId = null;
        try {
            if (adapter != null) {
                adapter.addData(null);
            }
            if(txtSubjectTitle != null) {
                subject = "";
                txtSubjectTitle.setText("");
            }

            if(txtParticipants != null){
                participants = "";
                txtParticipants.setText("");
            }

            enableMsg(false);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "clearFragment() " + e.getMessage());
        }
    }

    /**
     * Opens the compose screen to forward a message. Only the first selected message's text and id
     * go into "msg_data", along with the action "forward_msg".
     */
    private void forwardMsg(ArrayList<MessageThread> contets) {
        ArrayList<String> chatIds = new ArrayList<>();
        for (MessageThread thread : contets) {
            String id = thread.getId();
            chatIds.add(id);
        }

        String chat =  contets.get(0).getMessage();
        String chatId = contets.get(0).getId();

        Map<String, Object> data = new HashMap<>();
        data.put("action", "forward_msg");
        data.put("msg", chat);
        data.put("msg_id", chatId);

        Intent intent = new Intent(ctx, InboxComposeActivity.class);
        intent.putExtra("action", "forward_msg");
        intent.putExtra("msg_data", (HashMap<String,Object>)data);
        startActivity(intent);

    }

    /**
     * Each message is followed by a newline, so selecting "a" and "b" copies "a\nb\n" as plain
     * text labelled "msg".
     */
    private void copy(ArrayList<MessageThread> contets) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder sb = new StringBuilder();
        for (MessageThread thread : contets) {
            sb.append(thread.getMessage());
            sb.append("\n");
        }
        ClipData clip = ClipData.newPlainText("msg", sb.toString());
        clipboard.setPrimaryClip(clip);
    }


    /**
     * A null or blank id is ignored; otherwise the patient's thread is fetched and shown through
     * msgPatientCallback.
     */
    public void setPatientId(String patientId) {
        if(patientId == null || patientId.trim().length() == 0){
            return;
        }
        try {
            showRefreshView();
            InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
            inboxHelper.getMessageThreadByPatientId(patientId, msgPatientCallback);
        }catch (Exception e){
            LogUtils.LOGE(TAG, "getMessageThreadByPatientId()" + e.getMessage());
        }

    }

    /**
     * A null list is ignored, but an empty list still builds an empty receiverId and calls
     * forwardThread.
     */
    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contactList) {
        if (contactList == null) {
            return;
        }
        receiverId = new ArrayList<>();

        for (InboxContact contact : contactList) {
            String id = contact.getId();
            receiverId.add(id);
        }
        LogUtils.LOGD("SELECTED_CONTACT" , "selected count " + receiverId.size());
        forwardThread();
    }


    /**
     * Callback the adapter uses to report a status change so the fragment can redraw the list.
     */
    public interface INotifyStatusChange {
        void onStatusChange();

    }

    /**
     * All cleanup steps share one try block, so an exception in one step skips the steps after it;
     * super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        try{
            dismissFragment();
            setSocketFragmentListener(null, null);
            unRegisterProgressBroadcastReceiver(this.progressBroadcastReceiver);
            dismissDialog();
        }catch(Exception e){
            LogUtils.LOGE(TAG , "onDestroyView() " +e.getMessage());
        }
        super.onDestroyView();

    }

    /**
     * A socket message for the open thread, matched by case-insensitive chat id, becomes a new
     * chat row and scrolls the list to it 2 seconds later; a message for any other thread only
     * updates the badge.
     */
    private void updateMasterPan(SocketMsg msg) {

        String strSocketMSg = getStrSocketMSg(msg);
        if (msg.getChatId() != null && msg.getChatId().equalsIgnoreCase(msgId)) {
            MessageThread thread = new MessageThread();
            thread.setFrom(msg.getFrom());
            thread.setMessage(msg.getMessage());
            thread.setCreatedDate(msg.getCreated());
            thread.setFromURL(msg.getFromImage());
            thread.setFromName(msg.getFromName());
            thread.setFromAOR(msg.getFromAOR());
            // This second setFromURL call overwrites the image value set a few lines above, so the
            // row keeps getFromURLl.
            thread.setFromURL(msg.getFromURLl());
            thread.setFromURLSmall(msg.getFromURL_small());
            thread.setAttachment(msg.getAttachment());
            thread.setFromActive(msg.isFromActive());

            // In the medical-summary view only messages whose sender equals the stored
            // doctor-patient id are added.
            if(isIsfromMedicalSummary()){
                String patientId = AppSharedPref.getDoctorPatient(ctx);
                if(thread.getFrom().equalsIgnoreCase(patientId) && adapter != null){
                    adapter.addChat(thread);
                    scrollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }else if (adapter != null) {
                adapter.addChat(thread);
                scrollHandler.sendEmptyMessageDelayed(0, 2000);
            }
            if(isTablet) {
                refreshSocket(true, strSocketMSg);
            }
            // Reports one unread comment for this thread to the server.
            makeMailStatusRead(msg.getChatId(), 1);
        } else {
            Utility.updateBadgeBroadcast(ctx);
            if(isTablet) {
                refreshSocket(false, strSocketMSg);
            }
        }
    }

    /**
     * Serializes the socket message to JSON with Gson so the tablet master pane can receive it as
     * a string.
     */
    private String getStrSocketMSg(SocketMsg msg) {
        Gson gson = new Gson();
        return gson.toJson(msg, SocketMsg.class);
    }

    /**
     * Each header control is toggled only if it exists in this layout; book_menu is toggled only
     * in the doctor build, and the medical-summary view hides both menus whatever enable is.
     */
    private void enableChatHeader(boolean enable) {
        if(txtSubjectTitle != null) {
            if(enable) {
                txtSubjectTitle.setVisibility(View.VISIBLE);
                txtParticipants.setVisibility(View.VISIBLE);
            }else {
                txtSubjectTitle.setVisibility(View.GONE);
                txtParticipants.setVisibility(View.GONE);
            }

        }

        if(imgViewMenu != null) {
            if(enable) {
                imgViewMenu.setVisibility(View.VISIBLE);
            }else {
                imgViewMenu.setVisibility(View.GONE);
            }
        }
        if(Utility.isDoctorApp(getActivity())){
            if(book_menu != null) {
                if(enable) {
                    book_menu.setVisibility(View.VISIBLE);
                }else {
                    book_menu.setVisibility(View.GONE);
                }
            }
        }

        if(isIsfromMedicalSummary()){
            if(imgViewMenu != null) {
                imgViewMenu.setVisibility(View.GONE);
            }
            if(book_menu != null) {
                book_menu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first batch creates the thumbnail adapter and its delete listener; later batches are
     * appended. Send is enabled because attachments can be sent without text.
     */
    private void bindData(ArrayList<Uri> uris) {
        thumbRecycleView.setVisibility(View.VISIBLE);
        btnSend.setEnabled(true);
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), uris);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else {
            chatThumbnailAdapter.addUri(uris);
        }

    }

    /**
     * Reads the captured file path and Uri from the "selectedFilePath" and "path" extras and
     * decodes a bitmap for the thumbnail. Send is enabled only when the path is non-empty.
     */
    private void showCapturedImage(Intent data){
        if(data != null){
            String selectedFilePath = data.getStringExtra("selectedFilePath");
            Uri frmUri = data.getParcelableExtra("path");
            if(selectedFilePath != null && selectedFilePath.length() > 0){
                btnSend.setEnabled(true);
            }
            Bitmap decodeBitmap = FilePickerUtilsKt.getBitmap(ctx, frmUri);

            if(chatThumbnailAdapter == null){
                chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), decodeBitmap, selectedFilePath);
                thumbRecycleView.setAdapter(chatThumbnailAdapter);
                chatThumbnailAdapter.setDeleteListener(thumbnailAction);
                thumbRecycleView.setVisibility(View.VISIBLE);
            }else{
                chatThumbnailAdapter.addBitmap(selectedFilePath, decodeBitmap);
            }
        }

    }
    /**
     * Must be called before the view is created, since initViews reads the flag once.
     */
    public void setReplyView(){
        replyView = true;
    }

    /**
     * Fills the sender tags from the stored full name, split on commas; a name without a comma
     * leaves the tags as they are.
     */
    private  String handleTemplateUserTag(){
        String template  = "";
        if(msgTemplate == null || msgTemplate.getBody() == null){
            return template;
        }
        template = msgTemplate.getBody();
        if(template.contains(":patientFname")){

        }

        if(template.contains(":patientLname")){

        }

        if(template.contains(":senderFname") || template.contains(":senderLname") || template.contains(":senderLnameFirstInitial")){
            String userFullName = UserPreference.getUserFullName(ctx);
            if(userFullName != null && userFullName.contains(",")){
                String[] split = userFullName.split(",");
                if(split != null && split.length > 0){
                    template = template.replace(":senderFname", split[0]);
                    if(split.length > 1){
                        // The initial is replaced before :senderLname because that tag is a prefix
                        // of :senderLnameFirstInitial. For "Ann,Lee" this gives "L"; in the other
                        // order the text would become "LeeFirstInitial".
                        if(template.contains(":senderLnameFirstInitial") && split[1].length() > 0){
                            String cInitial = String.valueOf(split[1].trim().charAt(0));
                            template = template.replace(":senderLnameFirstInitial", cInitial);
                        }
                        template = template.replace(":senderLname", split[1]);
                    }
                }
            }
        }
        return  template;
    }

    /**
     * Deletion always goes through a confirmation dialog first.
     */
    private void deleteChatMsg(ArrayList<MessageThread> chatThread) {
        showDeleteConfirmationDialog(chatThread);
    }


        private void showDeleteConfirmationDialog(ArrayList<MessageThread> thread) {
        String msg = getResources().getString(R.string.msg_are_you_sure_delete);
        showCustomDeleteDialog(ctx, msg, thread);
    }

    /**
     * The negative button carries the "yes" label and deletes only the first selected message; the
     * positive button carries "no" and only closes the dialog.
     */
    private void showCustomDeleteDialog(Context context, String title, ArrayList<MessageThread> thread) {
        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                deleteChat(thread.get(0));
            }

            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }
        });
        customizeAlertDialog.setTitle(context.getString(R.string.delete))
                .setSubTitle(title)
                .setNegativeButton(context.getString(R.string.yes)).setPositiveButton(context.getString(R.string.no))
                .showDialog();

    }

    /**
     * Success requires the response to equal "success". The row is then removed locally at once,
     * and page 1 is reloaded from the server; a network error shows the generic network message.
     */
    private void deleteChat(final MessageThread thread) {
        InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
        inboxHelper.deleteChatMsg(msgId, thread.getId(), new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                if (response != null && response.equals("success")) {
                    showToastMessage(getResources().getString(R.string.delete_message_successfully));
                    adapter.removeChat(thread);
                    adapter.notifyDataSetChanged();
                    refreshMessage();
                }else {
                    showToastMessage(getResources().getString(R.string.delete_message_fail));
                }
            }

            @Override
            public void onError(String message) {
                Utils.showNetworkErrorMsg(ctx);
            }
        });

    }
}
