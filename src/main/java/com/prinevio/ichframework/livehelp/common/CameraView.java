package com.prinevio.ichframework.livehelp.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;

/**
 * The user's own camera preview in a call. The calling engine supplies no media here, so the
 * view keeps the preview state (running between onResume and onPause) and the orientation the
 * picture would take.
 */
public class CameraView extends FrameLayout {

    private CameraHost mHost;
    private boolean mPreviewing;
    private boolean mLockToLandscape;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHost(CameraHost host) {
        mHost = host;
    }

    public CameraHost getHost() {
        return mHost;
    }

    public void onResume() {
        mPreviewing = true;
    }

    public void onPause() {
        mPreviewing = false;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public void restartPreview() {
        mPreviewing = false;
        mPreviewing = true;
    }

    public void lockToLandscape(boolean lock) {
        mLockToLandscape = lock;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(lock ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * The degrees the preview turns for the screen's rotation (mirrored for the front camera).
     */
    public int getDisplayOrientation() {
        int degrees = 0;
        if (getDisplay() != null) {
            switch (getDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: degrees = 0;
            }
        }
        if (mLockToLandscape) degrees = 90;
        boolean front = mHost == null || mHost.useFrontFacingCamera();
        return front ? (360 - degrees) % 360 : degrees;
    }
}
