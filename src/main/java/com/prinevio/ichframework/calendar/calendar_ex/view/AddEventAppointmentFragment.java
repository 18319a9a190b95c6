/*
 * Shows a two-page pager that switches between adding an appointment (page 0) and adding an event
 * (page 1), with a radio group instead of swiping. onCreateView first reads the edit and
 * appointment flags from the host activity's intent and the user's appointment-scheduling setting.
 * It must do this before initView, because initView uses isEdit and isAppointment to pick the
 * first page, check the matching button and decide whether the radio group is shown.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.BaseFragment;

public class AddEventAppointmentFragment extends BaseFragment {
    /**
     * The pager widget holding the appointment and event pages; swiping is disabled.
     */
    private ViewPager2 viewPager;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private FragmentStateAdapter pagerAdapter;
    private RadioGroup radioGroup;
    /**
     * isEdit hides the type toggle. isAppointment can be true only when the user's data allows
     * appointment scheduling.
     */
    boolean isEdit, isAppointment;

    public static AddEventAppointmentFragment newInstance() {
        AddEventAppointmentFragment fragment = new AddEventAppointmentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.excal_add_event_appointment, container, false);
        context = getActivity();
        Intent intent = getActivity().getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        // With scheduling off, the intent's isAppointment extra is ignored and the event page is
        // forced. With it on, a missing extra defaults to the appointment page.
        if (UserPreference.getUserData(getActivity()).isAppointmentScheduling()) {
            isAppointment = intent.getBooleanExtra("isAppointment", true);
        } else {
            isAppointment = false;
        }
        initView(rootView);
        return rootView;
    }

    void initView(View rootView) {
        // Instantiate a ViewPager2 and a PagerAdapter.
        viewPager = (ViewPager2) rootView.findViewById(R.id.pager);
        // Swiping is off, so the page changes only when the radio group's listener below calls
        // setCurrentItem.
        viewPager.setUserInputEnabled(false);
        pagerAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        RadioButton btnAppointment = (RadioButton) radioGroup.findViewById(R.id.btn_appointment);
        RadioButton btnEvent = (RadioButton) radioGroup.findViewById(R.id.btn_event);

        // In edit mode the toggle is hidden in both branches, so the item's type can't be
        // switched. In add mode it is hidden only when starting on the event page. For example,
        // scheduling turned off forces isAppointment false, so only the event form shows.
        if (isEdit) {
            if (isAppointment) {
                viewPager.setCurrentItem(0);
                btnAppointment.setChecked(true);
                btnEvent.setChecked(false);
            } else {
                viewPager.setCurrentItem(1);
                btnEvent.setChecked(true);
                btnAppointment.setChecked(false);
            }
            radioGroup.setVisibility(View.GONE);
        } else {
            if (isAppointment) {
                viewPager.setCurrentItem(0);
                btnAppointment.setChecked(true);
                btnEvent.setChecked(false);
            } else {
                viewPager.setCurrentItem(1);
                btnEvent.setChecked(true);
                btnAppointment.setChecked(false);
                radioGroup.setVisibility(View.GONE);
            }
        }


        // The listener is attached after the initial setChecked calls, so setting the starting
        // state doesn't trigger a page change. Button ids map to the same indices that
        // createFragment uses.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.btn_appointment == checkedId) {
                    viewPager.setCurrentItem(0);
                } else if (R.id.btn_event == checkedId) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

    }

    /**
     * Creates the pages on demand for the pager. Position 0 is the appointment form and position 1
     * is the event form, matching the radio buttons' mapping.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {

        public ScreenSlidePagerAdapter(Fragment fa) {
            super(fa);
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return new AddAppointmentFragment();
            } else if (position == 1) {
                return new AddEventFragment();
            } else {
                return new AddAppointmentFragment();
            }
        }
    }
}
