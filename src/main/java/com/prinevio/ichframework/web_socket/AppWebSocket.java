package com.prinevio.ichframework.web_socket;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * The server's web socket (Constants.WEB_SOCKET_URL) for real-time updates of the signed-in user,
 * who is known by the session header. Each text message is a JSON object, e.g.
 * {"channel":"Vitals"}, handed to the listener on the socket's thread.
 */
public class AppWebSocket {
    private static final String TAG = "AppWebSocket";
    private static OkHttpClient sClient;

    private final Context mContext;
    private final WebSocketResultListener mListener;

    public interface WebSocketResultListener {
        void onResult(JSONObject json);
    }

    public AppWebSocket(Context context, WebSocketResultListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) sClient = new OkHttpClient();
        return sClient;
    }

    /**
     * Opens the socket; cancel the returned one to close it.
     */
    public WebSocket start() {
        Request.Builder request = new Request.Builder().url(Constants.WEB_SOCKET_URL);
        String sessionToken = UserPreference.getSessionToken(mContext);
        if (sessionToken != null) {
            request.header(mContext.getString(R.string.sessionToken), sessionToken);
        }
        return client().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LogUtils.LOGD(TAG, "web socket open");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    mListener.onResult(new JSONObject(text));
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "onMessage() " + e.getMessage());
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LogUtils.LOGE(TAG, "web socket failed " + t.getMessage());
            }
        });
    }
}
