/*
 * Maps an attachment URL to a file in the public Downloads folder and uses that file both to tell
 * whether it is downloaded and to open it. displayAttachment checks for the file, downloads
 * through Downloader when it is missing, then opens it with an ACTION_VIEW intent and reports to
 * the caller's callback. The sending dialog lives in instance fields: showSendingFileStatusDialog
 * creates it, updateProgress drives its bar, and dismissDialog closes it and clears the fields.
 */
package com.prinevio.ichframework.inbox.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.helper.Downloader;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import java.io.File;

/**
 * Attachment helpers of the chat screens: whether a file is already downloaded, downloading and
 * opening one, and the dialog shown while files are sent.
 */
public class ChatUtils {

    private static final String TAG = "ChatUtils";
    private final Context mContext;
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mStatusText;

    public ChatUtils(Context context) {
        mContext = context;
    }

    /**
     * Where an attachment is kept once downloaded: the Downloads folder, under its file name.
     */
    public static File getLocalFile(String url) {
        // Only the last path segment is kept, so two URLs ending in the same file name map to the
        // same local file, and the second counts as already downloaded.
        String name = url == null ? "" : Uri.parse(url).getLastPathSegment();
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                name == null ? "" : name);
    }

    /**
     * True when the attachment is already downloaded.
     */
    public boolean checkStatus(String url) {
        // An empty URL is rejected before storage is touched, and any exception while resolving
        // the file is reported as "not downloaded".
        if (url == null || url.length() == 0) return false;
        try {
            return getLocalFile(url).isFile();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads the attachment (unless it is there already), then opens the downloaded copy in a
     * viewer.
     */
    public void displayAttachment(final String url, final Downloader.DownloadCompleteCallback callback) {
        // An empty URL is reported as a failure without a toast.
        if (url == null || url.length() == 0) {
            if (callback != null) callback.onDownloadFail();
            return;
        }
        // A file already present is opened at once and reported complete, without downloading it
        // again.
        if (checkStatus(url)) {
            open(url);
            if (callback != null) callback.onDownloadComplete();
            return;
        }
        Downloader.download(url, getLocalFile(url), new Downloader.DownloadCompleteCallback() {
            @Override
            public void onDownloadComplete() {
                open(url);
                if (callback != null) callback.onDownloadComplete();
            }

            @Override
            public void onDownloadFail() {
                // The user sees the toast, and the caller's callback still gets the failure.
                Toast.makeText(mContext, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
                if (callback != null) callback.onDownloadFail();
            }
        });
    }

    private void open(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type comes from the URL, while the data is a file: URI to the local copy.
            intent.setDataAndType(Uri.fromFile(getLocalFile(url)), Utility.getMimeType(url));
            // Needed because mContext may not be an Activity, and starting an activity from
            // another context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "open() " + e.getMessage());
            Toast.makeText(mContext, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows "Sending n file(s)" with a progress bar until dismissDialog.
     */
    public void showSendingFileStatusDialog(int fileCount) {
        // A dialog left from an earlier call is closed first, so only one shows and the fields
        // point to the new one.
        dismissDialog();
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_sending_status_dialog, null, false);
        mProgressBar = view.findViewById(R.id.sending_progress);
        mStatusText = view.findViewById(R.id.sending_status);
        // fileCount both picks the plural form and fills the count: 1 gives the singular text, 3
        // the plural.
        mStatusText.setText(mContext.getResources().getQuantityString(R.plurals.sending_files, fileCount, fileCount));
        mDialog = new Dialog(mContext);
        // Not cancelable, so only dismissDialog closes it.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        try {
            mDialog.show();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "showSendingFileStatusDialog() " + e.getMessage());
        }
    }

    public void updateProgress(int progress) {
        if (mProgressBar != null) {
            // The bar leaves indeterminate mode on the first update. Calls after dismissDialog do
            // nothing, because the field is then null.
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(progress);
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "dismissDialog() " + e.getMessage());
            }
        }
        // The fields are cleared even when dismiss threw.
        mDialog = null;
        mProgressBar = null;
    }
}
