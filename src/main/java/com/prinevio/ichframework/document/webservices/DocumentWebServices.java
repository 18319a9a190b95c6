/*
 * Wraps the document routes over WebServiceV2. Each public call builds a one-entry header list
 * holding the caller's session token, picks the HTTP method and route, and passes these with the
 * loader flag and callback to runThread. One shared instance lives in a static field: getInstance
 * creates it lazily and destroy clears it, so the next getInstance builds a fresh one with that
 * call's context. Update and delete address one document by appending "/" and its id to the
 * document route; listing and adding use the bare route.
 */
package com.prinevio.ichframework.document.webservices;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The patient's documents: list, add (with the file at Utils.mediaUploadFilePath, as a multipart
 * part named by the "file" field), change the title and category, delete. Every request carries
 * the session token under the sessionToken_tag header.
 */
public class DocumentWebServices extends WebServiceV2 {

    /**
     * Null until the first getInstance call, and null again after destroy.
     */
    private static DocumentWebServices webService;

    public DocumentWebServices(Context context) {
        super(context);
    }

    /**
     * Created on first use; the context of that call is kept until destroy() runs.
     */
    public static DocumentWebServices getInstance(Context context) {
        // While an instance exists, the context passed here is ignored.
        if (webService == null) {
            webService = new DocumentWebServices(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    /**
     * A new list per request, so no two calls share one header list.
     */
    private ArrayList<HeaderValue> headers(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }

    public void getDocuments(boolean loader, String sessionToken, WebServiceCallback listener) {
        runThread(loader, HTTPMethod.GET, listener, getString(R.string.document_route), null, headers(sessionToken));
    }

    public void getDocumentCategories(boolean loader, String sessionToken, WebServiceCallback listener) {
        runThread(loader, HTTPMethod.GET, listener, getString(R.string.lookup_document_category_route), null, headers(sessionToken));
    }

    /**
     * Only this call uses the runThread overload that takes isMultipart; the others use the
     * shorter form.
     */
    public void postDocument(boolean loader, String sessionToken, WebServiceCallback listener, HashMap<String, String> fields,
                             boolean isMultipart) {
        runThread(loader, HTTPMethod.POST, listener, getString(R.string.document_route), fields, headers(sessionToken), isMultipart);
    }

    public void putDocument(boolean loader, String sessionToken, WebServiceCallback listener, String documentId,
                            HashMap<String, String> fields) {
        // The id is concatenated as given, e.g. id "42" gives the document route plus "/42".
        runThread(loader, HTTPMethod.PUT, listener, getString(R.string.document_route) + "/" + documentId, fields,
                headers(sessionToken));
    }

    public void deleteDocument(boolean loader, String sessionToken, WebServiceCallback listener, String documentId) {
        // Delete sends no fields, only the route and the token header.
        runThread(loader, HTTPMethod.DELETE, listener, getString(R.string.document_route) + "/" + documentId, null,
                headers(sessionToken));
    }
}
