/*
 * Shows one day's medications in two lists, scheduled doses and a collapsible as-needed list,
 * above a week strip hosted as a child fragment. When the view is created it sets up both lists,
 * fetches today's data through an activity-scoped ScheduleViewModel and attaches the week strip,
 * which calls weekViewDateClickListener when a day is picked. Every load goes through
 * bindingDataSet, which reads the date field, sorts both returned lists by time and swaps in new
 * adapters. The date field must be set before bindingDataSet runs, and a successful activity
 * result reloads the same date.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationAsNeededAdapter;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationScheduleAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.PillBoxMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationAsNeededDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ScheduleViewModel;
import com.prinevio.ichframework.medication.anew_medication.weekview.WeekViewContainerFragment;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ScheduleFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Public static copy of the date last requested by bindingDataSet, in the same format as date,
     * readable without a reference to this fragment.
     */
    public static String globalDate;
    static BottomNavigationView bottom_navigation;
    boolean isEmptyList1, isEmptyList2;
    View divider, divider2;
    TextView txtInfo;
    ImageView arrow;
    private RecyclerView recyclerView, listViewAsNeeded;
    private RelativeLayout asNeededLayout;
    private WeekViewContainerFragment weekViewContainerFragment;
    private String mParam1;
    private String mParam2;
    /**
     * Selected day as formatted by ProviderDateUtil.yyyymmddDateFormat; it starts as today and is
     * the value bindingDataSet loads.
     */
    private String date;
    private ScheduleViewModel scheduleViewModel;
    private Context mContext;
    private LinearLayout common_layout;

    public ScheduleFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the strings in the arguments bundle rather than in fields, so they survive the
     * framework recreating the fragment through the empty constructor; onCreate copies them back.
     */
    public static ScheduleFragment newInstance(String param1, String param2) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    /**
     * Stores the navigation view in a static field, so every instance shares it and the last call
     * wins.
     */
    public static ScheduleFragment newInstance(BottomNavigationView bottom_navigation) {
        ScheduleFragment fragment = new ScheduleFragment();
        ScheduleFragment.bottom_navigation = bottom_navigation;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.ex_medication_fragment_schedule, container, false);

        mContext = getActivity();
        // Changes the process-wide default locale before any date formatting, so the date string
        // built below and all later default-locale formatting in the app use US conventions.
        Locale.setDefault(Locale.US);
        ProviderDateUtil.initAppDateLocales();
        recyclerView = view.findViewById(R.id.listView);
        txtInfo = view.findViewById(R.id.txtInfo);
        divider = view.findViewById(R.id.divider);
        divider2 = view.findViewById(R.id.divider2);
        arrow = view.findViewById(R.id.arrow);

        listViewAsNeeded = view.findViewById(R.id.listViewAsNeeded);
        // The as-needed list starts collapsed, matching the arrow at rotation 0; the click
        // listener and bindingDataSet both treat rotation 180 as expanded.
        listViewAsNeeded.setVisibility(View.GONE);
        asNeededLayout = view.findViewById(R.id.asNeededLayout);
        common_layout = view.findViewById(R.id.common_layout);
        Calendar cal = Calendar.getInstance();

        date = ProviderDateUtil.yyyymmddDateFormat(cal);

        // Both lists need their layout managers before bindingDataSet sets adapters on them, so
        // this setup runs before the first fetch.
        initRecyclerview(recyclerView);
        initRecyclerview(listViewAsNeeded);
        getDataFromServer();

        initWeekView();
        asNeededLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the as-needed list and turns the arrow 180 degrees to mark the state;
                // when expanding it jumps to the first entry.
                if (listViewAsNeeded.getVisibility() == View.GONE) {
                    listViewAsNeeded.setVisibility(View.VISIBLE);
                    arrow.setRotation(180);
                    listViewAsNeeded.scrollToPosition(0);
                } else {
                    listViewAsNeeded.setVisibility(View.GONE);
                    arrow.setRotation(0);
                }
            }
        });


        return view;
    }

    /**
     * Called with the date the user selected in the week view; selects it and reloads the data.
     *
     * @param date the selected date
     */
    public void weekViewDateClickListener(Calendar date) {
        // The field is set before bindingDataSet because that method reads it instead of taking
        // the date as an argument. setSelectedDate keeps the week strip's highlight on the same
        // day.
        this.date = ProviderDateUtil.yyyymmddDateFormat(date);
        weekViewContainerFragment.setSelectedDate(date.getTime());
        bindingDataSet();
    }

    /**
     * After recreation the child fragment manager already holds the restored week strip, so that
     * one is reused instead of a second being added. Both branches register this fragment again so
     * day clicks reach the current instance.
     */
    void initWeekView() {
        //WeekView
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.weekViewLayout);
        if (restored instanceof WeekViewContainerFragment) {
            weekViewContainerFragment = (WeekViewContainerFragment) restored;
            weekViewContainerFragment.setNotifyFagmentManager(ScheduleFragment.this);
            return;
        }
        weekViewContainerFragment = WeekViewContainerFragment.newInstance();
        weekViewContainerFragment.setNotifyFagmentManager(ScheduleFragment.this);
        getChildFragmentManager().beginTransaction().add(R.id.weekViewLayout, weekViewContainerFragment).commit();
    }

    /**
     * Fixed size tells RecyclerView that content changes do not resize the list. Turning off
     * nested scrolling lets an enclosing scrolling parent handle the scroll.
     */
    void initRecyclerview(RecyclerView listview) {
        listview.setHasFixedSize(true);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewCompat.setNestedScrollingEnabled(listview, false);
    }

    void getDataFromServer() {
        // Scoped to the host activity, so the same view model instance is kept across this
        // fragment's recreation and is shared with other fragments of that activity.
        scheduleViewModel = new ViewModelProvider(getActivity()).get(ScheduleViewModel.class);
        scheduleViewModel.setContext(getActivity());
        //--Medication schedule db fetch and bind
        bindingDataSet();


    }

    /**
     * Loads the medications for the current date and rebuilds both adapters. The observer uses this
     * fragment's view as its lifecycle owner, so an answer arriving after the view is gone is dropped.
     */
    private void bindingDataSet() {
        recyclerView.invalidate();
        listViewAsNeeded.invalidate();
        globalDate = date;
        isEmptyList1 = false;
        isEmptyList2 = false;
        // The observer uses the view lifecycle, so this line only works while the fragment has a
        // view. Each call attaches its own observer to the LiveData returned for that date.
        scheduleViewModel.getScheduledMedicationData(date, common_layout).observe(getViewLifecycleOwner(), new Observer<PillBoxMedicationModel>() {

            @Override
            public void onChanged(PillBoxMedicationModel pillBoxMedicationModel) {
                // A null model leaves the lists and visibility from the previous load as they
                // were.
                if (pillBoxMedicationModel != null) {

                    //-------------Scheduled--------------------------
                    ArrayList<PillboxMedicationScheduleDetailModel> array_medication = pillBoxMedicationModel.getScheduled();
                    sortListAccordingToDate(array_medication);
                    // A new adapter is built for every answer instead of updating the old one, so
                    // each list shows exactly the latest model.
                    MedicationScheduleAdapter adapter = new MedicationScheduleAdapter(array_medication, getActivity(), scheduleViewModel);
                    recyclerView.setAdapter(adapter);

                    //---------As Needed---------------------------
                    ArrayList<PillboxMedicationAsNeededDetailModel> array_asNeeded = pillBoxMedicationModel.getAsNeeded();
                    sortAsNeededListAccordingToDate(array_asNeeded);
                    MedicationAsNeededAdapter adapterAS = new MedicationAsNeededAdapter(array_asNeeded, getActivity(), scheduleViewModel);
                    listViewAsNeeded.setAdapter(adapterAS);

                    //Empty list message
                    if (array_medication.size() == 0 && array_asNeeded.size() == 0) {
                        divider.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        asNeededLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        listViewAsNeeded.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        asNeededLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Restores the as-needed list's expanded or collapsed state from the arrow
                        // rotation instead of forcing it open, so a reload keeps the user's
                        // choice.
                        listViewAsNeeded.setVisibility(arrow.getRotation() == 180 ? View.VISIBLE : View.GONE);
                        txtInfo.setVisibility(View.GONE);
                    }


                }
            }
        });
    }

    private void sortListAccordingToDate(ArrayList<PillboxMedicationScheduleDetailModel> array) {
        Collections.sort(array, new Comparator<PillboxMedicationScheduleDetailModel>() {
            @Override
            public int compare(PillboxMedicationScheduleDetailModel o1, PillboxMedicationScheduleDetailModel o2) {
              // Sorts ascending by parsed time. Entries whose time does not parse count as equal to
              // each other and go after all parsed ones; the stable sort keeps their current order.
              if(DateUtils.getDateFromServerFormat(o1.getTime())!=null && DateUtils.getDateFromServerFormat(o2.getTime())!=null){
                  return DateUtils.getDateFromServerFormat(o1.getTime()).compareTo(DateUtils.getDateFromServerFormat(o2.getTime()));
              }else {
                  return (DateUtils.getDateFromServerFormat(o1.getTime())==null ? 1 : 0) - (DateUtils.getDateFromServerFormat(o2.getTime())==null ? 1 : 0);
              }


            }


        });

    }

    private void sortAsNeededListAccordingToDate(ArrayList<PillboxMedicationAsNeededDetailModel> array) {
        Collections.sort(array, new Comparator<PillboxMedicationAsNeededDetailModel>() {
            @Override
            public int compare(PillboxMedicationAsNeededDetailModel o1, PillboxMedicationAsNeededDetailModel o2) {
                // Uses the same ordering as the scheduled list. Two parsed times compare directly,
                // so the earlier one sorts first. With one unparsed time the result is 1 - 0 = 1
                // or 0 - 1 = -1, which puts the unparsed entry last, and two unparsed times give
                // 0.
                if(DateUtils.getDateFromServerFormat(o1.getTime())!=null && DateUtils.getDateFromServerFormat(o2.getTime())!=null){
                    return DateUtils.getDateFromServerFormat(o1.getTime()).compareTo(DateUtils.getDateFromServerFormat(o2.getTime()));
                }else {
                    return (DateUtils.getDateFromServerFormat(o1.getTime())==null ? 1 : 0) - (DateUtils.getDateFromServerFormat(o2.getTime())==null ? 1 : 0);
                }


            }


        });

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity that returns RESULT_OK reloads the selected date, whatever the request
        // code; other results leave the lists unchanged.
        if (resultCode == Activity.RESULT_OK) {
            bindingDataSet();
        }
    }

}
