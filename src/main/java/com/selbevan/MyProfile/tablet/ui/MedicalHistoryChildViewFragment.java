/*
 * Shows one medical history screen, chosen by the "index" argument: 0 medical details, 1
 * allergies, 2 family history, 3 social history. Each screen method sets the title, then calls
 * shown() to find a fragment of that type already in a fragment manager. It reuses that fragment
 * or creates a new one, and attaches the activity as listener on phones (social history excepted).
 * It returns early when the found screen is the one it keeps. Otherwise, on tablets the screen
 * replaces the child container's content on the child back stack; on phones
 * FragmentUtils.addFragment places it through the activity. Back is handled by the base class's
 * backHandler.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.ui.AllergyFragmentNew;
import com.selbevan.MyProfile.profile.ui.FamilyHistoryFragment;
import com.selbevan.MyProfile.profile.ui.MedicalDetailsFragment;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.MyProfile.v2.ui.SocialHistoryInfoTypeList;
import com.selbevan.patientapp.R;

public class MedicalHistoryChildViewFragment extends ProfileBaseFragment {
    private FamilyHistoryFragment familyHistoryFragment = null;
    private SocialHistoryInfoTypeList socialHistoryInfoTypeList = null;
    private MedicalDetailsFragment medicalDetailsFragment = null;
    private AllergyFragmentNew allergyFragmentNew =null;
    private TextView headerText;
    /**
     * Captured in getUiControls before callMethod, since shown() and the screen methods use it for
     * Utils.isTablet.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View cntView) {
        ctx = getActivity();
        if (cntView.findViewById(R.id.backButton) != null) {
            ((TextView) cntView.findViewById(R.id.backButton)).setOnClickListener(backClickListener);
            headerText = (TextView) cntView.findViewById(R.id.headerText);
        }
        if (getArguments() != null) {
            callMethod(getArguments().getInt("index"));
        }
    }

    // The "index" argument selects which medical history screen is shown.
    private void callMethod(int type) {
        // Case order differs from index order: 1 is allergies, 2 is family history. Other values
        // show nothing, and a missing "index" reads as 0.
        switch (type) {
            case 0:
                medicalHistorySublist();
                break;
            case 2:
                familyHistory();
                break;
            case 3:
                socialHistory();
                break;
            case 1:
                allergies();
                break;
        }
    }

    private void medicalHistorySublist() {
        changeTitle(getString(R.string.medical_history));
        // The lookup runs before any instance is created, so a restored screen can be told apart
        // from a new one.
        MedicalDetailsFragment shown = shown(MedicalDetailsFragment.class);
        if (medicalDetailsFragment == null) {
            medicalDetailsFragment = shown != null ? shown : new MedicalDetailsFragment();
        }
        if (!Utils.isTablet(ctx)) {
            medicalDetailsFragment.setMedicalHistoryListener((MyProfileContainerActivity)getActivity());
        }

        // Example cases: with both null, a new screen is created, differs from shown, and is
        // committed. If a restored screen is found while the field is null, it becomes the field
        // and nothing is added. If the field is set and shown finds nothing, the kept instance is
        // committed again.
        if (shown == medicalDetailsFragment) return;
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, medicalDetailsFragment).commit();
        } else {
            // On phones medical details go to the child container id, while allergies, family
            // history and social history go to fl_my_profile_container.
            FragmentUtils.addFragment(getActivity(), medicalDetailsFragment, R.id.fl_my_profile_child_container);
        }
    }

    private void allergies() {
        changeTitle(getString(R.string.allergies));
        AllergyFragmentNew shown = shown(AllergyFragmentNew.class);
        if (allergyFragmentNew == null) {
            allergyFragmentNew = shown != null ? shown : new AllergyFragmentNew();
        }
        if (!Utils.isTablet(ctx)) {
            allergyFragmentNew.setMedicalHistoryListener((MyProfileContainerActivity)getActivity());
        }
        if (shown == allergyFragmentNew) return;
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, allergyFragmentNew).commit();
        } else {
            FragmentUtils.addFragment(getActivity(), allergyFragmentNew, R.id.fl_my_profile_container);
        }
    }

    private void familyHistory() {
        changeTitle(getString(R.string.family_history));
        FamilyHistoryFragment shown = shown(FamilyHistoryFragment.class);
        if (familyHistoryFragment == null) {
            familyHistoryFragment = shown != null ? shown : new FamilyHistoryFragment();
        }
        if (!Utils.isTablet(ctx)) {
            familyHistoryFragment.setMedicalHistoryListener((MyProfileContainerActivity)getActivity());
        }
        if (shown == familyHistoryFragment) return;
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, familyHistoryFragment).commit();
        } else {
            FragmentUtils.addFragment(getActivity(), familyHistoryFragment, R.id.fl_my_profile_container);
        }
    }

    private void socialHistory() {
        changeTitle(getString(R.string.social_history));
        SocialHistoryInfoTypeList shown = shown(SocialHistoryInfoTypeList.class);
        if (socialHistoryInfoTypeList == null) {
            socialHistoryInfoTypeList = shown != null ? shown : new SocialHistoryInfoTypeList();
        }
        // Social history takes no listener, so on phones it goes straight from lookup to commit.
        if (shown == socialHistoryInfoTypeList) return;
        if (Utils.isTablet(getActivity())) {
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, socialHistoryInfoTypeList).commit();
        } else {
            FragmentUtils.addFragment(getActivity(), socialHistoryInfoTypeList, R.id.fl_my_profile_container);
        }
    }

    /**
     * The screen of that type kept from before the activity was recreated, or null; it is shown
     * already, so it is not added twice.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        // Searches the manager each platform commits into: the child manager on tablets, the
        // activity's manager on phones.
        FragmentManager manager = Utils.isTablet(ctx) ? getChildFragmentManager() : requireActivity().getSupportFragmentManager();
        // Returns the first match in getFragments order, and any fragment of that type counts,
        // even one in another container.
        for (Fragment f : manager.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    public void changeTitle(String text) {
        if (headerText != null) {
            headerText.setText(text);
        }
    }

    private final View.OnClickListener backClickListener = view -> backHandler();

}
