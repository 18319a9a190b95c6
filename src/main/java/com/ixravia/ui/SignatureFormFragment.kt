/*
 * Runs a signature form that collects a full name, initials and a hand-drawn signature, and shows
 * a preview image in place of the drawing pad once an image exists. The SignatureModel comes in
 * through the arguments. onViewCreated first restores names kept in shared preferences, then fills
 * the form, then either wires the listeners or locks every control when the model is already
 * signed. Each finished stroke is copied into a bitmap that is kept both here and in the model's
 * tempBitmap. The upload button writes that bitmap to a PNG in the external cache, uploads it, and
 * then sends the typed names together with the returned file name and URL; onPause stores the
 * typed names so they can be restored later.
 */
package com.ixravia.ui

import android.Manifest
import android.content.pm.PackageManager
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixravia.SignatureViewModel
import com.ixravia.enableDisableView
import com.ixravia.model.AddSignatureRequest
import com.ixravia.model.SignatureModel
import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.AppSharedPref
import com.prinevio.ichframework.font.CustomFontButton
import com.prinevio.ichframework.font.CustomFontEditText
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.utils.ImageLoaderUtils
import com.prinevio.ichframework.utils.LockableScrollView
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.afterTextChanged

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SignatureFormFragment : Fragment() {
    companion object {
        /**
         * Module name sent with every signature image upload.
         */
        const val MODULE = "esignature"
        /**
         * Request code for the storage permission dialog; nothing reads the result, so
         * onGestureStarted checks both permissions again at the start of each stroke.
         */
        const val REQUEST_WRITE_STORAGE_REQUEST_CODE = 120

        /**
         * The model is stored under "keySignature", the same key onCreate reads, so SignatureModel
         * must be Serializable.
         */
        fun newInstance(signatureModel: SignatureModel): SignatureFormFragment {
            return SignatureFormFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("keySignature", signatureModel)
                }
            }
        }
    }

    /**
     * Absolute path of signature.png, set by initFile.
     */
    private var path = ""
    /**
     * Latest snapshot of the drawing pad, or the model's tempBitmap restored by initView; while it
     * is null, createImageFile opens and closes the file without writing image data.
     */
    private var bitmap: Bitmap? = null
    private lateinit var viewModel: SignatureViewModel
    private lateinit var file: File
    private lateinit var signatureModel: SignatureModel
    private lateinit var loader: MyPlanLoader
    private var gestureTouch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.getSerializable("keySignature")?.let {
            signatureModel = it as SignatureModel
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.esignature_form_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so both upload calls share one instance while
        // the fragment lives.
        viewModel = ViewModelProvider(this).get(SignatureViewModel::class.java)
        loader = MyPlanLoader(requireView().findViewById(R.id.pbar), null, null)
        // Order matters: getSaveForLaterData overwrites fullName and initial in the model before
        // initView reads them to fill the form.
        requestAppPermissions()
        getSaveForLaterData()
        initView()
        // The check is "!= true", so a null or false signed flag leaves the form editable and only
        // true locks it.
        if (signatureModel.signed != true) {
            setActionButtonListeners()
        } else {
            disableAllControls()
            Utility.requiredQuestionStateBroadcast(context, true)
        }

    }

    private fun initView() {
        initFile()
        // Turns off haptic feedback, draws through the cache, and cancels any pending long press
        // or clear animation before the pad is used.
        requireView().findViewById<GestureOverlayView>(R.id.gestureView).isHapticFeedbackEnabled =
            false
        requireView().findViewById<GestureOverlayView>(R.id.gestureView).isAlwaysDrawnWithCacheEnabled =
            true
        requireView().findViewById<GestureOverlayView>(R.id.gestureView).isHapticFeedbackEnabled =
            false
        requireView().findViewById<GestureOverlayView>(R.id.gestureView).cancelLongPress()
        requireView().findViewById<GestureOverlayView>(R.id.gestureView).cancelClearAnimation()
        // Guards against a missing "keySignature" argument, in which case no form data is set.
        if (this::signatureModel.isInitialized) {
            val fullName = signatureModel.fullName
            val initial = signatureModel.initial
            val tempBitmap =  signatureModel.tempBitmap
            val tempFullName = signatureModel.tempFullName
            val tempInitial = signatureModel.tempInitial
            // Fall back to unsaved edits when no stored value exists
            val newFullName = if(fullName.isNullOrEmpty()) tempFullName else fullName
            // Example: with an empty initial and a tempInitial of "AB", the field shows "AB".
            val newInitial = if(initial.isNullOrEmpty()) tempInitial else initial
            setFormData(newFullName, newInitial)
            // A complete stored form and a complete set of temp fields both enable upload and
            // broadcast true; only when neither holds is the button disabled and false broadcast.
            if(signatureModel.isFormComplete()) {
                requireView().findViewById<CustomFontTextView>(R.id.btnUploadSignature)
                    .enableDisableView(true)
                Utility.requiredQuestionStateBroadcast(context, true)
            } else if(signatureModel.isAllTempFieldsComplete()) {
                requireView().findViewById<CustomFontTextView>(R.id.btnUploadSignature)
                    .enableDisableView(true)
                Utility.requiredQuestionStateBroadcast(context, true)
            }
            else {
                requireView().findViewById<CustomFontTextView>(R.id.btnUploadSignature)
                    .enableDisableView(false)
                Utility.requiredQuestionStateBroadcast(context, false)
            }
            // Restoring the earlier snapshot lets the user upload again without redrawing.
            if(tempBitmap != null) {
                bitmap =  tempBitmap
            }
        }
    }

    private fun initFile() {
        file = File(activity?.externalCacheDir, "signature")
        if (!file.exists()) {
            file.mkdirs()
        }
        // The directory "signature" is created first, then the file inside it, so every upload
        // reuses and overwrites the same signature.png.
        file = File(file, "signature.png")
        path = file.absolutePath
    }

    private fun setFormData(fullName: String?, initial: String?) {
        // A server URL takes priority over the unsaved bitmap when choosing the preview; with
        // neither, the drawing pad is shown.
        val signatureUrl = signatureModel.signatureUrl
        val tempBitmap = signatureModel.tempBitmap

        // Blank values leave the field as inflated, so they never clear text already there.
        if (!fullName.isNullOrBlank())
            requireView().findViewById<CustomFontEditText>(R.id.etFullName)
                .setText(fullName)

        if (!initial.isNullOrBlank())
            requireView().findViewById<CustomFontEditText>(R.id.etInitials)
                .setText(initial)

        if (!signatureUrl.isNullOrBlank()) {
            ImageLoaderUtils.loadImage(signatureUrl, requireView().findViewById<ImageView>(R.id.ivPreview))
            toggleSignatureView(true)
        } else {
            if (tempBitmap != null)  {
                requireView().findViewById<ImageView>(R.id.ivPreview).setImageBitmap(tempBitmap)
                toggleSignatureView(true)
            }else
                toggleSignatureView(false)
        }
    }

    private fun setActionButtonListeners() {
        requireView().findViewById<GestureOverlayView>(R.id.gestureView)
            .addOnGestureListener(object : GestureOverlayView.OnGestureListener {
                override fun onGestureStarted(overlay: GestureOverlayView?, event: MotionEvent?) {
                    // Scrolling is locked only when both storage permissions are held, so vertical
                    // strokes draw instead of scrolling the container; otherwise the stroke just
                    // triggers another permission request.
                    if(hasReadPermissions() && hasWritePermissions()) {
                        gestureTouch = (event == null || event.action != MotionEvent.ACTION_MOVE)
                        requireView().findViewById<LockableScrollView>(R.id.svFormContainer)
                            .setScrolling(false)
                    }else {
                        requestAppPermissions()
                    }
                }

                override fun onGesture(overlay: GestureOverlayView?, event: MotionEvent?) {

                }

                // The button state and scrolling are updated on the main thread first; the
                // snapshot is then taken in a coroutine, and getBitmapFromView moves the drawing
                // back to Main.
                override fun onGestureEnded(overlay: GestureOverlayView?, event: MotionEvent?) {
                    checkButtonUnableDisable()
                    requireView().findViewById<LockableScrollView>(R.id.svFormContainer)
                        .setScrolling(true)
                    CoroutineScope(Dispatchers.IO).launch {
                        generateImage()
                    }
                }

                override fun onGestureCancelled(overlay: GestureOverlayView?, event: MotionEvent?) {

                }
            })

        // clear(true) starts an animated clear, and the two calls after it stop that animation, so
        // the pad empties at once and checkButtonUnableDisable sees no gesture.
        requireView().findViewById<CustomFontButton>(R.id.btnClear)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toggleSignatureView(false)
                    requireView().findViewById<GestureOverlayView>(R.id.gestureView).invalidate()
                    requireView().findViewById<GestureOverlayView>(R.id.gestureView).clear(true)
                    requireView().findViewById<GestureOverlayView>(R.id.gestureView).clearAnimation()
                    requireView().findViewById<GestureOverlayView>(R.id.gestureView)
                        .cancelClearAnimation()
                    checkButtonUnableDisable()

                }
            })

        // Each edit goes into tempFullName, the fallback that initView uses when fullName is
        // empty.
        requireView().findViewById<CustomFontEditText>(R.id.etFullName)
            .afterTextChanged {
                signatureModel.tempFullName = it
                checkButtonUnableDisable()
            }
        requireView().findViewById<CustomFontEditText>(R.id.etInitials)
            .afterTextChanged {
                signatureModel.tempInitial = it
                checkButtonUnableDisable()
            }

        requireView().findViewById<CustomFontTextView>(R.id.btnUploadSignature)
            .setOnClickListener(object : View.OnClickListener {
                // Two steps run in order: the image upload returns a file name and URL, and only
                // then does addSignature send them with the typed names. The loader is hidden in
                // addSignature, or here when the image upload fails.
                override fun onClick(v: View?) {
                    // The loader is shown before createImageFile, which compresses and writes the
                    // PNG on the main thread.
                    loader.showLoading(true)
                    createImageFile()
                    viewModel.uploadSignatureImage(file!!, MODULE)?.observe(viewLifecycleOwner, Observer { response ->
                        if (response.isSuccessful()) {
                            // Name and URL are null when the body or message is missing, and they
                            // are still stored and sent on.
                            val fileName = response.body?.message?.filename
                            val fileUrl = response.body?.message?.url
                            signatureModel.signatureName = fileName
                            signatureModel.signatureUrl = fileUrl
                            addSignature(
                                AddSignatureRequest(requireView().findViewById<CustomFontEditText>(R.id.etFullName).text.toString(),
                                    requireView().findViewById<CustomFontEditText>(R.id.etInitials).text.toString(),
                                    signatureModel.guidedSessionId , signatureModel.templateId, fileName, fileUrl)
                            )
                        } else {
                            loader.showLoading(false)
                            val toast = Toast.makeText(requireContext(), "Signature upload failed", Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        }
                    })
                }
            })
    }

    /**
     * Called only after a successful image upload. The loader is hidden for either outcome; only
     * success copies the typed names into fullName and initial, stores the new PDF name and URL,
     * and broadcasts true.
     */
    private fun addSignature(addSignatureRequest: AddSignatureRequest) {
        viewModel.uploadSignatureData(addSignatureRequest)?.observe(viewLifecycleOwner, Observer { response ->
            loader.showLoading(false)
            if (response.isSuccessful()) {
                val addSignatureResponse = response.body?.message
                signatureModel.fullName = requireView().findViewById<CustomFontEditText>(R.id.etFullName).text.toString()
                signatureModel.initial = requireView().findViewById<CustomFontEditText>(R.id.etInitials).text.toString()
                signatureModel.signedAttachmentName = addSignatureResponse?.newPDFName
                signatureModel.signedAttachmentUrl = addSignatureResponse?.newPDFUrl
                val toast = Toast.makeText(requireContext(), "Signature uploaded successfully", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                Utility.requiredQuestionStateBroadcast(context, true)
            }
        })
    }

    /**
     * Example: name "A", empty initials and a drawn stroke leaves the button disabled; all three
     * must be present, and the gesture needs a length above zero.
     */
    private fun checkButtonUnableDisable() {
        if (requireView().findViewById<CustomFontEditText>(R.id.etFullName).text.toString().length > 0 &&
            requireView().findViewById<CustomFontEditText>(R.id.etInitials).text.toString().length > 0 &&
            requireView().findViewById<GestureOverlayView>(R.id.gestureView).gesture != null &&
            requireView().findViewById<GestureOverlayView>(R.id.gestureView).gesture.length > 0
        ) {
            requireView().findViewById<CustomFontTextView>(R.id.btnUploadSignature)
                .enableDisableView(true)
        } else {
            requireView().findViewById<CustomFontTextView>(R.id.btnUploadSignature)
                .enableDisableView(false)
        }
    }

    /**
     * Any exception, for example requireView once the view is gone or a zero-sized pad in
     * getBitmapFromView, is printed and leaves bitmap and tempBitmap unchanged.
     */
    private suspend fun generateImage() {
        try {
            bitmap = getBitmapFromView(requireView().findViewById<GestureOverlayView>(R.id.gestureView))
            signatureModel.tempBitmap = bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createImageFile() {
        val fout = FileOutputStream(file)
        // Alpha keeps the undrawn background transparent; PNG is lossless, so the quality value 80
        // has no effect on the output.
        bitmap?.setHasAlpha(true)
        bitmap?.compress(Bitmap.CompressFormat.PNG, 80, fout)
        fout.flush()
        fout.close()
    }

    /**
     * Drawing runs on the main dispatcher because views must be drawn on the UI thread; the caller
     * suspends until the bitmap is returned. Bitmap.createBitmap throws if the view has not been
     * laid out, which leaves a width or height of zero.
     */
    private suspend fun getBitmapFromView(view: View): Bitmap {
        return CoroutineScope(Dispatchers.Main).async {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            bitmap
        }.await()
    }

    /**
     * Used for signed models: every input is disabled and the preview replaces the pad, the same
     * layout as toggleSignatureView(true).
     */
    private fun disableAllControls() {
        requireView().findViewById<CustomFontEditText>(R.id.etFullName).enableDisableView(false)
        requireView().findViewById<CustomFontEditText>(R.id.etInitials).enableDisableView(false)
        requireView().findViewById<GestureOverlayView>(R.id.gestureView).enableDisableView(false)
        requireView().findViewById<CustomFontTextView>(R.id.btnUploadSignature).enableDisableView(false)
        requireView().findViewById<CustomFontButton>(R.id.btnClear).enableDisableView(false)
        requireView().findViewById<ImageView>(R.id.ivPreview).visibility = View.VISIBLE
        requireView().findViewById<GestureOverlayView>(R.id.gestureView).visibility = View.GONE
    }

    /**
     * Keeps exactly one of the preview and the drawing pad visible: true shows the preview.
     */
    private fun toggleSignatureView(isVisible: Boolean ) {
        if(isVisible) {
            requireView().findViewById<ImageView>(R.id.ivPreview).visibility = View.VISIBLE
            requireView().findViewById<GestureOverlayView>(R.id.gestureView).visibility = View.GONE
        } else {
            requireView().findViewById<GestureOverlayView>(R.id.gestureView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivPreview).visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    private fun requestAppPermissions() {
        // Returns early when both are granted, so no dialog appears; otherwise both permissions
        // are requested together.
        if (hasReadPermissions() && hasWritePermissions()) {
            return
        }
        requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            REQUEST_WRITE_STORAGE_REQUEST_CODE
        );
    }

    private fun hasReadPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun hasWritePermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Public and also called from onPause; copies the field text into the model and stores it,
     * which getSaveForLaterData reads back when the view is next created.
     */
    fun saveLocally() {
        signatureModel.fullName = requireView().findViewById<CustomFontEditText>(R.id.etFullName).text.toString()
        signatureModel.initial = requireView().findViewById<CustomFontEditText>(R.id.etInitials).text.toString()
        CommunicationSharedPrefHelper.saveESignatureModuleLocal(context, signatureModel.fullName, signatureModel.initial)

    }

    /**
     * Only keys that are present overwrite the model, and their values may be null; the stored map
     * is then cleared, so saved names are restored only once.
     */
    fun getSaveForLaterData() {
        CommunicationSharedPrefHelper.getEsigMapLocal(requireContext())?.let {
            if (it.containsKey("fullName")) {
                signatureModel.fullName = it["fullName"] as String?
            }
            if (it.containsKey("initial")) {
                signatureModel.initial = it["initial"] as String?
            }
        }
        AppSharedPref.clearEsigMapLocal(requireContext())
    }

    /**
     * Saving on every pause keeps typed names through navigation and process death, since
     * onViewCreated restores them.
     */
    override fun onPause() {
        super.onPause()
        saveLocally()
    }
}
