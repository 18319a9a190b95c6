package com.prinevio.ichframework.healthtracker.view;

import android.widget.LinearLayout;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;

/**
 * Told when a body point is chosen or cleared on a body question.
 */
public interface OnBodyPointSelectListener {
    void onBodyPointSelect(String pointKey, String pointName, LinearLayout subQuestionContainer, HTQuestion htQuestion);
}
