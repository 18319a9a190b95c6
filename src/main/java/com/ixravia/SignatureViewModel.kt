/*
 * Exposes three signature network operations to the UI: image upload, adding a signature and
 * submitting a signature. Each call is forwarded to a SignatureRepository, and the repository's
 * LiveData is handed back. The repository arrives by field injection in init, and every call
 * returns null while it is still null.
 */
package com.ixravia

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.ixravia.model.AddSignatureRequest
import com.ixravia.model.AddSignatureResponse
import com.ixravia.model.UploadAttachmentResponse
import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import java.io.File
import java.util.HashMap
import javax.inject.Inject

class SignatureViewModel: ViewModel() {
    companion object {
        const val TAG = "SignatureViewModel"
    }

    @JvmField
    @Inject
    var repository: SignatureRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }


    fun uploadSignatureImage(
        file: File,
        type: String
    ): LiveData<ApiResponse<ResponseWrapper<UploadAttachmentResponse?>>>? {
        return repository?.uploadSignatureImage(file, type)
    }

    fun uploadSignatureData(
        addSignatureRequest: AddSignatureRequest
    ): LiveData<ApiResponse<ResponseWrapper<AddSignatureResponse?>>>? {
        return repository?.addSignature(addSignatureRequest)
    }


    fun submitSignature(
        body: HashMap<String,String>
    ): LiveData<ApiResponse<ResponseWrapper<String>>>? {
        return repository?.submitSignature(body)
    }
}
