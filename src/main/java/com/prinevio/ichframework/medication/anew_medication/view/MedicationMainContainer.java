/*
 * Hosts the medication module screen. It inflates a layout with a bottom navigation bar and an add
 * button, sets the module header, and swaps a child fragment into the host activity's module_frag
 * container whenever a tab is chosen. The lock flag read from UserPreference in onCreateView sets
 * the add button's visibility both at setup and on each tab change. The add button and the
 * dashboard entry path both start activities with request code 101, and each time the view is
 * created the screen view is logged to Firebase analytics.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

public class MedicationMainContainer extends ModuleContainer {

    private BottomNavigationView bottom_navigation;
    private FloatingActionButton btnAddMedication;
    public LinearLayout footerLayout;
    Context mContext;
    /**
     * Read once per onCreateView. When true it hides the add button on the schedule and list tabs;
     * the unreported and chemo tabs hide the button either way.
     */
    private boolean isAddMedicationLock;
    Bundle bundleValueFromMedicallSummary;
    /**
     * The tab listener sets this to 1 to 4 for schedule, list, unreported and chemo. It keeps its
     * default 0 until the user picks a tab, because the first schedule fragment is opened
     * directly.
     */
    private int tabPosition;
    public static MedicationMainContainer myMedicationFragmentContainerNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.ex_medication_main_container, container, false);
        mContext = getActivity();
        // Hides the add medication button when the user's medications are locked.
        isAddMedicationLock = UserPreference.getUserData(mContext).isLockMedications();
        // Must run after the lock flag is read, since getUIcontrol uses that flag for the add
        // button's first visibility.
        getUIcontrol(rootView);
        bundleValueFromMedicallSummary = getArguments();
        String medTitle = getMedicationTitle(ctx);
        if (medTitle == null) {
            medTitle = getString(R.string.medications);
        }
        // Tablets get an icon header in black through initHeader, while phones get a shadowed
        // header tinted with the medications theme color.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.draw_icon_medication, medTitle, this, com.prinevio.ichframework.R.color.black);
        } else {
            setHeader(R.drawable.ab_solid_shadow_holo_flipped, medTitle, getResources().getColor(R.color.color_medications_theme));
        }

        // Arguments may be absent. Only an explicit isFromDashboard=true opens the
        // choose-medication screen right after the view is built.
        if (bundleValueFromMedicallSummary != null){
            if(bundleValueFromMedicallSummary.getBoolean("isFromDashboard", false)){
              showChooseMedicationScrren();
            }
        }
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_MEDICATION);
        return rootView;
    }

    void showChooseMedicationScrren() {
        Intent intent = new Intent(mContext, MedicationEMRActivity.class);
        intent.putExtra("isFromDashboard",true);
        startActivityForResult(intent, 101);
    }

    private void getUIcontrol(View mView) {
        bottom_navigation = mView.findViewById(R.id.bottom_navigation);
        btnAddMedication = mView.findViewById(R.id.compose);

        // The listener is attached only further down, so selecting the schedule item here just
        // marks it in the bar, and the next line has to open the fragment itself.
        bottom_navigation.setSelectedItemId(R.id.menu_schedule);
        openFragment(ScheduleFragment.newInstance(bottom_navigation));

        if (isAddMedicationLock) {
            btnAddMedication.setVisibility(View.GONE);
        } else {
            btnAddMedication.setVisibility(View.VISIBLE);
        }
        // Hides the chemo tab, so the bar offers only schedule, list and unreported.
        bottom_navigation.getMenu().findItem(R.id.menu_chemo).setVisible(false);
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (R.id.menu_schedule == item.getItemId()) {
                    openFragment(ScheduleFragment.newInstance(bottom_navigation));
                    tabPosition = 1;
                    if (isAddMedicationLock) {
                        btnAddMedication.setVisibility(View.GONE);
                    } else {
                        btnAddMedication.setVisibility(View.VISIBLE);
                    }
                    return true;
                } else if (R.id.menu_list == item.getItemId()) {
                    openFragment(ListMedicationFragment.newInstance("List medication", "List medication"));
                    tabPosition = 2;
                    if (isAddMedicationLock) {
                        btnAddMedication.setVisibility(View.GONE);
                    } else {
                        btnAddMedication.setVisibility(View.VISIBLE);
                    }
                    return true;
                } else if (R.id.menu_unreported == item.getItemId()) {
                    openFragment(new UnreportedMedicationFragment());
                    tabPosition = 3;
                    btnAddMedication.setVisibility(View.GONE);

                    return true;
                } else if (R.id.menu_chemo == item.getItemId()) {
                    openFragment(new ChemoMedicationFragment());
                    tabPosition = 4;
                    btnAddMedication.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        btnAddMedication.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddMedicationSearchActivity.class);
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Replaces whatever fragment sits in the activity's module_frag container. getActivity() must
     * be non-null, so this works only while the fragment is attached, and commit() schedules the
     * change rather than applying it at once.
     */
    void openFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.module_frag, fragment).commit();
    }

}
