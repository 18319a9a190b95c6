/*
 * A row container that adds one CDRImageView per CDRImage and reports the whole image array to a
 * listener when the row is clicked. setIsFullScreenMode must be called before initLayout, because
 * it decides both the URL used (full image or thumbnail) and the layout of each child. The
 * listener given to initLayout is also passed to each child as a CallDetailsFragment.
 */
package com.prinevio.ichframework.medicalsummary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.CallDetailsFragment;
import com.prinevio.ichframework.medicalsummary.model.CDRImage;

public class CDRImagesLayout extends LinearLayout implements View.OnClickListener {

    private boolean isFullScreenMode = false;

    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }

    public void setIsFullScreenMode(boolean fullScreenMode) {
        isFullScreenMode = fullScreenMode;
    }

    public interface OnCDRImageClickListener {
        void onOnCDRImageClick(CDRImage[] cdrImages);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private View mView;

    private LinearLayout linearLayout;

    private OnCDRImageClickListener onCDRImageClickListener;

    private CDRImage[] cdrImages;

    public CDRImagesLayout(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImagesLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        mView = mInflater.inflate(R.layout.cdr_images_row_layout, this, true);

        // With attachToRoot true, inflate returns the root, so this is the layout itself and
        // children are added directly to it.
        linearLayout = (LinearLayout) mView;
        // A click anywhere on the row reaches onClick.
        linearLayout.setOnClickListener(this);
    }

    /**
     * cdrImages must be non-null, and calling this again appends more views rather than replacing
     * them.
     */
    public void initLayout(CDRImage[] cdrImages, OnCDRImageClickListener onCDRImageClickListener) {
        this.onCDRImageClickListener = onCDRImageClickListener;
        this.cdrImages = cdrImages;

        for (CDRImage cdrImage : cdrImages) {

            CDRImageView cdrImageView = null;

            String imageUrl = null;

            if (isFullScreenMode) {
                imageUrl = cdrImage.getImageUrl();
            } else {
                imageUrl = cdrImage.getThumbnailUrl();
            }

            cdrImageView = new CDRImageView(mContext, isFullScreenMode);
            // The listener is cast to CallDetailsFragment, so any other implementation throws
            // ClassCastException here.
            cdrImageView.setImageData(imageUrl, (CallDetailsFragment)onCDRImageClickListener);

            linearLayout.addView(cdrImageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (onCDRImageClickListener != null) {
            // Passes the full array, whichever image was tapped, and does nothing before
            // initLayout sets a listener.
            onCDRImageClickListener.onOnCDRImageClick(cdrImages);
        }
    }
}
