/*
 * Keeps two parallel lists that always have the same length, a Uri and a Bitmap per thumbnail.
 * Gallery picks get a null bitmap; camera shots get a file Uri built from their path, plus their
 * bitmap. Binding shows the bitmap when there is one and otherwise loads the Uri's string through
 * ImageLoaderUtils. The cross on a row removes that index from both lists, redraws the strip and
 * passes the removed Uri to the delete listener if one is set.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The strip of files picked for a message: gallery picks (Uris) and camera shots (a file path and
 * its bitmap). Tapping the cross of one removes it and tells the listener.
 */
public class ChatThumbnailAdapter extends RecyclerView.Adapter<ChatThumbnailAdapter.ViewHolder> {

    public interface IThumbnailInterface {
        void onDelete(Object obj);
    }

    private final Activity mActivity;
    /**
     * Parallel to mBitmaps: index i in both lists is the same thumbnail, so every add and remove
     * touches both lists.
     */
    private final ArrayList<Uri> mUris = new ArrayList<>();
    private final ArrayList<Bitmap> mBitmaps = new ArrayList<>();
    private IThumbnailInterface mDeleteListener;

    public ChatThumbnailAdapter(Activity activity, ArrayList<Uri> uris) {
        mActivity = activity;
        addUri(uris);
    }

    public ChatThumbnailAdapter(Activity activity, Bitmap bitmap, String path) {
        mActivity = activity;
        addBitmap(path, bitmap);
    }

    public void addUri(ArrayList<Uri> uris) {
        if (uris == null) return;
        for (Uri uri : uris) {
            mUris.add(uri);
            // A null bitmap marks a gallery pick, so onBindViewHolder loads this entry from its
            // Uri instead.
            mBitmaps.add(null);
        }
        notifyDataSetChanged();
    }

    public void addBitmap(String path, Bitmap bitmap) {
        // A null or empty path adds nothing and does not notify; a camera shot still gets a Uri,
        // so both kinds share one Uri list.
        if (path == null || path.length() == 0) return;
        mUris.add(Uri.fromFile(new File(path)));
        mBitmaps.add(bitmap);
        notifyDataSetChanged();
    }

    /**
     * The files to send, as Uris (content Uris or file Uris of camera shots).
     */
    @SuppressWarnings("rawtypes")
    public ArrayList getSelectedUri() {
        // Returns a copy, so changes the caller makes to it don't shift the adapter's rows.
        return new ArrayList<>(mUris);
    }

    public void setDeleteListener(IThumbnailInterface listener) {
        mDeleteListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.chat_thumbnail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Bitmap bitmap = mBitmaps.get(position);
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            ImageLoaderUtils.INSTANCE.loadImage(String.valueOf(mUris.get(position)), holder.image);
        }
        holder.delete.setOnClickListener(v -> {
            // The position is read when tapped, because earlier deletes shift rows; a negative
            // value means the row is no longer in the adapter, and the tap is ignored.
            int at = holder.getAdapterPosition();
            if (at < 0) return;
            Uri removed = mUris.remove(at);
            mBitmaps.remove(at);
            notifyDataSetChanged();
            // The listener gets only the Uri, a file Uri for a camera shot, never the bitmap.
            if (mDeleteListener != null) mDeleteListener.onDelete(removed);
        });
    }

    @Override
    public int getItemCount() {
        return mUris.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.thumbnail_image);
            delete = itemView.findViewById(R.id.thumbnail_delete);
        }
    }
}
