/*
 * Each instance holds one request's URL, body, headers and multipart choice. callWebService turns
 * these into a request for the given method and runs it synchronously on the shared client,
 * returning the raw Response. It records the method, so that save and getWebserviceParam can later
 * store a GET answer under its route and parameters. In multipart mode HttpUtil builds the body
 * from the map, and ProgressRequestBody wraps it when a listener is set. Problems building the
 * request surface as AppException, and network failures as IOException.
 */
package com.prinevio.ichframework.network;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.dao.DAOHelper;
import com.prinevio.ichframework.db.dao.WebServiceParam;
import com.prinevio.ichframework.di.repository.HttpUtil;
import com.prinevio.ichframework.network.helper.AppException;
import com.prinevio.ichframework.network.helper.IProrgressListener;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONObject;

/**
 * Builds and runs one OkHttp request for WebServiceV4. The URL given is a route relative to
 * Constants.BASE_URL (read when the request runs, so a changed base applies to the next call) or
 * a full http(s) URL. With showProgress the body goes out as multipart form data and the upload
 * percentage is reported to the progress listener.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    /**
     * The content type of every JSON body, including String bodies and Gson output.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all requests, so connections and timeouts are shared; it is built on first
     * use.
     */
    private static OkHttpClient sClient;

    private Context mContext;
    private String mUrl;
    private Object mBody;
    private ArrayList<WebServiceV2.HeaderValue> mHeaderValues;
    private boolean isMultipart;
    /** Made here, on the caller's (main) thread: HttpUtil builds a Handler, which the upload thread cannot. */
    private HttpUtil mMultipartUtil;
    /**
     * Stays GET until callWebService records the real method, which save then checks.
     */
    private WebServiceV2.HTTPMethod mMethod = WebServiceV2.HTTPMethod.GET;
    private IProrgressListener mProgressListener;

    public HttpHelper(Context context, String url, Object body, ArrayList<WebServiceV2.HeaderValue> headerValues,
                      boolean showProgress) {
        mContext = context;
        mUrl = url;
        mBody = body;
        mHeaderValues = headerValues;
        isMultipart = showProgress;
        if (isMultipart)
            mMultipartUtil = new HttpUtil();
    }

    public void setProgressListener(IProrgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * The URL as it was given (the route), which WebServiceV4 compares with known routes.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * synchronized so two threads calling at once still build only one client.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    private String getFullUrl() throws AppException {
        if (mUrl == null)
            throw new AppException("No URL given");
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://"))
            return mUrl;
        return Constants.BASE_URL + mUrl;
    }

    /**
     * Blocks until the answer arrives, so it must run off the main thread; the caller owns the
     * returned Response and must close it.
     */
    public Response callWebService(WebServiceV2.HTTPMethod method) throws IOException, AppException {
        mMethod = method;
        String url = getFullUrl();
        Request.Builder builder = new Request.Builder();
        if (mHeaderValues != null) {
            for (WebServiceV2.HeaderValue header : mHeaderValues) {
                // OkHttp refuses null names and values, so such headers are left out.
                if (header != null && header.getName() != null && header.getValue() != null)
                    builder.addHeader(header.getName(), header.getValue());
            }
        }
        switch (method) {
            case GET:
                // Only GET turns a Map body into query parameters; any other body is dropped for
                // GET.
                builder.url(addQueryParams(url)).get();
                break;
            case DELETE:
                builder.url(url);
                // DELETE sends a body only when one was given.
                if (mBody == null) builder.delete();
                else builder.delete(getBody(false));
                break;
            case POST:
                // POST and PUT build their body with asJson false, so a Map goes out as a form,
                // while the _JSON methods send the same Map as a JSON object.
                builder.url(url).post(getBody(false));
                break;
            case PUT:
                builder.url(url).put(getBody(false));
                break;
            case POST_JSON:
                builder.url(url).post(getBody(true));
                break;
            case PUT_JSON:
                builder.url(url).put(getBody(true));
                break;
        }
        LogUtils.LOGD(TAG, method + " " + url);
        return getClient().newCall(builder.build()).execute();
    }

    private HttpUrl addQueryParams(String url) throws AppException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null)
            throw new AppException("Invalid URL " + url);
        // A body that is not a Map adds nothing, so the parsed URL is used unchanged.
        if (!(mBody instanceof Map))
            return httpUrl;
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Object entry : ((Map<?, ?>) mBody).entrySet()) {
            Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
            // Null keys or values are skipped, so {page=2, item=10, lat=null} adds only page=2 and
            // item=10, in the map's iteration order.
            if (pair.getKey() != null && pair.getValue() != null)
                urlBuilder.addQueryParameter(pair.getKey().toString(), pair.getValue().toString());
        }
        return urlBuilder.build();
    }

    private RequestBody getBody(boolean asJson) throws AppException {
        // Multipart is checked first, so with showProgress the method's JSON choice is ignored and
        // the body goes through HttpUtil.
        if (isMultipart) {
            Application application = (Application) mContext.getApplicationContext();
            RequestBody multipart = mMultipartUtil.getRequestBodyMultipart(application, mBody);
            if (multipart == null)
                throw new AppException("Nothing to upload");
            return mProgressListener == null ? multipart : new ProgressRequestBody(multipart, mProgressListener);
        }
        // POST and PUT still need a body when none was given: "{}" for JSON or an empty form.
        if (mBody == null)
            return asJson ? RequestBody.create("{}", JSON) : new FormBody.Builder().build();
        // JSON objects and arrays are sent as JSON text even for the form methods.
        if (mBody instanceof JSONObject || mBody instanceof org.json.JSONArray)
            return RequestBody.create(mBody.toString(), JSON);
        if (mBody instanceof Map && !asJson) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object entry : ((Map<?, ?>) mBody).entrySet()) {
                Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
                if (pair.getKey() != null && pair.getValue() != null)
                    form.add(pair.getKey().toString(), pair.getValue().toString());
            }
            return form.build();
        }
        // Reached only for the _JSON methods: {flagged=true} becomes {"flagged":true}.
        if (mBody instanceof Map)
            return RequestBody.create(new JSONObject((Map<?, ?>) mBody).toString(), JSON);
        if (mBody instanceof String)
            return RequestBody.create((String) mBody, JSON);
        // Any other object is serialised by Gson.
        return RequestBody.create(new Gson().toJson(mBody), JSON);
    }

    /**
     * Stores a successful GET answer for offline use (see DAOHelper).
     */
    public void save(JSONObject response) {
        // Only GET answers are stored; other methods, a missing context or a null answer return
        // quietly, and a storage failure is logged, not thrown.
        if (mMethod != WebServiceV2.HTTPMethod.GET || mContext == null || response == null)
            return;
        try {
            new DAOHelper().saveDb(mContext, getWebserviceParam(), response);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "save() " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public WebServiceParam getWebserviceParam() {
        WebServiceParam param = new WebServiceParam();
        // The route is stored as it was given, not the full URL.
        param.setWebServiceURL(mUrl);
        param.setHttpMethod(mMethod);
        HashMap<String, Object> body = new HashMap<>();
        // The map is copied into a new HashMap, and a body that is not a Map stores as no
        // parameters; the cast assumes String keys.
        if (mBody instanceof Map)
            body.putAll((Map<String, Object>) mBody);
        param.setBodyParams(body);
        return param;
    }

    /**
     * Counts the bytes written and reports each new whole percentage.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mDelegate;
        private final IProrgressListener mListener;

        ProgressRequestBody(RequestBody delegate, IProrgressListener listener) {
            mDelegate = delegate;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is -1 when the length is unknown, and then no progress is reported.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                // The counters are fresh each time writeTo runs, so a retried upload reports from
                // zero again.
                long written = 0;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // For example, 500 of 2000 bytes gives 25; lastPercent starts at -1, so
                        // the first write reports even 0, and each percentage is sent once.
                        int percent = (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mListener.updateProgress(percent);
                        }
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            mDelegate.writeTo(buffered);
            // Okio.buffer holds bytes until it is flushed; without this flush the tail would not
            // reach the counting sink and 100 might never be reported.
            buffered.flush();
        }
    }
}
