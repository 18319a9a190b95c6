/*
 * Feeds a RecyclerView in the guided guidance popup from a mixed List<Object>, choosing each row's
 * layout by the runtime class of its entry. getItemViewType maps an entry to a type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes guidance
 * and resource rows to their binders. Guidance cards render their text as HTML with web links that
 * open in IchWebViewActivity, show optional video, attachment, health-article and smart-guidance
 * sections, and save the expanded state back on the model. The footer row carries an inbox link
 * and a button that asks the owning fragment to close the dialog.
 */
package com.selbevan.guided.session.adapter;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.model.ResourceModel;
import com.prinevio.ichframework.healthtracker.helper.GuidanceHelper;
import com.prinevio.ichframework.healthtracker.model.GuidanceBase;
import com.prinevio.ichframework.healthtracker.model.SmartGuidance;
import com.prinevio.ichframework.healthtracker.view.adapter.GuidanceItemsAdapter;
import com.prinevio.ichframework.healthtracker.view.adapter.RecommendedResourceAdapter;
import com.prinevio.ichframework.healthtracker.view.adapter.RecommendedResourceViewHolder;
import com.prinevio.ichframework.healthtracker.view.adapter.ResourceHeaderViewHolder;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.guided.session.fragments.GuidedGuidancePopUpFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.List;

public class GuidedGuidancePopupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int Footer = 3;
    public static final int Header = 1;
    public static final int Normal = 2;
    public static final int RESOURCES = 4;
    public static final int RESOURCES_HEADER = 5;
    private final GuidedGuidancePopUpFragment listener;
    /**
     * The caller's list, held by reference; item count, view types and every binder index into it.
     */
    private List<Object> guidanceList;
    private List<Object> nlist;
    private final UserModel userMdel;
    private Context context;

    public GuidedGuidancePopupListAdapter(Context context, List<Object> guidanceList, GuidedGuidancePopUpFragment listener) {
        this.listener = listener;
        this.guidanceList = guidanceList;
        this.context = context;
        nlist = new ArrayList<>();
        nlist.add(guidanceList);
        userMdel = UserPreference.getUserData(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {

        // Any type without its own case, Footer included, gets the footer layout and
        // FooterViewHolder.
        switch (viewType) {
            case Normal:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_guidance_item,
                        parent, false);
                // Each guidance holder gets the same list reference this adapter reads.
                return new GuidancePopupViewHolder(view, context, guidanceList);

            case RESOURCES:
                view = LayoutInflater.from(parent.getContext()).inflate(com.prinevio.ichframework.R.layout.item_recommended_resource,
                        parent, false);
                return new RecommendedResourceViewHolder(view, context);
            case RESOURCES_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_guidance_resource_header,
                        parent, false);
                return new ResourceHeaderViewHolder(view);

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_guidance_item_footer,
                        parent, false);
                return new GuidedGuidancePopupListAdapter.FooterViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Checked in this order, and unmatched entries count as guidance cards; for example
        // [GuidanceBase, "Resources", ResourceModel, 0] yields types 2, 5, 4, 3.
        if (guidanceList.get(position) instanceof GuidanceBase) {
            return Normal;
        } else if (guidanceList.get(position) instanceof ResourceModel) {
            return RESOURCES;
        } else if (guidanceList.get(position) instanceof String) {
            return RESOURCES_HEADER;
        } else if (guidanceList.get(position) instanceof Integer) {
            return Footer;
        }
        return Normal;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // RESOURCES_HEADER has no case here, so a resource header shows only what its inflated
        // layout contains.
        switch (viewType) {
            case Normal:
                onBindView((GuidancePopupViewHolder) holder, position);
                break;
            case Footer:
                onBindFooterView(holder, position);
                break;
            case RESOURCES:
                onBindResourceView((RecommendedResourceViewHolder) holder, position);
        }

    }

    /**
     * Footer content is fixed; its click handlers are attached once in the FooterViewHolder
     * constructor, so there is nothing to bind per position.
     */
    private void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * A new RecommendedResourceAdapter is set on every bind, so a recycled holder always shows the
     * nested list of its current resource.
     */
    private void onBindResourceView(RecommendedResourceViewHolder holder, int position) {
        holder.resourceModel = (ResourceModel) guidanceList.get(position);
        holder.recyclerView.setAdapter(new RecommendedResourceAdapter(context, holder.resourceModel.getResourceModelList()));
    }

    private void onBindView(GuidancePopupViewHolder holder, int position) {

        LogUtils.LOGD("POPUP_GUIDANCE", " Positio : " + position);

        GuidanceBase guidanceBase = (GuidanceBase) guidanceList.get(position);
        holder.titleTextView.setText(guidanceBase.getHeader());
        holder.guidanceTextView.setText(guidanceBase.getGuidanceText());
        // Html.fromHtml treats raw newlines as spaces, so they become <br/> to keep the line
        // breaks; "Rest\nDrink water" becomes "Rest<br/>Drink water".
        String text = guidanceBase.getGuidanceText().replace("\n", "<br/>");

        // Copied into a SpannableString so that spans can be added and removed below.
        Spannable spans =  new SpannableString(Html.fromHtml(text));
        // Linkify marks bare web addresses in the text with URLSpans.
        Linkify.addLinks(spans,Linkify.WEB_URLS);

        // Each URLSpan is swapped for a LinkSpan over the same start and end, which are read
        // before the old span is removed, so a tap opens the in-app web view.
        URLSpan[] urlSpans = spans.getSpans(0, spans.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            LinkSpan myURLSpan = new LinkSpan(span.getURL());
            spans.setSpan(myURLSpan, spans.getSpanStart(span),
                    spans.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.removeSpan(span);
        }

        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        holder.guidanceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.guidanceTextView.setText(spans, TextView.BufferType.SPANNABLE);

        if (guidanceBase.getVideoTitle() != null) {
            holder.videoTitleTv.setText(guidanceBase.getVideoTitle());
        }

        // The video section appears only for a non-null, non-empty URL; GuidanceHelper picks the
        // card label and icon from that URL.
        if (guidanceBase.getVideoUrl() != null && !guidanceBase.getVideoUrl().equalsIgnoreCase("")) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            GuidanceHelper.selectCardTitle(guidanceBase.getVideoUrl(), holder.videoTv);
            GuidanceHelper.selectImageByExtension(null, guidanceBase.getVideoUrl(), holder.videoImage);
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // The attachment section follows the same rule as video, keyed on the attachment URL.
        if (guidanceBase.getAttachmentUrl() != null && !guidanceBase.getAttachmentUrl().equalsIgnoreCase("")) {
            holder.pdfLayout.setVisibility(View.VISIBLE);
            holder.pdfTitleTv.setText(guidanceBase.getAttachmentTitle());
            GuidanceHelper.selectCardTitle(guidanceBase.getAttachmentUrl(), null);
            GuidanceHelper.selectImageByExtension(null, guidanceBase.getAttachmentUrl(), holder.pdfImage);
        } else {
            holder.pdfLayout.setVisibility(View.GONE);
        }

        // The health-article section needs both a non-empty title and a non-empty topic id.
        if (guidanceBase.getHealthWiseTitle() != null && !guidanceBase.getHealthWiseTitle().isEmpty() &&
                !guidanceBase.getTopicId().isEmpty()) {
            holder.healthwiseLayout.setVisibility(View.VISIBLE);
            holder.healthWiseTitleTv.setText(guidanceBase.getHealthWiseTitle());
            GuidanceHelper.selectCardTitle(guidanceBase.getAttachmentUrl(), holder.hwReadArticleTv);
            GuidanceHelper.selectImageByExtension(Constants.HEALTHWISE_CONTENT_TYPE, "", holder.hwImage);
        } else {
            holder.healthwiseLayout.setVisibility(View.GONE);
        }

        if (guidanceBase.getSmartGuidance() != null && guidanceBase.getSmartGuidance().size() > 0) {
            // Auto expand first item
            ((SmartGuidance) guidanceBase.getSmartGuidance().get(0)).setExpanded(true);
            holder.smartGuidanceHeader.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are set on each bind because the holder may last
            // have shown another guidance entry.
            holder.smartGuidanceList.setLayoutManager(new LinearLayoutManager(context));
            holder.smartGuidanceList.setAdapter(new GuidanceItemsAdapter(context, guidanceBase.getSmartGuidance()));
        } else {
            holder.smartGuidanceHeader.setVisibility(View.GONE);
        }

        // The starting state comes from the model, so a recycled holder shows this entry's
        // expanded or collapsed state rather than the previous one's.
        if (guidanceBase.isExpanded()) {
            holder.expandedLayout.setVisibility(View.VISIBLE);
            holder.expandCollapse.setImageResource(R.drawable.ic_guidance_up);
        } else {
            holder.expandedLayout.setVisibility(View.GONE);
            holder.expandCollapse.setImageResource(R.drawable.ic_guidance_down);
        }

        // The toggle reads the current visibility and writes the new state to this bind's
        // guidanceBase; rebinding replaces the listener, so a reused holder never changes the old
        // entry.
        holder.expandCollapse.setOnClickListener(v -> {
            if (holder.expandedLayout.getVisibility() == View.VISIBLE) {
                holder.expandedLayout.setVisibility(View.GONE);
                holder.expandCollapse.setImageResource(R.drawable.ic_guidance_down);
                guidanceBase.setExpanded(false);
            } else {
                holder.expandedLayout.setVisibility(View.VISIBLE);
                holder.expandCollapse.setImageResource(R.drawable.ic_guidance_up);
                guidanceBase.setExpanded(true);
            }
        });
    }


    /**
     * Inner, not static, so that onClick can use the adapter's context to start IchWebViewActivity
     * with the link URL and the view_guideance title.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String url = getURL();
            Intent intent = new Intent(context, IchWebViewActivity.class);
            intent.putExtra(IchWebViewActivity.INTENT_URL, url);
            intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance));
            context.startActivity(intent);
        }
    }


    @Override
    public int getItemCount() {
        // Counts every row kind, including resource headers and the footer, because all of them
        // live in the one list.
        return guidanceList.size();
    }

    /**
     * Clears the shared list itself, so the caller and the guidance holders see it empty too; the
     * null check lets a missing list still refresh.
     */
    public void clearData() {
        if (guidanceList != null) {
            guidanceList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Inner class so that its click handlers can reach the adapter's context and fragment
     * listener. Tapping msg_container broadcasts the navigation-drawer action for the inbox tag,
     * and tapping btn_container closes the popup through the fragment when one was given.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private View msg;

        public FooterViewHolder(View view) {
            super(view);

            msg = view.findViewById(R.id.msg_container);
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_MY_INBOX);
                }
            });

            view.findViewById(R.id.btn_container).setOnClickListener(v -> {
                if (listener != null) {
                    listener.dismissFragmentDialog();
                }
            });
        }
    }

}
