/*
 * Walks the array in order and adds one part per usable item, all under the same part name; null
 * or empty items are skipped.
 */
package com.prinevio.ichframework.network;

import android.app.Application;
import android.net.Uri;

import com.prinevio.ichframework.network.helper.IProrgressListener;
import com.prinevio.ichframework.utils.LogUtils;

import okhttp3.MultipartBody;

import org.json.JSONArray;

/**
 * Adds several attachments under one part name. Each item of the array is a content/file Uri
 * string or a plain file path.
 */
public class MultipartUploadHelper {
    private static final String TAG = "MultipartUploadHelper";

    public static void addMultiPartBody(Application application, String partName, JSONArray items,
                                        MultipartBody.Builder builder, IProrgressListener progressListener) {
        int count = items.length();
        for (int i = 0; i < count; i++) {
            String item = items.optString(i, null);
            if (item == null || item.isEmpty())
                continue;
            // Items starting with content: or file: go through the Uri helper, which passes file:
            // Uris on to the file helper; anything else is taken as a plain path.
            if (item.startsWith("content:") || item.startsWith("file:"))
                MultipartBodyHelper.getRequestBodyFromUri(partName, Uri.parse(item), builder, application);
            else
                MultipartBodyHelper.getRequestBodyFromFile(partName, item, builder);
            LogUtils.LOGD(TAG, "added " + item);
        }
    }
}
