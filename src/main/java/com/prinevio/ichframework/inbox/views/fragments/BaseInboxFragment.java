/*
 * Base fragment for inbox screens that bundles shared helpers. These include local broadcasts that
 * refresh the list or socket state, toasts, pull-to-refresh wrappers, inflated contact chips and
 * attachment views, image picking from gallery or camera, and downscaled bitmap decoding. ctx is
 * set in onAttach and used by most helpers, so they need an attached fragment. onCreate registers
 * a "refresh_list" receiver and onDestroy unregisters it. The swipe helpers dereference
 * swipeContainer, so initPullToRefresh must run first.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.utils.FileUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BaseInboxFragment extends Fragment {

    private static final String TAG = "BaseInboxFragment";
    /**
     * Flags set by subclasses. Reply or recipient-removal mode makes contact chips from
     * getSelectContactTextView non-clickable.
     */
    public static final String MSG_UPDATE_PARTICIPANTS = "update_participants";
    protected Context ctx;
    protected SwipeRefreshLayout swipeContainer = null;
    protected boolean isReply = false;
    protected boolean isRecipientRemoval = false;

    private boolean isTablet;
    private boolean isfromMedicalSummary;
    private SocketFragmentListener socketFragmentListener;


    /**
     * Sends a local broadcast with action "refresh_list" and the message as an extra. This
     * fragment's own receiver listens on the same action.
     */
    public void refreshListView(String message) {
        Intent broadcast = new Intent("refresh_list");
        broadcast.putExtra("message", message);
        Utility.sendLocalBraodcast(ctx, broadcast);

        LogUtils.LOGD(TAG, "Sending refresh broadcast");
    }

    /**
     * Sends a local "refresh_socket" broadcast carrying whether to increase the badge and the raw
     * socket message.
     */
    public void refreshSocket(boolean increaseBadge, String socketMsg) {
        Intent broadcast = new Intent("refresh_socket");
        broadcast.putExtra("increase_badge", increaseBadge);
        broadcast.putExtra("socketMsg", socketMsg);
        Utility.sendLocalBraodcast(ctx, broadcast);

        LogUtils.LOGD(TAG, "Sending refreshSocket broadcast");
    }

    /**
     * A resId of 0 is treated as no message. Before onAttach, ctx is null and nothing is shown.
     */
    public void showToastMessage(int resId) {
        if (resId != 0 && ctx != null) {
            showToastMessage(ctx.getString(resId));
        }
    }

    public void showToastMessage(String msg) {
        if (msg != null && ctx != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This can use ctx because onAttach always runs before onCreate. The tablet flag is read
        // once here from Utils, separately from the resource-based isTablet() method.
        registerRefreshListener();
        isTablet = Utils.isTablet(ctx);
    }

    private void registerRefreshListener() {
        LogUtils.LOGD(TAG, "registerRefreshListener() going to register refresh listener");
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("refresh_list"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.LOGE(TAG, "onDetach() going to onDetach()");
    }

    @Override
    public void onDestroyView() {
        LogUtils.LOGE(TAG, "onDestroyView() going to destroy view");

        // On phones, destroying the view broadcasts a refresh with an empty message. Any failure
        // is logged so that super.onDestroyView still runs.
        try {
            if (!isTablet)
                refreshListView("");
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "onDestroyView() in exception " + e.getMessage());
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering is wrapped so an exception, for example when ctx is unavailable, is logged
        // instead of crashing teardown.
        try {
            unRegisterRefreshListener();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "onDestroy() " + e.getMessage());
        }
    }

    private void unRegisterRefreshListener() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };

    public void showRefreshView() {
        // Posting queues the change on the view's message queue, so the spinner is set even when
        // this is called before the layout is attached.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    /**
     * The root must contain a SwipeRefreshLayout with id swipeContainer. Otherwise swipeContainer
     * stays null and the later swipe helpers throw.
     */
    public void initPullToRefresh(View root) {
        swipeContainer = root.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    public void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        swipeContainer.setOnRefreshListener(refreshListener);
    }

    public void cancelRefreshView() {
        swipeContainer.setRefreshing(false);
    }

    /**
     * Tries to resolve the URI to a local File first and uses its name. Otherwise it falls back to
     * a name looked up through FileUtils, which may still be null.
     */
    public String getFileNameFromURI(Uri selectedFileUri) {
        File file = FileUtils.getFile(ctx, selectedFileUri);
        String fileName = null;
        if (file != null) {
            fileName = file.getName();
        }

        if (fileName == null) {
            fileName = FileUtils.getFileNameFromURL(ctx, selectedFileUri);
        }
        return fileName;
    }

    public TextView getTextView(View.OnClickListener listener) {
        TextView textView = (TextView) ((LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.inbox_textview_rounded_contact_select, null, false);
        textView.setOnClickListener(listener);
        return textView;
    }

    public TextView getSelectContactTextView(View.OnClickListener listener) {
        TextView textView = (TextView) ((LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inbox_contact_select, null, false);

            // In reply or recipient-removal mode the chip loses its drawables and gets no
            // listener, so it cannot be edited.
            if (isReply || isRecipientRemoval)
                textView.setCompoundDrawables(null, null, null, null);
            else
                textView.setOnClickListener(listener);
        return textView;
    }

    public View getAttachLayout() {
        return ((LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inbox_attachment_layout, null, false);
    }

    public boolean isTablet() {
        // getResources throws when the fragment is not attached, so an unattached fragment reports
        // false instead.
        if (isAdded()) {
            Resources resourse = getResources();
            if(resourse == null)
                return false;
            return resourse.getBoolean(R.bool.IS_TABLET);
        }
        return false;
    }

    public void enableSwipeContainer(boolean flag) {
        swipeContainer.setEnabled(flag);
    }

    public boolean isRefreshing() {
        return swipeContainer.isRefreshing();
    }

    public void setIsfromMedicalSummary(boolean isfromMedicalSummary) {
        this.isfromMedicalSummary = isfromMedicalSummary;
    }

    public boolean isIsfromMedicalSummary() {
        return isfromMedicalSummary;
    }

    /**
     * Keeps the listener locally and also registers it with the BadgeHelper singleton under the
     * thread's socket id.
     */
    public void setSocketFragmentListener(SocketFragmentListener socketFragmentListener, String messageThreadSocketId) {
        this.socketFragmentListener = socketFragmentListener;
        BadgeHelper.getInstance().setSocketMsgFragmentListener(socketFragmentListener, messageThreadSocketId);
    }

    public interface SocketFragmentListener {
        void onSocketMsgUpdate(Object object, String socketType);

    }


    /**
     * When multiple items are returned through ClipData, they take precedence over the single data
     * URI. If neither is present, the list is empty. data itself must be non-null.
     */
    protected ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            ArrayList<Uri> mArrayUri = new ArrayList<>();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri uri = item.getUri();
                mArrayUri.add(uri);
            }
            uris.addAll(mArrayUri);
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    protected void startGaleryActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Result code 1010 identifies gallery picks. EXTRA_ALLOW_MULTIPLE lets the picker return
        // several images through ClipData.
        startActivityWithCode(intent, 1010);
    }

    protected void startActivityWithCode(Intent intent, int requestCode) {
        try {
            // Any failure to start, such as no matching activity, is swallowed, so the caller gets
            // no result and no error.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    protected void chooseFromGallery() {
        // Without storage permission, nothing is launched.
        if (PermissionUtils.hasExternalSDPermission(getActivity())) {
            startGaleryActivity();
        }
    }

    protected void dispatchTakePictureIntent() {
        try {
            // Request code 1009 identifies camera results.
            FilePickerUtilsKt.takePhoto(BaseInboxFragment.this, 1009);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a temp file in the public Pictures directory named "JPEG_" plus a yyyyMMdd_HHmmss
     * timestamp, an underscore, random characters and ".jpg". Any failure returns null instead of
     * throwing, despite the IOException declaration.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            return image;
        } catch (Exception e) {
            return null;
        }
    }

    protected void selectMultipleImage() {
        // Request code 111 identifies multi-file gallery results.
        FilePickerUtilsKt.selectMultipleFileFromGallery(BaseInboxFragment.this, 111);
    }

    /**
     * Reads only the bounds first, then decodes with a sample size of min(width/100, height/100).
     * For a 4000x3000 image that gives min(40, 30) = 30, which the decoder rounds down to 16,
     * giving about 250x187. Images under 100 px on a side give 0, which decodes at full size.
     */
    public Bitmap getBitmapFromFile(File f) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        int inSampleSize = Math.min((imageWidth / 100), (imageHeight / 100));
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        Bitmap photo = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        Log.d("PHOTO", "path :: " + f.getAbsolutePath());
        return photo;
    }

    /**
     * Registers the receiver for upload progress through Utility. It pairs with
     * unRegisterProgressBroadcastReceiver using the same receiver instance.
     */
    protected void registerProgressBroadcastReceiver(BroadcastReceiver receiver) {
        Utility.registerProgressReceiverBroadcastReciever(ctx, receiver);
    }

    protected void unRegisterProgressBroadcastReceiver(BroadcastReceiver receiver) {
        Utility.unRegisterLocalBroadcastReciever(ctx, receiver);
    }

}
