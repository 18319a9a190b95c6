/*
 * Shows one personal profile screen (personal information, contact information or insurance) under
 * a header with a back button, chosen by the "index" argument. Each screen method sets the title
 * and commits a newly built screen into the child container on the child back stack; no screen
 * instance is kept between calls. The back button hides the keypad, then pops this fragment from
 * the parent manager when one is attached.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.ui.ContactInformationFragment;
import com.selbevan.MyProfile.profile.ui.InsuranceFragment;
import com.selbevan.MyProfile.profile.ui.PersonalInformationFragment;
import com.selbevan.patientapp.R;

public class PersonalChildViewFragment extends BaseFragment {
    private TextView headerText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(view);
        return view;
    }


    private void getUiControls(View cntView) {
        if (cntView.findViewById(R.id.backButton) != null) {
            ((TextView) cntView.findViewById(R.id.backButton)).setOnClickListener(backClickListener);
            headerText = (TextView) cntView.findViewById(R.id.headerText);
        }
        if (getArguments() != null) {
            // A missing "index" reads as 0 and shows personal information.
            callMethod(getArguments().getInt("index"));
        }
    }

    // The "index" argument selects which personal profile screen is shown.
    private void callMethod(int type) {
        // Values other than 0, 1 and 2 leave the container empty and the title unchanged.
        switch (type) {
            case 0:
                personalInfo();
                break;
            case 1:
                contactInfo();
                break;
            case 2:
                insurance();
                break;
        }
    }

    private void personalInfo() {
        changeTitle(getResources().getString(R.string.personal_information));
        // A fresh instance on every call, so recreating the view adds another child entry holding
        // a new screen.
        PersonalInformationFragment fragment = new PersonalInformationFragment();
        this.getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, fragment).commit();
    }

    private void contactInfo() {
        changeTitle(getResources().getString(R.string.contact_information));
        ContactInformationFragment fragment = new ContactInformationFragment();
        this.getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, fragment).commit();
    }

    private void insurance() {
        changeTitle(getResources().getString(R.string.insurance_information));
        InsuranceFragment insuranceFragment = new InsuranceFragment();
        this.getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, insuranceFragment).commit();
    }

    private void changeTitle(String text) {
        if (headerText != null) {
            headerText.setText(text);
        }
    }

    private final View.OnClickListener backClickListener = v -> {
        // The keypad is hidden first; when getFragmentManager returns null the press does nothing
        // more.
        Utils.hideKeypad(getActivity());
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
    };

}
