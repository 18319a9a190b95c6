/*
 * Shows smart guidance items as cards, each with a title, an action label and either a remote
 * image or an image chosen from the content type and URL. Tapping a card opens HealthWise content
 * by topic id, or other content by its URL in the education web view. A non-HealthWise item with a
 * blank URL shows a toast instead.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.helper.GuidanceHelper;
import com.prinevio.ichframework.healthtracker.model.CustomSmartGuidanceItem;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity;

import java.util.List;

public class SmartGuidanceItemAdapter extends RecyclerView.Adapter<SmartGuidanceItemAdapter.ViewHolder> {
    private List<CustomSmartGuidanceItem> smartGuidanceList;
    private Context context;

    /**
     * The caller's list is stored without copying, so every count and bind reads its current
     * contents.
     */
    public SmartGuidanceItemAdapter(Context context, List<CustomSmartGuidanceItem> smartGuidanceList) {
        this.smartGuidanceList = smartGuidanceList;
        this.context = context;
    }

    @NonNull
    @Override
    public SmartGuidanceItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to the parent, since RecyclerView adds the row itself.
        View view = layoutInflater.inflate(R.layout.item_guidance_view, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull SmartGuidanceItemAdapter.ViewHolder holder, int position) {
        CustomSmartGuidanceItem item = smartGuidanceList.get(position);
        holder.title.setText(item.title);
        String contentType = item.contentType;
        String contentURL = item.contentUrl;
        String imageUrl = item.imageUrl;
        // The action label text is chosen from the content URL before the image branch runs.
        GuidanceHelper.selectCardTitle(contentURL, holder.action);
        // An image URL that is null or empty falls back to a locally chosen image and makes the
        // action label visible. A failure while loading a remote image is printed, and the row
        // keeps its other bound values.
        if (imageUrl != null && !imageUrl.equals("")) {
            try {
                ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageUrl, holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.action.setVisibility(View.VISIBLE);
            GuidanceHelper.selectImageByExtension(contentType, contentURL, holder.imageView);
        }

        // The lambda captures this item's values at bind time, so a recycled holder always opens
        // the item most recently bound to it.
        holder.itemView.setOnClickListener(view -> loadTypeWiseScreen(contentType, item.title, item.topicId, item.contentUrl));
    }

    /**
     * The HealthWise check ignores case. For any other type, a URL that is empty after trimming
     * stops with a toast; for example, type "video" with URL "  " only shows the toast.
     */
    private void loadTypeWiseScreen(String contentType, String caption, String topicId, String contentURL) {
        if (!contentType.equalsIgnoreCase(Constants.HEALTHWISE_CONTENT_TYPE)
                && contentURL.trim().isEmpty())
        {
            Toast.makeText(context, context.getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
            return;
        }

        if (contentType.equalsIgnoreCase(Constants.HEALTHWISE_CONTENT_TYPE)) {
            loadHealthWiseWebScreen(topicId, caption);
        } else {
            Utility.loadEducationWebViewScreenNew(context, contentType, caption, "", contentURL);
        }
    }

    private void loadHealthWiseWebScreen(String topicId, String caption) {
        Intent intent = new Intent(context, HealthWiseWebScreenActivity.class);
        intent.putExtra(HealthWiseWebScreenActivity.CAPTION, caption);
        intent.putExtra(HealthWiseWebScreenActivity.TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return smartGuidanceList.size();
    }

    /**
     * Looks up the image, title and action views once for each inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView title, action;
        public Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imageView = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            action = itemView.findViewById(R.id.tvAction);
        }
    }
}
