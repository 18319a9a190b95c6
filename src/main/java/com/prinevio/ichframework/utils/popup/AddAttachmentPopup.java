package com.prinevio.ichframework.utils.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;

/**
 * Popup offering "take photo", "take video" and "choose from library" for an attachment. Each
 * choice calls the listener, then closes the popup. Screens that offer no video relabel the
 * middle choice with setTakeVideoViewTitle (e.g. "choose from gallery").
 */
public class AddAttachmentPopup {

    public interface OnClickListener {
        void takePhotoClickListener();

        void takeVideoClickListener();

        void chooseFromLibrary();
    }

    private final OnClickListener mListener;
    private final View mAnchor;
    private final CustomPopup mPopup;
    private final TextView mTakeVideo;

    public AddAttachmentPopup(Context context, OnClickListener listener, View anchor) {
        mListener = listener;
        mAnchor = anchor;
        View layout = LayoutInflater.from(context).inflate(R.layout.shared_add_attachment_popup, null);
        mTakeVideo = layout.findViewById(R.id.shared_attach_take_video);
        mPopup = new CustomPopup(context, layout, ContextCompat.getDrawable(context, R.drawable.shared_popup_background));

        layout.findViewById(R.id.shared_attach_take_photo).setOnClickListener(v -> {
            if (mListener != null)
                mListener.takePhotoClickListener();
            mPopup.dismiss();
        });
        mTakeVideo.setOnClickListener(v -> {
            if (mListener != null)
                mListener.takeVideoClickListener();
            mPopup.dismiss();
        });
        layout.findViewById(R.id.shared_attach_choose_from_library).setOnClickListener(v -> {
            if (mListener != null)
                mListener.chooseFromLibrary();
            mPopup.dismiss();
        });
    }

    /**
     * Returns this popup, so it can be shown in the same statement.
     */
    public AddAttachmentPopup setTakeVideoViewTitle(String title) {
        mTakeVideo.setText(title);
        return this;
    }

    /**
     * Under the anchor given at construction.
     */
    public void show() {
        mPopup.showAtLocation(mAnchor);
    }

    /**
     * Under the anchor, lined up with it as the gravity says.
     */
    public void show(int gravity) {
        mPopup.showAtLocation(mAnchor, gravity);
    }

    /**
     * In the window of the given view, under the anchor given at construction.
     */
    public void show(View parent) {
        mPopup.showAtLocation(parent, mAnchor);
    }
}
