package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * The phone search popup of the forum, placed at a given screen position.
 */
public class MyCommunitySearch extends DialogFragment {

    private int mX;
    private int mY;
    private String mFilterCriteria;

    public void setDialogPosition(int x, int y) {
        mX = x;
        mY = y;
    }

    /**
     * Remembers the list filter in use when the user comes back from a thread.
     */
    public void onReturnFromComments(String filterCriteria) {
        mFilterCriteria = filterCriteria;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = mX;
            params.y = mY;
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
}
