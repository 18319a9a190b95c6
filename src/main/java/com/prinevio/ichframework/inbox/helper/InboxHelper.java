package com.prinevio.ichframework.inbox.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.dashboard.coachmsg.MsgModel;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.model.MessageThread;
import com.prinevio.ichframework.inbox.model.Participant;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The inbox's calls to the server. Every answer is the envelope {success, message}: with success 1
 * the callback gets the message parsed into the inbox models (or "success" for actions), else
 * onError gets the server's text.
 */
public class InboxHelper extends WebServiceV2 {

    private static final String TAG = "InboxHelper";

    public interface InboxMessageCallback {
        void onResponseRecieved(Object response);

        void onError(String message);
    }

    private interface Parser {
        Object parse(Object message) throws Exception;
    }

    private final Gson mGson = new Gson();

    public InboxHelper(Context context) {
        super(context);
    }

    public static InboxHelper getInboxHelperInstance(Context context) {
        return new InboxHelper(context);
    }

    private ArrayList<HeaderValue> sessionHeader() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }

    private WebServiceCallback answer(final InboxMessageCallback callback, final Parser parser) {
        return response -> {
            if (callback == null) return;
            if (response == null || response.optInt("success") != 1) {
                String message = response == null ? null : response.optString("message", null);
                callback.onError(message == null || message.length() == 0 ? getString(R.string.inbox_request_failed) : message);
                return;
            }
            try {
                callback.onResponseRecieved(parser.parse(response.opt("message")));
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "answer() " + e.getMessage());
                callback.onError(getString(R.string.inbox_request_failed));
            }
        };
    }

    private <T> Parser listOf(final Type type) {
        return message -> mGson.fromJson(message.toString(), type);
    }

    private final Parser success = message -> "success";

    private void call(HTTPMethod method, String route, Object body, InboxMessageCallback callback, Parser parser) {
        runThread(false, method, answer(callback, parser), route, body, sessionHeader());
    }

    /**
     * Sends with the files as multipart parts "attachment" (content Uris or file paths).
     */
    private void upload(String route, HashMap<String, String> body, ArrayList<?> attachments, InboxMessageCallback callback, Parser parser) {
        JSONArray files = new JSONArray();
        for (Object attachment : attachments) {
            if (attachment != null) files.put(attachment.toString());
        }
        body.put("attachment_with_path", files.toString());
        runThread(false, HTTPMethod.POST, answer(callback, parser), route, body, sessionHeader(), true);
    }

    /**
     * The user's threads, newest first, as ArrayList&lt;InboxMessage&gt;.
     */
    public void getMessages(String search, int page, int items, InboxMessageCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(page));
        query.put("items", String.valueOf(items));
        if (search != null && search.length() > 0) query.put("search", search);
        call(HTTPMethod.GET, getString(R.string.inbox_route), query, callback,
                listOf(new TypeToken<ArrayList<InboxMessage>>() {}.getType()));
    }

    /**
     * One page of a thread, newest message first, as ArrayList&lt;MessageThread&gt;.
     */
    public void getMessageThread(String msgId, InboxMessageCallback callback, int page, int items) {
        HashMap<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(page));
        query.put("items", String.valueOf(items));
        call(HTTPMethod.GET, String.format(getString(R.string.inbox_thread_route), msgId), query, callback,
                listOf(new TypeToken<ArrayList<MessageThread>>() {}.getType()));
    }

    public void getMessageThreadByPatientId(String patientId, InboxMessageCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("patientId", patientId);
        call(HTTPMethod.GET, getString(R.string.inbox_route), query, callback,
                listOf(new TypeToken<ArrayList<MessageThread>>() {}.getType()));
    }

    /**
     * A reply in a thread. textOnly sends a plain form; otherwise the files go along as parts.
     */
    public void postComment(String msgId, String text, ArrayList<Uri> uris, InboxMessageCallback callback, boolean textOnly) {
        HashMap<String, String> body = new HashMap<>();
        body.put("chatId", msgId);
        body.put("message", text == null ? "" : text);
        Parser parser = message -> mGson.fromJson(message.toString(), MessageThread.class);
        if (textOnly || uris == null || uris.isEmpty()) {
            call(HTTPMethod.POST, getString(R.string.inbox_comment_route), body, callback, parser);
        } else {
            upload(getString(R.string.inbox_comment_route), body, uris, callback, parser);
        }
    }

    /**
     * A new thread to the recipients (ids), with files when there are any.
     */
    public void sendMailToContact(String text, String subject, ArrayList<Object> attachments, ArrayList<String> recipients,
                                  InboxMessageCallback callback, boolean textOnly) {
        HashMap<String, String> body = new HashMap<>();
        body.put("subject", subject == null ? "" : subject);
        body.put("message", text == null ? "" : text);
        body.put("recipients", join(recipients));
        Parser parser = message -> mGson.fromJson(message.toString(), InboxMessage.class);
        if (attachments == null || attachments.isEmpty()) {
            call(HTTPMethod.POST, getString(R.string.inbox_route), body, callback, parser);
        } else {
            upload(getString(R.string.inbox_route), body, attachments, callback, parser);
        }
    }

    /**
     * Sends one message on to the recipients as a new thread; "success" when done.
     */
    public void forwardMessage(String msgId, ArrayList<String> recipients, String subject, InboxMessageCallback callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("recipients", join(recipients));
        body.put("subject", subject == null ? "" : subject);
        call(HTTPMethod.POST, String.format(getString(R.string.inbox_forward_msg_route), msgId), body, callback, success);
    }

    /**
     * An alert's text sent on to the recipients as a new thread; "success" when done.
     */
    public void forwardAlert(ArrayList<String> recipients, String subject, String text, InboxMessageCallback callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("recipients", join(recipients));
        body.put("subject", subject == null ? "" : subject);
        body.put("message", text == null ? "" : text);
        call(HTTPMethod.POST, getString(R.string.inbox_route), body, callback, success);
    }

    /**
     * Adds the receivers to the thread; "success" when done.
     */
    public void forwardMail(String msgId, ArrayList<String> receiverIds, InboxMessageCallback callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("chatId", msgId);
        body.put("recipients", join(receiverIds));
        call(HTTPMethod.POST, getString(R.string.inbox_forward_route), body, callback, success);
    }

    /**
     * Marks the whole thread read; the callback gets the server's answer (true).
     */
    public void markReadAll(String msgId, InboxMessageCallback callback) {
        call(HTTPMethod.PUT, String.format(getString(R.string.inbox_read_route), msgId), new HashMap<String, String>(),
                callback, message -> message);
    }

    /**
     * Marks the thread read, then has the badges counted again.
     */
    public void makeMailStatusRead(InboxMessage message) {
        markReadAll(message.getId(), new InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                Intent refresh = new Intent("refresh_list");
                refresh.putExtra("message", "");
                Utility.sendLocalBraodcast(mContext, refresh);
                Utility.updateBadgeBroadcast(mContext);
            }

            @Override
            public void onError(String error) {
                LogUtils.LOGE(TAG, "makeMailStatusRead() " + error);
            }
        });
    }

    /**
     * Deletes (recalls) one of the user's messages of the thread; "success" when done.
     */
    public void deleteChatMsg(String msgId, String chatId, InboxMessageCallback callback) {
        call(HTTPMethod.DELETE, String.format(getString(R.string.inbox_delete_route), chatId), null, callback,
                message -> String.valueOf(message));
    }

    /**
     * The people of a thread, as ArrayList&lt;Participant&gt;.
     */
    public void getParticipants(String msgId, InboxMessageCallback callback) {
        call(HTTPMethod.GET, String.format(getString(R.string.inbox_participants_route), msgId), null, callback,
                listOf(new TypeToken<ArrayList<Participant>>() {}.getType()));
    }

    /**
     * The people the user may write to, as ArrayList&lt;InboxContact&gt;.
     */
    public void getRecipients(String search, InboxMessageCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        if (search != null && search.length() > 0) query.put("search", search);
        call(HTTPMethod.GET, getString(R.string.inbox_recipients_route), query, callback,
                listOf(new TypeToken<ArrayList<InboxContact>>() {}.getType()));
    }

    /**
     * The care team's latest thread for the dashboard card, as a MsgModel (an empty chat id when
     * there is none).
     */
    public void getDashboardMsg(InboxMessageCallback callback) {
        call(HTTPMethod.GET, getString(R.string.inbox_dashboard_route), null, callback,
                message -> mGson.fromJson(message.toString(), MsgModel.class));
    }

    /**
     * The reply templates, as ArrayList&lt;MsgTemplate&gt;.
     */
    public void getTemplates(InboxMessageCallback callback) {
        call(HTTPMethod.GET, getString(R.string.inbox_templates_route), null, callback,
                listOf(new TypeToken<ArrayList<MsgTemplate>>() {}.getType()));
    }

    /**
     * Tells the server a reply template was sent as it is.
     */
    public void updateMsgTemplateApi(String msgId, MsgTemplate template) {
        if (template == null) return;
        HashMap<String, String> body = new HashMap<>();
        body.put("chatId", msgId);
        call(HTTPMethod.POST, String.format(getString(R.string.inbox_template_usage_route), template.getId()), body, null, success);
    }

    private static String join(ArrayList<String> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids == null) return "";
        for (String id : ids) {
            if (id == null) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(id);
        }
        return sb.toString();
    }
}
