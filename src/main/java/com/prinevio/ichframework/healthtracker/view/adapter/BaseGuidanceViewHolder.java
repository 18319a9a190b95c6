/*
 * Holds the views of a guidance card's video, attachment and article sections plus its expandable
 * smart-guidance area, and wires taps on those sections to screens. The three sections share child
 * ids, so each child is found inside its own section layout. Each click listener looks up the
 * bound item by adapter position in guidanceList, reads its URL or article data from either a
 * Guidance or a GuidanceBase, and launches IchWebViewActivity or HealthWiseWebScreenActivity
 * through context. The constructor sets neither context nor guidanceList, so both must be assigned
 * before any section is tapped.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.model.GuidanceBase;
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.util.List;

public class BaseGuidanceViewHolder extends RecyclerView.ViewHolder {
    public ImageView expandCollapse, videoImage, pdfImage, hwImage;
    public TextView smartGuidanceHeader, videoTv, videoTitleTv, pdfTitleTv, healthWiseTitleTv, hwReadArticleTv;
    /**
     * Not set in this class; every screen the listeners open is started from it.
     */
    public Context context;
    /**
     * Shared with the adapter. The listeners index it with getAdapterPosition, so it must stay in
     * step with the adapter's data.
     */
    public List<Object> guidanceList;
    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * the constructor registers them. If the item is neither a Guidance nor a GuidanceBase, empty
     * strings are passed.
     */
    private final View.OnClickListener healthwiseClickListener = v -> {
        String topicId = "", healTitle = "";
        if (guidanceList.get(getAdapterPosition()) instanceof Guidance) {
            Guidance item = (Guidance) guidanceList.get(getAdapterPosition());
            healTitle = item.getHealthWiseTitle();
            topicId = item.getTopicId();
        } else if (guidanceList.get(getAdapterPosition()) instanceof GuidanceBase) {
            GuidanceBase item = (GuidanceBase) guidanceList.get(getAdapterPosition());
            healTitle = item.getHealthWiseTitle();
            topicId = item.getTopicId();
        }
        loadHealthWiseWebScreen(topicId, healTitle);
    };
    private final View.OnClickListener videoClickListener = v -> {
        String url = "";
        if (guidanceList.get(getAdapterPosition()) instanceof Guidance) {
            url = ((Guidance) guidanceList.get(getAdapterPosition())).videoUrl;
        } else if (guidanceList.get(getAdapterPosition()) instanceof GuidanceBase) {
            url = ((GuidanceBase) guidanceList.get(getAdapterPosition())).getVideoUrl();
        }
        callWebViewScreen(url, context.getString(R.string.view_guideance_video));
    };
    private final View.OnClickListener pdfViewClickListener = v -> {
        String url = "";
        if (guidanceList.get(getAdapterPosition()) instanceof Guidance) {
            url = ((Guidance) guidanceList.get(getAdapterPosition())).getAttachmentUrl();
        } else if (guidanceList.get(getAdapterPosition()) instanceof GuidanceBase) {
            url = ((GuidanceBase) guidanceList.get(getAdapterPosition())).getAttachmentUrl();
        }
        // The attachment screen opens only for a non-null, non-empty URL; otherwise the tap does
        // nothing.
        if (url != null && !url.equalsIgnoreCase("")) {
            callWebViewScreen(url, context.getString(R.string.document_title));
        }
    };
    public ViewGroup videoLayout, pdfLayout, healthwiseLayout;
    public RecyclerView smartGuidanceList;
    public LinearLayout expandedLayout;

    public BaseGuidanceViewHolder(@NonNull View itemView) {
        super(itemView);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        // Looked up inside videoLayout rather than itemView because the sections reuse the ids
        // img, title and tvAction.
        videoImage = videoLayout.findViewById(R.id.img);
        videoTitleTv = videoLayout.findViewById(R.id.title);
        videoTv = videoLayout.findViewById(R.id.tvAction);
        videoLayout.setOnClickListener(videoClickListener);

        pdfLayout = itemView.findViewById(R.id.pdfLayout);
        // The attachment section looks up only its image and title, with no tvAction.
        pdfImage = pdfLayout.findViewById(R.id.img);
        pdfTitleTv = pdfLayout.findViewById(R.id.title);
        pdfLayout.setOnClickListener(pdfViewClickListener);

        healthwiseLayout = itemView.findViewById(R.id.healthwiseLayout);
        hwImage = healthwiseLayout.findViewById(R.id.img);
        healthWiseTitleTv = healthwiseLayout.findViewById(R.id.title);
        hwReadArticleTv = healthwiseLayout.findViewById(R.id.tvAction);
        healthwiseLayout.setOnClickListener(healthwiseClickListener);

        smartGuidanceList = itemView.findViewById(R.id.smartGuidanceList);
        smartGuidanceHeader = itemView.findViewById(R.id.smartGuidanceHeader);
        expandCollapse = itemView.findViewById(R.id.expand_collapse);
        expandedLayout = itemView.findViewById(R.id.expandedLayout);
    }

    /**
     * Sends the article caption and topic id as extras to the article screen.
     */
    private void loadHealthWiseWebScreen(String topicId, String caption) {
        Intent intent = new Intent(context, HealthWiseWebScreenActivity.class);
        intent.putExtra(HealthWiseWebScreenActivity.CAPTION, caption);
        intent.putExtra(HealthWiseWebScreenActivity.TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    private void callWebViewScreen(String url, String title) {
        Intent webScreenIntent = new Intent(context, IchWebViewActivity.class).putExtra(IchWebViewActivity.INTENT_URL, url).putExtra(IchWebViewActivity.INTENT_TITLE, title);
        context.startActivity(webScreenIntent);
    }

}
