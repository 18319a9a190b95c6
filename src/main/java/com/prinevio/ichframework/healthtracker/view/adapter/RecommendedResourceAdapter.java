/*
 * Binds BaseResourceModel items into item_guidance_view rows held by ResourceViewHolder. A
 * resource with an image URL gets that image loaded. A resource without one gets a local icon:
 * leaf items pick the icon by content type and show a "view now" or "watch now" action, while
 * non-leaf items show a folder icon and "explore this topic". Each row's container is tagged with
 * its resource.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.education.model.BaseResourceModel;
import com.prinevio.ichframework.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Locale;

public class RecommendedResourceAdapter extends RecyclerView.Adapter<ResourceViewHolder> {

  private List<BaseResourceModel> resourceModel;
  private Context context;

  public RecommendedResourceAdapter(Context context, List<BaseResourceModel> lstRecommendResource) {
    this.resourceModel = lstRecommendResource;
    this.context = context;
  }

  @Override
  public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View contactView = inflater.inflate(R.layout.item_guidance_view, parent, false);
    ResourceViewHolder viewHolder = new ResourceViewHolder(contactView, context);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(ResourceViewHolder holder, int position) {
    BaseResourceModel resource = resourceModel.get(position);
    String title = resource.getCaption();
    String contentURL = resource.getContentURL();
    String contentType = resource.getContentType();
    boolean isLeaf = resource.getLeaf();
    holder.title.setText(title);

    // getImageURL must not be null. When it is non-empty, only the image is set and tvAction is
    // not touched here.
    if(resource.getImageURL().equals("")) {
      if(isLeaf){
        holder.tvAction.setVisibility(View.VISIBLE);
        holder.tvAction.setText(R.string.view_now);
        // For html content the URL picks the icon: video-site links, .pdf links, an empty URL, or
        // a generic link. The later "video" check matches any type containing that word, in any case.
        if (contentType.equalsIgnoreCase("html")) {
          //web URL
          if (contentURL.contains("https://www.youtube.com")) {
            holder.img.setImageResource(R.drawable.ic_resources_video);
          } else if (contentURL.contains(".pdf")) {
            holder.img.setImageResource(R.drawable.ic_resources_pdf);
          } else if (contentURL.equalsIgnoreCase("")) {
            holder.img.setImageResource(R.drawable.ic_resources_folder);
          } else {
            holder.img.setImageResource(R.drawable.ic_resources_link);
          }
        } else if (contentType.equalsIgnoreCase("pdf")) {
          holder.img.setImageResource(R.drawable.ic_resources_pdf);
        } else if (contentType.toLowerCase(Locale.ROOT).contains("video")) {
          holder.img.setImageResource(R.drawable.ic_resources_video);
          holder.tvAction.setText(R.string.watch_now);
        } else if (contentType.equalsIgnoreCase("healthwise")) {
          holder.img.setImageResource(R.drawable.ic_pdf_img);
          holder.tvAction.setText(R.string.view_now);
        } else {
          holder.img.setImageResource(R.drawable.ic_resources_documents);
        }
      } else {
        holder.tvAction.setVisibility(View.VISIBLE);
        holder.tvAction.setText(R.string.explore_this_topic);
        holder.img.setImageResource(R.drawable.ic_resources_folder);
      }
    } else {
      try {
        // Any exception the loader throws during the call is caught and logged, so the rest of the
        // bind still runs.
        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(resource.getImageURL(), holder.img);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    // The resource is stored on the container so a click on the row can get the bound model back.
    holder.container.setTag(resource);
    holder.container.setVisibility(View.VISIBLE);
  }

  @Override
  public int getItemCount() {
    return resourceModel.size();
  }
}
