/*
 * Holds a nested RecyclerView for recommended resources, laid out horizontally by a layout manager
 * set once at construction. The public resourceModel field is not set here, so it stays null until
 * outside code assigns it.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.education.model.ResourceModel;

public class RecommendedResourceViewHolder extends RecyclerView.ViewHolder {

  public ResourceModel resourceModel;
  public RecyclerView recyclerView;

  public RecommendedResourceViewHolder(View itemView, Context context) {
    super(itemView);
    recyclerView = itemView.findViewById(R.id.recommendedResourceList);
    LinearLayoutManager horizontalLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(horizontalLayout);
  }
}
