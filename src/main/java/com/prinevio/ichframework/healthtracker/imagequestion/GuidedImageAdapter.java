/*
 * Shows thumbnails of the images chosen for a guided image question, each with a delete button.
 * Tapping a thumbnail opens GuidedImageQuestionDetailActivity with every URL. The adapter keeps
 * its own copy of the ImageUrl list: addUri appends to it, deletions remove from it and
 * getselectedImages returns that live list. When the question is required, deletions and taps
 * broadcast whether any image remains. The delete listener is told only when the list becomes
 * empty.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuidedImageAdapter extends RecyclerView.Adapter<GuidedImageAdapter.ViewHolder> {
    private static final String TAG = "GuidedImageAdapter";

    public interface IThumbnailInterface {
        void onDelete(Object uri);
    }

    private LayoutInflater mInflater;
    private Context ctx;
    private ArrayList<ImageUrl> thumbnails;
    private boolean required;

    private IThumbnailInterface deleteListener;

    /**
     * Copies urls into a new list, so later changes to the caller's list do not reach the adapter.
     */
    public GuidedImageAdapter(Activity context, List<ImageUrl> urls) {
        this.ctx = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnails = new ArrayList<>();
        thumbnails.addAll(urls);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.guided_image_thumbnail_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The image view's id and the delete button's tag both carry the bound position.
        holder.imageview.setId(position);
        holder.imgDelete.setTag(position);
        String str = thumbnails.get(position).getUrl();
        loadImage(holder.imageview, str, holder.pBar);

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry at the position captured when this row was bound, then rebinds
                // every row so the remaining rows capture their new positions.
                thumbnails.remove(position);
                // onDelete fires only on the removal that empties the list and receives the
                // removed position; deleting the only image passes 0.
                if (thumbnails.size() <= 0
                        && deleteListener != null) {
                    deleteListener.onDelete(position);
                }

                notifyDataSetChanged();
                // A required question reports thumbnails.size() > 0, so emptying the list reports
                // it as unanswered.
                if (required)
                    Utility.requiredQuestionStateBroadcast(ctx, thumbnails.size() > 0);
            }
        });

        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives every URL under the "urls" extra, not only the one
                // tapped.
                ArrayList<String> urls = getStringUrls(thumbnails);
                Intent intent = new Intent(ctx, GuidedImageQuestionDetailActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                ctx.startActivity(intent);

                if (required)
                    Utility.requiredQuestionStateBroadcast(ctx, urls.size() > 0);
            }
        });
    }

    private ArrayList<String> getStringUrls(ArrayList<ImageUrl> urls) {
        ArrayList<String> strUrls = new ArrayList<>();
        for (ImageUrl url : urls) {
            strUrls.add(url.getUrl());
        }
        return strUrls;
    }



    /**
     * Used to load image from attachment id.
     *
     * @param iv         the image view will load image
     * @param str        attachment ID to load image
     * @param mProgresBar Progress bar to show progress.
     */
    private void loadImage(ImageView iv, String str, final ProgressBar mProgresBar) {
        LogUtils.LOGD("GUIDED_SESSION_IMAGE", "Going to show image");
        Utils.loadAttachment(ctx, iv, str, mProgresBar);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier item is deleted.
        return position;
    }

    @Override
    public int getItemCount() {
        if (thumbnails == null)
            return 0;
        return thumbnails.size();
    }

    public void addUri(List<ImageUrl> uris) {
        // Recreates the list if it is null so that appending always has a target.
        if (thumbnails == null)
            thumbnails = new ArrayList<>();

        thumbnails.addAll(uris);
        notifyDataSetChanged();
    }

    public List<ImageUrl> getselectedImages() {
        return thumbnails;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Maps the content resolver's MIME type to a file extension, so image/jpeg gives jpg. A null
     * uri or an unknown type gives an empty string.
     */
    public String getType(Uri uri) {
        if (uri == null) {
            return "";
        }

        ContentResolver cr = ctx.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getExtensionFromMimeType(cr.getType(uri));
        LogUtils.LOGD("LOG", "type " + type);
        if (type != null) {
            return type;
        }

        return "";
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview, imgDelete;
        public ProgressBar pBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView) itemView.findViewById(R.id.thumbImage);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            pBar = (ProgressBar) itemView.findViewById(R.id.progressbar_image);
        }
    }

    public void setDeleteListener(IThumbnailInterface deleteListener) {
        this.deleteListener = deleteListener;
    }
}
