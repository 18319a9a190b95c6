package com.prinevio.ichframework.notes;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

/**
 * Base of the health tracker's pages (question set, guidance, history) and the guided session's
 * guidance pages: on a phone they fill an activity, on a tablet they may open as a dialog. Holds
 * the page's progress layout (R.id.common_layout).
 */
public class HealthTrackerBaseFragment extends DialogFragment {

    private View mProgressBarLayout;

    /**
     * Titles the page: the dialog's header on a tablet (a "title" view in the page, when there is
     * one), the host activity's title on a phone.
     */
    public void setDialogDismiss(View view, Activity activity, String title) {
        setDialogDismiss(view, activity, title, false);
    }

    /**
     * As above; isFromHistory marks a page opened from the history list, whose back button closes
     * the dialog it is shown in.
     */
    public void setDialogDismiss(View view, Activity activity, String title, boolean isFromHistory) {
        TextView titleView = view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (activity != null && !isTablet()) {
            activity.setTitle(title);
        }
        View back = view.findViewById(R.id.back_btn);
        if (back != null && isTablet()) {
            back.setVisibility(View.VISIBLE);
            if (isFromHistory) {
                back.setOnClickListener(v -> dismissFragmentDialog());
            }
        }
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.IS_TABLET);
    }

    public void setProgressBarLayout(View rootView) {
        mProgressBarLayout = rootView.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(View.GONE);
        }
    }

    /** Closes the page when it is shown as a dialog. */
    public void dismissFragmentDialog() {
        if (getDialog() != null) {
            dismissAllowingStateLoss();
        }
    }
}
