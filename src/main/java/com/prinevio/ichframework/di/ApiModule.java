/*
 * Supplies the networking objects for the graph: an HTTP cache, Gson, an OkHttp client, a Retrofit
 * instance bound to the base URL given at construction, the web-service API built from it, the
 * stored user model and the session header list. Dagger calls these provider methods in dependency
 * order, so Retrofit waits on Gson and the client, and the API waits on Retrofit.
 */
package com.prinevio.ichframework.di;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.LiveDataCallAdapterFactory;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.utils.LogUtils;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module(includes = {AppModule.class})
public class ApiModule {

    private final static String TAG = ApiModule.class.getSimpleName();
    // Base URL for Retrofit; Retrofit.Builder.baseUrl rejects a URL whose path does not end in
    // '/'.
    String mBaseUrl;

    //Create constructor
    public ApiModule(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    //Returns HTTPcache
    @Singleton
    @Provides
    Cache provideHttpCache(Application application) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, placed in its own subdirectory of the app cache directory.
        int cacheSize = 10 * 1024 * 1024;
        return new Cache(new File(application.getCacheDir(), "http-cache"), cacheSize);
    }

    //Returns Gson object
    @Singleton
    @Provides
    Gson provideGson() {
        return new Gson();
    }

    //interceptor which will be used by okhttp. this is required to add a header on every request made
    @Singleton
    @Provides
    OkHttpClient provideOkhttpClient(Cache cache, Application application) {

        // The client comes from AppOkHttpClient, which sets the timeouts, the authenticator, a
        // disk cache and the per-request header interceptor.
        AppOkHttpClient appOkHttpClient = new AppOkHttpClient();
        return appOkHttpClient.getOkHttpClient(application);
    }


    //Returns retrofit object
    @Singleton
    @Provides
    Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {

        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    //Returns ApiInterface interface
    @Provides
    @Singleton
    WebServiceApi provideApiInterface(Retrofit retrofit) {
        // retrofit.create returns a proxy that turns each WebServiceApi method into an HTTP call
        // through the client and converters configured above.
        return retrofit.create(WebServiceApi.class);
    }

    @Provides
    @Singleton
    UserModel provideUserPreference(Context context) {
        // Singleton scope means the user model is read from UserPreference once per component and
        // reused afterwards.
        return UserPreference.getUserData(context);
    }

    @Provides
    @Named("session")
    @Singleton
    String provideSessionTokenKey(Application context) {
        return context.getString(R.string.sessionToken);
    }

    @Singleton
    @Provides
    public ArrayList<AppHeader> getHeaderValue(UserModel userModel,@Named("session") String key) {
        // Builds a one-element list that pairs the resource-defined header name with the user's
        // token. Any exception is logged and null is returned, and its factory turns that null
        // into an exception. Being a singleton, the list keeps the token seen at first use.
        try {
        String sessionToken = userModel.getSessionToken();
            ArrayList<AppHeader> headers = new ArrayList<>();
            headers.add(new AppHeader(key, sessionToken));
            return headers;
        }catch (Exception ex){
            LogUtils.LOGE(TAG,ex.getMessage());
        }
        return null;
    }
}
