/*
 * Renders SmartGuidance entries as expandable rows. Each row shows the question as HTML, an answer
 * prefix followed by the parsed answer, guidance text with tappable web links, and a horizontal
 * nested list built with SmartGuidanceItemAdapter. A row starts expanded or collapsed from the
 * model's isExpanded flag; the expand icon then toggles only the holder's views and does not write
 * back to the model. Tapping the question opens SmartGuidanceDialogFragment with the full question
 * and answer. Link spans are replaced with LinkSpan, so link taps open IchWebViewActivity.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.SmartGuidance;
import com.prinevio.ichframework.healthtracker.view.fragment.SmartGuidanceDialogFragment;
import com.prinevio.ichframework.utils.CustomTypeFaceSpan;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.util.List;

public class GuidanceItemsAdapter extends RecyclerView.Adapter<GuidanceItemsAdapter.ViewHolder> {
  private List<SmartGuidance> smartGuidanceList;
  private Context context;

  /**
   * Non-static, so it can reach the adapter's context. Overriding onClick replaces URLSpan's
   * default action with the in-app web view, passing the link and the view_guideance title.
   */
  private class LinkSpan extends URLSpan{
    private LinkSpan(String url){
      super(url);
    }
    @Override
    public void onClick(View widget) {
      String url = getURL();
      Intent intent = new Intent(context, IchWebViewActivity.class);
      intent.putExtra(IchWebViewActivity.INTENT_URL, url);
      intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance));
      context.startActivity(intent);
    }
  }

  /**
   * The nested list gets its horizontal layout manager once here, so each bind only has to set an
   * adapter.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    private TextView guidance;
    private TextView questionStatement;
    private LinearLayout expandLayout;
    public TextView answer;
    private ImageView expandCollapse;
    private RecyclerView smartGuidanceRecyclerView;
    public RelativeLayout relativeLayout;
    public Context context;

    public ViewHolder(View itemView, Context context) {
      super(itemView);
      this.context = context;
      answer = itemView.findViewById(R.id.answer);
      guidance = itemView.findViewById(R.id.guidance);
      questionStatement = itemView.findViewById(R.id.questionStatement);
      expandLayout = itemView.findViewById(R.id.expandedLayout);
      expandCollapse = itemView.findViewById(R.id.expand_collapse);
      smartGuidanceRecyclerView = itemView.findViewById(R.id.smartGuidanceRecyclerList);
      smartGuidanceRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
  }

  public GuidanceItemsAdapter(Context context, List<SmartGuidance> smartGuidanceList) {
    this.smartGuidanceList = smartGuidanceList;
    this.context = context;
  }

  // Usually involves inflating a layout from XML and returning the holder
  @Override
  public GuidanceItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View contactView = inflater.inflate(R.layout.expandable_guidance_list_row_child, parent, false);
    GuidanceItemsAdapter.ViewHolder viewHolder = new GuidanceItemsAdapter.ViewHolder(contactView, context);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(GuidanceItemsAdapter.ViewHolder holder, int position) {
    final SmartGuidance smartGuidance  =  smartGuidanceList.get(position);
    String guidance = smartGuidance.getGuidance();
    String question = smartGuidance.getQuestion();
    String answer = smartGuidance.getAnswer();
    // getQuestion and getAnswer must not be null, or length() throws. An empty question clears the
    // text so a recycled row doesn't show the previous row's question.
    if(question.length() > 0){
      holder.questionStatement.setText(Html.fromHtml(question));
    } else {
      holder.questionStatement.setText("");
    }
    if(answer.length() > 0){
      // setText resets the view to the prefix plus a space, and setHtmlFormattedString then
      // appends the parsed answer after it. Swapping the two calls would wipe out the answer.
      holder.answer.setText(context.getString(R.string.smart_guidance_answer_prefix) + " ");
      setHtmlFormattedString(context, holder.answer, "", answer);
    } else {
      holder.answer.setText("");
    }
    // Without LinkMovementMethod, taps on the guidance text never reach LinkSpan.onClick.
    holder.guidance.setMovementMethod(LinkMovementMethod.getInstance());
    holder.guidance.setText(setSpannableString(guidance), TextView.BufferType.SPANNABLE);
    // Collapsed rows clip the question to one line; expanding has to call setSingleLine(false) and
    // also lift the line limit with setMaxLines.
    if(smartGuidance.isExpanded()) {
      holder.expandLayout.setVisibility(View.VISIBLE);
      holder.expandCollapse.setImageResource(R.drawable.ic_smart_guidance_up);
      holder.questionStatement.setSingleLine(false);
      holder.questionStatement.setMaxLines(Integer.MAX_VALUE);

    } else {
      holder.expandLayout.setVisibility(View.GONE);
      holder.expandCollapse.setImageResource(R.drawable.ic_smart_guidance_down);
      holder.questionStatement.setSingleLine();
    }
    // A new nested adapter is built on every bind. An empty custom list hides the nested view
    // instead of leaving a recycled row's old items on screen.
    if(smartGuidance.getCustomSmartGuidance().size() > 0) {
      SmartGuidanceItemAdapter smartGuidanceItemAdapter = new SmartGuidanceItemAdapter(context, smartGuidance.getCustomSmartGuidance());
      holder.smartGuidanceRecyclerView.setAdapter(smartGuidanceItemAdapter);
      holder.smartGuidanceRecyclerView.setVisibility(View.VISIBLE);
    } else {
      holder.smartGuidanceRecyclerView.setVisibility(View.GONE);
    }

    holder.questionStatement.setOnClickListener(v->{
      // The cast needs the adapter's context to be a FragmentActivity, otherwise the tap throws
      // ClassCastException.
      FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
      SmartGuidanceDialogFragment smartGuidanceDialogFragment = SmartGuidanceDialogFragment.newInstance(smartGuidance.getQuestion(), smartGuidance.getAnswer());
      smartGuidanceDialogFragment.show(fm, SmartGuidanceDialogFragment.class.getName());
    });

    // The toggle reads the current visibility, not the model, so a manual expand or collapse lasts
    // until the row is rebound, and then isExpanded decides again.
    holder.expandCollapse.setOnClickListener(v -> {
      if(holder.expandLayout.getVisibility() == View.VISIBLE) {
        holder.expandLayout.setVisibility(View.GONE);
        holder.expandCollapse.setImageResource(R.drawable.ic_smart_guidance_down);
        holder.questionStatement.setSingleLine();
      } else {
        holder.expandLayout.setVisibility(View.VISIBLE);
        holder.expandCollapse.setImageResource(R.drawable.ic_smart_guidance_up);
        holder.questionStatement.setSingleLine(false);
        holder.questionStatement.setMaxLines(Integer.MAX_VALUE);
      }
    });
  }

  @Override
  public int getItemCount() {
    return smartGuidanceList.size();
  }

  /**
   * Appends value to the text already in textView, parsed as HTML, with web links opened
   * through LinkSpan.
   */
  public void setHtmlFormattedString(Context context, TextView textView, String label, String value) {
    final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_SemiBold.ttf");
    SpannableStringBuilder str = new SpannableStringBuilder();
    Spannable span1 = new SpannableString(label);
    span1.setSpan(new CustomTypeFaceSpan("", tf, context.getResources().getColor(R.color.gray_6e)), 0, span1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_6e)), 0, span1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    str.append(span1);
    final Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Regular.ttf");
    Spannable span2 = new SpannableString(value);
    span2.setSpan(new CustomTypeFaceSpan("", regularTypeface, context.getResources().getColor(R.color.gray_6e)), 0, span2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    span2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_6e)), 0, span2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    str.append(span2);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    // Only the plain string of span2 is passed on, so the appended text carries the HTML and link
    // spans from setSpannableString, not the typeface and colour spans set above.
    textView.append(setSpannableString(span2.toString()));
  }

  /**
   * Parses the message as HTML, then Linkify marks bare web URLs as URLSpans. Every URLSpan
   * present is swapped for a LinkSpan over the same start and end, so every link tap goes through
   * the in-app web view.
   */
  private Spannable setSpannableString(String message) {
    Spannable chatMessageSpannable = null;
    chatMessageSpannable = new SpannableString(Html.fromHtml(message));
    Linkify.addLinks(chatMessageSpannable, Linkify.WEB_URLS);

    URLSpan[] urlSpans = chatMessageSpannable.getSpans(0, chatMessageSpannable.length(), URLSpan.class);
    // getSpans returns an array, so removing spans from the text inside the loop does not disturb
    // the iteration.
    for (final URLSpan span : urlSpans) {
      chatMessageSpannable.setSpan(new LinkSpan(span.getURL()), chatMessageSpannable.getSpanStart(span), chatMessageSpannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      chatMessageSpannable.removeSpan(span);
    }
    return chatMessageSpannable;
  }
}
