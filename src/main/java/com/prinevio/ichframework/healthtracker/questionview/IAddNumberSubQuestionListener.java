/*
 * Callback that lets number questions add sub-questions for an entered value and clear validation
 * state for a key.
 */
package com.prinevio.ichframework.healthtracker.questionview;

import android.widget.LinearLayout;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;

public interface IAddNumberSubQuestionListener {
    void addNumberChoiceSubQuestion(HTQuestion htQuestionItem, double value, LinearLayout queLayout);
    void resetValidation(String key);
}
