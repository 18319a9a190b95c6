/*
 * Builds a title-less dialog that cannot be cancelled, fills its title and HTML body from a
 * Disclaimer, and routes the two button clicks to the listener along with the dialog itself. The
 * setters change the buttons between construction and showDisclaimerDialog. Nothing in this class
 * dismisses the dialog.
 */
package com.prinevio.ichframework.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.model.Disclaimer;

/**
 * Shows a disclaimer's text (HTML) with Accept and Reject buttons. It cannot be cancelled: the
 * user has to answer, and the listener decides what each answer does (and dismisses).
 */
public class DisclaimerDialog {

    /**
     * Both callbacks receive the dialog so the listener can dismiss it. Clicks do nothing when no
     * listener was given.
     */
    public interface OnDialogButtonClickListener {
        void acceptButtonClick(Dialog dialog);

        void rejectButtonClick(Dialog dialog);
    }

    private final Dialog mDialog;
    private final TextView mAcceptButton;
    private final TextView mRejectButton;

    public DisclaimerDialog(Context context, Disclaimer disclaimer, final OnDialogButtonClickListener listener) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.disclaimer_dialog);
        mDialog.setCancelable(false);
        // A transparent window background lets the layout's own background show. Full width with
        // wrapped height makes the dialog span the screen.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView title = mDialog.findViewById(R.id.disclaimer_title);
        WebView text = mDialog.findViewById(R.id.disclaimer_text);
        mAcceptButton = mDialog.findViewById(R.id.disclaimer_accept);
        mRejectButton = mDialog.findViewById(R.id.disclaimer_reject);
        // A null disclaimer or title falls back to the generic disclaimer string.
        String titleText = disclaimer == null ? null : disclaimer.getTitle();
        title.setText(titleText != null ? titleText : context.getString(R.string.disclaimer));
        // A null disclaimer or text loads an empty page instead of failing.
        String html = disclaimer == null || disclaimer.getText() == null ? "" : disclaimer.getText();
        text.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        mAcceptButton.setOnClickListener(v -> {
            if (listener != null)
                listener.acceptButtonClick(mDialog);
        });
        mRejectButton.setOnClickListener(v -> {
            if (listener != null)
                listener.rejectButtonClick(mDialog);
        });
    }

    /**
     * Gone rather than invisible, so the reject button also gives up its space and the user can
     * only accept.
     */
    public void hideRejectButton() {
        mRejectButton.setVisibility(View.GONE);
    }

    public void setAcceptButtonTitle(String title) {
        mAcceptButton.setText(title);
    }

    public void showDisclaimerDialog() {
        mDialog.show();
    }
}
