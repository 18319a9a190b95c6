package com.prinevio.ichframework.healthtracker.view.adapter;

import android.widget.LinearLayout;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;

import java.util.ArrayList;

/**
 * Pick-list options of a health-tracker question; HtViewHelper draws them and reports through
 * onAddSubQuestionListener.
 */
public final class HtPickListRecycleViewAdapter {

    /**
     * Told when a chosen option opens sub-questions (single choice: one container; multiple
     * choice: the option's tag) and when a question's "required" highlight should be cleared
     * (questionId is the question's map key, id + questionId).
     */
    public interface onAddSubQuestionListener {
        void onAddSubQuestion(ArrayList<HTQuestion> htQuestionArrayList, LinearLayout subQueContainer);

        void onAddSubQuestion(ArrayList<HTQuestion> htQuestionArrayList, LinearLayout subQueContainer, String tag);

        void doValidationCheck(String id, String questionId);
    }

    private HtPickListRecycleViewAdapter() {
    }
}
