/*
 * Turns one boolean extra into a system pick intent, starts it once, and passes what comes back to
 * its own caller before finishing. buildRequest checks the flags in a fixed order, and the first
 * true one wins. With no flag set, or with no app to handle the request, it finishes cancelled and
 * shows nothing. isCamera is the only state kept between starting the pick and reading its result.
 */
package com.prinevio.ichframework.planofcare.view.add_task.attachment_utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.prinevio.ichframework.utils.FileUtils;
import com.prinevio.ichframework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks a photo (camera), a video (camera) or files (gallery / documents) for the caller that
 * started it (FilePickerUtils), then finishes with the result: the picked content's Uri as the
 * result data (and as extras "path", and "selectedFilePath" for its file), or several in its clip
 * data. One boolean extra names what to pick.
 */
public class FilePickerActivity extends Activity {
    private static final String TAG = "FilePickerActivity";
    private static final int REQUEST_PICK = 1;
    private boolean isCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the pick is already running, so it is not started again. Only isCamera is
        // set back, from the intent, because the field is not saved.
        if (savedInstanceState != null) {
            isCamera = getIntent().getBooleanExtra("select_camera", false);
            return;
        }
        Intent request = buildRequest(getIntent());
        if (request == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // startActivityForResult throws when no app can handle the request; catching it here
            // still gives the caller a cancelled result.
            startActivityForResult(request, REQUEST_PICK);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "no app to pick with: " + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Intent buildRequest(Intent intent) {
        // Only the camera sets isCamera. A video capture leaves it false, so its result is always
        // passed on as a Uri and never goes through savePhoto.
        if (intent.getBooleanExtra("select_camera", false)) {
            isCamera = true;
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        if (intent.getBooleanExtra("videoRequest", false))
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.getBooleanExtra("video_from_gallery", false))
            return content("video/*", false);
        if (intent.getBooleanExtra("audio_from_gallery", false))
            return content("audio/*", false);
        if (intent.getBooleanExtra("select_gallery", false))
            return content("image/*", false);
        if (intent.getBooleanExtra("selectAllTypeFiles", false))
            return content("*/*", false);
        if (intent.getBooleanExtra("select_gallery_with_multiple_images", false))
            return content("image/*", true);
        if (intent.getBooleanExtra("select_gallery_with_multiple_files", false))
            return content("*/*", true);
        return null;
    }

    private static Intent content(String type, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        // A camera result that carries a Uri is passed on like any other pick; only a camera
        // result with no Uri is saved from its bitmap extra.
        if (isCamera && data.getData() == null) {
            Uri photo = savePhoto(data);
            if (photo == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.setData(photo);
        } else {
            result.setData(data.getData());
            result.setClipData(data.getClipData());
            // The grant flag lets the receiving caller read the content Uris passed on to it.
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Callers read the picked content as a file path ("selectedFilePath") and its Uri ("path").
        if (result.getData() != null) {
            result.putExtra("path", result.getData());
            // When FileUtils yields no file for the Uri, only "path" is set.
            File file = FileUtils.getFile(this, result.getData());
            if (file != null)
                result.putExtra("selectedFilePath", file.getAbsolutePath());
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The camera hands back the picture itself; it is kept as a JPEG in the cache folder.
     */
    private Uri savePhoto(Intent data) {
        Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(picture instanceof Bitmap))
            return null;
        // The current time in milliseconds gives each photo a file name distinct from the earlier
        // ones.
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // JPEG quality is 90 of 100. The stream closes through try-with-resources, and any write
        // failure returns null, so the pick ends cancelled.
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "savePhoto() " + e.getMessage());
            return null;
        }
    }
}
