package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.LogUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tells the user why a request failed. An instance is also the error body handed to callbacks
 * for a failed status code: WebServiceV4 serialises it with Gson, which gives
 * {"success":0,"statusCode":500,"message":"..."}.
 */
public class HttpErrorHandler {
    private static final String TAG = "HttpErrorHandler";

    private int success = 0;
    private int statusCode;
    private String message;

    public HttpErrorHandler() {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        this.message = "Request failed (" + statusCode + ")";
    }

    /**
     * A request that never got an answer: no network, no server, a timeout, or a failure of the
     * app itself.
     */
    public static void handleIOException(Context context, Exception e) {
        if (context == null)
            return;
        LogUtils.LOGE(TAG, "handleIOException() " + (e == null ? "" : e.toString()));
        int message;
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            message = R.string.network_error_no_server;
        else if (e instanceof SocketTimeoutException)
            message = R.string.network_error_timeout;
        else if (e instanceof IOException)
            message = R.string.network_error_msg;
        else
            message = R.string.network_error_unknown;
        Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * A request that got an answer with a failed status code.
     */
    public static void handleServerException(Context context, int statusCode) {
        if (context == null)
            return;
        LogUtils.LOGE(TAG, "handleServerException() " + statusCode);
        int message = statusCode >= 500 ? R.string.server_error_msg : R.string.request_error_msg;
        Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * The answer shown came from the saved copy because the device is offline.
     */
    public static void showOfflineMessage(Context context) {
        if (context == null)
            return;
        Toast.makeText(context, context.getString(R.string.offline_data_msg), Toast.LENGTH_LONG).show();
    }
}
