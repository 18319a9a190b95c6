/*
 * Holds the decoded answer of getUser: Gson maps the results key onto userResults, and each Result
 * carries one found user's id.
 */
package com.prinevio.ichframework.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A search answer: {"results": [{"id", …}]}.
 */
public class UserSearchResult {
    @SerializedName("results")
    private List<Result> userResults;

    public List<Result> getUserResults() {
        return userResults;
    }

    public static class Result {
        private String id;

        public String getId() {
            return id;
        }
    }
}
