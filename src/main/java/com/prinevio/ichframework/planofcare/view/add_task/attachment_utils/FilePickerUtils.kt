/*
 * Launches FilePickerActivity in camera, video, gallery, audio or file mode and turns its results
 * into URIs, bitmaps or local file copies. Every public launcher has an Activity overload and a
 * Fragment overload. Both build the same Intent through a private builder that sets one boolean
 * extra naming the mode, then start it with the caller's request code so the result returns to
 * that caller. The result helpers then read the returned Intent: getUris reads multi-selections,
 * the extra readers read single results, getBitmap decodes and recompresses an image, and
 * getFileFromUri copies content into the app's external files directory.
 */
package com.prinevio.ichframework.planofcare.view.add_task.attachment_utils

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Starting from the Activity delivers the result to that Activity's onActivityResult under
 * reqCode.
 */
fun takePhoto(context: Activity, reqCode: Int) {
    getCameraIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

/**
 * Starting from the Fragment rather than its host routes the result to this fragment's
 * onActivityResult; requireContext throws IllegalStateException if the fragment is not attached.
 */
fun takePhoto(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        getCameraIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }

}

fun takeVideo(context: Activity, reqCode: Int) {
    getVideoIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

fun takeVideo(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        getVideoIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }
}

fun takeImageFromGallery(context: Activity, reqCode: Int) {
    getGalleryIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

fun takeImageFromGallery(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        getGalleryIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }

}

fun takeVideoFromGallery(context: Activity, reqCode: Int) {
    videoGalleryIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

fun takeVideoFromGallery(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        videoGalleryIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }
}

fun takeAudioFromGallery(context: Activity, reqCode: Int) {
    audioGalleryIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

fun takeAudioFromGallery(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        audioGalleryIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }
}

fun selectFileFromGallery(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        getFileIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }

}

fun selectFileFromGallery(context: Activity, reqCode: Int) {
    getFileIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

// select multiple images
fun selectMultipleImageFromGallery(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        getMultipleImageIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }
}

fun selectMultipleImageFromGallery(context: Activity, reqCode: Int) {
    getMultipleImageIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

//select multiple files.
fun selectMultipleFileFromGallery(context: Fragment, reqCode: Int) {
    context.requireContext().let {
        getMultipleFileIntent(it).also { intent ->
            context.startActivityForResult(intent, reqCode)
        }
    }
}

fun selectMultipleFileFromGallery(context: Activity, reqCode: Int) {
    getMultipleFileIntent(context).also {
        context.startActivityForResult(it, reqCode)
    }
}

/**
 * The builders differ only in the boolean extra key, which is the only mode information these
 * helpers hand to the picker.
 */
private fun getCameraIntent(context: Context): Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("select_camera", true)
    }
}

private fun getVideoIntent(context: Context): Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("videoRequest", true)
    }
}

private fun videoGalleryIntent(context: Context): Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("video_from_gallery", true)
    }
}

private fun audioGalleryIntent(context: Context) : Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("audio_from_gallery", true)
    }
}

private fun getGalleryIntent(context: Context): Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("select_gallery", true)
    }
}

private fun getFileIntent(context: Context): Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("selectAllTypeFiles", true)
    }
}

private fun getMultipleImageIntent(context: Context): Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("select_gallery_with_multiple_images", true)
    }
}

private fun getMultipleFileIntent(context: Context): Intent {
    return Intent(context, FilePickerActivity::class.java).apply {
        putExtra("select_gallery_with_multiple_files", true)
    }
}

/**get bitmap of image
 * @param context: Context
 * @param uri: Uri
 * @return Bitmap?
 * */
fun getBitmap(context: Context, uri: Uri?) : Bitmap? {
    // Returns null for a null uri or a failed decode; any decoded image is passed through
    // compressImage before it is returned.
    var bitmap: Bitmap? = null
    uri ?: return null
    // On API 29 and above, ImageDecoder replaces the deprecated MediaStore.Images.Media.getBitmap.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        val source = ImageDecoder.createSource(context.contentResolver, uri)
        // This branch catches only IOException, so other decoding exceptions reach the caller,
        // while the pre-Q branch catches any Exception.
        try {
            bitmap = ImageDecoder.decodeBitmap(source)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    } else /* Legacy for pre-Q */ {
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
    // The result is a new bitmap rebuilt from JPEG bytes, so any transparency is lost; it can also
    // become null if compressImage fails to decode.
    bitmap?.let {
        bitmap = compressImage(it)
    }
    return bitmap
}

/** get list of uris from an intent
 *@param data: Intent
 * @return ArrayList<Uri>
 * */
fun getUris(data: Intent): ArrayList<Uri> {
    // With both clipData and data set, only the ClipData items are returned; with neither, the
    // list stays empty. For example, three selected images give itemCount 3 and a three-element
    // list.
    val list: ArrayList<Uri> = arrayListOf()
    when {
        data.clipData != null -> {
            val clipUris = arrayListOf<Uri>()
            // The elvis return is needed only because clipData is a property that cannot be
            // smart-cast; the when branch has already checked it for null.
            val clipData : ClipData = data.clipData?:return list
            for (i in 0 until clipData.itemCount) {
                clipUris.add(clipData.getItemAt(i).uri)
            }
            list.addAll(clipUris)
        }
        data.data != null -> {
            list.add(data.data?:return list)
        }
    }
    return list
}


/**
 * Encodes at JPEG quality 85 into memory and decodes the bytes back, so the dimensions stay the
 * same; the input bitmap is not recycled.
 */
private fun compressImage(image: Bitmap): Bitmap? {
    val baos = ByteArrayOutputStream()
    var quality = 85
    image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
    return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
}

private fun getFileNameByUri(uri: Uri, context: Context): String {
    // The current epoch milliseconds serve as the name when the cursor is null or empty or gives
    // no usable display name.
    var fileName: String = System.currentTimeMillis().toString()
    val returnCursor = context.contentResolver.query(uri, null, null, null, null)
    try {
    if (returnCursor != null && returnCursor.count > 0) {
        /*
         * Move to the first row in the Cursor and read the display name.
         */
        returnCursor.moveToFirst()
        // Throws IllegalArgumentException if the provider has no DISPLAY_NAME column; the finally
        // block still closes the cursor, and getFileFromUri's catch receives the exception.
        val nameIndex = returnCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)

        // File(it).name keeps only the last path segment, so "a/b/report.pdf" becomes
        // "report.pdf"; rejecting "." and ".." keeps the target path from resolving to the temp
        // directory or its parent.
        returnCursor.getString(nameIndex)
            ?.let { File(it).name }
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?.let { fileName = it }
        returnCursor.close()
    }
    } finally {
        // The finally block closes the cursor even when reading the row throws.
        returnCursor?.close()
    }
    return fileName

}

/**
 * Copies the content behind uri into the app's external "temp" directory under its display name
 * and returns that file. Returns null when the stream can't be opened, external storage is
 * unavailable, or an exception is thrown.
 */
fun getFileFromUri(uri: Uri, context: Context): File? {
    var file: File? = null
    try {
        // A null stream skips the use block, so file stays null.
        var inputStream: InputStream? = context.contentResolver?.openInputStream(uri)
        val dir = context.getExternalFilesDir(
            "temp"
        )
        // The name is looked up before copying; FileOutputStream truncates, so an existing file of
        // the same name in temp is overwritten.
        val newFilePath:String = dir.toString() + "/" + getFileNameByUri(uri, context)

        inputStream?.use {
            if (dir != null) {
                file = File( newFilePath)
                val fos = FileOutputStream(file)
                try {
                val bis =  BufferedInputStream(it)
                val bos = BufferedOutputStream(fos)
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                val byteArray = ByteArray(1024)
                var bytes = bis.read(byteArray)
                while (bytes > 0) {
                    bos.write(byteArray, 0, bytes)
                    bos.flush()
                    bytes = bis.read(byteArray)
                }
                bos.close()
                fos.close()
                bis.close()
                } finally {
                    fos.close()
                }
            }
        }
    } catch (e: Exception) {
        // Any failure deletes the partly written file and returns null, so callers do not receive
        // a truncated copy.
        e.printStackTrace()
        file?.delete()
        file = null
    }
    return file
}

/**
 * Returns null when the result Intent has no "selectedFilePath" extra.
 */
fun getSelectedFilePath(data : Intent) = data.getStringExtra("selectedFilePath")

/**
 * Returns null when the result Intent has no "path" extra.
 */
fun getSelectedUri(data : Intent) : Uri? = data.getParcelableExtra("path")
