/*
 * Binds a mixed list of guidance cards, recommended-resource groups and a resources header into a
 * RecyclerView, and picks the row layout from the runtime type of each list element.
 * getItemViewType maps each element to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder sends guidance and resource rows to their own bind methods. The
 * header row is left as inflated. Guidance rows turn web links in their text into spans that open
 * an in-app web view, show or hide their video, attachment and article sections, and keep their
 * expanded state on the Guidance model so that state survives row recycling.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.education.model.ResourceModel;
import com.prinevio.ichframework.healthtracker.helper.GuidanceHelper;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.model.SmartGuidance;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.util.List;

public class BaseGuidanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assigned by subclasses such as CustomGuidanceListAdapter. It is handed to child adapters,
     * loads row animations and starts the web view when a link is tapped, so it must be set before
     * the first bind.
     */
    public Context context;
    /**
     * View-type codes returned by getItemViewType; each one selects a layout in
     * onCreateViewHolder.
     */
    public static final int GUIDANCE = 1;
    public static final int RESOURCES = 2;
    public static final int RESOURCES_HEADER = 3;
    /**
     * Holds Guidance, ResourceModel and String elements in display order, where a String marks the
     * resources header row. getItemCount reads its size directly, so it must be set before the
     * list is shown.
     */
    public List<Object> guidanceList;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    public int lastPosition = -1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false because the RecyclerView attaches the row
        // itself. Guidance holders also get the adapter's list so their click listeners can look
        // up the bound item.
        switch (viewType) {
            case RESOURCES_HEADER:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_guidance_resource_header, parent, false);
                return new FooterViewHolder(v);
            case RESOURCES:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_resource, parent, false);
                return new RecommendedResourceViewHolder(view1, context);
            case GUIDANCE:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_guidance_card_item, parent, false);
                return new GuidanceViewHolder(view2, this.context, guidanceList);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The header row has no case here because its layout carries no per-item data.
        switch (getItemViewType(position)) {
            case GUIDANCE:
                onBindGuidanceView((GuidanceViewHolder) holder, position);
                break;
            case RESOURCES:
                onBindResourceView((RecommendedResourceViewHolder) holder, position);
                break;
        }
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void onBindResourceView(RecommendedResourceViewHolder holder, int position) {
        // A ResourceModel row holds its own nested list, so a new RecommendedResourceAdapter is
        // built on every bind and replaces whatever a recycled holder showed before.
        holder.resourceModel = (ResourceModel) guidanceList.get(position);

        RecommendedResourceAdapter recommendedResourceAdapter = new RecommendedResourceAdapter(context, holder.resourceModel.getResourceModelList());
        holder.recyclerView.setAdapter(recommendedResourceAdapter);

    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void onBindGuidanceView(GuidanceViewHolder holder, int position) {
        // Runs before any content is set; setAnimation decides which positions actually animate.
        setAnimation(holder.itemContainerLayout, position);
        final Guidance guidance = (Guidance) guidanceList.get(position);
        holder.titleTextView.setText(guidance.getHeader());
        // This plain text is overwritten below by the linkified spannable version of the same
        // string.
        holder.guidanceTextView.setText(guidance.getGuidanceText());

        String text = guidance.getGuidanceText();
        // Html.fromHtml treats plain newlines as whitespace, so each one becomes an HTML line
        // break first; for example "Rest\nDrink water" keeps its two lines.
        text = text.replaceAll("\n", "<br/>");
        final Spannable span = new SpannableString(Html.fromHtml(text));
        // Linkify scans the rendered text and attaches a URLSpan over every web address it finds.
        Linkify.addLinks(span, Linkify.WEB_URLS);

        // Get the spans, which were added by linkify
        URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);

        // Add our custom span
        for (URLSpan urlSpan : spans) {
            // Each Linkify span is swapped for a LinkSpan over the same start and end. The
            // original is then removed, so only the LinkSpan's click handler remains on that range
            // and a tap opens the in-app web view.
            LinkSpan linkSpan = new LinkSpan(urlSpan.getURL());
            span.setSpan(linkSpan, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.removeSpan(urlSpan);
        }
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable spans.
        holder.guidanceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.guidanceTextView.setText(span, TextView.BufferType.SPANNABLE);

        // The title is written only when present; a null title leaves the TextView as it is.
        if (guidance.getVideoTitle() != null) {
            holder.videoTitleTv.setText(guidance.getVideoTitle());
        }
        // The video section is visible only for a non-null, non-empty URL; both other cases hide
        // it.
        if (guidance.getVideoUrl() != null) {
            if (!guidance.getVideoUrl().equalsIgnoreCase("")) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                GuidanceHelper.selectCardTitle(guidance.getVideoUrl(), holder.videoTv);
                GuidanceHelper.selectImageByExtension(null, guidance.getVideoUrl(), holder.videoImage);
            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // Same rule as the video section: the attachment card shows only for a non-empty URL. The
        // card-title call here passes null for the target view.
        if (guidance.getAttachmentUrl() != null && !guidance.getAttachmentUrl().equalsIgnoreCase("")) {
            holder.pdfLayout.setVisibility(View.VISIBLE);
            holder.pdfTitleTv.setText(guidance.getAttachmentTitle());
            GuidanceHelper.selectCardTitle(guidance.getAttachmentUrl(), null);
            GuidanceHelper.selectImageByExtension(null, guidance.getAttachmentUrl(), holder.pdfImage);
        } else {
            holder.pdfLayout.setVisibility(View.GONE);
        }

        if (guidance.getHealthWiseTitle() != null) {
            // The article section needs both a non-empty title and a non-empty topic id; the click
            // listener in BaseGuidanceViewHolder passes both to the article screen.
            if (!guidance.getHealthWiseTitle().isEmpty() && !guidance.getTopicId().isEmpty()) {
                holder.healthwiseLayout.setVisibility(View.VISIBLE);
                holder.healthWiseTitleTv.setText(guidance.getHealthWiseTitle());
                GuidanceHelper.selectCardTitle(guidance.getAttachmentUrl(), holder.hwReadArticleTv);
                GuidanceHelper.selectImageByExtension(Constants.HEALTHWISE_CONTENT_TYPE, "", holder.hwImage);
            } else {
                holder.healthwiseLayout.setVisibility(View.GONE);
            }
        } else {
            holder.healthwiseLayout.setVisibility(View.GONE);
        }
        // Falls back to the placeholder drawable when the image cannot be loaded.
        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(guidance.getImageUrl(), holder.symptomIcon, R.drawable.ht_icon_placeholder);

        // When smart guidance items exist, the first one is marked expanded on every bind before a
        // new GuidanceItemsAdapter is attached.
        if (guidance.getSmartGuidance() != null && guidance.getSmartGuidance().size() > 0) {
            ((SmartGuidance) guidance.getSmartGuidance().get(0)).setExpanded(true);
            holder.smartGuidanceHeader.setVisibility(View.VISIBLE);
            holder.smartGuidanceList.setLayoutManager(new LinearLayoutManager(context));
            GuidanceItemsAdapter guidanceListAdapter = new GuidanceItemsAdapter(context, guidance.getSmartGuidance());
            holder.smartGuidanceList.setAdapter(guidanceListAdapter);
        } else {
            holder.smartGuidanceHeader.setVisibility(View.GONE);
        }

        // The expanded state comes from the model rather than the holder, so a recycled row shows
        // the state that its own Guidance last had.
        if (guidance.isExpanded()) {
            holder.expandedLayout.setVisibility(View.VISIBLE);
            holder.expandCollapse.setImageResource(R.drawable.ic_guidance_up);
        } else {
            holder.expandedLayout.setVisibility(View.GONE);
            holder.expandCollapse.setImageResource(R.drawable.ic_guidance_down);
        }

        // The listener decides from the current visibility of the expanded layout and writes the
        // new state back to the Guidance, which keeps the next bind consistent with the user's
        // choice.
        holder.expandCollapse.setOnClickListener(view -> {
            if (holder.expandedLayout.getVisibility() == View.VISIBLE) {
                holder.expandedLayout.setVisibility(View.GONE);
                holder.expandCollapse.setImageResource(R.drawable.ic_guidance_down);
                guidance.setExpanded(false);
            } else {
                holder.expandedLayout.setVisibility(View.VISIBLE);
                holder.expandCollapse.setImageResource(R.drawable.ic_guidance_up);
                guidance.setExpanded(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return guidanceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching type wins: a Guidance maps to GUIDANCE, a ResourceModel to RESOURCES
        // and a String to RESOURCES_HEADER.
        if (guidanceList.get(position) instanceof Guidance) {
            return GUIDANCE;
        } else if (guidanceList.get(position) instanceof ResourceModel) {
            return RESOURCES;
        } else if (guidanceList.get(position) instanceof String) {
            return RESOURCES_HEADER;
        }
        // Any other element type is treated as a guidance row.
        return GUIDANCE;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest one animated so far get the slide-up animation, so
        // rows animate once as the list scrolls down and not when scrolling back. Example:
        // starting at -1, binding 0 animates and sets 0; binding 3 animates and sets 3; binding 2
        // afterwards does nothing.
        if (position > lastPosition) {
            Animation animation2 = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.list_anim_up_from_bottom : R.anim.list_anim_down_from_top);
            viewToAnimate.startAnimation(animation2);
            lastPosition = position;
        }
    }



    /**
     * Holds the resources header row, whose inflated layout needs no binding.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Replaces a Linkify URLSpan so that tapping a link in guidance text opens IchWebViewActivity
     * with that URL and the guidance title string, instead of the default URLSpan handling.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            Intent webScreenIntent = new Intent(context, IchWebViewActivity.class).putExtra(IchWebViewActivity.INTENT_URL, url).putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance));
            context.startActivity(webScreenIntent);
        }
    }
}
