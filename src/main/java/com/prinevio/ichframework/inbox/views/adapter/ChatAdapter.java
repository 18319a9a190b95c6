/*
 * Shows a conversation in a RecyclerView: a list of MessageThread objects is reversed and bound
 * into rows, each using the incoming or outgoing layout depending on whether the sender id equals
 * the current user id. Each bind inflates a fresh inner view (recall, plain text, or a grid of up
 * to four or six attachments) and places it in the holder's message container. A long press starts
 * a support action mode and single-selects a row; taps then move or clear that selection. Menu
 * items hand the selected messages to the IChatActionModeCallback, and ending the mode resets the
 * selection state. Timestamps arrive as UTC ISO strings and are shown as a time, a "yesterday"
 * time, or a short date.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.model.MessageThread;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.FileUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {

    /**
     * Number of attachment slots shown before the "+N" counter takes over; the constructor sets 6
     * on tablets and 4 otherwise, matching the six slots that getGridView can fill.
     */
    private int maxViewCount = 4;
    private static final String TAG = "ChatAdapter";
    private Context ctx;
    private List<MessageThread> chatList;//To contain chat data
    private static final int VIEW_TYPE_INCOMMING = 0;
    private static final int VIEW_TYPE_OUT_GOING = 1;
    /**
     * Replaces the sender name "me" (any case) in rows; the constructor sets it to "You".
     */
    private String strMeInLocal;//Local version of text Me
    //Identify the current user
    private String userId = null;
    private Activity activity;

    //download the attachment callback
    private InboxAdapter.DownloadFileCallback attachCallbackListener = null;
    /**
     * Adapter positions of selected rows. It is null whenever no action mode is running and
     * non-null while one is. Both click handlers clear it before adding, so it holds at most one
     * position.
     */
    private HashSet<Integer> selectedPosition = null;
    /**
     * Non-null only between the first long press and onDestroyActionMode; the tap handler and menu
     * helpers dereference it, so they rely on selectedPosition being null outside that window.
     */
    private ActionMode _actionMode;
    private IChatActionModeCallback actionModeCallback;
    public static final int DOWNLOAD_UPDATE_STATUS = 1000;
    private boolean isFromMedicalSummary;
    private InboxMessageThreadFragment.INotifyStatusChange statusChangeCallback;
    private InboxMessageThreadFragment inboxMessageThreadFragment;

    private boolean isDoctor;

    /**
     * Does nothing outside action mode because selectedPosition is null then. Tapping the selected
     * row deselects it, and tapping another row moves the selection there. An emptied selection
     * finishes the mode.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedPosition == null) return;
            int selectedIndex = getTag(v);
            if (selectedPosition.contains(selectedIndex)) {
                selectedPosition.remove(selectedIndex);
            } else {
                selectedPosition.clear();
                selectedPosition.add(selectedIndex);
            }
            //validate the attachement
            if (hasAttachment(chatList.get(selectedIndex))) {
                // When a selected message has attachments, the copy item is dropped. Otherwise the
                // whole menu is re-inflated from inbox_action_mode, which brings copy back.
                _actionMode.getMenu().removeItem(R.id.menu_action_copy);
            } else {
                _actionMode.getMenu().clear();
                _actionMode.getMenuInflater().inflate(R.menu.inbox_action_mode, _actionMode.getMenu());
            }
            // Finishing the mode triggers onDestroyActionMode, which nulls selectedPosition and
            // _actionMode, so later taps are ignored until the next long press.
            if (selectedPosition.size() == 0) { // if all items deselected then finish action mode.
                _actionMode.finish();
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Rebuilds the action menu from getActionMenu, so doctors get the delete variant and other
     * users get the default menu.
     */
    private void reSetMenuItem() {
        _actionMode.getMenu().clear();
        _actionMode.getMenuInflater().inflate(getActionMenu(), _actionMode.getMenu());
    }

    /**
     * Drives the selection action mode. Each handled item snapshots the selection through
     * getSectedMsg, passes it to actionModeCallback, and then finishes the mode.
     */
    private ActionMode.Callback actionCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.inbox_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Outside the doctor app the delete item is removed every time the mode is prepared,
            // so non-doctor users never see it.
            if (!Utility.isDoctorApp(ctx)) {
                mode.getMenu().removeItem(R.id.menu_action_delete);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {

            int itemId = menuItem.getItemId();
            // Copy and forward call actionModeCallback without a null check, so
            // setActionModeCallback must run before the user can open the action mode. Only delete
            // shows a toast when no listener is set.
            if (itemId == R.id.menu_action_copy) {
                ArrayList<MessageThread> selectedMsgList = getSectedMsg();
                actionModeCallback.onCopyClickListener(selectedMsgList);
                _actionMode.finish();
                return true;
            }
            if (itemId == R.id.menu_action_forward) {
                actionModeCallback.onFarwordClickListener(getSectedMsg());
                _actionMode.finish();
                return true;
            }
            if (itemId == R.id.menu_action_delete) {

                ArrayList<MessageThread> selectedMessages = getSectedMsg();
                if (actionModeCallback == null) {
                    Toast.makeText(ctx, "Please add listener.", Toast.LENGTH_SHORT).show();
                } else {
                    actionModeCallback.onDeleteClickListener(selectedMessages);
                }
                _actionMode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting both fields returns the adapter to its non-selecting state. Rebinding
            // clears the highlight on every row.
            selectedPosition = null;
            _actionMode = null;
            notifyDataSetChanged();
        }
    };

    /**
     * Starts selection on a long press. It returns false when there is no activity, which leaves
     * the press unconsumed. The activity must be an AppCompatActivity because of the cast. A
     * running mode is reused rather than restarted.
     */
    private View.OnLongClickListener longClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {


            if (activity == null) {
                return false;
            }
            if (selectedPosition == null) selectedPosition = new HashSet<>();
            if (_actionMode == null) {
                _actionMode = ((AppCompatActivity) activity).startSupportActionMode(actionCallback);
            }

            selectedPosition.clear();
            selectedPosition.add(getTag(v));

            // Delete stays available only for messages that are neither recalled nor incoming, as
            // reported by MessageThread. For those, the menu is rebuilt through reSetMenuItem;
            // otherwise only the delete item is removed.
            boolean isRecalled = chatList.get(getTag(v)).isRecalled();
            boolean isIncommingMsgFromUser = false;

            isIncommingMsgFromUser = chatList.get(getTag(v)).isIncommingMsg(userId);
            if (!isRecalled && !isIncommingMsgFromUser) {
                reSetMenuItem();
            } else {
                if (isRecalled) {
                    if (_actionMode.getMenu().findItem(R.id.menu_action_delete) != null) {
                        _actionMode.getMenu().removeItem(R.id.menu_action_delete);
                    }

                }
                if (isIncommingMsgFromUser) {
                    if (_actionMode.getMenu().findItem(R.id.menu_action_delete) != null) {
                        _actionMode.getMenu().removeItem(R.id.menu_action_delete);
                    }
                }
            }
            notifyDataSetChanged();
            return true;
        }
    };

    /**
     * The same list object is stored and then reversed in place, so the caller's list also ends up
     * reversed. For example, [a, b, c] becomes [c, b, a] for both.
     */
    public ChatAdapter(List<MessageThread> mList, Activity mActivity) {
        this.chatList = mList;
        this.activity = mActivity;
        //Reverse the list
        Collections.reverse(mList);
        this.strMeInLocal = "You";
        // A tablet gets six attachment slots instead of four; the doctor-app flag is cached for
        // binding and menu choice.
        this.isTablet = Utils.isTablet(mActivity);
        if (this.isTablet) {
            this.maxViewCount = 6;
        } else {
            this.maxViewCount = 4;
        }
        isDoctor = Utility.isDoctorApp(mActivity);
    }

    boolean isTablet;

    /**
     * Replaces the whole list, reversing the new one in place. Null is accepted and yields an
     * empty adapter through getItemCount. selectedPosition is left untouched, so any stored
     * positions now refer to the new list.
     */
    public void addData(List<MessageThread> mNewList) {
        if (mNewList != null) {
            Collections.reverse(mNewList);
        }
        this.chatList = mNewList;
        notifyDataSetChanged();

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context is kept for every later helper that inflates views or reads
        // resources. RecyclerView creates a holder before binding it, so ctx is set before
        // setUpValues runs.
        ctx = parent.getContext();
        if (userId == null) {
            userId = getUserId(ctx);

        }
        ChatViewHolder vh = null;
        View v = null;
        switch (viewType) {
            case VIEW_TYPE_INCOMMING:
                v = LayoutInflater.from(ctx).inflate(R.layout.inbox_message_chat_incomming, parent, false);
                vh = new ChatViewHolder(v);
                break;
            case VIEW_TYPE_OUT_GOING:
                v = LayoutInflater.from(ctx).inflate(R.layout.inbox_message_chat_out_going, parent, false);
                vh = new ChatViewHolder(v);
                break;
            default:
                // Only reached for view types other than 0 and 1, which getItemViewType never
                // returns.
                vh = new ChatViewHolder(null);
                break;
        }
        return vh;
    }

    /**
     * Returns an empty string when the lookup throws. In that case only messages whose sender id
     * is empty would count as outgoing.
     */
    private String getUserId(Context ctx) {
        String userId = "";
        try {
            userId = UserPreference.getUserData(ctx).getId();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getUserId() " + e.getMessage());
        }
        return userId;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        MessageThread messageThread = chatList.get(position);
        setUpValues(messageThread, holder, position);
        // The container's tag carries the adapter position, which getTag reads in both click
        // listeners. It is reset on every bind, so recycled views always point at their current
        // row.
        holder.container.setTag(position);
        holder.container.setOnClickListener(onClickListener);
        // In medical-summary mode no long-press listener is set, so the action mode and selection
        // can never start there.
        if (!isFromMedicalSummary)
            holder.container.setOnLongClickListener(longClick);


        // Outside the doctor app a recalled message shows its recall time. Every other case shows
        // the creation time.
        if (messageThread.isRecalled() && !isDoctor) {
            setDateTime(holder.timeDate, messageThread.getRecalledTime(), messageThread);

        } else {
            setDateTime(holder.timeDate, messageThread.getCreatedDate(), messageThread);
        }
        selectRow(holder, position);
        // In the non-doctor app, recalled rows switch the holder to its recall layout and hide the
        // sender. Other rows show the sender again, undoing a recycled recall state.
        if (!Utility.isDoctorApp(ctx)) {
            if (messageThread.isRecalled()) {
                handleRecall(holder);
                holder.isShowUser(false);
            } else {
                holder.isShowUser(true);
            }
        }

    }

    private void selectRow(ChatViewHolder holder, int position) {
        int white = ctx.getResources().getColor(R.color.white);
        if (selectedPosition != null && selectedPosition.contains(position)) {
            holder.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.container.setBackgroundColor(white);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (userId == null) {
            // RecyclerView asks for the view type before creating any holder, so ctx may still be
            // null here and the activity is used to read the user id instead.
            userId = getUserId(activity);
        }
        String from = chatList.get(position).getFrom();
        // The comparison ignores case. For example, a sender "ABC" with user id "abc" gets the
        // outgoing layout.
        if (from.equalsIgnoreCase(userId)) {
            return VIEW_TYPE_OUT_GOING;
        } else {
            return VIEW_TYPE_INCOMMING;
        }
    }

    /**
     * Set values to the UI views
     *
     * @param chatObj
     * @param holder
     */
    private void setUpValues(MessageThread chatObj, ChatViewHolder holder, int position) {
        // The computed type mirrors getItemViewType, and both branches build identical content.
        // The incoming branch also returns early when the holder has no message container.
        String fromUrl = chatObj.getFromURL();
        int msgType = getMsgType(chatObj);
        //Set the profile image
        setUpProfileImage(holder.messageImage, fromUrl);
        setPatientInActive(holder, chatObj.isFromActive());
        //---Set the username
        String userName = chatObj.getFromName(userId);
        // The sender name "me" is swapped for the local label before being shown in the row
        // header.
        if (userName.equalsIgnoreCase("me")) {
            //Change according to the local string
            userName = strMeInLocal;
        }
        holder.username.setText(userName);
        //get view
        View msgView = null;
        switch (msgType) {
            case ChatAdapter.VIEW_TYPE_INCOMMING:
                if (holder.msgContainer == null) return;
                msgView = getInCommingMsg(chatObj, position);
                holder.msgContainer.removeAllViews();
                holder.msgContainer.addView(msgView);
                break;
            case ChatAdapter.VIEW_TYPE_OUT_GOING:
                msgView = getInCommingMsg(chatObj, position);
                holder.msgContainer.removeAllViews();
                holder.msgContainer.addView(msgView);
                break;
        }
    }

    /**
     * Picks the inner view in priority order: a recalled message always uses the recall view, even
     * with attachments, then plain text when there are no attachments, then the attachment grid. A
     * new view is inflated on every call.
     */
    private View getInCommingMsg(MessageThread chatObj, int position) {
        View view = null;
        if (chatObj.isRecalled()) {
            view = initRecallView(chatObj);
        } else if (chatObj.getAttachment() == null || chatObj.getAttachment().size() == 0) {
            view = initInCommingChatView(chatObj);
        } else {
            view = initIncommingAttachChatView(chatObj, position);
        }
        return view;
    }


    /**
     * Check whether this message has any attachement
     *
     * @param chatObj
     * @return
     */
    private boolean hasAttachment(MessageThread chatObj) {
        boolean bRetVal = false;
        if (selectedPosition == null) return bRetVal;
        for (Integer tag : selectedPosition) {
            if (chatList.get(tag).hasAttachment()) {
                bRetVal = true;
                break;
            }
        }
        return bRetVal;
    }

    /**
     * This is used to init the chat view of the incomming messages
     *
     * @param chatObj
     * @return
     */
    private View initInCommingChatView(MessageThread chatObj) {
        //---Get the referece tot he data
        String message = chatObj.getMessage();
        // The bubble's own name and time views are hidden; the row header (holder.username and
        // holder.timeDate) shows them instead.
        String username = chatObj.getFromName(userId);
        //---Get the date time
        String datetime = chatObj.getCreatedDate();
        //Get the view from inflator
        View view = getIncommingChatMsgView();
        TextView userTxtView = view.findViewById(R.id.my_inbox_sender_name);
        TextView dateTimeTvView = view.findViewById(R.id.my_inbox_list_time);
        dateTimeTvView.setVisibility(View.GONE);
        userTxtView.setVisibility(View.GONE);
        TextView msgTxtView = view.findViewById(R.id.my_inbox_message_body);
        // If name is me then change name as local version
        if (username.equalsIgnoreCase("me")) {
            username = strMeInLocal;
            userTxtView.setVisibility
                    (View.GONE);
        }
        msgTxtView.setText(message);
        userTxtView.setText(username);
        return view;
    }

    /**
     * Get the message row view
     *
     * @return
     */
    private View getIncommingChatMsgView() {
        // It is inflated without a parent, so the root's layout parameters come from the container
        // it is later added to.
        return LayoutInflater.from(ctx).inflate(R.layout.chat_msg_row, null);
    }

    /**
     * Init the view for incomming chat
     *
     * @param chatObj
     * @return
     */

    private View initIncommingAttachChatView(MessageThread chatObj, int i) {
        //Get the reference to data
        String userName = chatObj.getFromName(userId);
        String date = chatObj.getCreatedDate();
        String msgTxt = chatObj.getMessage();
        //Get the reference o the view
        View incommingChatView = getInCommingAttachChatMsgView();
        //--view e elements
        TextView tvUserName = incommingChatView.findViewById(R.id.my_inbox_sender_name);
        TextView tvDateTime = incommingChatView.findViewById(R.id.my_inbox_list_time);
        tvDateTime.setVisibility(View.GONE);
        tvUserName.setVisibility(View.GONE);
        if (userName.equalsIgnoreCase("me")) {
            userName = strMeInLocal;
            tvUserName.setVisibility(View.GONE);
        }
        TextView msgTxtView = incommingChatView.findViewById(R.id.my_inbox_message_body);
        LinearLayout llAttachmentContainer = incommingChatView.findViewById(R.id.attachmentContainer);
        // Text that is null, empty or only whitespace hides the body view, leaving just the
        // attachments.
        if (msgTxt == null || msgTxt.trim().length() == 0) {
            msgTxtView.setVisibility(View.GONE);
        } else {
            msgTxtView.setVisibility(View.VISIBLE);
            msgTxtView.setText(msgTxt);
        }

        initTextViewValue(tvUserName, userName);
        //Add the grid view with the images
        addAttachmentGrid(llAttachmentContainer, chatObj, i);
        // This runs after the text is set because it reads the text back from the view before
        // wrapping it.
        checkRecallAndStrikeOut(msgTxtView, chatObj);
        return incommingChatView;
    }

    /**
     * Add th grid view for the attachments
     *
     * @param llAttachmentContainer
     * @param chatObj
     */

    private void addAttachmentGrid(LinearLayout llAttachmentContainer, MessageThread chatObj, int i) {
        // Clears any previous grid so rebinding never stacks two grids in one container.
        if (llAttachmentContainer.getChildCount() > 0) {
            llAttachmentContainer.removeAllViews();
        }
        ArrayList<InboxAttachFile> attachFileList = chatObj.getAttachment();
        if (attachFileList == null) return;
        View attachView = getGridView(attachFileList, i);
        if (attachView != null) {
            llAttachmentContainer.addView(attachView);
        }
    }


    /**
     * Fills fixed slots with the first min(size, maxViewCount) attachments, choosing the image
     * view or the document view by whether the MIME type contains "image". Any exception is logged
     * and returns null, so addAttachmentGrid adds nothing.
     */
    private View getGridView(ArrayList<InboxAttachFile> attachFileList, int chatPos) {
        View attachView = null;
        try {
            attachView = LayoutInflater.from(ctx).inflate(R.layout.chat_attachment_grid_view, null, false);
            if (attachFileList == null) return null;
            int attachmentSize = attachFileList.size();
            TextView txtViewMoreItem = attachView.findViewById(R.id.txtView4);
            // For example, 7 attachments on a phone show 4 slots and the counter reads "+3". On a
            // tablet the same list shows 6 slots and "+1".
            if (attachmentSize > maxViewCount) {
                txtViewMoreItem.setVisibility(View.VISIBLE);
                txtViewMoreItem.setText("+" + (attachmentSize - maxViewCount));
                attachmentSize = maxViewCount;
            } else {
                txtViewMoreItem.setVisibility(View.GONE);
            }
            // Kept across iterations: the sixth slot has no download icon of its own
            ImageView imageDownload = null;
            ProgressBar progressbarImg = null;
            ImageView imagePost = null;
            for (int k = 0; k < attachmentSize; k++) {
                String url = "", type = "";
                InboxAttachFile atFile = attachFileList.get(k);
                // A null entry keeps the empty url and type, so it falls into the document branch.
                if (atFile != null) {
                    url = atFile.getUrl();
                    type = Utility.getMimeType(url);
                }
                if (k == 0) {
                    if (type.contains("image")) {
                        imagePost = attachView.findViewById(R.id.imagePost1);
                        imagePost.setVisibility(View.VISIBLE);
                    } else {
                        imagePost = attachView.findViewById(R.id.imagePost1Doc);
                        imagePost.setVisibility(View.VISIBLE);
                    }
                    View v = attachView.findViewById(R.id.frame1);
                    imageDownload = attachView.findViewById(R.id.imageDownload1);
                    v.setVisibility(View.VISIBLE);
                    progressbarImg = attachView.findViewById(R.id.progressbar_image1);
                } else if (k == 1) {
                    if (type.contains("image")) {
                        imagePost = attachView.findViewById(R.id.imagePost2);
                        imagePost.setVisibility(View.VISIBLE);
                    } else {
                        imagePost = attachView.findViewById(R.id.imagePost2Doc);
                        imagePost.setVisibility(View.VISIBLE);
                    }
                    View v = attachView.findViewById(R.id.frame2);
                    v.setVisibility(View.VISIBLE);
                    imageDownload = attachView.findViewById(R.id.imageDownload2);
                    progressbarImg = attachView.findViewById(R.id.progressbar_image2);
                } else if (k == 2) {
                    if (type.contains("image")) {
                        imagePost = attachView.findViewById(R.id.imagePost3);
                        imagePost.setVisibility(View.VISIBLE);
                    } else {
                        imagePost = attachView.findViewById(R.id.imagePost3Doc);
                        imagePost.setVisibility(View.VISIBLE);
                    }
                    View v = attachView.findViewById(R.id.frame3);
                    v.setVisibility(View.VISIBLE);
                    imageDownload = attachView.findViewById(R.id.imageDownload3);
                    progressbarImg = attachView.findViewById(R.id.progressbar_image3);
                } else if (k == 3) {
                    if (type.contains("image")) {
                        imagePost = attachView.findViewById(R.id.imagePost4);
                        imagePost.setVisibility(View.VISIBLE);
                    } else {
                        imagePost = attachView.findViewById(R.id.imagePost4Doc);
                        imagePost.setVisibility(View.VISIBLE);
                    }
                    progressbarImg = attachView.findViewById(R.id.progressbar_image4);
                    View v = attachView.findViewById(R.id.frame4);
                    v.setVisibility(View.VISIBLE);
                    imageDownload = attachView.findViewById(R.id.imageDownload4);
                } else if (k == 4) {
                    if (type.contains("image")) {
                        imagePost = attachView.findViewById(R.id.imagePost5);
                        imagePost.setVisibility(View.VISIBLE);
                    } else {
                        imagePost = attachView.findViewById(R.id.imagePost5Doc);
                        imagePost.setVisibility(View.VISIBLE);
                    }
                    progressbarImg = attachView.findViewById(R.id.progressbar_image5);
                    View v = attachView.findViewById(R.id.frame5);
                    v.setVisibility(View.VISIBLE);
                    imageDownload = attachView.findViewById(R.id.imageDownload5);
                } else if (k == 5) {
                    if (type.contains("image")) {
                        imagePost = attachView.findViewById(R.id.imagePost6);
                        imagePost.setVisibility(View.VISIBLE);
                    } else {
                        imagePost = attachView.findViewById(R.id.imagePost6Doc);
                        imagePost.setVisibility(View.VISIBLE);
                    }
                    progressbarImg = attachView.findViewById(R.id.progressbar_image6);
                    View v = attachView.findViewById(R.id.frame6);
                    v.setVisibility(View.VISIBLE);
                }
                updateDownloadStatus(imageDownload, url);
                // The tag is the chat position, not the attachment index, so a click on any slot
                // reports the whole message.
                imagePost.setTag(chatPos);
                imagePost.setOnClickListener(onAttachmentClick);
                if (type.contains("image")) {
                    // Images load through Utils.loadAttachment with that slot's progress bar;
                    // other types get the icon chosen by Utility.setImageType.
                    loadImageWithProgressDlg(imagePost, url, progressbarImg);
                } else {
                    Utility.setImageType(imagePost, type);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE("ChatAdapter", "getGridView() :: " + e.getMessage());
            return null;
        }
        return attachView;
    }

    private void updateDownloadStatus(ImageView imageView, String fileUrl) {

        ChatUtils chatUtils = new ChatUtils(ctx);
        boolean isExists = chatUtils.checkStatus(fileUrl);
        if (isExists) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Load image using with progress dialog support
     *
     * @param imgView
     * @param imgUrl
     * @param progressDialog
     */
    private void loadImageWithProgressDlg(ImageView imgView, String imgUrl, ProgressBar progressDialog) {
        LogUtils.LOGD("URL", "url : " + imgUrl);
        Utils.loadAttachment(ctx, imgView, imgUrl, progressDialog);
    }

    /**
     * Init the text view default values
     *
     * @param textView
     * @param txtVal
     */
    private void initTextViewValue(TextView textView, String txtVal) {
        if (textView != null) {
            textView.setText(txtVal);
        }
    }

    /**
     * Get the incomming attachment view
     *
     * @return
     */
    private View getInCommingAttachChatMsgView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_msg_attachment_row, null, false);
    }

    /**
     * Get the attachment view for the
     *
     * @return
     */
    private View getAttachView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_attachment_view, null, false);
    }

    /*
     * Get the type of the message
     *
     * @param chatObj
     * @return
     */
    private int getMsgType(MessageThread chatObj) {
        // Uses the cached userId, which getItemViewType or onCreateViewHolder has already loaded
        // by bind time.
        String from = chatObj.getFrom();
        if (from.equalsIgnoreCase(userId)) {
            return VIEW_TYPE_OUT_GOING;
        } else {
            return VIEW_TYPE_INCOMMING;
        }
    }

    /**
     * Set the image from the downloads folder
     *
     * @param url
     * @param imgView
     */
    private void setImageLocally(String url, ImageView imgView) {
        // Looks in the public Downloads folder for a file named after the last path segment of the
        // URL and decodes it into the view.
        String imageName = new File(url).getName();
        File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOWNLOADS + File.separator + imageName);
        imgView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
    }

    /**
     * Check whether the file is already in the downloads folder
     *
     * @param url
     * @return
     */
    private boolean isImageDownloader(String url) {
        // Checks the same Downloads path that setImageLocally reads. Any exception while building
        // the path counts as not downloaded.
        try {
            String imageName = new File(url).getName();
            File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_DOWNLOADS + File.separator + imageName);
            LogUtils.LOGD(TAG, "file from sdcard " + imageFile.getPath());
            return imageFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set the time and date
     *
     * @param timeView
     * @param datetime
     * @return
     */
    private void setDateTime(TextView timeView, String datetime, MessageThread messageThread) {
        // A recalled message reads as the "deleted by" string, the sender name, a bullet entity
        // and the time. This string is built as HTML, and the name is escaped so characters such
        // as < or & in it display literally.
        if (timeView == null) return;
        //Extract the date and time
        String finalDateTime = getDays(datetime);
        if (messageThread.isRecalled()) {
            StringBuilder builder = new StringBuilder();
            String deletedby = ctx.getString(R.string.deleted_by);
            builder.append(deletedby).append(" ");
            builder.append(Html.escapeHtml(messageThread.getFromName())).append(" ");
            builder.append("&#8226; ");
            builder.append(finalDateTime);
            timeView.setText(Html.fromHtml(builder.toString()));
        } else {
            timeView.setText(finalDateTime);
        }

    }

    /**
     * Set the profile image
     *
     * @param imgView
     * @param imgUrl
     */
    private void setUpProfileImage(ImageView imgView, String imgUrl) {
        Utils.setImage(imgView, imgUrl);
    }

    /**
     * Parses UTC timestamps with milliseconds and a literal Z. Null, empty or one-character input
     * returns null, and a parse failure prints the stack trace and also returns null.
     */
    public static Date getDateFromString(String datetime) {
        if (datetime != null && datetime.length() > 1) {
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = inputFormat.parse(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }

        return null;

    }

    /**
     * Formats the current moment in the device's default time zone as month number, day, year,
     * then a 12-hour time with an AM/PM marker. It returns null if formatting throws.
     */
    public static String getStringFromDate() {
        try {
            Date currentDate = new Date();
            TimeZone defaultTimeZone = TimeZone.getDefault();
            // Create a SimpleDateFormat for the Local Time Zone
            SimpleDateFormat formatterLocal;
            formatterLocal = new SimpleDateFormat("MM dd, yyyy h:mmaa");
            formatterLocal.setTimeZone(defaultTimeZone);
            String localDateTimeString = formatterLocal.format(currentDate);
            return localDateTimeString;
        } catch (Exception e) {
            LogUtils.LOGE("ChatAdapter", e.getMessage());
        }
        return null;
    }

    /**
     * Compares calendar days rather than elapsed hours. A message sent earlier today shows only
     * "h:mm a". One sent on the previous calendar day shows the yesterday string plus the time,
     * even if it is only minutes old (for example, 11:50 PM seen at 12:05 AM). Anything older uses
     * DateUtils' short format.
     */
    public String getDays(String datetime) {
        //---Get the date object
        Date conDate = getDateFromString(datetime);
        Date currentDate = new Date();
        long diff = currentDate.getTime() - conDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        //---Check the start of the day
        StringBuilder datetimeB = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        Calendar fromCal = DateUtils.getCalendarFromServerFormat(datetime);
        // The clone keeps cal on today while yesterdayCal is moved back one day.
        Calendar yesterdayCal = (Calendar) cal.clone();
        yesterdayCal.add(Calendar.DATE, -1);
        if (isSameDay(cal, fromCal)) {
            datetimeB.append(getTime(conDate));
            return datetimeB.toString();
        } else if (isSameDay(yesterdayCal, fromCal)) {
            String time = getTime(conDate);
            datetimeB.append(ctx.getString(R.string.yesterday))
                    .append(" ").append(time);
            return datetimeB.toString();
        } else {
            return DateUtils.getDateTimeInShortFormat(datetime);
        }
    }

    /**
     * Two calendars match when both year and day-of-year are equal. Each value is read in its own
     * calendar's time zone.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Formats in the device's default time zone and locale, so a UTC time is shown as local time.
     */
    private static String getTime(Date dateObj) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
        return simpleDateFormat.format(dateObj);
    }

    /**
     * Show file from sdcard
     *
     * @param url
     */
    private void showImage(String url) {

        try {
            // Opens the file with that name from the Downloads folder through ACTION_VIEW and its
            // detected MIME type. A missing viewer or any other failure shows the same "unable to
            // open" toast.
            String imageName = FileUtils.getName(url);
            File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS, imageName);
            Uri dataUri = Uri.fromFile(imageFile);
            Intent i = new Intent(Intent.ACTION_VIEW);
            String mimeType = FileUtils.getMimeType(imageFile);
            i.setDataAndType(dataUri, mimeType);
            ctx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Call back to download a file
     *
     * @param inboxAttachFile
     */
    private void downloadCall(InboxAttachFile inboxAttachFile) {

        // Does nothing without a listener, so downloads silently do nothing until
        // setDownloadCallback is called.
        if (attachCallbackListener == null) return;

        attachCallbackListener.onDownloadClick(inboxAttachFile);
    }

    View.OnClickListener onAttachmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set to the chat position in getGridView. The full attachment list and
            // that position go to actionModeCallback, which must already be set.
            int chatPosition = (Integer) v.getTag();
            MessageThread messageThread = chatList.get(chatPosition);
            actionModeCallback.onMessageThreadRefresh(messageThread.getAttachment(), chatPosition);

        }
    };


    /**
     * Set download callback listener
     *
     * @param attachCallbackListener
     */
    public void setDownloadCallback
    (InboxAdapter.DownloadFileCallback attachCallbackListener) {
        this.attachCallbackListener = attachCallbackListener;
    }

    //Set the action for action callback
    public void setActionModeCallback
    (IChatActionModeCallback actionModeCallback) {
        this.actionModeCallback = actionModeCallback;
    }

    /**
     * Get selected messages
     *
     * @return
     */
    private ArrayList<MessageThread> getSectedMsg() {
        // Returns null outside action mode. Otherwise it returns the messages at the selected
        // positions, in HashSet order, which is at most one message.
        if (selectedPosition == null) return null;
        ArrayList<MessageThread> messageThreads = new ArrayList<>();
        for (Integer tag : selectedPosition) {
            MessageThread messageThread = chatList.get(tag);
            messageThreads.add(messageThread);
        }
        return messageThreads;
    }

    private Integer getTag(View v) {
        return (Integer) v.getTag();
    }

    /**
     * Reverses the batch in place and inserts it at the front, so older pages appear above current
     * rows. For example, existing [c, d] plus a new [x, y] gives [y, x, c, d]. The argument must
     * be non-null because Collections.reverse dereferences it.
     */
    public void addMoreData(ArrayList<MessageThread> mNewList) {
        Collections.reverse(mNewList);
        if (chatList == null) {
            this.chatList = mNewList;
        } else {
            this.chatList.addAll(0, mNewList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies only that slot, so the rest of the list does not rebind. It
     * requires a non-null list.
     */
    public void addChat(MessageThread messageThread) {
        int pos = chatList.size();
        chatList.add(messageThread);
        notifyItemInserted(pos);
    }

    public void setStatusChangeCallback(InboxMessageThreadFragment.INotifyStatusChange statusChangeCallback,
                                        InboxMessageThreadFragment inboxMessageThreadFragment) {

        this.statusChangeCallback = statusChangeCallback;
        this.inboxMessageThreadFragment = inboxMessageThreadFragment;
    }

    private void setPatientInActive(ChatViewHolder holder, boolean patientActive) {
        // Shows the inactive marker when the sender is not active and hides it otherwise, so
        // recycled rows never keep the wrong state.
        if (patientActive) {
            holder.viewInactive.setVisibility(View.GONE);
        } else {
            holder.viewInactive.setVisibility(View.VISIBLE);
        }

    }

    public void setIsFromMedicalSummary(boolean fromMedicalSummary) {
        this.isFromMedicalSummary = fromMedicalSummary;
    }

    /**
     * No notify call is made here, so the RecyclerView only reflects the removal after the caller
     * notifies it.
     */
    public void removeChat(MessageThread messageThread) {
        if (chatList != null && chatList.contains(messageThread)) {
            chatList.remove(messageThread);
        }
    }

    private void handleRecall(ChatViewHolder holder) {
        holder.setupRecallView();
    }

    private View getRecallMsgView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_msg_recall_row, null, false);
    }

    /**
     * The recall row shows the stored message text in its own layout, with no attachments.
     */
    private View initRecallView(MessageThread chatObj) {
        String msgTxt = chatObj.getMessage();
        View view = getRecallMsgView();
        TextView msgTxtView = view.findViewById(R.id.my_inbox_message_body);
        msgTxtView.setText(msgTxt);
        return view;
    }


    private boolean isDeletedByCurrentUser(MessageThread msg) {
        return isDoctor;
    }


    private Spanned getStrikOutMsg(String msg) {
        // The text is wrapped in strike tags and parsed as HTML, so any markup already in the
        // message is parsed along with it.
        return Html.fromHtml("<strike>" + msg + "</strike>");
    }

    private void checkRecallAndStrikeOut(TextView textView, MessageThread messageThread) {
        if (messageThread.isRecalled() && isDeletedByCurrentUser(messageThread)) {
            textView.setText(getStrikOutMsg(textView.getText().toString()));
        }

    }


    private void setRecallAt(ChatViewHolder holder, MessageThread messageThread) {

    }

    /**
     * Doctors get the menu that includes delete; everyone else gets the default action menu.
     */
    private int getActionMenu() {
        return isDoctor ? R.menu.inbox_action_mode_delete : R.menu.inbox_action_mode;

    }
}
