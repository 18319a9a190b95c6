package com.prinevio.ichframework.healthtracker.view;

import com.prinevio.ichframework.healthtracker.model.HtQuestions;

/**
 * Told when a question set passed its checks and is to be posted.
 */
public interface OnNextClickListener {
    void onNextClick(HtQuestions htQuestions);
}
