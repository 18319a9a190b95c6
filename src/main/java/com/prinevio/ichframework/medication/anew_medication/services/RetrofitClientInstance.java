package com.prinevio.ichframework.medication.anew_medication.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the medication (and Fitbit) services: the platform server's address
 * (R.string.EXCALIBUR_URL), JSON through Gson, and the signed-in user's session header on every
 * request (read when the request is made, so it follows sign-in and sign-out).
 */
public class RetrofitClientInstance {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance(Context context) {
        if (retrofit == null) {
            final Context appContext = context.getApplicationContext();
            final String sessionHeader = appContext.getString(R.string.sessionToken);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        String token = UserPreference.getSessionToken(appContext);
                        if (token != null)
                            request.header(sessionHeader, token);
                        return chain.proceed(request.build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(appContext.getString(R.string.EXCALIBUR_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    // callbacks on the main thread, as the callers' LiveData.setValue needs, also
                    // where Retrofit does not detect Android (a JVM running the app's tests)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
