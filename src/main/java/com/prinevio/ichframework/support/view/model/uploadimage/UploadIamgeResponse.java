/*
 * Holds the decoded answer of uploadImage; getUpload is null when the answer has no upload object,
 * so check it before calling getToken.
 */
package com.prinevio.ichframework.support.view.model.uploadimage;

/**
 * Answer of an upload: {"upload": {"token"}}.
 */
public class UploadIamgeResponse {
    private Upload upload;

    public Upload getUpload() {
        return upload;
    }

    public static class Upload {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
