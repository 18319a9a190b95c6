/*
 * Plugs into Retrofit as a call adapter factory: get() inspects a method's declared return type
 * and, only for LiveData<ApiResponse<X>>, returns an adapter whose responseType X tells Retrofit's
 * converters what body to parse. The adapter's adapt() wraps each Call in an anonymous LiveData
 * that enqueues it on first activation and posts an ApiResponse from the callback.
 */
package com.prinevio.ichframework.di.util;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets WebServiceApi methods return LiveData<ApiResponse<T>>. The call is sent when the LiveData
 * gets its first active observer, once, and its outcome is posted as an ApiResponse: the answer
 * (with its code) or the failure of a call that got none. Other return types are left to
 * Retrofit's own adapters.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // For LiveData<ApiResponse<Meal>> this is ApiResponse<Meal>.
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // A raw ApiResponse or any other wrapped type gives null, so Retrofit goes on to its other
        // adapter factories.
        if (getRawType(observableType) != ApiResponse.class
                || !(observableType instanceof ParameterizedType)) {
            return null;
        }
        // Continuing the example, bodyType is Meal, the type the converter parses the body into.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType);
    }

    private static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {
        private final Type mResponseType;

        LiveDataCallAdapter(Type responseType) {
            mResponseType = responseType;
        }

        @Override
        public Type responseType() {
            return mResponseType;
        }

        @Override
        public LiveData<ApiResponse<R>> adapt(final Call<R> call) {
            return new LiveData<ApiResponse<R>>() {
                private final AtomicBoolean mStarted = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    super.onActive();
                    // The flag lets only the first activation enqueue; later observers, or the
                    // same one coming back, get the posted value instead of a second request,
                    // since a Retrofit Call can be enqueued once.
                    if (mStarted.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(Call<R> call, Response<R> response) {
                                // postValue may be called from any thread, so this works whichever
                                // executor delivers the callback.
                                postValue(new ApiResponse<>(response));
                            }

                            @Override
                            public void onFailure(Call<R> call, Throwable throwable) {
                                // A call with no answer becomes code -1 carrying the throwable's
                                // message.
                                postValue(new ApiResponse<R>(throwable));
                            }
                        });
                    }
                }
            };
        }
    }
}
