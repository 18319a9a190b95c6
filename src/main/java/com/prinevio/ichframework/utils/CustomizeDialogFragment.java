/*
 * Hosts a content fragment inside a DialogFragment whose view is a title bar, a close icon and a
 * container. The title and close-icon visibility are kept in fields and also applied to the view
 * if it already exists, so the setters work before or after the view is created. The content
 * fragment is added as a child once the view exists, and onStart sizes the window to full width.
 */
package com.prinevio.ichframework.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

/**
 * Shows a screen (a fragment) as a dialog with a title bar and an optional close icon.
 */
public class CustomizeDialogFragment extends DialogFragment {
    private Fragment mContentFragment;
    private String mTitle = "";
    private boolean isCloseIconVisible = true;

    /**
     * Needed by the fragment manager to restore the dialog; it then shows no content.
     */
    public CustomizeDialogFragment() {
    }

    public CustomizeDialogFragment(Fragment contentFragment) {
        mContentFragment = contentFragment;
    }

    /**
     * Returns this dialog, so setCloseIcon can follow.
     */
    public CustomizeDialogFragment setTitle(String title) {
        mTitle = title;
        // Before onCreateView there is no view yet, so the field carries the title into it.
        View view = getView();
        if (view != null)
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        return this;
    }

    public CustomizeDialogFragment setCloseIcon(boolean visible) {
        isCloseIconVisible = visible;
        View view = getView();
        if (view != null)
            view.findViewById(R.id.dialog_close_icon).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog. The no-title feature has
        // to be requested before the dialog gets its content view, which happens after this method
        // returns.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.customize_dialog_fragment, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(mTitle);
        ImageView close = view.findViewById(R.id.dialog_close_icon);
        close.setVisibility(isCloseIconVisible ? View.VISIBLE : View.GONE);
        // dismissAllowingStateLoss still closes the dialog after the state has been saved, where
        // dismiss would throw.
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On restore, the child fragment manager brings the earlier child back, so the fragment is
        // added only on first creation to avoid a duplicate. A restored instance made through the
        // empty constructor has no content fragment anyway.
        if (mContentFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dialog_fragment_container, mContentFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog's window exists, giving it full width and content height each time
        // the fragment starts.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
