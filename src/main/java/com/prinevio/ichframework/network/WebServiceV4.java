/*
 * Runs one HTTP call off the UI thread and hands the outcome to a WebServiceV2.WebServiceCallback
 * as a JSONObject. A constructor calls init, which builds the HttpHelper holding the URL, body and
 * headers, and execute must then get the WebServiceV2.HTTPMethod as its first argument.
 * onPreExecute may show a loader fragment. doInBackground either calls the server through the
 * helper or, when offline, answers GET requests from the local database, and onPostExecute sends
 * the NetworkCallResult to error handling or to the callback. Upload progress travels from the
 * helper's listener through Handler h to the loader and a local broadcast, and context is cleared
 * once the result is delivered.
 */
package com.prinevio.ichframework.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.SessionUpdateHandler;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.db.dao.DAOHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;
import com.prinevio.ichframework.network.helper.AppException;
import com.prinevio.ichframework.network.helper.IProrgressListener;
import com.prinevio.ichframework.utils.CustomLoaderFragment;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.GetStatusResponse;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * This WebService layer should handle API call from the web (Using OKhttp)
 * And format the result and should return the result as JSONObject so that
 * the selected view can handle the response
 *
 */
public class WebServiceV4 extends
        AsyncTask<Object, Integer, NetworkCallResult> {
	private static final String TAG = "WEB_SERVICE";
    /**
     * Whether the helper reports upload progress; when true, init attaches progressListener to the
     * helper.
     */
    private boolean isShowProgressStatus;
    /**
     * Caller's context. Only an Activity context lets showDlg show the loader, and onPostExecute
     * sets this field to null after delivery.
     */
    protected Context context = null;
    /**
     * Gets the parsed body, an error JSON or an empty object, always from onPostExecute on the UI
     * thread.
     */
    private WebServiceV2.WebServiceCallback callback = null;
    /** Flag set show to dialog when webservice call in modal UI. */
    private boolean isShowDialog = false;
    /** Flag to show progress bar*/
    private boolean isShowProgressBar = false;
    /**
     * Loader created by showDlg. It stays null when no dialog was requested or the context is not
     * a FragmentActivity, so each use checks it for null first.
     */
    private CustomLoaderFragment progressDialog = null;

    /**
     * Built by init. It performs the request, holds the parameters reused for the offline lookup,
     * and saves accepted responses.
     */
    HttpHelper helper = null;

    // This is the custom listener
    IProrgressListener progressListener = new IProrgressListener() {
        // May be called from the helper's worker thread, so it only posts the progress value as
        // the message code and lets h do the UI work.
        @Override
        public void updateProgress(int progress) {
            LogUtils.LOGD("PROGRESS_RESULT1", progress);
            h.sendEmptyMessage(progress);
        }
    };

    /**
     * Created without an explicit looper, so it uses the looper of the thread that builds this
     * task and runs the loader update and broadcast there; msg.what carries the progress value.
     */
    Handler h = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.updateProgress(msg.what);
            }
            // Screens with their own sending status (the inbox's) follow the upload by this broadcast,
            // delivered at once so it comes before the answer.
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                    new Intent(Utility.SENDING_ATTACHMENT_PROGRESS_ACTION).putExtra("progress", msg.what));
            return true;
        }
    });

    /**
     * Progress reporting stays off; whether the loader is shown depends only on showPopUp.
     */
    public WebServiceV4(Context ctx, boolean showPopUp, String URL,
						Object body, ArrayList<WebServiceV2.HeaderValue> headerValues, WebServiceV2.WebServiceCallback callback) {
        init(ctx, showPopUp, URL, body, headerValues, callback, false);
    }

    public WebServiceV4(Context ctx, boolean showPopUp, String URL,
						Object body, ArrayList<WebServiceV2.HeaderValue> headerValues, WebServiceV2.WebServiceCallback callback, boolean isShowProgressStatus) {
        init(ctx, showPopUp, URL, body, headerValues, callback, isShowProgressStatus);
    }

    public WebServiceV4(Context ctx, boolean showPopUp, String URL,
						Object body, ArrayList<WebServiceV2.HeaderValue> headerValues, WebServiceV2.WebServiceCallback callback,
						boolean isShowProgressStatus, boolean isShowProgressBar) {
        this.isShowProgressBar = isShowProgressBar;
        init(ctx, showPopUp, URL, body, headerValues, callback, isShowProgressStatus);
    }

    /**
     * Every constructor ends here. The progress listener is attached only when progress was
     * requested, because the helper reports nothing without it.
     */
    public void init(Context ctx, boolean showPopUp, String URL,
                     Object body, ArrayList<WebServiceV2.HeaderValue> headerValues, WebServiceV2.WebServiceCallback callback, boolean isShowProgressStatus) {
        context = ctx;
        isShowDialog = showPopUp;
        this.callback = callback;
        this.isShowProgressStatus = isShowProgressStatus;
        helper = new HttpHelper(ctx, URL, body, headerValues, isShowProgressStatus);
        if (isShowProgressStatus)
            helper.setProgressListener(progressListener);
    }

    /**
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the loader is visible before the request
        // starts.
        showDlg();
        super.onPreExecute();
    }

    /**
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Receives only values given to publishProgress and forwards the first one to the loader.
        if (isShowDialog == true && progressDialog != null) {
            LogUtils.LOGD("PROGRESS_RESULT1", values[0].intValue());
            progressDialog.updateProgress(values[0]);
        }
    }

    @Override
    protected NetworkCallResult doInBackground(Object... args) {

        try {
            // args[0] must be a WebServiceV2.HTTPMethod; a missing or wrong argument throws and is
            // caught below as an error result.
            WebServiceV2.HTTPMethod type = (WebServiceV2.HTTPMethod) args[0];
            if (Utils.isOnline(context)) {
                Response response = helper.callWebService(type);
                // The whole body is read here on the worker thread, because string() blocks while
                // it reads the stream and consumes it, so it can be read only once.
                String responseString = response.body().string();
                return new NetworkCallResult(new CallResponse(responseString, response.code()));

            }
            // Offline GET requests are replayed against the local database. Their string result is
            // parsed as JSON later, and an offline notice is shown after it.
            if (type == WebServiceV2.HTTPMethod.GET)
                return new NetworkCallResult(executeOffLine(type));

            // Any other offline method fails with a plain IOException, so it reaches the error
            // branch in onPostExecute.
            return new NetworkCallResult(new IOException());
        } catch (IOException e) {
            return new NetworkCallResult(e);
        } catch (AppException ex) {
            return new NetworkCallResult(ex);
        } catch (Exception e) {
            return new NetworkCallResult(e);
        }

    }

    @Override
    protected void onPostExecute(NetworkCallResult result) {
        super.onPostExecute(result);
        // The loader is dismissed before any callback or error dialog runs.
        dismissProgressDialog();
        // Errors go to HttpErrorHandler only while a session token exists, and the callback then
        // receives an empty JSONObject.
        if (result.getError() != null &&
                UserPreference.getSessionToken(context) != null) {

            HttpErrorHandler
                    .handleIOException(context, result.getError());
            callback.onResponseRecieved(new JSONObject());
        } else if (result.getResult() != null) {
            processNetworkCallResult(result);
        }
        // Must run before context is nulled, because it needs the context to reach the application
        // context; each finished call restarts the session timer.
        handleSessionUpdater();
        context = null;
    }

    /**
     * Chooses the branch by the result's runtime type: a CallResponse from the server, a String
     * from the offline database, or an AppException whose message is itself JSON. A parse failure
     * is printed, and the callback is then not called.
     */
    private void processNetworkCallResult(NetworkCallResult result) {
        try {
            if (result.getResult() instanceof CallResponse) {
                handleCallResponse((CallResponse) result.getResult());
            } else if (result.getResult() instanceof String) {
                JSONObject body = new JSONObject(result.getResult().toString());
                callback.onResponseRecieved(body);
                HttpErrorHandler.showOfflineMessage(context);
            } else if (result.getResult() instanceof AppException) {
                AppException appException = (AppException) result.getResult();
                callback.onResponseRecieved(new JSONObject(appException.getMessage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 401 and 409 are handled like 200: their body is parsed and passed on. Any other code, for
     * example 500, sends an error JSON to the callback plus a server-error message. On the login
     * route, the status dialog is shown instead and the callback is not called.
     */
    private void handleCallResponse(CallResponse response) {
        try {
            int responseCode = response.getCode();
            if (responseCode != 200 &&
                    responseCode != 401 && responseCode != 409) {
                if (helper.getUrl().equalsIgnoreCase(context.getString(R.string.login_route)))
                    showInternalServerErrorDlg();
                else {
                    JSONObject jobj = getErrorMsgJson(responseCode);
                    callback.onResponseRecieved(jobj);
                    HttpErrorHandler.handleServerException(context, responseCode);
                }
                return;
            }
            // Only 200, 401 and 409 get here, and all three clear the session-expired flag.
            UserPreference.setSessionExpired(context, false);

            JSONObject jsonObjRecv = new JSONObject(response.getBodyString());
            LogUtils.LOGD(TAG, " Response : " + jsonObjRecv);
            callback.onResponseRecieved(jsonObjRecv);
            // Saving follows the callback, so if parsing or the callback throws, the catch skips
            // the save.
            helper.save(jsonObjRecv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no loader was requested. The field is reset afterwards, so a second call
     * does nothing.
     */
    private void dismissProgressDialog() {

        if (isShowDialog && progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
            progressDialog = null;
        }

    }

    /**
     * Show Progress Dialog
     */
    private void showDlg() {
        // Show only custom Progress dialog as we are not using ProgressBar in
        // the whole activity.
        boolean isActivity = context instanceof Activity;
        // Returns unless the context is a live Activity and a dialog was asked for, so an
        // application or service context never shows a loader.
        if (!isActivity || ((Activity)context).isFinishing() || !isShowDialog)
            return;
        // Clears any earlier reference, so dismissProgressDialog later acts only on a loader shown
        // by this call.
        progressDialog = null;

        try{

            // Only a FragmentActivity has the support fragment manager that CustomLoaderFragment
            // needs; a plain Activity leaves progressDialog null.
            if(context instanceof  FragmentActivity) {
                FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
                progressDialog = new CustomLoaderFragment();
                progressDialog.setCancelable(true);
                progressDialog.show(manager, "Dialog Fragment");
                LogUtils.LOGD("ProgressDialog","Visible");
            }
        } catch(IllegalStateException ex){
            // show throws IllegalStateException once the activity has saved its state; the request
            // still goes ahead without a loader.
            LogUtils.LOGD("ProgressDialog",ex.getMessage());
            ex.printStackTrace();
        }



    }

    /**
     * Reuses the parameters the helper built for this request, sets the method on them and returns
     * the database result as text for processNetworkCallResult to parse.
     */
    private String executeOffLine(WebServiceV2.HTTPMethod Type) {
        LogUtils.LOGD("WEB_SERVICE", "executeOffLine()");
        WebServiceParam params = helper.getWebserviceParam();
        params.setHttpMethod(Type);
        return (new DAOHelper()).executeDb(context, params).toString();
    }

    /**
     * Serializes an HttpErrorHandler that carries only the status code with Gson and parses it
     * back into a JSONObject. On failure it logs and returns null, and the callback then receives
     * that null.
     */
    private JSONObject getErrorMsgJson(int responseCode) {
        try {
            HttpErrorHandler httpErrorHandler = new HttpErrorHandler();
            httpErrorHandler.setStatusCode(responseCode);
            Gson gson = new Gson();
            String json = gson.toJson(httpErrorHandler);
            return new JSONObject(json);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, " getErrorMsg() " + e.getMessage());
        }
        return null;
    }

    /**
     * Used only for failures on the login route. A status task fills in the icon, tapping the
     * message text opens the status page in IchWebViewActivity, and the OK text closes the dialog.
     */
    private void showInternalServerErrorDlg() {
        // The field is cleared in onPostExecute before the user can tap the dialog
        final Context dialogContext = context;
        final View errorView = LayoutInflater.from(context).inflate(R.layout.app_staus_server_error_view, null);
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(context, errorView).setTitle("").setCloseIcon();
        customizeAlertDialog.show();

        TextView statusMessageTV = (TextView) errorView.findViewById(R.id.appStatusTv);
        ImageView statusIconIv = (ImageView) errorView.findViewById(R.id.appStatusIv);
        // Runs as a separate task that loads the service status into statusIconIv while the dialog
        // is already showing.
        new GetStatusResponse(context, statusIconIv).execute("https://status-api.example/api/v2/components.json");

        statusMessageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customizeAlertDialog.dismiss();
                Intent statusIntent = new Intent(dialogContext, IchWebViewActivity.class);
                statusIntent.putExtra(IchWebViewActivity.INTENT_URL, "https://status-page.example/");
                statusIntent.putExtra(IchWebViewActivity.INTENT_TITLE, dialogContext.getString(R.string.status));
                dialogContext.startActivity(statusIntent);
            }
        });

        TextView okButton = (TextView) errorView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });
    }

    private void handleSessionUpdater() {
        SessionUpdateHandler.getInstance(context.getApplicationContext()).resetSessionTimer();
    }
}
