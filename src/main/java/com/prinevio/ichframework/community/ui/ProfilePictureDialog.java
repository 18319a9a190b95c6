/*
 * Opens a dialog with no title holding a single ImageView sized to its content, and a tap on the
 * image closes it. The two PictureDialog overloads differ only in how the image gets filled.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.ImageLoaderUtils;

/**
 * Shows a person's or an event's picture large, in a dialog that a tap closes.
 */
public class ProfilePictureDialog {

    private final Context mContext;

    public ProfilePictureDialog(Context context) {
        mContext = context;
    }

    public void PictureDialog(String url) {
        // The dialog is shown first and the image loads into it afterwards, with the default
        // avatar used when loading fails.
        ImageView imageView = show();
        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(url, imageView, R.drawable.my_community_avatar);
    }

    public void PictureDialog(Bitmap bitmap) {
        show().setImageBitmap(bitmap);
    }

    private ImageView show() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(mContext);
        // Keeps the image's aspect ratio while its size wraps the content.
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return imageView;
    }
}
