package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevio.ichframework.medicalsummary.ChangeUserFragment;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.careinterface.CareBadgeUpdater;
import com.selbevan.MyProfile.profile.ui.InvitationFragment;
import com.selbevan.MyProfile.profile.ui.InviteCareTakerFragment;
import com.selbevan.MyProfile.profile.ui.ManageCareTakerFragment;
import com.selbevan.MyProfile.profile.ui.PendingRequestFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class CaregiverManagementChildViewFragment extends ProfileBaseFragment {
    private InviteCareTakerFragment inviteCareTakerFragment = null;
    private PendingRequestFragment pendingRequestFragment = null;
    private ManageCareTakerFragment manageCareTakerFragment = null;
    private ChangeUserFragment changeUserFragment = null;
    private InvitationFragment invitationFragment = null;
    private TextView headerText;
    /**
     * Null until setListener is called; while null, back skips the badge refresh.
     */
    private CareBadgeUpdater listener;
    /**
     * Becomes true only when index 4 is shown, and goes back to false on the first tablet back
     * press that finds a listener.
     */
    private boolean isInvitationActive;

    public CaregiverManagementChildViewFragment() {
        isInvitationActive = false;
    }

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
            // A missing "index" reads as 0 and opens the invite screen.
            callMethod(getArguments().getInt("index"));
        }
    }

    // The "index" argument selects which caregiver screen is shown.
    private void callMethod(final int type) {
        // Values outside 0 to 4 show nothing and leave the title unchanged.
        switch (type) {
            case 0:
                inviteCaregiver();
                break;
            case 1:
                pendingRequest();
                break;
            case 2:
                manageCaregivers();
                break;
            case 3:
                peopleITakeCareOf();
                break;

            case 4:
                // Set before invitation() so the flag is in place when back is pressed.
                isInvitationActive = true;
                invitation();
                break;
        }
    }

    private void inviteCaregiver() {
        changeTitle(getString(R.string.mp_invite_caretaker_str));
        if (inviteCareTakerFragment == null) {
            inviteCareTakerFragment = new InviteCareTakerFragment();
        }
        // No back stack check is made here, so each call to inviteCaregiver adds one more child
        // entry.
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, inviteCareTakerFragment).commit();
    }

    private void pendingRequest() {
        changeTitle(getString(R.string.mp_pending_requeset_str));
        if (pendingRequestFragment == null) {
            pendingRequestFragment = new PendingRequestFragment();
        }
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, pendingRequestFragment).commit();
    }

    private void manageCaregivers() {
        changeTitle(getString(R.string.mp_manage_caretaker_str));
        if (manageCareTakerFragment == null) {
            manageCareTakerFragment = new ManageCareTakerFragment();
        }
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, manageCareTakerFragment).commit();
    }

    private void peopleITakeCareOf() {
        changeTitle(getString(R.string.people_i_take_care_of_));
        // The only screen that also passes its title to the base class's setHeaderName, along with
        // the activity.
        setHeaderName(getString(R.string.people_i_take_care_of_), getActivity());

        if (changeUserFragment == null) {
            changeUserFragment = new ChangeUserFragment();
        }
        this.getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, changeUserFragment).commit();
    }

    private void invitation() {
        changeTitle(getString(R.string.mp_invitation));
        if (invitationFragment == null) {
            invitationFragment = new InvitationFragment();
        }
        this.getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, invitationFragment).commit();
    }

    private void changeTitle(String text) {
        if (headerText != null) {
            headerText.setText(text);
        }
    }

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three conditions must hold. Clearing the flag stops a later back press from
            // refreshing the badge again, and on phones the flag stays set.
            if (Utils.isTablet(getActivity()) && listener != null && isInvitationActive) {
                listener.updateBadge();
                isInvitationActive = false;
            }
            // Back ignores the child stack and always pops this fragment from the parent manager;
            // requireNonNull throws when the fragment is detached.
            Objects.requireNonNull(getFragmentManager()).popBackStack();
        }
    };

    /**
     * Must be called before the back press for the badge refresh to happen.
     */
    public void setListener(CareBadgeUpdater listener) {
        this.listener = listener;
    }
}
