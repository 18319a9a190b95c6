/*
 * Shows a placeholder page with a title and a prompt to press Next or Finish. newInstance packs
 * both values into the argument bundle, so they are kept when the fragment is recreated, and
 * onCreate reads them back before onViewCreated fills the two text views.
 */
package com.selbevan.guided.session.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.patientapp.R;

public class GuidedGoalBlankTaskFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String title;
    private boolean isShowNext;


    /**
     * Android needs a public no-argument constructor to recreate the fragment; the values then
     * come from the saved arguments.
     */
    public GuidedGoalBlankTaskFragment() {
        // Required empty public constructor
    }
    public static GuidedGoalBlankTaskFragment newInstance(String title, boolean isShowNext) {
        GuidedGoalBlankTaskFragment fragment = new GuidedGoalBlankTaskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putBoolean(ARG_PARAM2, isShowNext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title stays null and isShowNext stays false, so the Finish wording is
        // shown.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM1);
            isShowNext = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.goal_no_task_session_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView msg1 = view.findViewById(R.id.msg1);
        TextView problem_title = view.findViewById(R.id.problem_title);
        // A caller passing true gets the Next prompt; GuidedGoalSessionFragment passes true unless
        // its module is the last.
        if (isShowNext) {
            msg1.setText(R.string.click_the_next_button_below_to_continue);
        }else {
            msg1.setText(R.string.click_the_finish_button_below_to_continue);
        }
        problem_title.setText(title);
    }

}
