/*
 * Builds the view for a slider-scale question around a BubbleSeekBar set up from the question's
 * scale constraint. From min, max and increment it decides whether the bar shows sections, then
 * lays out the end labels and marks to suit. It restores any stored value with matching colours.
 * While dragging, a progress listener keeps the value label, colours and next-button broadcast in
 * step, and on release it writes the shown value into the HTQuestion tagged on the bar. Without
 * sections, a delayed task moves the left line and min label once the bar is measured.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.custumseekbar.BubbleSeekBar;
import com.prinevio.ichframework.healthtracker.view.fragment.QuestionViewHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

import java.text.NumberFormat;
import java.util.Locale;

public class ScaleQuestionHelper extends BaseQuestionHelper{

    public ScaleQuestionHelper(Context context) {
        super(context);
    }

    public static ScaleQuestionHelper newInstance(Context context) {
        return new ScaleQuestionHelper(context);
    }

    public View getScaleTypeQueView(final HTQuestion htQueItem, final HTmodule module) {

        LogUtils.LOGD("CUSTOM_SEEK_BAR", "getScaleTypeQueView()");
        final double maxValue = htQueItem.getScaleConstraint().getMax();
        final double minValue = htQueItem.getScaleConstraint().getMin();
        final double incBy = htQueItem.getScaleConstraint().getIncrement();

        View view = getView(R.layout.guided_ht_slider_type_que_new);

        // These QuestionViewHelper flags are static, so they are cleared before isShowSection
        // runs, keeping state from an earlier scale view out of this one.
        QuestionViewHelper.isInitialize = false;
        QuestionViewHelper.showSection = false;

        final boolean useSections = QuestionViewHelper.isShowSection(minValue, maxValue, incBy);
        setTitleAndBody(view, htQueItem);
        final View leftVLineView = view.findViewById(R.id.left_v_line_view);
        final TextView progressValueTv = (TextView) view.findViewById(R.id.progress_tv);
        final TextView minNumeric = (TextView) view.findViewById(R.id.min_value);
        final TextView maxNumeric = (TextView) view.findViewById(R.id.max_value);
        final View minContainerRef = view.findViewById(R.id.min_container);
        final View maxContainerRef = view.findViewById(R.id.max_container);
        final TextView minTv = (TextView) view.findViewById(R.id.min_text);
        final TextView maxTv = (TextView) view.findViewById(R.id.max_text);
        // left_v_line_view is looked up twice: minLineView, minCircleView and leftVLineView are
        // one view, so the delayed move below shifts the same mark that is tinted here.
        final View minLineView = view.findViewById(R.id.left_v_line_view);
        final View maxLineView = view.findViewById(R.id.right_v_line_view);
        final BubbleSeekBar seekBar = (BubbleSeekBar) view.findViewById(R.id.slider);
        seekBar.setTag(htQueItem);

        // End labels use the default-locale format, while the live value label uses
        // Locale.ENGLISH, which the release callback depends on when it parses that label.
        minNumeric.setText(NumberFormat.getInstance().format(minValue));
        maxNumeric.setText(NumberFormat.getInstance().format(maxValue));
        minTv.setText(htQueItem.getScaleConstraint().getMinText());
        maxTv.setText(htQueItem.getScaleConstraint().getMaxText());

        final View minCircleView = minLineView;
        final View maxCircleView = maxLineView;
        boolean isUnEqualLength = QuestionViewHelper.isSectionNotEquallyLength(minValue, maxValue, incBy);
        QuestionViewHelper.initSeekbar(seekBar, maxValue, minValue, incBy, isUnEqualLength);

        // With sections, end marks and numeric end labels are hidden; without, both end containers
        // gain a top padding of margin_12 and marks and numbers are shown.
        if (useSections) {
            minCircleView.setVisibility(View.INVISIBLE);
            maxCircleView.setVisibility(View.INVISIBLE);
            minNumeric.setVisibility(View.GONE);
            maxNumeric.setVisibility(View.GONE);
        } else {
            minContainerRef.setPadding(
                    minContainerRef.getPaddingStart(),
                    (int) ctx.getResources().getDimension(R.dimen.margin_12),
                    minContainerRef.getPaddingRight(),
                    minContainerRef.getPaddingBottom());

            maxContainerRef.setPadding(
                    minContainerRef.getPaddingStart(),
                    (int) ctx.getResources().getDimension(R.dimen.margin_12),
                    minContainerRef.getPaddingRight(),
                    minContainerRef.getPaddingBottom());

            minNumeric.setVisibility(View.VISIBLE);
            maxNumeric.setVisibility(View.VISIBLE);
            minCircleView.setVisibility(View.VISIBLE);
            maxCircleView.setVisibility(View.VISIBLE);
        }


        // A stored non-NaN value goes back on the bar and label in the active colour; the max mark
        // is only highlighted when the value equals maxValue, e.g. 7 of 10 leaves it grey.
        if (htQueItem.getScaleSelected() != null
                && !htQueItem.getScaleSelected().isNaN()) {
            final double currentValue = htQueItem.getScaleSelected();
            seekBar.setProgress((float) currentValue);
            progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(htQueItem.getScaleSelected()));

            if (currentValue == maxValue) {
                maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.slider_track));
            } else {
                maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
            }
            minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.slider_track));
            seekBar.setThumbColor(ctx.getResources().getColor(R.color.slider_track));
            seekBar.setSecondTrackColor(ctx.getResources().getColor(R.color.slider_track));

        } else {
            // With no stored value, marks, thumb and second track all start grey.
            maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
            minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
            seekBar.setThumbColor(ctx.getResources().getColor(R.color.cigna_grey_border));
            seekBar.setSecondTrackColor(ctx.getResources().getColor(R.color.cigna_gray_bg));
        }
        final boolean[] isNextBtnReqBroadcastSent = {false};//Avoids broadcasting the next btn status on every progress change
        boolean isUnEqualLengthRef = isUnEqualLength;
        // Section labels are only rewritten when sections are used; otherwise the array is
        // returned unchanged.
        seekBar.setCustomSectionTextArray((sectionCount, array) -> {
            if (useSections)
                QuestionViewHelper.handleSectionText(sectionCount, array, isUnEqualLengthRef, maxValue);
            return array;
        });
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Progress below minValue means no answer; at or above it the bar counts as
                // answered.
                if (progressFloat >= minValue) { //change the slider colur if min value slected or changed.
                    seekBar.setThumbColor(ctx.getResources().getColor(R.color.slider_track));
                    seekBar.setSecondTrackColor(ctx.getResources().getColor(R.color.slider_track));
                    // E.g. with max 10, a progress of 10.4 is shown as 10.
                    final double currMax = (progressFloat <= maxValue) ? progressFloat : maxValue;//clamp progress to maxValue
                    // With section marks or at the top, the clamped value is shown; otherwise raw
                    // progress is shown only when incBy is non-zero, so with a zero increment the
                    // label keeps its last text.
                    if (bubbleSeekBar.isShowSectionMarks() || progressFloat >= maxValue) {
                        progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(currMax));
                    } else if (incBy != 0) {
                        LogUtils.LOGE("CUSTOM_SEEK_BAR", "NORMAL PROGRESS() final progress " + progressFloat);
                        if (progressFloat > maxValue) {
                            progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(maxValue));
                        } else {
                            progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(progressFloat));
                        }
                    }

                    minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.slider_track));
                    if (currMax == maxValue) {
                        maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.slider_track));
                    } else {
                        maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
                    }

                    // The flag limits the enabling broadcast to the first answered change;
                    // dropping below minValue resets it so the next answered change broadcasts
                    // again.
                    if (!isNextBtnReqBroadcastSent[0]) {
                        //Enabling next button
                        sendNextBtnRequiredBroadcast(htQueItem, true);
                        isNextBtnReqBroadcastSent[0] = true;
                    }

                } else {//No value selected
                    progressValueTv.setText("");
                    seekBar.setThumbColor(ctx.getResources().getColor(R.color.cigna_grey_border));
                    seekBar.setSecondTrackColor(ctx.getResources().getColor(R.color.cigna_gray_bg));

                    minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
                    //Disabling next button
                    sendNextBtnRequiredBroadcast(htQueItem, false);
                    isNextBtnReqBroadcastSent[0] = false;
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                //Set slected scale value to main model object.
                HTQuestion questionTagItem = (HTQuestion) seekBar.getTag();
                // The value is parsed from the label, not from progressFloat, so it equals what
                // the user saw; English grouping commas are removed first, e.g. "1,250" becomes
                // 1250.
                if (progressFloat >= minValue) {//min value has been selected
                    questionTagItem.setScaleSelected(Double.parseDouble(progressValueTv.getText().toString().replace(",", "")));
                    module.setModify(true);
                } else {
                    // Releasing below minValue clears the answer without marking the module
                    // modified.
                    questionTagItem.setScaleSelected(null);
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

        });

        // Sectioned bars skip the manual repositioning of the left line and min label.
        if (useSections) return view;
        final BubbleSeekBar bubbleSeekBarRef = seekBar;
        // The 500 ms delay lets layout run first, so the widths read below are measured values.
        bubbleSeekBarRef.postDelayed(new Runnable() {
            @Override
            public void run() {
                float leftVLineViewWidth = (float) leftVLineView.getMeasuredWidth();
                float seekUnitWidth = (float) bubbleSeekBarRef.getWidth() / (float) bubbleSeekBarRef.getMax();
                float xVal = (bubbleSeekBarRef.getX() + leftVLineViewWidth / 2.0f) + (seekUnitWidth);//SeekBar start XVal + half of left line + one seek unit as offset.
                if (xVal > 0) {
                    leftVLineView.setX(xVal);
                }

                int offset = (int) ctx.getResources().getDimension(R.dimen.eight_dp);
                // The min container is centred on the moved line and shifted right by eight_dp,
                // and only moved when that centred x is positive.
                float minVal = (leftVLineView.getX() - (minContainerRef.getWidth() / 2));
                if (minVal > 0) minContainerRef.setX((minVal + offset));
            }
        }, 500);

        return view;
    }

}
