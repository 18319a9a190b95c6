/*
 * Wraps a title-less Dialog with a transparent background, whose content is inflated from one
 * layout in the constructor. The builder-style setters only toggle text and visibility on the kept
 * views, so they can be called before or after show. Button clicks go to the listener, or dismiss
 * the dialog when there is no listener. show and dismiss log exceptions instead of passing them
 * on.
 */
package com.prinevio.ichframework.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;

/**
 * The app's alert: an optional title and message, up to two buttons and a close icon, or a
 * caller's own view in their place. Buttons show only once set; pressing one calls the listener
 * and leaves dismissing to it. The setters return this dialog so calls can be chained.
 */
public class CustomizeAlertDialog {

    /**
     * Each callback receives this wrapper, so the listener can dismiss it or reach its window.
     */
    public interface OnDialogClickListener {
        void onDialogPositiveButtonClick(CustomizeAlertDialog dialog);

        void onDialogNegativeButtonClick(CustomizeAlertDialog dialog);
    }

    private final Context mContext;
    private final Dialog mDialog;
    private final OnDialogClickListener mListener;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private ImageView mCloseIcon;
    private FrameLayout mContentContainer;
    private View mButtonBar;

    public CustomizeAlertDialog(Context context, OnDialogClickListener listener) {
        mContext = context;
        mListener = listener;
        // createDialog reads mContext, so mContext must be assigned before this call.
        mDialog = createDialog();
        // Inflated with no parent because setContentView below attaches the view to the dialog
        // window.
        View root = LayoutInflater.from(context).inflate(R.layout.customize_alert_dialog, null, false);
        mTitle = root.findViewById(R.id.alert_title);
        mSubTitle = root.findViewById(R.id.alert_sub_title);
        mPositiveButton = root.findViewById(R.id.alert_positive_button);
        mNegativeButton = root.findViewById(R.id.alert_negative_button);
        mCloseIcon = root.findViewById(R.id.alert_close_icon);
        mContentContainer = root.findViewById(R.id.alert_content_container);
        mButtonBar = root.findViewById(R.id.alert_button_bar);
        // Without a listener, a button simply closes the dialog, so a plain information alert
        // needs no callbacks.
        mPositiveButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onDialogPositiveButtonClick(CustomizeAlertDialog.this);
            else
                dismiss();
        });
        mNegativeButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onDialogNegativeButtonClick(CustomizeAlertDialog.this);
            else
                dismiss();
        });
        // The close icon bypasses the listener, so neither callback runs when the user closes the
        // dialog this way.
        mCloseIcon.setOnClickListener(v -> dismiss());
        mDialog.setContentView(root);
    }

    /**
     * The caller's view is the whole content; it wires its own buttons.
     */
    public CustomizeAlertDialog(Context context, View contentView) {
        // The cast selects the listener constructor. A bare null would be ambiguous between the
        // two two-argument constructors.
        this(context, (OnDialogClickListener) null);
        setContentView(contentView);
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public CustomizeAlertDialog setTitle(String title) {
        mTitle.setText(title);
        // A null or empty title hides the view, so passing "" removes a title set earlier.
        mTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomizeAlertDialog setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(subTitle == null || subTitle.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomizeAlertDialog setPositiveButton(String label) {
        mPositiveButton.setText(label);
        // The button bar is shown as well, because the button only appears if its bar is visible.
        mPositiveButton.setVisibility(View.VISIBLE);
        mButtonBar.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The positive button labelled OK.
     */
    public CustomizeAlertDialog setPositiveButton() {
        return setPositiveButton(mContext.getString(R.string.ok));
    }

    public CustomizeAlertDialog setNegativeButton(String label) {
        mNegativeButton.setText(label);
        mNegativeButton.setVisibility(View.VISIBLE);
        mButtonBar.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The negative button labelled Cancel.
     */
    public CustomizeAlertDialog setNegativeButton() {
        return setNegativeButton(mContext.getString(R.string.cancel));
    }

    public CustomizeAlertDialog setCloseIcon() {
        mCloseIcon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the view in place of the title, message and buttons.
     */
    public CustomizeAlertDialog setContentView(View view) {
        // A view that is still attached elsewhere is detached first, because a view can have only
        // one parent and addView would throw.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        // Replaces any custom view added earlier.
        mContentContainer.removeAllViews();
        mContentContainer.addView(view);
        mContentContainer.setVisibility(View.VISIBLE);
        // Hides the standard parts. Calling setTitle or a button setter afterwards shows that part
        // again alongside the custom view.
        mTitle.setVisibility(View.GONE);
        mSubTitle.setVisibility(View.GONE);
        mButtonBar.setVisibility(View.GONE);
        return this;
    }

    /**
     * Tints the close icon with a colour resource.
     */
    public CustomizeAlertDialog setCloseIconColor(int colorResId) {
        mCloseIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(mContext, colorResId));
        return this;
    }

    public android.view.Window getWindow() {
        return mDialog.getWindow();
    }

    public CustomizeAlertDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Same as show, but returns this so it can end a chain of setters.
     */
    public CustomizeAlertDialog showDialog() {
        show();
        return this;
    }

    /**
     * If showing fails, for example because the activity's window is gone, the error is only
     * logged and the dialog does not appear.
     */
    public void show() {
        try {
            mDialog.show();
        } catch (Exception e) {
            LogUtils.LOGE("CustomizeAlertDialog", "show() " + e.getMessage());
        }
    }

    public void dismiss() {
        try {
            // Only a showing dialog is dismissed, so calling this twice or before show does
            // nothing.
            if (mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
            LogUtils.LOGE("CustomizeAlertDialog", "dismiss() " + e.getMessage());
        }
    }
}
