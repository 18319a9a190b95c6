package com.prinevio.ichframework.livehelp.common;

import android.content.Context;

/**
 * The default host: the front camera, as a video call shows the user.
 */
public class SimpleCameraHost implements CameraHost {

    private final Context mContext;

    public SimpleCameraHost(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return true;
    }
}
