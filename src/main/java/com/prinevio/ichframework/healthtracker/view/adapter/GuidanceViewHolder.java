/*
 * Caches the views of a guidance row once per inflated row for code that binds guidance items. The
 * vital-value, header and footer sections start hidden, so binding code has to make them visible
 * for the rows that use them. The context and list are kept in fields declared by
 * BaseGuidanceViewHolder.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;

import java.util.List;

public class GuidanceViewHolder extends BaseGuidanceViewHolder {

  public TextView titleTextView;
  public TextView guidanceTextView;
  public TextView valueTextView;
  public TextView dateTxtView;
  public TextView allDoneTv;
  public View vitalValueLayout;
  public View guidanceHeaderLayout;
  public View guidanceFooterLayout;
  public RelativeLayout expandCollapseLayout;
  public RelativeLayout itemContainerLayout;
  public LinearLayout mainContainer;
  public ImageView symptomIcon;

  public GuidanceViewHolder(View itemView, Context context, List<Object> guidanceList) {
    super(itemView);
    this.context = context;
    this.guidanceList = guidanceList;
    itemContainerLayout = itemView.findViewById(R.id.layout_container);
    titleTextView = itemView.findViewById(R.id.header);
    guidanceTextView = itemView.findViewById(R.id.desc);
    symptomIcon = itemView.findViewById(R.id.symptom_icon);
    vitalValueLayout = (View) itemView.findViewById(R.id.vitalValueLayout);
    // Hidden at construction, so a row shows no vital value until binding code sets it visible.
    vitalValueLayout.setVisibility(View.GONE);
    valueTextView = itemView.findViewById(R.id.value);
    dateTxtView = itemView.findViewById(R.id.date);
    guidanceHeaderLayout = itemView.findViewById(R.id.guidanceHeader);
    // Looked up inside the header layout, so all_done_tv must be a descendant of guidanceHeader.
    allDoneTv = guidanceHeaderLayout.findViewById(R.id.all_done_tv);
    guidanceHeaderLayout.setVisibility(View.GONE);
    guidanceFooterLayout = itemView.findViewById(R.id.guidanceFooter);
    guidanceFooterLayout.setVisibility(View.GONE);
    expandCollapseLayout = itemView.findViewById(R.id.expand_collapse_layout);
    mainContainer = itemView.findViewById(R.id.mainContainer);
  }
}
