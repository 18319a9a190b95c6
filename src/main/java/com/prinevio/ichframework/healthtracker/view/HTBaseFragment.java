/*
 * Base for health tracker fragments: on top of ModuleContainer it keeps a back button and a
 * progress layout that subclasses look up from their inflated root view, plus helpers for
 * selecting a spinner entry and reading an EditText. setProgressBarLayout must run with a root
 * containing R.id.common_layout before showProgressBar or hideProgressBar, since both dereference
 * the stored layout.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class HTBaseFragment extends ModuleContainer {

    TextView backButton;

    LinearLayout progressBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setBackButton(View rootView) {
        backButton = (TextView) rootView.findViewById(R.id.backButton);
        // Clicking pops the host activity's fragment back stack, so the fragment must still be
        // attached when the click arrives.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void setProgressBarLayout(View rootView) {
        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.common_layout);
    }

    @Override
    public void showProgressBar() {
        // Visibility is only set when it differs from the target, so repeated show or hide calls
        // change nothing.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setSpinner(Spinner spinner, String[] arr, String value) {
        int selectionItemIndex = -1;
        try {
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].equalsIgnoreCase(value)) {
                    selectionItemIndex = i;
                    break;
                }
            }
            // The spinner position is the array index shifted by one: a match at index 2 selects
            // position 3, and no match (or a null value) turns -1 into 0. Any exception, such as
            // from a null array, is caught and printed, leaving the selection unchanged.
            selectionItemIndex += 1;
            spinner.setSelection(selectionItemIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String ValueAftercheckForNullInEditText(EditText edit) {
        String value = "";
        if (edit.getText().toString().length() > 0) {
            value = edit.getText().toString();
        } else {
            value = "";
        }
        return value;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
