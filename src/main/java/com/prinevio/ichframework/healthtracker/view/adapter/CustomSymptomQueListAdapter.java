/*
 * Shows a list of HtQuestions as rows with the title rendered as HTML and a tick when the question
 * is answered. In the doctor app, a chart-score question that has a selected score also shows a
 * "label = score" line. Tapping a row does one of two things: if there is a callback, the row is
 * reported to it, remembered as the highlighted position, and every row is redrawn; with no
 * callback, HealthTrackerQueDetailsActivity opens with the question, its index and the tab string.
 * A row plays an entry animation the first time its position passes the furthest position bound so
 * far.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerItemSelectCallBack;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;
import com.prinevio.ichframework.utils.Utility;

import java.util.ArrayList;

public class CustomSymptomQueListAdapter extends RecyclerView.Adapter<CustomSymptomQueListAdapter.ViewHolder> {

    private ArrayList<HtQuestions> questionList = new ArrayList<>();
    private Context context;
    private String selectedTab;
    /**
     * Highest position that has already been animated; starting at -1 lets position 0 animate on
     * its first bind.
     */
    private int lastPosition = -1;

    HealthTrackerItemSelectCallBack healthTrackerItemSelectCallBack;
    /**
     * Starts at -2 so it matches no position and no row is highlighted; it is only changed by a
     * row tap in the callback branch.
     */
    int selectedPos = -2;

    public CustomSymptomQueListAdapter(Context context, ArrayList<HtQuestions> questionList, String selectedTab, HealthTrackerItemSelectCallBack healthTrackerItemSelectCallBack) {
        this.questionList = questionList;
        this.selectedTab = selectedTab;
        this.context = context;
        this.healthTrackerItemSelectCallBack = healthTrackerItemSelectCallBack;
    }

    @Override
    public CustomSymptomQueListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.health_tracker_symptom_list_item, parent, false);

        // Instantiate a ViewHolder instance and pass it to the layout object
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomSymptomQueListAdapter.ViewHolder holder, final int position)
    {

        final HtQuestions symptomObj  =  questionList.get(position);
        setAnimation(holder.itemContainerLayout, position);
        String questionStatement = symptomObj.getQuestionTitle();
        // The white tick is for the normal white row; the highlighted branch below swaps in the
        // green tick for the green background.
        if (symptomObj.isAnswer()) {
            holder.checkImageView.setImageResource(R.drawable.cigna_ic_white_tickmark);
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkImageView.setVisibility(View.INVISIBLE);
        }

        // Both branches set the background and the text colour because holders are recycled, and a
        // row that was highlighted earlier would otherwise keep its green look.
        if (selectedPos == position) {
            holder.itemContainerLayout.setBackgroundResource(R.color.cigna_green);
            if (symptomObj.isAnswer()) {
                holder.checkImageView.setImageResource(R.drawable.cigna_ic_green_tickmark);
                holder.checkImageView.setVisibility(View.VISIBLE);
            } else {
                holder.checkImageView.setVisibility(View.INVISIBLE);
            }
            holder.titleTV.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemContainerLayout.setBackgroundResource(R.color.white);
            holder.titleTV.setTextColor(context.getResources().getColor(R.color.black_11));
        }
        holder.titleTV.setText(Html.fromHtml(questionStatement));
        // The score line needs three things: the doctor app, a chart-score question, and a
        // non-null selected score; in every other case it is hidden. For example, a label L and a
        // display score of 3 give "L = 3".
        if (Utility.isDoctorApp(context) && symptomObj.isChartScore()) {
            if (symptomObj.getSelectedScoreObj() != null) {
                String scoreLabel = context.getString(R.string.score);
                String scoreValue = symptomObj.getDisplayScore();

                scoreValue = scoreLabel + " = " + scoreValue;
                holder.scoreTV.setText(scoreValue);
                holder.scoreTV.setVisibility(View.VISIBLE);
            } else {
                holder.scoreTV.setVisibility(View.GONE);
            }
        } else{
            holder.scoreTV.setVisibility(View.GONE);
        }
        holder.itemContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (healthTrackerItemSelectCallBack != null) {
                    // The callback gets the position captured at bind time, while the highlight
                    // uses the holder's current adapter position; notifyDataSetChanged then
                    // rebinds every row, which clears the old highlight and draws the new one.
                    healthTrackerItemSelectCallBack.onHealthTrackerItemSelect(symptomObj, selectedTab, position);
                    selectedPos = holder.getAdapterPosition();
                    notifyDataSetChanged();
                } else {
                    // The question is put in the Intent as an extra, so HtQuestions has to be
                    // Serializable or Parcelable for this call to compile.
                    Intent detailsIntent = new Intent();
                    detailsIntent.putExtra("selected_que_list", symptomObj);
                    detailsIntent.putExtra("list_index", position);
                    detailsIntent.putExtra("selected_que_type", selectedTab);
                    detailsIntent.setClass(context, HealthTrackerQueDetailsActivity.class);
                    context.startActivity(detailsIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * Looks up the title, score, tick and container views once per inflated row, so binds only set
     * their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTV;
        private TextView scoreTV;
        private ImageView checkImageView;
        private RelativeLayout itemContainerLayout;

        public ViewHolder(View view) {

			/* Get the view object and assign to view objects */
            super(view);
            titleTV = (TextView) view.findViewById(R.id.symptom_name);
            checkImageView=view.findViewById(R.id.checked_status_image);
            itemContainerLayout=view.findViewById(R.id.item_container);
            scoreTV=view.findViewById(R.id.score);
        }
    }

    /**
     * Animates only positions beyond lastPosition, so the ternary always loads
     * list_anim_up_from_bottom. For example, after binding positions 0 to 5, lastPosition is 5;
     * rebinding 3 while scrolling up does not animate, but binding 6 does and moves lastPosition
     * to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {

        //If the bound view wasn't previously displayed on screen, it's animated.
        if (position > lastPosition) {
            Animation animation = AnimationUtils
                    .loadAnimation(context, (position > lastPosition) ? R.anim.list_anim_up_from_bottom : R.anim.list_anim_down_from_top);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
