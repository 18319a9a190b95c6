/*
 * Feeds a horizontal strip of media thumbnails with close buttons for the event editor. getView
 * picks how to draw each thumbnail from its media type, from edit mode, and from whether the item
 * is local or on the server. Closing a local item removes it from the shared list at once. Closing
 * a server item asks for confirmation and calls the scrapbook delete service. On response it
 * resolves the item's current index into mediaPosition, and deleteCallback then removes that
 * entry. The list is held by reference, so removals here change the caller's list too.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.ScrapbookUtils;
import com.prinevio.ichframework.utils.loader.ImageLoader;
import com.selbevan.scrapbook.ui.new_scrapbook.AddEventFragment;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookV2WebService.ScrapbookV2Service;

import java.util.ArrayList;

import org.json.JSONObject;

public class HorizontalListViewAdapters extends BaseAdapter {

   
    Context mContext;
    /**
     * Held by reference, not copied, so removals below shrink the caller's list and getCount
     * follows them.
     */
    ArrayList<MediaInfoModel> list=null;
    /**
     * When false, media paths are read as device files; when true, videos and non-local images
     * come through the loaders.
     */
    boolean isEditMode;
    View convertView;
    /**
     * Position of the server item whose delete just got a response. deleteCallback reads it to know
     * which entry to remove; it is looked up from the item itself when the response arrives.
     */
    int mediaPosition;
    /**
     * Checked in deleteCallback so toasts and list changes happen only while the fragment is
     * attached.
     */
    AddEventFragment addEventFragment;
    public HorizontalListViewAdapters(ArrayList<MediaInfoModel> list,Context mContext,boolean isEditMode,AddEventFragment addEventFragment){
        this.list=list;
        this.mContext = mContext;
        this.isEditMode = isEditMode;
        this.addEventFragment = addEventFragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the MediaInfoModel; callers that need the item read the
        // list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, and the convertView field holds only the latest
        // one.
        convertView = mInflater.inflate(R.layout.scrapbook_new_horizontallist_item, null);

        ImageView imgMedia = convertView.findViewById(R.id.mediaImage);
        ImageView closeMedia = convertView.findViewById(R.id.mediaClose);
        ImageView videoMedia = convertView.findViewById(R.id.mediaVideo);

        String filePath = list.get(i).getMediaPath();
        String mediaType = list.get(i).getMediaType();

        // Audio gets a fixed drawable; anything that is neither audio nor video falls to the image
        // branch.
        if(mediaType.equalsIgnoreCase("audio")){
            imgMedia.setImageResource(R.drawable.scrapbook_new_audio_thumbnail);
            videoMedia.setVisibility(View.GONE);
        }else if(mediaType.equalsIgnoreCase("video")){
            if(!isEditMode) {
                // Outside edit mode the video is a device file, so a frame is taken straight from
                // filePath.
                Bitmap bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                imgMedia.setImageBitmap(bitmapThumbnail);
                videoMedia.setVisibility(View.VISIBLE);
            }else{
                // In edit mode the saved thumbnail loads asynchronously, with loading_scrapbook
                // shown until it arrives.
                ImageLoader imageLoader = new ImageLoader(mContext);
                imageLoader.DisplayImage(list.get(i).getMediaThumbnail(), R.drawable.loading_scrapbook, imgMedia);
                videoMedia.setVisibility(View.VISIBLE);
            }
        }else{
          if(!isEditMode) {
              Bitmap resizedBitmap = ScrapbookUtils.shrinkBitmap(filePath, 200, 200);
              imgMedia.setImageBitmap(resizedBitmap);
              videoMedia.setVisibility(View.GONE);
          }else{
              // In edit mode, newly picked device items sit beside saved server items, so
              // isLocalMedia chooses the loader.
              if(list.get(i).isLocalMedia()){
                  Bitmap resizedBitmap = ScrapbookUtils.shrinkBitmap(filePath, 200, 200);
                  imgMedia.setImageBitmap(resizedBitmap);
                  videoMedia.setVisibility(View.GONE);
              }else{
                  ImageLoaderUtils.INSTANCE.loadImage(filePath, imgMedia);
                  videoMedia.setVisibility(View.GONE);
              }
          }

        }

        // i is the position at bind time; notifyDataSetChanged rebinds every row after a removal,
        // so each listener's i stays current.
        closeMedia.setOnClickListener(v -> {
            if(list.get(i).isLocalMedia()){
                // Local items were never uploaded, so they are dropped with no confirmation or
                // server call.
                list.remove(i);
                notifyDataSetChanged();
            }else{
                // The model itself is kept rather than i, because the list may change before the
                // server replies.
                final MediaInfoModel media = list.get(i);
                String mediaId = list.get(i).getMediaId();
                String eventId = list.get(i).getEventId();
                CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog thisCustomizeAlertDialog) {
                        thisCustomizeAlertDialog.dismiss();
                        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();

                        // progressBarLayout is static on AddEventFragment and may be null;
                        // deleteCallback hides it again.
                        if (AddEventFragment.progressBarLayout != null)
                            AddEventFragment.progressBarLayout.setVisibility(View.VISIBLE);
                        ScrapbookV2Service.getInstance(mContext).deleteMedia(sessionToken, new WebServiceV2.WebServiceCallback() {
                            @Override
                            public void onResponseRecieved(JSONObject object) {
                                // indexOf gives -1 if the item has already left the list, and
                                // deleteCallback then skips removal. For example, an item at 3
                                // becomes 2 if index 0 was removed meanwhile.
                                mediaPosition = list.indexOf(media);
                                deleteCallback.onResponseRecieved(object);
                            }
                        }, eventId, mediaId);
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog thisCustomizeAlertDialog) {
                        thisCustomizeAlertDialog.dismiss();
                    }
                });
                customizeAlertDialog.setPositiveButton().setNegativeButton().setTitle(mContext.getResources().getString(R.string.scrapNew_media_will_be_deleted_permanently))
                        .setSubTitle(mContext.getResources().getString(R.string.are_you_sure)).showDialog();
            }
        });

        return convertView;
    }

    class ViewHolder{
        private ImageView img;
        private ImageView imgClose;

    }
    WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (AddEventFragment.progressBarLayout != null)
                AddEventFragment.progressBarLayout.setVisibility(View.GONE);
            if(addEventFragment.isAddedToWindow() && object != null){
                // Success is the string "1" in the success field; any other value, or a missing
                // field, shows the failure toast and leaves the list unchanged.
                if(object.optString("success").equalsIgnoreCase("1")){
                    Toast.makeText(mContext, R.string.newScrap_Media_removed, Toast.LENGTH_SHORT).show();

                    if(mediaPosition >= 0){
                        list.remove(mediaPosition);
                    }
                    // Runs even when mediaPosition is -1, so the strip is redrawn either way.
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, R.string.newScrap_cant_remove_media, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
