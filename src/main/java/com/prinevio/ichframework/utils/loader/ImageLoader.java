package com.prinevio.ichframework.utils.loader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image from its address into an ImageView (Picasso, with its memory and disk cache),
 * showing the given placeholder while it loads and when it cannot be had.
 */
public class ImageLoader {
    private final Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    public void DisplayImage(String url, int stubId, ImageView imageView) {
        if (imageView == null)
            return;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(stubId);
            return;
        }
        Picasso.get().load(url).placeholder(stubId).error(stubId).into(imageView);
    }
}
