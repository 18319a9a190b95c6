/*
 * Wraps the web service api in three signature calls that each return the api's LiveData response
 * directly: uploading a signature image file with a nonce id, adding a signature from a request
 * object, and submitting a map of header values. Only the upload call builds its payload here; the
 * other two pass their argument straight through.
 */
package com.ixravia;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.ixravia.model.AddSignatureRequest;
import com.ixravia.model.AddSignatureResponse;
import com.ixravia.model.UploadAttachmentResponse;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ResponseWrapper;
import com.prinevio.ichframework.network_new.Repository;

import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignatureRepository extends Repository {

    @Inject
    public SignatureRepository(WebServiceApi api, Application appContext) {
        super(api, appContext);
    }


    public LiveData<ApiResponse<ResponseWrapper<UploadAttachmentResponse>>> uploadSignatureImage(
            File attachment,
            String nonceId) {
        // The whole file becomes the body of a form part named "attachment", typed
        // multipart/form-data, with the file's own name as its filename.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), attachment);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("attachment", attachment.getName(), requestFile);
        return api.uploadSignature(body, nonceId);
    }

    public LiveData<ApiResponse<ResponseWrapper<AddSignatureResponse>>> addSignature(
            AddSignatureRequest signatureRequest) {
        return api.addSignature(signatureRequest);
    }
    public LiveData<ApiResponse<ResponseWrapper<String>>> submitSignature(HashMap<String,String> headerElement) {
        return api.submitSignature(headerElement);
    }
}
