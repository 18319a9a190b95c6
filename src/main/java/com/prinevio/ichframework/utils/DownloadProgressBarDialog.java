package com.prinevio.ichframework.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

/**
 * A download's progress: a bar and its percentage. The dialog builds its views after show(), so
 * the downloader gets the bar and the text through the attach listener, called as soon as both
 * the views and the listener are there.
 */
public class DownloadProgressBarDialog extends DialogFragment {

    public interface ProgressBarAttachListener {
        void onProgressBarAttached(ProgressBar progressBar, TextView textView);
    }

    private ProgressBarAttachListener mAttachListener;
    private ProgressBar mProgressBar;
    private TextView mPercentage;

    public void setOnProgressBarAttachListener(ProgressBarAttachListener listener) {
        mAttachListener = listener;
        notifyAttached();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shared_download_progress_dialog, container, false);
        mProgressBar = view.findViewById(R.id.shared_download_progress);
        mPercentage = view.findViewById(R.id.shared_download_percentage);
        mProgressBar.setMax(100);
        mPercentage.setText("0%");
        notifyAttached();
        return view;
    }

    private void notifyAttached() {
        if (mAttachListener != null && mProgressBar != null)
            mAttachListener.onProgressBarAttached(mProgressBar, mPercentage);
    }
}
