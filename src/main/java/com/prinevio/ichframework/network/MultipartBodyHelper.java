/*
 * Each public helper turns one source into an OkHttp RequestBody, switches the builder to
 * multipart/form-data and appends one part, so several calls can fill the same builder in turn.
 * The Uri helper hands file paths to the file helper. Both file-based helpers guess the media type
 * from the file name when nothing better is known.
 */
package com.prinevio.ichframework.network;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.prinevio.ichframework.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Adds one part to a multipart body: a picture, a file, the content behind a Uri, or a text
 * field. Each returns the part's body, or null when nothing could be read.
 */
public class MultipartBodyHelper {
    private static final String TAG = "MultipartBodyHelper";
    /**
     * Used when the file name's extension maps to no known MIME type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public static RequestBody getRequestBodyFromBitmap(String partName, String fileName, Bitmap bitmap,
                                                       MultipartBody.Builder builder) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The name alone picks the encoding: "scan.PNG" lowercases to end in .png and gives PNG
        // with image/png, while any other name, such as "photo.webp", is encoded as JPEG and typed
        // image/jpeg. The quality of 90 matters only for JPEG, since PNG is lossless.
        boolean png = fileName.toLowerCase().endsWith(".png");
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        RequestBody body = RequestBody.create(out.toByteArray(), MediaType.parse(png ? "image/png" : "image/jpeg"));
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart(partName, fileName, body);
        return body;
    }

    public static RequestBody getRequestBodyFromFile(String partName, String filePath, MultipartBody.Builder builder) {
        File file = new File(filePath);
        if (!file.isFile())
            return null;
        // OkHttp reads the file when the body is written, not here, so the file must still exist
        // when the request is sent.
        RequestBody body = RequestBody.create(file, getMediaType(file.getName()));
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart(partName, file.getName(), body);
        return body;
    }

    public static RequestBody getRequestBodyFromUri(String partName, Uri uri, MultipartBody.Builder builder,
                                                    Application application) {
        if (uri == null)
            return null;
        // A plain path parsed as a Uri has no scheme, so both it and file: Uris go to the file
        // helper with the Uri's path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null)
            return getRequestBodyFromFile(partName, uri.getPath(), builder);
        try (InputStream in = application.getContentResolver().openInputStream(uri)) {
            if (in == null)
                return null;
            // The whole content is copied into memory, 8 KB at a time, before the body is built.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            String fileName = getFileName(application, uri);
            String type = application.getContentResolver().getType(uri);
            // The resolver's type wins; only when it has none is the type guessed from the file
            // name.
            MediaType mediaType = type != null ? MediaType.parse(type) : getMediaType(fileName);
            RequestBody body = RequestBody.create(out.toByteArray(), mediaType);
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart(partName, fileName, body);
            return body;
        } catch (Exception e) {
            // Any read or resolver failure is logged and gives null with no part added;
            // try-with-resources closes the stream either way.
            LogUtils.LOGE(TAG, "getRequestBodyFromUri() " + e.getMessage());
        }
        return null;
    }

    public static RequestBody getRequestBodyFromString(String partName, String value, MultipartBody.Builder builder) {
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart(partName, value);
        return RequestBody.create(value, MediaType.parse("text/plain"));
    }

    private static String getFileName(Application application, Uri uri) {
        try (Cursor cursor = application.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // Display name first, then the Uri's last path segment, then "file".
                if (index >= 0 && cursor.getString(index) != null)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            LogUtils.LOGD(TAG, "getFileName() " + e.getMessage());
        }
        String last = uri.getLastPathSegment();
        return last != null ? last : "file";
    }

    private static MediaType getMediaType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        // For example, "report.PDF" gives the extension "PDF", which is lowercased to "pdf" for
        // the lookup.
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? MediaType.parse(type) : OCTET_STREAM;
    }
}
