/*
 * A compound view that inflates a normal or full-screen layout holding an image and a progress
 * bar, then loads a remote image into it through ImageLoaderUtils. The layout is chosen once in
 * init, so the full-screen flag must be set before init runs. Only the boolean constructor does
 * that, and the other constructors always inflate the normal layout.
 */
package com.prinevio.ichframework.medicalsummary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.ImageLoaderUtils;

public class CDRImageView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private View mView;

    private ImageView cdrImageView;
    private ProgressBar progressBar;

    private boolean isFullScreenMode = false;

    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }

    /**
     * Changing the flag after construction does not re-inflate the already chosen layout.
     */
    public void setIsFullScreenMode(boolean fullScreenMode) {
        isFullScreenMode = fullScreenMode;
    }

    public CDRImageView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImageView(Context context, boolean isFullScreenMode) {
        super(context);

        // Assigned before init so the full-screen layout is picked.
        this.isFullScreenMode = isFullScreenMode;

        mInflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        if (isFullScreenMode) {
            mView = mInflater.inflate(R.layout.cdr_image_view_fullscreen_layout, this, true);
        } else {
            mView = mInflater.inflate(R.layout.cdr_image_view_layout, this, true);
        }

        // Both layouts must contain these ids, or the fields are null.
        cdrImageView = mView.findViewById(R.id.cdrImageView);
        progressBar = mView.findViewById(R.id.progressBar);

    }

    /**
     * A null URL leaves the image untouched. Otherwise the loader shows its error placeholder if
     * loading fails.
     */
    public void setImageData(String imageUrl, final ImageLoadingCallback imageCallback) {
        if (imageUrl != null) {
            ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageUrl, cdrImageView);
        }

    }

    @Override
    public void onClick(View v) {
    }

    public interface ImageLoadingCallback {
        void onImageLoaded();

        void onImageLoadingFailed();
    }

}
