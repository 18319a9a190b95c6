package com.prinevio.ichframework.healthtracker.view;

import com.prinevio.ichframework.healthtracker.model.HtQuestions;

/**
 * Told (on tablets) which question set of which tab was tapped.
 */
public interface HealthTrackerItemSelectCallBack {
    void onHealthTrackerItemSelect(HtQuestions htQuestions, String tab, int position);
}
