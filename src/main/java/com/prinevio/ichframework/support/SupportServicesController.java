package com.prinevio.ichframework.support;

import android.os.Handler;
import android.os.Looper;

import com.prinevio.ichframework.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the support REST client on the current Constants.ZENDESK_URL. The client is made again
 * when that setting changes.
 */
public class SupportServicesController {
    private static SupportServicesController instance;

    private SupportRequestService mSupportRequestService;
    private String mBaseUrl;

    public static synchronized SupportServicesController getInstance() {
        if (instance == null)
            instance = new SupportServicesController();
        return instance;
    }

    public synchronized SupportRequestService getSupportRequestService() {
        if (mSupportRequestService == null || !Constants.ZENDESK_URL.equals(mBaseUrl)) {
            mBaseUrl = Constants.ZENDESK_URL;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers are handled on the main thread, where the screens read them
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            mSupportRequestService = retrofit.create(SupportRequestService.class);
        }
        return mSupportRequestService;
    }
}
