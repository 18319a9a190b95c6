/*
 * Fragment that owns a CameraView and forwards the fragment's resume and pause to it. The camera
 * host is created on first request and can be replaced with setHost. Subclasses may supply their
 * own view through setCameraView, and the delegate methods at the end need a view to be set.
 */
package com.prinevio.ichframework.livehelp.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CameraPreviewBase extends Fragment {

    private CameraView cameraView = null;
    private CameraHost host = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraView = new CameraView(getActivity());

        cameraView.setHost(getCameraHost());


        cameraView.removeAllViews();

        return cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null checks let a subclass clear the view with setCameraView(null) without breaking
        // these lifecycle calls.
        if (cameraView != null)
            cameraView.onResume();
    }

    @Override
    public void onPause() {
        // The camera pauses before the fragment's own pause runs.
        if (cameraView != null)
            cameraView.onPause();

        super.onPause();
    }

    protected void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    public CameraHost getCameraHost() {
        // Defaults to a SimpleCameraHost for the current activity unless setHost ran first; later
        // calls return the same instance.
        if (host == null) {

            host = new SimpleCameraHost(getActivity());
        }

        return host;
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public int getDisplayOrientation() {
        return (cameraView.getDisplayOrientation());
    }

    public void lockToLandscape(boolean enable) {
        cameraView.lockToLandscape(enable);
    }

    public void restartPreview() {
        cameraView.restartPreview();
    }


}
