package com.prinevio.ichframework.healthtracker.view.fragment;

import com.prinevio.ichframework.healthtracker.dashboard.HTDashroadMainFragment;

/**
 * The health tracker's phone page: the daily dashboard. Its selected date, lists and tabs are the
 * dashboard's own (static) members, which the question, guidance and history pages read through
 * this name.
 */
public class HealthTrackerMainFragment extends HTDashroadMainFragment {
}
