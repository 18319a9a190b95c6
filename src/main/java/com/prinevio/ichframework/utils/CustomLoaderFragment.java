/*
 * Shows a full-screen, transparent loading dialog with an optional sending percentage. onCreate
 * picks the transparent style, and onCreateView inflates the loader layout, drops the title and
 * finds the status text. onStart then stretches the window to fill the screen from the top.
 * updateProgress may be called from outside at any time, but it only has an effect once the view
 * exists.
 */
package com.prinevio.ichframework.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;

public class CustomLoaderFragment extends DialogFragment {
    private Context mContext;
    private CustomFontTextView progressStatus;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current attributes so that only size, gravity and background change.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only works before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.TransparentStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(com.prinevio.ichframework.R.layout.loader, container, false);
        mContext = getActivity();
        // request a window without the title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View rootView) {
        progressStatus = (CustomFontTextView) rootView.findViewById(R.id.progress_status);

    }

    /**
     * Example: 42 shows "Sending" with "42%" on the next line. Before onCreateView the text view
     * is null and nothing happens, and values are shown as given with no range check.
     */
    public void updateProgress(int percentage) {
        if (progressStatus != null) {
            progressStatus.setVisibility(View.VISIBLE);
            StringBuilder status = new StringBuilder("Sending").append('\n').append(percentage).append("%");
            progressStatus.setText(status);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
