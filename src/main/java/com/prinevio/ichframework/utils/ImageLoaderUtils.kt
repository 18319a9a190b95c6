/*
 * Wraps Picasso loads into ImageViews or Targets, with variants for error drawables, fixed sizes,
 * a rounded transformation and local files. Most public loaders skip the request when the URL is
 * null or empty or the view is null. Profile pictures pick a fallback avatar from the sex of the
 * user stored in UserPreference. That avatar is used both when the URL is empty and as Picasso's
 * error image. Exceptions from profile-picture setup are logged instead of propagating.
 */
package com.prinevio.ichframework.utils

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.UserPreference
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.squareup.picasso.Transformation

object ImageLoaderUtils {
    const val TAG = "ImageLoaderUtils"
    /**
     * Sentinel meaning "no error drawable": when the private loadImage receives it, the request is
     * built without .error().
     */
    private const val DEFAULT_IMAGE = -1

    /**
     * On a failed load the view shows ic_no_preview; with an empty URL or null view no request is
     * made and the view keeps its current image.
     */
    fun loadImage(url: String?, imageView: ImageView?) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            Picasso.get()
                    .load(url)
                    .error(R.drawable.ic_no_preview)
                    .into(imageView)
        }
    }

    fun loadLocalImage(localUrl: String?, imageView: ImageView?) {
        // Prefixes the scheme so Picasso reads from the file system, e.g. "/sdcard/a.jpg" becomes
        // "file:/sdcard/a.jpg".
        loadImage("file:$localUrl", imageView)
    }

    /**
     * Private core of both loadCircularImage overloads; the two branches differ only in whether an
     * error drawable is attached.
     */
    private fun loadImage(url: String?, imageView: ImageView?, transformation: Transformation, errorPlaceHolder: Int = DEFAULT_IMAGE) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            if (errorPlaceHolder == DEFAULT_IMAGE){
                Picasso.get()
                        .load(url)
                        .transform(transformation)
                        .into(imageView)
            } else {
                Picasso.get()
                        .load(url)
                        .transform(transformation)
                        .error(errorPlaceHolder)
                        .into(imageView)
            }
        }
    }

    fun loadCircularImage(radius: Int, url: String, imageView: ImageView?, errorPlaceHolder: Int = DEFAULT_IMAGE) {
        // The transformation gets the caller's radius and a fixed 0 as second argument, the same
        // as in the other overload.
        val rectTransform = RoundedTransformation(radius, 0)
        loadImage(url, imageView, rectTransform, errorPlaceHolder)
    }

    /**
     * Falls through to the private default, so failures show no error drawable.
     */
    fun loadCircularImage(radius: Int, url: String, imageView: ImageView?) {
        val rectTransform = RoundedTransformation(radius, 0)
        loadImage(url, imageView, rectTransform)
    }

    /**
     * Scales the decoded image to exactly width x height, with no error drawable.
     */
    fun loadImageWithSize(url: String?, imageView: ImageView?, width: Int, height: Int) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            Picasso.get()
                    .load(url)
                    .resize(width, height)
                    .into(imageView)
        }
    }

    /**
     * An empty URL shows ic_no_preview at once without a request; otherwise a progress animation
     * shows until the load ends. Unlike loadImage, the view is not null-checked here.
     */
    fun loadImageWithErrorPlaceHolder(url: String?, imageView: ImageView?) {
        if (TextUtils.isEmpty(url)) {
            loadImageDrawable(R.drawable.ic_no_preview, imageView)
        } else {
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_no_preview)
                    .into(imageView)
        }
    }

    fun loadImageWithErrorPlaceHolder(url: String?, imageView: ImageView?, errorPlaceHolder: Int) {
        if (TextUtils.isEmpty(url)) {
            loadImageDrawable(errorPlaceHolder, imageView)
        } else {
            // Always a 50x50 center crop, whatever the view size.
            Picasso.get()
                    .load(url)
                    .resize(50, 50)
                    .centerCrop()
                    .placeholder(R.drawable.progress_animation)
                    .error(errorPlaceHolder)
                    .into(imageView)
        }
    }

    fun loadImageDrawable(drawable: Int, imageView: ImageView?) {
        Picasso.get()
                .load(drawable)
                .into(imageView)
    }

    /**
     * Any failure in resolving or setting the avatar resource is logged at error level, not
     * thrown.
     */
    private fun setDefaultProfilePic(mContext: Context?, profileImage: ImageView?) {
        if (profileImage != null) {
            try {
                profileImage.setImageResource(getGenderResource(mContext))
            } catch (e: Exception) {
                LogUtils.LOGE(TAG, "setDefaultProfilePic() " + e.message)
            }
        }
    }

    /**
     * An empty URL sets the gender avatar directly; otherwise the same avatar serves as the error
     * image of a 50x50 load.
     */
    fun setProfilePic(mContext: Context?, profileImage: ImageView, url: String?) {
        try {
            if (TextUtils.isEmpty(url)) {
                setDefaultProfilePic(mContext, profileImage)
            } else {
                loadImageWithErrorPlaceHolder(url, profileImage, getGenderResource(mContext))
            }
        } catch (e: Exception) {
            LogUtils.LOGD(TAG, "setProfilePic() " + e.message)
        }
    }

    /**
     * Delivers the result to a caller-supplied Picasso Target instead of an ImageView.
     */
    fun loadImage(url: String?, target: Target?) {
        if (!TextUtils.isEmpty(url) && target != null) {
            Picasso.get()
                    .load(url)
                    .into(target)
        }
    }

    /**
     * The neutral placeholder is the default; the sex matches "Male" or "Female" ignoring case, so
     * "MALE" gives the male avatar, while no stored user, a null sex or any other value keeps the
     * default.
     */
    private fun getGenderResource(mContext: Context?): Int {
        var resourceId = R.drawable.user_img_placeholder
        val userModel = UserPreference.getUserData(mContext)
        if (userModel != null) {
            val gender = userModel.sex
            if (gender.equals("Male", ignoreCase = true)) {
                resourceId = R.drawable.profile_avatar_male
            } else if (gender.equals("Female", ignoreCase = true)) {
                resourceId = R.drawable.profile_avatar_female
            }
        }
        return resourceId
    }
}
