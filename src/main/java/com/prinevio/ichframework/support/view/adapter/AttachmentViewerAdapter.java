/*
 * Lists a message's attachments from three lists matched by index. The urls set the row count, the
 * file names label the rows, and the content types go into the view intent. A null url list
 * becomes empty. The other two lists may be null or shorter, and each row then falls back on its
 * own.
 */
package com.prinevio.ichframework.support.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;

/**
 * The attachments of a support message: one row per file name; a tap opens the file's URL with
 * its content type.
 */
public class AttachmentViewerAdapter extends RecyclerView.Adapter<AttachmentViewerAdapter.ViewHolder> {
    private final Activity mActivity;
    private final ArrayList<CharSequence> mUrls;
    private final ArrayList<CharSequence> mContentTypes;
    private final ArrayList<CharSequence> mFileNames;

    public AttachmentViewerAdapter(Activity activity, ArrayList<CharSequence> urls, ArrayList<CharSequence> contentTypes,
                                   ArrayList<CharSequence> fileNames) {
        mActivity = activity;
        mUrls = urls == null ? new ArrayList<CharSequence>() : urls;
        mContentTypes = contentTypes;
        mFileNames = fileNames;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.support_attachment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A row past the end of the name list shows its url instead; with three urls and two
        // names, row 2 shows the third url.
        CharSequence name = mFileNames != null && position < mFileNames.size() ? mFileNames.get(position) : mUrls.get(position);
        holder.name.setText(name);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Without a type the intent's type is null, so apps are matched on the url alone.
            String type = mContentTypes != null && position < mContentTypes.size() ? String.valueOf(mContentTypes.get(position)) : null;
            intent.setDataAndType(Uri.parse(String.valueOf(mUrls.get(position))), type);
            // A null from resolveActivity means no app can open this url and type, so the tap does
            // nothing instead of calling startActivity, which would throw.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null)
                mActivity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.attachment_name);
            // The rows reuse the removable-attachment layout, so its remove icon is hidden.
            itemView.findViewById(R.id.attachment_remove).setVisibility(View.GONE);
        }
    }
}
