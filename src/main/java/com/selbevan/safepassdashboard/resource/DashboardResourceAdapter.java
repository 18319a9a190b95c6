/*
 * Binds a list of resource models to RecyclerView rows, picking each row's icon and action label
 * from the model's image URL, leaf flag, content type and content path. Items come from a
 * constructor or from setData, which swaps the list and redraws; until then getItemCount reports
 * zero. A tap on a row passes the bound model to the interaction listener, when one was given.
 */
package com.selbevan.safepassdashboard.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.education.model.BaseResourceModel;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prinevio.ichframework.healthtracker.view.adapter.ResourceViewHolder;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DashboardResourceAdapter extends RecyclerView.Adapter<ResourceViewHolder> {

    /**
     * Null until a constructor or setData supplies it; the list reference is kept as passed.
     */
    private List<BaseResourceModel> mValues;
    /**
     * Stays null with the one-argument constructor, and taps then do nothing.
     */
    private ResourceItemFragment.OnListFragmentInteractionListener mListener;
    private final Context ctx;

    public DashboardResourceAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public DashboardResourceAdapter(Context ctx, List<BaseResourceModel> items, ResourceItemFragment.OnListFragmentInteractionListener listener) {
        this.ctx = ctx;
        mValues = items;
        mListener = listener;
    }

    public DashboardResourceAdapter(Context ctx, ResourceItemFragment.OnListFragmentInteractionListener listener) {
        this.ctx = ctx;
        mListener = listener;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cigna_resource, parent, false);
        // The holder gets the context given to the adapter, not the parent's.
        return new ResourceViewHolder(view, ctx);
    }

    @Override
    public void onBindViewHolder(final ResourceViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The listener reads holder.mItem at tap time, so a recycled holder reports the model it
        // was last bound to.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });

        BaseResourceModel baseResourceModel = mValues.get(position);

        String title = baseResourceModel.getCaption();
        // A null content URL becomes an empty path and a null type an empty type, so the string
        // checks below can run on them.
        String path = "";
        if (baseResourceModel.getContentURL() != null) {
            path = baseResourceModel.getContentURL();
        }
        String type = baseResourceModel.getContentType();

        if (type == null) {
            type = "";
        }

        boolean isLeaf = baseResourceModel.getLeaf();

        holder.title.setText(title);

        String imageURL = baseResourceModel.getImageURL();
        // An empty image URL selects a bundled icon; any other URL is loaded by the image loader.
        if (imageURL.equals("")) {
            // if it is a leaf, the image depends on the content type
            if (isLeaf) {

                holder.tvAction.setVisibility(View.VISIBLE);
                holder.tvAction.setText(R.string.view_now);
                if (type.equalsIgnoreCase("html")) {
                    if (path.contains("https://www.youtube.com")) {
                        holder.img.setImageResource(R.drawable.ic_resources_video);
                    } else if (path.contains(".pdf")) {
                        holder.img.setImageResource(R.drawable.ic_resources_pdf);
                    } else if (path.equalsIgnoreCase("")) {
                        holder.img.setImageResource(R.drawable.ic_resources_folder);
                    } else {
                        holder.img.setImageResource(R.drawable.ic_resources_link);
                    }
                } else if (type.equalsIgnoreCase("pdf")) {
                    holder.img.setImageResource(R.drawable.ic_resources_pdf);
                } else if (type.toLowerCase(Locale.ROOT).contains("video")) {
                    holder.img.setImageResource(R.drawable.ic_resources_video);
                    holder.tvAction.setText(R.string.watch_now);
                } else if (type.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)){
                    holder.img.setImageResource(R.drawable.ic_pdf_img);
                    holder.tvAction.setText(R.string.view_now);
                } else {
                    holder.img.setImageResource(R.drawable.ic_resources_documents);
                }

            } else {

                // Non-leaf entries are topics, shown with the folder icon and the explore label.
                holder.tvAction.setText(R.string.explore_this_topic);
                holder.img.setImageResource(R.drawable.ic_resources_folder);

            }

        } else {

            // A loader failure is only logged, so binding still finishes and the row is shown.
            try {
                /* Load image in the Holder with place holder and Error Handling */
                ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(baseResourceModel.getImageURL(), holder.img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every bound row's container carries its model as the tag and is made visible.
        holder.container.setTag(baseResourceModel);
        holder.container.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return null == mValues ? 0 : mValues.size();
    }

    /**
     * Replaces the list and redraws every row; a null list makes the count zero.
     */
    public void setData(ArrayList<BaseResourceModel> items) {
        this.mValues = items;
        notifyDataSetChanged();
    }


}
