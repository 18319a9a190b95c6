/*
 * Carries one request's route, HTTP method and body fields through plain getters and setters;
 * DAOHelper reads only the route, matching it against the stored routes to decide whether an
 * answer is kept offline.
 */
package com.prinevio.ichframework.db.dao;

import com.prinevio.ichframework.network.WebServiceV2;

import java.util.HashMap;

/**
 * One request as the offline store keys it: route, method and body fields.
 */
public class WebServiceParam {
    private String webServiceURL;
    /**
     * Starts as an empty map, so a request that never sets fields still has a map to read.
     */
    private HashMap bodyParams = new HashMap();
    /**
     * GET unless a caller sets another method.
     */
    private WebServiceV2.HTTPMethod httpMethod = WebServiceV2.HTTPMethod.GET;

    public String getWebServiceURL() {
        return webServiceURL;
    }

    public void setWebServiceURL(String webServiceURL) {
        this.webServiceURL = webServiceURL;
    }

    public HashMap getBodyParams() {
        return bodyParams;
    }

    public void setBodyParams(HashMap bodyParams) {
        this.bodyParams = bodyParams;
    }

    public WebServiceV2.HTTPMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(WebServiceV2.HTTPMethod httpMethod) {
        this.httpMethod = httpMethod;
    }
}
