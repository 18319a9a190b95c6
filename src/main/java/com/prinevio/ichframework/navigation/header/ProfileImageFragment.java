/*
 * Drives changing the user's profile photo from a context that must be an Activity. selectImage
 * shows a dialog that starts either the camera, writing to temp.jpg on external storage, or the
 * gallery picker, each with its own request code. The host activity must forward its result to
 * updateProfileImage, which reads the chosen image, decodes a small downsampled bitmap, stores it
 * in Utils.userBitmap and calls uploadPhoto. The upload callback saves the returned image URL into
 * the stored user data or shows a failure dialog.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageFragment {

    /**
     * updateProfileImage dispatches on these codes, so the activity result has to be forwarded
     * with the same value.
     */
    public static final int HEADER_CARERA_REQUEST_ID = 100;
    public static final int HEADER_GALERY_REQUEST_ID = 101;

    private static final String TAG = "ProfileImageHelper";
    /**
     * Cast to Activity in startActivityWithCode, and also used for dialogs, preferences and
     * content queries.
     */
    private Context ctx = null;
    private ImageView imgViewNav;
    private ImageView imageViewHeader;

    public ProfileImageFragment(Context ctx) {
        this.ctx = ctx;
    }

    public void setImgViewNav(ImageView img) {
        imgViewNav = img;
    }

    public void setImageViewHeader(ImageView imgViewHeader) {
        imageViewHeader = imgViewHeader;
    }

    public void updateProfileImage(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case HEADER_CARERA_REQUEST_ID:
                processCameraImage();
                break;
            case HEADER_GALERY_REQUEST_ID:
                processGalleryImage(data);
                break;
            default:
                break;
        }
    }

    private void processGalleryImage(Intent data) {
        if (data == null) {
            return;
        }

        // Checked before reading the image, so nothing is decoded when the upload can't be sent.
        if (! Utils.isOnline(ctx)) {
            Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload),
                    ctx.getResources().getString(R.string.image_upload_failed));
            return;
        }


        Uri selectedImage = data.getData();
        // Resolves the picked content URI to a file path through the DATA column, then decodes
        // a downsampled copy of that file.
        String[] filePath = { MediaStore.Images.Media.DATA };
        Cursor c = ctx.getContentResolver().query(selectedImage, filePath, null, null, null);
        if (c == null) {
            return;
        }
        String picturePath;
        try {
            if (!c.moveToFirst()) {
                return;
            }
            int columnIndex = c.getColumnIndex(filePath[0]);
            if (columnIndex < 0) {
                return;
            }
            picturePath = c.getString(columnIndex);
        } finally {
            c.close();
        }
        // A row without a usable path ends silently, with no dialog.
        if (picturePath == null || picturePath.length() == 0) {
            return;
        }
        Bitmap thumbnail = decodeFile(new File(picturePath));

        LogUtils.LOGD("path of image from gallery......******************.........", picturePath + "");

        // The bitmap is published through the shared field before uploading, because the postImage
        // call carries only the user id and session token.
        Utils.userBitmap = thumbnail;
        uploadPhoto();
    }

    private void processCameraImage() {
        if (! Utils.isOnline(ctx)) {
            Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload),
                    ctx.getResources().getString(R.string.image_upload_failed));
            return;
        }


        // takePhoto asked the camera to write temp.jpg in the external storage root, and it is
        // found here by exact name. If it is absent, f stays the directory, opening it fails in
        // decodeFile, and nothing is uploaded.
        File f = new File(Environment.getExternalStorageDirectory().toString());
        for (File temp : f.listFiles()) {
            if (temp.getName().equals("temp.jpg")) {
                f = temp;
                break;
            }
        }

        try {
            Bitmap bitmap;
            bitmap = decodeFile(f);
            if (bitmap == null) {
                return;
            }
            Utils.userBitmap = bitmap;
            uploadPhoto();

            // After the upload starts, the temp file is deleted and the bitmap is saved again as a
            // quality-85 JPEG named after the current milliseconds in a fixed subfolder.
            String path = Environment.getExternalStorageDirectory()
                    + File.separator + "Phoenix" + File.separator + "default";
            f.delete();
            OutputStream outFile = null;
            File file = new File(path, String.valueOf(System
                    .currentTimeMillis()) + ".jpg");
            try {
                outFile = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                outFile.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(outFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels at
     * the derived sample size. It returns null when the file can't be opened.
     */
    protected Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                closeQuietly(in);
            }

            // Trace for 640x480: halving gives 320x240 (scale 2), then 160x120 (scale 3); next, 60
            // is below 70, so it stops with scale 3. An unreadable image reports -1 sizes and
            // keeps scale 1.
            final int REQUIRED_SIZE = 70;

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                // Scale grows by one for each halving, not by doubling.
                scale++;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A new stream is opened because the bounds pass has already consumed and closed the
            // first one.
            FileInputStream in2 = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(in2, null, o2);
            } finally {
                closeQuietly(in2);
            }
        } catch (FileNotFoundException e) {
            LogUtils.LOGE("decodeFile", e + "");
            return null;
        }
    }

    private static void closeQuietly(Closeable c) {
        // Null streams are allowed, and close errors are logged instead of being thrown, so
        // finally blocks can't fail.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            LogUtils.LOGE(TAG, e + "");
        }
    }

    private void uploadPhoto() {
        // Online status is checked again here, since the camera path reaches this after its own
        // check.
        if (Utils.isOnline(ctx)) {
            UserWebService.getInstance(ctx).postImage(true, uploadcallback,
                    UserPreference.getUserData(ctx).getId(), UserPreference.getUserData(ctx).getSessionToken(), ctx);
        } else {
            Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload),
                    ctx.getResources().getString(R.string.image_upload_failed));
        }
    }

    public WebServiceV2.WebServiceCallback uploadcallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(final JSONObject object) {
            if (object != null) {
                // Only success == 1 stores the new URL. Other codes, like a null response, show
                // the failure dialog.
                int success = object.optInt("success");
                // The message field carries the new image URL; if it is missing, a JSONException
                // is printed and no dialog appears.
                if (success == 1) {
                    try {
                        String message = object.getString("message");
                        UserModel userModel = UserPreference.getUserData(ctx);
                        userModel.setImageURL(message);
                        // Persisted so later reads of the user data, such as selectImage, see the
                        // new URL.
                        UserPreference.setUserData(ctx, userModel);
                        UserPreference.getUserData(ctx).getImageURL();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload),
                            ctx.getResources().getString(R.string.image_upload_failed));
                }
            } else {
                Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload),
                        ctx.getResources().getString(R.string.image_upload_failed));
            }
        }
    };

    public void selectImage() {
        String url = UserPreference.getUserData(ctx).getImageURL();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.change_profile_image_view, null);
        TextView takeCameraPic = ((TextView) customView.findViewById(R.id.takePhoto));
        TextView galleryPic = ((TextView) customView.findViewById(R.id.chooseFromGallery));
        TextView changeUserText = ((TextView) customView.findViewById(R.id.changeUser));
        Button cancelBtn = (Button) customView.findViewById(R.id.cancelButton);
        TextView headerTitle = (TextView) customView.findViewById(R.id.headerText);
        // The header text shows only when the user has no stored image URL, whether null or empty.
        if (url == null || url.length() == 0) {
            headerTitle.setVisibility(View.VISIBLE);
        } else {
            headerTitle.setVisibility(View.GONE);
        }
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);
        WindowManager.LayoutParams paramsDialog = new WindowManager.LayoutParams();
        paramsDialog.copyFrom(dialog.getWindow().getAttributes());
        paramsDialog.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsDialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(paramsDialog);
        // Not cancelable, so only the cancel button or one of the two choices closes it.
        dialog.setCancelable(false);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        takeCameraPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before dismissing; its result arrives through the host
                // activity, not here.
                takePhoto();
                dialog.dismiss();
            }
        });
        galleryPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromGallery();
                dialog.dismiss();
            }
        });
        changeUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void chooseFromGallery() {
        Intent intent = new Intent (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityWithCode(intent, HEADER_GALERY_REQUEST_ID);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(android.os.Environment
                .getExternalStorageDirectory(), "temp.jpg");
        // The camera writes its output to this fixed file, which processCameraImage later finds by
        // name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        startActivityWithCode(intent, HEADER_CARERA_REQUEST_ID);
    }

    /**
     * Starts an activity with certain request code
     * @param intent intent to start
     * @param code request code
     */
    protected void startActivityWithCode(Intent intent, int code) {
        ((Activity) ctx).startActivityForResult(intent, code);
    }
}
