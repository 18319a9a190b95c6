/*
 * Builds the OkHttp client for the web-service calls with fixed timeouts, retry on connection
 * failure, a session-token authenticator and a 10 MiB disk cache. It adds body logging in debug
 * builds and an interceptor that stamps JSON, language and session headers onto each request. The
 * token is read from UserPreference inside the interceptor at request time, so a token stored
 * after the client was built is used by the next request without rebuilding the client.
 */
package com.prinevio.ichframework.di;

import android.content.Context;

import com.prinevio.ichframework.BuildConfig;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.di.util.SessionTokenAuthenticator;
import com.prinevio.ichframework.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

@Singleton
public class AppOkHttpClient extends OkHttpClient {
    /**
     * Timeouts are in seconds: 60 to connect, and 120 for each read and each write.
     */
    private static final int CONNECT_TIMEOUT = 60;
    private static final int READ_WRITE_TIMEOUT = 120;
    // Initialize size of cache
    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    public OkHttpClient getOkHttpClient(final Context context) {
        // OkHttp calls the authenticator when a response demands credentials, such as a 401,
        // separately from the header interceptor.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS) //Sets the default connect timeout for new connections.
                .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS) //Sets the default write timeout for new connections.
                .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS) ////Sets the default read timeout for new connections.
                .retryOnConnectionFailure(true) // tries to recover from network
                .authenticator(new SessionTokenAuthenticator(context))
                .cache(setCacheSettings(context)); //add network caching
        //add interceptors.For logging and addingheaders in each request
        if (BuildConfig.DEBUG) {
            // Added first, the logging interceptor sits outermost, so it logs the request before
            // the header interceptor adds its headers.
            builder.addInterceptor(setLogging());
        }
        // Runs on each request: it copies the outgoing request, adds the headers and continues the
        // chain with the copy.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                final Request.Builder builder = chain.request().newBuilder();
                setHeaders(builder, getHeaderValue(context));
                return chain.proceed(builder.build());
            }
        });

        return builder.build();

    }

    private Cache setCacheSettings(Context context) {
        //location where we want to store the files.
        File httpCacheDirectory = new File(context.getCacheDir(), "HttpCache");
        //cache file(location ,size)
        return new Cache(httpCacheDirectory, CACHE_SIZE);
    }

    private Interceptor setLogging() {

        //Interceptors can be used for Logging (OkHttp provides HttpLoggingInterceptor)
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        //set log level  NONE,BASIC,HEADER,BODY
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    public ArrayList<AppHeader> getHeaderValue(Context context) {
        try {
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            LogUtils.LOGD("session", sessionToken != null ? "session token present" : "no session token");
            ArrayList<AppHeader> headers = new ArrayList<>();
            headers.add(new AppHeader(context.getString(R.string.sessionToken), sessionToken));

            return headers;
        } catch (Exception ex) {
            LogUtils.LOGE("AppOkHttpClient", ex.getMessage());
        }
        // On any failure, such as missing user data, returns null, and setHeaders then sends only
        // the standard headers.
        return null;
    }

    private void setHeaders(Request.Builder builder, ArrayList<AppHeader> header) {
        // Get the device’s current language code
        String locale = Locale.getDefault().getLanguage();
        //Request Headers
        //Accept,Accept-Language,User-Agent,Content-type
        builder.addHeader("Accept", "application/json");
        // addHeader appends, so a request that already carries Accept or Content-type ends up with
        // two values for that name.
        builder.addHeader("Content-type", "application/json");
        builder.addHeader("Accept-Language", locale);

        if (header == null) {
            return;
        }
        for (AppHeader appHeader : header) {
            // A null token value is skipped, while its name is still logged as "null".
            if (appHeader.value != null)
                builder.addHeader(appHeader.name, appHeader.value);
            LogUtils.LOGD("Headers", appHeader.name + " :: " + (appHeader.value != null ? "<set>" : "null"));
        }
        LogUtils.LOGD("Headers", "Accept-Language :: " + locale);
    }
}
