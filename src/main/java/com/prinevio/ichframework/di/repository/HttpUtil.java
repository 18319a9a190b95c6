/*
 * Builds an OkHttp multipart request body from a HashMap of fields, turning each entry into a
 * text, file, Uri, bitmap or attachment part chosen by its key. Entries are read in HashMap
 * iteration order, so the parts need not follow insertion order. Bitmaps, the file path and the
 * upload Uri are read from static fields on Utils, which must be set before the call. The
 * Application argument is kept in ctx for the Uri readers. Attachment upload progress flows
 * through progressListener to the Handler, and then to progressDialog when one is set.
 */
package com.prinevio.ichframework.di.repository;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.prinevio.ichframework.network.MultipartBodyHelper;
import com.prinevio.ichframework.network.MultipartUploadHelper;
import com.prinevio.ichframework.network.helper.IProrgressListener;
import com.prinevio.ichframework.utils.CustomLoaderFragment;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

@SuppressWarnings("all")
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private CustomLoaderFragment progressDialog = null;
    Application ctx;
    /**
     * Posts each progress value as the what field of an empty message, so the dialog update runs
     * on the Handler's thread and not on the caller's.
     */
    IProrgressListener progressListener = new IProrgressListener() {
        @Override
        public void updateProgress(int progress) {
            LogUtils.LOGD("PROGRESS_RESULT1", progress);
            h.sendEmptyMessage(progress);
        }
    };
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates this
     * HttpUtil.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null)progressDialog.updateProgress(msg.what);
            return true;
        }
    });
    /**
     * Returns null when body is not a HashMap, or when any entry throws, since the catch covers
     * the whole loop. A null value fails at toString and so drops the whole body. Example:
     * {mediaType: picture, note: hi} gives a media part built from Utils.mediaBitmap plus a text
     * field note=hi.
     */
    public RequestBody getRequestBodyMultipart(Application ctx, Object body) {
        // Must be set before the loop, because the Uri-based helpers read ctx later in this same
        // call.
        this.ctx = ctx;
        HashMap<String, Object> bodyHashMap = null;
        if (body instanceof HashMap) bodyHashMap = (HashMap<String, Object>) body;
        if (bodyHashMap == null) return null;
        try {
            Iterator iterator = bodyHashMap.entrySet().iterator();
            MultipartBody.Builder multipartBody = new MultipartBody.Builder();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                String hashKey = (String) pair.getKey();
                String value = pair.getValue().toString();
                LogUtils.LOGD("HttpUtil", "getRequestBodyMultipart()  hashKey " + hashKey + "value :: " + value);
                // For the file key, the value is used as the part name, and the path or Uri comes
                // from Utils. For attachment, the value is sent as a file path named attachment.
                // For attachment_with_path, the value is parsed as a JSON array and sent as
                // attachment with progress reporting. Any other key becomes a text field.
                if (hashKey.equals("mediaType")) getMediaTypeContentBody(value, multipartBody);
                else if (hashKey.equals("file")) getFileTypeContentBody(value, multipartBody);
                else if (hashKey.equals("attachment_with_path")) MultipartUploadHelper.addMultiPartBody(ctx, "attachment", new JSONArray(value), multipartBody, progressListener);
                else if (hashKey.equals("attachment")) getFileTypeContentBody(hashKey, value, multipartBody);
                else getStringTypeContentBody(hashKey, value, multipartBody);
            }
            return multipartBody.build();
        } catch (Exception e) {
            LogUtils.LOGE("HttpUtil", "getRequestBodyMultipart() " + e.getMessage());
        }
        return null;
    }

    /**
     * -----------------------------------------------------------------
     * ---------------- Below methods are used to make media wise formatting of one request body for mulipart body -----------------
     */
    private RequestBody getMediaTypeContentBody(String value, MultipartBody.Builder multipartBody) {
        // picture_user and patientImage both read Utils.userBitmap but send it under different
        // part and file names, and a null bitmap adds nothing. Any other value sends
        // Utils.mediaUploadFilePath as media, and skips it when that path is not an existing
        // regular file.
        try {
            if (value.equals("picture_user")) {
                Bitmap photoBitmap = Utils.userBitmap;
                if (photoBitmap != null)
                    return MultipartBodyHelper.getRequestBodyFromBitmap("profilepic", "profile.png", photoBitmap, multipartBody);
            } else if (value.equals("picture")) {
                Bitmap photoBitmap = Utils.mediaBitmap;
                if (photoBitmap != null)
                    return MultipartBodyHelper.getRequestBodyFromBitmap("media", "filename.jpg", photoBitmap, multipartBody);
            } else if (value.equals("patientImage")) {
                Bitmap b = Utils.userBitmap;
                if (b != null)
                    return MultipartBodyHelper.getRequestBodyFromBitmap("image", "filename.jpg", b, multipartBody);
            } else {
                String filePath = Utils.mediaUploadFilePath;
                File file = new File(filePath);
                if (!file.isFile())
                    return null;
                MultipartBodyHelper.getRequestBodyFromFile("media", filePath, multipartBody);
            }
        } catch (Exception e) {
            LogUtils.LOGD("HttpUtil", "getMediaTypeContentBody() :: " + e.getMessage());
        }
        return null;
    }

    private void getFileTypeContentBody(String type, Uri fileUri, MultipartBody.Builder multipartBody) {
        LogUtils.LOGD("HttpUtil", "getFileTypeContentBody() file path from Uri " + fileUri.getPath());
        MultipartBodyHelper.getRequestBodyFromUri(type, fileUri, multipartBody, ctx);
    }

    private void getFileTypeContentBody(String type, String filePath, MultipartBody.Builder multipartBody) {
        if (filePath != null)
            MultipartBodyHelper.getRequestBodyFromFile(type, filePath, multipartBody);
    }

    /**
     * Only a null or empty Utils.mediaUploadFilePath falls back to Utils.UPLOAD_URI, which is read
     * through ctx. So a path that is still set takes precedence over the Uri. The return value is
     * always null, because the part goes straight into the builder.
     */
    private RequestBody getFileTypeContentBody(String type, MultipartBody.Builder multipartBody) {
        String filePath = Utils.mediaUploadFilePath;
        if (filePath == null || filePath.length() == 0) {
            Uri fileUri = Utils.UPLOAD_URI;
            LogUtils.LOGD("HttpUtil", "getFileTypeContentBody() file path from Uri " + fileUri.getPath());
            MultipartBodyHelper.getRequestBodyFromUri(type, fileUri, multipartBody, ctx);
        } else {
            LogUtils.LOGD("HttpUtil", "getFileTypeContentBody() file path" + filePath);
            MultipartBodyHelper.getRequestBodyFromFile(type, filePath, multipartBody);
        }
        return null;
    }

    private RequestBody getStringTypeContentBody(String type, String value, MultipartBody.Builder multipartBody) {
        if (value != null) return MultipartBodyHelper.getRequestBodyFromString(type, value, multipartBody);
        return null;
    }

    /**
     * -----------------------------------------------------------------
     * ---------------- Above methods are used to make media wise formatting of one request body for mulipart body -----------------
     */
}
