/*
 * Downloads a PDF from a URL into the Utils.FILE_PATH directory on a background thread, shows a
 * percentage dialog while bytes arrive, then opens the saved file. onPreExecute shows the dialog
 * on the UI thread when the context is a FragmentActivity, and the dialog hands back its progress
 * bar and label through a listener. doInBackground runs makeServiceCall, which streams the body to
 * disk and publishes whole percentages. onPostExecute shows a toast, opens the file, and dismisses
 * the dialog. The file name doubles as the result, and null means the download failed.
 */
package com.prinevio.ichframework.medicalsummary.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.pdf.PdfRenderActivity;
import com.prinevio.ichframework.utils.DownloadProgressBarDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPDFWebService extends AsyncTask<String, String, String> {
    public static final int GET = 1;
    public static final int POST = 2;
    static String response = null;
    /**
     * Stays null when the context is not a FragmentActivity or showing the dialog throws, so
     * onPostExecute checks it before dismissing.
     */
    private DownloadProgressBarDialog progressDialog = null;
    private String TAG = DownloadPDFWebService.class.getName();
    String fileName;
    String fileUrl;
    Context ctx;

    public DownloadPDFWebService(Context ctx, String fileUrl, String fileName) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.ctx = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (ctx instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) ctx).getSupportFragmentManager();
                progressDialog = new DownloadProgressBarDialog();
                progressDialog.setCancelable(false);
                progressDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                progressDialog.show(manager, "Dialog Fragment");
                // The bar and label are filled in only once the dialog's views exist, and
                // onProgressUpdate drops any updates that arrive before then.
                progressDialog.setOnProgressBarAttachListener(new DownloadProgressBarDialog.ProgressBarAttachListener() {
                    @Override
                    public void onProgressBarAttached(ProgressBar progressBar, TextView textView) {
                        mProgressBar = progressBar;
                        tvPercentage = textView;
                    }
                });
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }


    private ProgressBar mProgressBar;
    private TextView tvPercentage;

    @Override
    protected String doInBackground(String... strings) {
        // The execute() arguments are ignored, and the URL and name come from the constructor.
        return makeServiceCall(ctx, fileUrl, fileName);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (mProgressBar == null || tvPercentage == null)
            return;
        // values[0] is a whole percentage string published by makeServiceCall, such as "42".
        int progress = Integer.parseInt(values[0]);
        mProgressBar.setProgress(progress);
        tvPercentage.setText(progress + "%");
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result comes from an exception or from an empty or null URL.
        if (result == null) {
            Toast.makeText(ctx, ctx.getString(R.string.error_pdf), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ctx, ctx.getString(R.string.successfully_saved) + fileName, Toast.LENGTH_LONG).show();

            // On API 21 and later the file opens in PdfRenderActivity once it is found by name.
            // Earlier versions hand a file Uri to any app that handles application/pdf.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // API 21
                if (getPdfFileFromDir() != null)
                    callActivity();
            } else {
                openPdfViewerApp();
            }
        }
        // Runs after both success and failure.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void callActivity() {
        Intent intent = new Intent(ctx, PdfRenderActivity.class);
        intent.putExtra(PdfRenderActivity.FILE_NAME, fileName);
        ctx.startActivity(intent);
    }

    private void openPdfViewerApp() {

        File file = getPdfFileFromDir();
        if (file != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                // setDataAndType sets the Uri and the MIME type together, so resolution targets
                // PDF viewers.
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ctx, "No application found for open pdf file", Toast.LENGTH_LONG).show();
            }catch (Exception e){
                LogUtils.LOGD(TAG,e.getMessage());
            }
        }
    }


    /**
     * Returns the first entry in FILE_PATH whose name matches fileName ignoring case, or null when
     * none matches.
     */
    private File getPdfFileFromDir() {
        File directory = new File(Utils.FILE_PATH);
        for (File file : directory.listFiles()) {
            if (file.getName().equalsIgnoreCase(fileName))
                return file;
        }
        return null;
    }

    public String makeServiceCall(Context con, String url, String filename) {
        File file;
        String result = null;
        java.net.HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            // A null or empty URL skips the download, and result stays null.
            if (url != null && !url.equalsIgnoreCase("")) {
                // download the file
                int count;
                URL u = new URL(url);
                connection = (java.net.HttpURLConnection) u.openConnection();
                connection.connect();
                // A non-200 status is only logged, and the body is still read and saved.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    LogUtils.LOGE(TAG, "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                // This is -1 when the server sends no length, and then no progress is published.
                int lenghtOfFile = connection.getContentLength();

                input = new BufferedInputStream(connection.getInputStream(), 8192);

                File filepath = new File(Utils.FILE_PATH);
                // mkdir creates only the last path level.
                if (!filepath.isDirectory())
                    filepath.mkdir();
                // Set before writing, so any later exception resets it to null in the catch.
                result = filename;
                file = new File(filepath, filename);
                if (!file.exists()) {
                    file.createNewFile();
                    Log.e(TAG, "File Created");
                }
                // FileOutputStream truncates an existing file, so a repeat download overwrites it.
                output = new FileOutputStream(file);
                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            }
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            result = null;
        } finally {
            // On failure this releases the streams. After the normal path, closing them again has
            // no further effect.
            closeQuietly(output);
            closeQuietly(input);
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    /**
     * Accepts null and swallows IOException so cleanup in finally cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
