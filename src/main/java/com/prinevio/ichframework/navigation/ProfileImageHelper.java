/*
 * Lets the user of a fragment change their profile picture. A popup offers a camera, a gallery
 * and, depending on the stored user data, a change-user or support entry. After the permission
 * checks pass, a picker is launched with request code 900 or 901. The host fragment forwards its
 * results to updateProfileImage, which shows the bitmap in the nav image view, copies it and its
 * path into static fields on Utils, and posts the image. uploadCallback then writes the returned
 * URL into the stored user data. steContext must run first, because every UI, permission and
 * upload path dereferences ctx.
 */
package com.prinevio.ichframework.navigation;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.ChangeUserFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.utils.CustomizeDialogFragment;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.popup.CustomPopup;

import java.util.HashMap;

import org.json.JSONException;

public class ProfileImageHelper {

    private static final String TAG = "ProfileImageHelper";
    /**
     * Null until steContext runs. The permission paths cast it to CoreContainerActivity and the
     * change-user path casts it to FragmentActivity, so either cast throws ClassCastException if
     * the activity is of another type.
     */
    public Context ctx = null;
    private ImageView imgViewNav;
    private boolean hideTechSupport;
    /**
     * Passed to the pickers and checked again in updateProfileImage, so results carrying any other
     * request code in the same fragment are ignored.
     */
    private static final int HEADER_CAMERA_REQUEST_ID = 900;
    private static final int HEADER_GALLERY_REQUEST_ID = 901;

    /**
     * The pickers are launched from this fragment, so their results arrive in its
     * onActivityResult, which must call updateProfileImage.
     */
    private Fragment fragment = null;

    /**
     * Fragment.getActivity returns null while the fragment is detached, so calling this before
     * attachment leaves ctx null.
     */
    public void steContext(Fragment fragment) {
        ctx = fragment.getActivity();
        this.fragment = fragment;
    }

    public void setImgViewNav(ImageView imgViewNav) {
        this.imgViewNav = imgViewNav;
    }

    /**
     * Only selectImageFromLocal reads hideTechSupport; selectImage shows the support entry
     * whatever its value.
     */
    public void setImgViewNav(ImageView imgViewNav, boolean hideTechSupport) {
        this.hideTechSupport = hideTechSupport;
        this.imgViewNav = imgViewNav;
    }

    /**
     * Both the result code and the request code must match. For example, code 901 with RESULT_OK
     * reaches setBitmapAndFilePath, while RESULT_CANCELED returns without touching the view or
     * starting an upload.
     */
    public void updateProfileImage(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode != HEADER_CAMERA_REQUEST_ID && requestCode != HEADER_GALLERY_REQUEST_ID) {
            return;
        }
        setBitmapAndFilePath(data);
    }

    /**
     * A null intent is skipped silently, so no upload starts. The bitmap and path are stored in
     * the static Utils fields before uploadPhoto is called, and they stay there after this method
     * returns.
     */
    private void setBitmapAndFilePath(Intent data) {
        if (data != null) {
            String mediaUploadFilePath = FilePickerUtilsKt.getSelectedFilePath(data);
            Uri selectedFileUri = FilePickerUtilsKt.getSelectedUri(data);
            Utils.userBitmap = FilePickerUtilsKt.getBitmap(ctx, selectedFileUri);
            Utils.mediaUploadFilePath = mediaUploadFilePath;
            setImageBitMap(Utils.userBitmap);
            uploadPhoto();
            LogUtils.LOGI("mediaUploadFilePath", mediaUploadFilePath);
        }
    }

    /**
     * A null imgViewNav only skips the display; any exception from setImageBitmap is logged and
     * swallowed.
     */
    private void setImageBitMap(Bitmap bitmap) {
        try {
            if (imgViewNav != null) {
                imgViewNav.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    /**
     * When offline, the user sees the failure dialog and nothing is queued for retry. When online,
     * the request carries mediaType picture_user and the stored user's original id and session
     * token, and the response arrives in uploadCallback.
     */
    public void uploadPhoto() {
        if (Utils.isOnline(ctx)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("mediaType", "picture_user");
            UserWebService.getInstance(ctx).postProfileImage(true, this.uploadCallback,
                    UserPreference.getUserData(ctx).getOriginalId(), UserPreference.getUserData(ctx).getSessionToken(), ctx, map);
        } else {
            Utils.showCustomDialog(ctx, ctx.getString(R.string.image_upload), ctx.getString(R.string.image_upload_failed));
        }
    }

    /**
     * Only success == 1 updates stored user data; optInt gives 0 when the key is absent. A
     * non-null result with any other value, and a null result, show the failure dialog.
     */
    private final WebServiceV2.WebServiceCallback uploadCallback = result -> {
        if (result != null) {
            int success = result.optInt("success");
            if (success == 1) {
                try {
                    String imageUrl = result.getString("message");
                    UserModel um = UserPreference.getUserData(ctx);

                    // The user data is read a second time for this check. When a patient is being
                    // viewed, the URL goes into the caregiver image field instead of the user's
                    // own image field.
                    if (UserPreference.getUserData(ctx).isViewingPatient()) {
                        um.setCareGiverImageUrl(imageUrl);
                    } else {
                        um.setImageURL(imageUrl);
                    }

                    // The modified model is written back so the new URL persists.
                    UserPreference.setUserData(ctx, um);

                    // Only tablets send the profile-image broadcast.
                    if (Utils.isTablet(ctx)) {
                        Utility.updateProfileImageBroadcast(ctx);
                    }
                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "uploadcallback() :: " + e.getMessage());
                }
            } else {
                Utils.showCustomDialog(ctx, ctx.getString(R.string.image_upload), ctx.getString(R.string.image_upload_failed));
            }
        } else {
            Utils.showCustomDialog(ctx, ctx.getString(R.string.image_upload), ctx.getString(R.string.image_upload_failed));
        }
    };

    private void takePhoto() {
        FilePickerUtilsKt.takePhoto(fragment, HEADER_CAMERA_REQUEST_ID);
    }

    private void chooseFromGallery() {
        FilePickerUtilsKt.takeImageFromGallery(fragment, HEADER_GALLERY_REQUEST_ID);
    }

    /**
     * It is used to select image only from local drive.
     *
     * @param view view
     */
    public void selectImageFromLocal(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;

        //inflater to inflate the view
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent because it becomes the content of CustomPopup.
        View popupView = inflater.inflate(R.layout.change_doctor_profile_image_view, null);

        TextView takePhoto = popupView.findViewById(R.id.takePhoto);
        TextView chooseFromGallery = popupView.findViewById(R.id.chooseFromGallery);
        TextView call_support = popupView.findViewById(R.id.call_support);


        // The support entry is shown only when the modules map contains the "support" key and
        // hideTechSupport is false.
        if (UserPreference.getUserData(ctx).getModulesHashMap().containsKey("support") && !hideTechSupport) {
            call_support.setVisibility(VISIBLE);
        } else {
            call_support.setVisibility(GONE);
        }
        //popup
        CustomPopup popup = new CustomPopup(ctx, popupView, null).showAtLocation(view);

        takePhoto.setOnClickListener(view1 -> {

            // This path checks only the camera permission. If it is missing, the activity is asked
            // for permissions with code 0 and the camera is not launched from this tap.
            int requiresPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA);
            if (requiresPermission != PackageManager.PERMISSION_GRANTED) {
                setActivity();
            } else {
                takePhoto();
            }
            popup.dismiss();
        });

        chooseFromGallery.setOnClickListener(view12 -> {

            // If storage read permission is missing, the request goes through setActivity with the
            // same code 0 used by the camera path.
            int requiresPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (requiresPermission != PackageManager.PERMISSION_GRANTED) {
                ProfileImageHelper.this.setActivity();
            } else {
                chooseFromGallery();
            }
            popup.dismiss();
        });
        call_support.setOnClickListener(v -> {
            popup.dismiss();
            // Tapping support sends a navigation drawer broadcast with the support tag.
            Utils.navigationDrawerActionBroadcast(ctx, BaseNavigationAdapter.TAG_SUPPORT);
        });
    }

    /**
     * Routes the permission request through the host activity with request code 0.
     */
    public void setActivity() {
        ((CoreContainerActivity) ctx).requestPermissions(0);
    }

    /**
     * Shows the popup to take a photo, pick one from the gallery, change user or call support.
     *
     * @param view view
     */
    public void selectImage(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;

        //inflater to inflate the view
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.change_profile_image_view, null);

        TextView takePhoto = popupView.findViewById(R.id.takePhoto);
        TextView chooseFromGallery = popupView.findViewById(R.id.chooseFromGallery);
        TextView changeUser = popupView.findViewById(R.id.changeUser);
        // The change-user entry is hidden only when the stored user has care giving hidden;
        // otherwise it keeps the layout's own visibility.
        if (UserPreference.getUserData(ctx).isHideCareGiving()) {
            changeUser.setVisibility(View.GONE);
        }
        TextView call_support = popupView.findViewById(R.id.call_support);

        // Unlike selectImageFromLocal, this popup ignores hideTechSupport and checks only the
        // "support" module key.
        if (UserPreference.getUserData(ctx).getModulesHashMap().containsKey("support")) {
            call_support.setVisibility(VISIBLE);
        } else {
            call_support.setVisibility(GONE);
        }
        //popup
        CustomPopup popup = new CustomPopup(ctx, popupView, null).showAtLocation(view);

        takePhoto.setOnClickListener(view1 -> {

            int requiresPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA);
            int requiresPermission1 = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
            int requiresPermission2 = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The camera opens only when CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
            // are all granted. If any one is denied, permissions are requested with code 0
            // instead.
            if (requiresPermission != PackageManager.PERMISSION_GRANTED || requiresPermission1 != PackageManager.PERMISSION_GRANTED || requiresPermission2 != PackageManager.PERMISSION_GRANTED) {
                ((CoreContainerActivity) ctx).requestPermissions(0);
            } else {
                takePhoto();
            }
            popup.dismiss();
        });

        chooseFromGallery.setOnClickListener(view12 -> {

            int requiresPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
            // In this popup, a missing storage permission uses request code 5, whereas
            // selectImageFromLocal uses 0 for the same case.
            if (requiresPermission != PackageManager.PERMISSION_GRANTED) {
                ((CoreContainerActivity) ctx).requestPermissions(5);
            } else {
                chooseFromGallery();
            }
            popup.dismiss();
        });

        changeUser.setOnClickListener(v -> {
            popup.dismiss();
            // ChangeUserFragment is wrapped in a CustomizeDialogFragment. Its title and close icon
            // are set after show is called, and the fragment is then handed a reference to the
            // dialog that hosts it.
            ChangeUserFragment changeUserFragment = ChangeUserFragment.newInstance(true);
            CustomizeDialogFragment customizeDialog = new CustomizeDialogFragment(changeUserFragment);
            customizeDialog.show(((FragmentActivity) ctx).getSupportFragmentManager(), "Dialog");
            customizeDialog.setTitle(ctx.getString(R.string.people_i_take_care_of_));
            customizeDialog.setCloseIcon(true);
            changeUserFragment.notifyDialogFragment(customizeDialog);

        });

        call_support.setOnClickListener(v -> {
            popup.dismiss();
            Utils.navigationDrawerActionBroadcast(ctx, BaseNavigationAdapter.TAG_SUPPORT);
        });
    }
}
