/*
 * Wraps a header row's view without looking up any child views or holding state.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ResourceHeaderViewHolder extends RecyclerView.ViewHolder {
  public ResourceHeaderViewHolder(View itemView) {
    super(itemView);
  }
}
