/*
 * Base for profile edit screens, supplying a progress overlay, back navigation, spinner
 * preselection, header titles, keyboard hiding and clearing of LookupModel selections.
 * showProgressBar and hideProgressBar act only after setProgressBarLayout has found the overlay in
 * the given view.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileBaseFragment extends MedicalSummaryBaseFragment {

    TextView backButton;
    LinearLayout progressBarLayout;
    /**
     * A mutable copy of Utils.stateArr, so adding to or removing from this list leaves the array
     * unchanged.
     */
    public List<String> stateList = new ArrayList<>(Arrays.asList(Utils.stateArr));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The view must contain R.id.backButton; a click pops the activity's support fragment back
     * stack.
     */
    public void setBackButton(View view) {
        backButton = (TextView) view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void setProgressBarLayout(View view) {
        // Must be called with a view containing R.id.common_layout before the show and hide calls
        // have any effect.
        progressBarLayout = view.findViewById(R.id.common_layout);
    }

    @Override
    public void showProgressBar() {
        // The null check makes calls before setProgressBarLayout do nothing; the visibility check
        // skips setting a value that is already set.
        if(progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {

        if(progressBarLayout != null && progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSpinner(Spinner spinner, String[] array, String spinnerSelection) {
        try {
            // Finds the first entry equal to the selection, ignoring case, then adds one. For
            // example, {"A","B"} with "b" gives index 1 and selects 2; no match gives -1 and
            // selects 0. Exceptions such as a null array or an out-of-range position are printed
            // and ignored.
            int spinnerPostion = -1;

            for (int i = 0; i < array.length; i++) {
                if (array[i].equalsIgnoreCase(spinnerSelection)) {
                    spinnerPostion = i;
                    break;
                }
            }
            // Offset by one for the spinner's leading entry
            spinnerPostion++;
            spinner.setSelection(spinnerPostion);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches give the field's current text, with an empty field giving an empty string.
     */
    public String ValueAftercheckForNullInEditText(EditText editText) {
        if (editText.getText().toString().length() > 0) {
            return  editText.getText().toString();
        }else {
            return "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void backHandler() {
        // With more than one child entry it pops the child stack; with one or none it pops this
        // fragment's own manager, so a single child entry is left in place.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    public void setHeaderName(String title, Context context) {
        // Runs on phones only; the context must be an AppCompatActivity with an action bar, and
        // the activity must have R.id.backText.
        if(!Utils.isTablet(getActivity())) {
            ((AppCompatActivity)context).getSupportActionBar().setTitle(null);
            TextView textView = getActivity().findViewById(R.id.backText);
            textView.setText(title);
        }
    }


    @Override
    public void setHeaderName(String title, Context context, boolean closeButton) {
        // Same as the two-argument form, but it also requires closeButton to be true.
        if(closeButton && !Utils.isTablet(getActivity())) {
            ((AppCompatActivity)context).getSupportActionBar().setTitle(null);
            TextView textView = getActivity().findViewById(R.id.backText);
            textView.setText(title);
        }

    }

    public void hideKeyBoard(Activity context) {
        try {
            // With no focused view there is no window token, so nothing is hidden; exceptions are
            // printed and ignored.
            View view = context.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isSelected on each entry in place and returns the same list, so callers see the
     * change through any other reference to it.
     */
    public List<LookupModel> resetChronicList(List<LookupModel> chronicModel) {

        List<LookupModel> list = chronicModel;
        int size = list.size();

        for(int i=0; i<size; i++) {
            LookupModel chronicCondition = list.get(i);
            chronicCondition.setIsSelected(false);
            list.get(i).setIsSelected(false);
        }
        return list;


    }
}
