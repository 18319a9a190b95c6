/*
 * Hosts the add screen as a two-page ViewPager2 with swiping turned off, so the page changes only
 * through setCurrentItem. The intent's "isEdit" and "isAppointment" extras choose the starting
 * page: only editing an appointment opens page 0, and every other case opens page 1. A radio group
 * that would switch pages is wired up but hidden.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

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
import com.prinevio.ichframework.navigation.header.BaseFragment;

public class AddEventAppointmentFragment extends BaseFragment {
    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    private RadioGroup radioGroup;
    boolean isEdit, isAppointment;

    public static AddEventAppointmentFragment newInstance() {
        return new AddEventAppointmentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.excal_add_event_appointment, container, false);
        context = getActivity();

        Intent intent = getActivity().getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        isAppointment = intent.getBooleanExtra("isAppointment", false);

        initView(view);

        return view;
    }

    void initView(View view) {
        viewPager = view.findViewById(R.id.pager);
        // Swiping is disabled, so the user cannot reach the other form by hand.
        viewPager.setUserInputEnabled(false);
        pagerAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setVisibility(View.GONE);
        RadioButton btnAppointment = radioGroup.findViewById(R.id.btn_appointment);
        RadioButton btnEvent = radioGroup.findViewById(R.id.btn_event);
        // Page 1 is the default; the branches below move to page 0 only when editing an
        // appointment.
        viewPager.setCurrentItem(1);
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
        } else {
            // This runs before the listener below is attached, so checking the button here does
            // not move the pager and a new item stays on page 1.
            btnAppointment.setChecked(true);
        }


        // Maps the checked button to a page: appointment to 0 and event to 1; other ids leave the
        // page unchanged.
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
     * Creates a fresh form for each page: page 0 gets AddAppointmentFragment and page 1 gets
     * AddEventFragment. Any other position also gets AddAppointmentFragment, but with getItemCount
     * fixed at 2, only positions 0 and 1 are ever requested.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        public ScreenSlidePagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Return a NEW fragment instance in createFragment(int)
            if (position == 0) {
                return new AddAppointmentFragment();
            } else {
                if (position == 1) {
                    return new AddEventFragment();
                } else {
                    return new AddAppointmentFragment();
                }
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
