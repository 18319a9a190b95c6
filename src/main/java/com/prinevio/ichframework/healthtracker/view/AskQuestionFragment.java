package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

/**
 * The health tracker's ask-a-question page (a dialog on tablets). The first commit holds no form
 * for it; the page says so.
 */
public class AskQuestionFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.health_tracker_ask_question_view, container, false);
    }
}
