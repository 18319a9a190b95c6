/*
 * Lists medication doses not yet reported, fetched from an activity-scoped
 * UnreportedMedicationViewModel and sorted with the latest missed date first. Two buttons mark
 * every dose taken or missed after a confirmation dialog. getUIControl wires the views and
 * buttons, the observer in onCreateView binds a fresh MedicationUnreportedAdapter, and
 * disableEnableButtonTakenMissedAll switches between the list and the empty message. The
 * common_layout view is made visible before each request and hidden when its answer arrives.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationUnreportedAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.UnreportedMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.UnreportedMedicationViewModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UnreportedMedicationFragment extends BaseFragment {

    /**
     * Public, and shown around each request; disableEnableButtonTakenMissedAll hides it again.
     */
    public LinearLayout common_layout;
    MedicationUnreportedAdapter adapter;
    RecyclerView unreportedListView;
    TextView txtTakenAll, txtMissedAll, txtInfo;
    MyMedicationFragmentContainerNew notifyFragmentManager;
    View view;
    Context mContext;
    LinearLayout layoutParent;

    private static String missedReasonAnswer;
    private UnreportedMedicationViewModel unreportedMedicationViewModel;

    public UnreportedMedicationFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.ex_medication_unreported_fragment, container, false);
        mContext = getActivity();

        // The views must be found before the observer below touches them, so this runs before the
        // request.
        getUIControl(view);


        // Scoped to the host activity, so the instance and its data outlive this fragment's view.
        unreportedMedicationViewModel = new ViewModelProvider(getActivity()).get(UnreportedMedicationViewModel.class);
        common_layout.setVisibility(View.VISIBLE);
        // Observed with the view lifecycle, so answers that arrive after the view is destroyed are
        // not delivered. A null or empty list disables both buttons and shows the info text.
        // Otherwise the list is sorted and bound, and the buttons are enabled.
        unreportedMedicationViewModel.getUnreportedMedicationData("Unreported").observe(getViewLifecycleOwner(), new Observer<ArrayList<PillboxMedicationScheduleDetailModel>>() {
            @Override
            public void onChanged(ArrayList<PillboxMedicationScheduleDetailModel> pillboxMedicationScheduleDetailModels) {
                // Hidden first on every answer, including null, so the overlay does not outlast
                // the reply.
                common_layout.setVisibility(View.GONE);
                if (pillboxMedicationScheduleDetailModels != null && pillboxMedicationScheduleDetailModels.size() > 0) {
                    disableEnableButtonTakenMissedAll(true);
                    sortListAccordingToDate(pillboxMedicationScheduleDetailModels);
                    bindUnreportedData(pillboxMedicationScheduleDetailModels);
                } else {
                    disableEnableButtonTakenMissedAll(false);
                }

            }
        });

        return view;
    }

    private void sortListAccordingToDate(ArrayList<PillboxMedicationScheduleDetailModel> array) {
        Collections.sort(array, new Comparator<PillboxMedicationScheduleDetailModel>() {
            @Override
            public int compare(PillboxMedicationScheduleDetailModel o1, PillboxMedicationScheduleDetailModel o2) {
                // Compares o2 to o1, so the order is descending. A dose missed on a later day
                // sorts above one missed on an earlier day. Doses whose date does not parse count as
                // equal to each other and go after all parsed ones, keeping their order.
                if (DateUtils.getDateFromServerFormat(o2.getMissedDate()) != null && DateUtils.getDateFromServerFormat(o1.getMissedDate()) != null) {
                    // Example: with missed dates on the 3rd (o1) and the 5th (o2), comparing the
                    // 5th to the 3rd gives a positive result, so o1 goes after o2 and the 5th is
                    // listed first.
                    return DateUtils.getDateFromServerFormat(o2.getMissedDate()).compareTo(DateUtils.getDateFromServerFormat(o1.getMissedDate()));
                } else {
                    return (DateUtils.getDateFromServerFormat(o1.getMissedDate())==null ? 1 : 0) - (DateUtils.getDateFromServerFormat(o2.getMissedDate())==null ? 1 : 0);
                }


            }


        });

    }


    //--UI initialisation---------------------------------------------------
    void getUIControl(View view) {
        layoutParent = view.findViewById(R.id.layoutParent);
        // Hidden until a non-empty list arrives, when disableEnableButtonTakenMissedAll(true)
        // shows it.
        layoutParent.setVisibility(View.GONE);

        txtInfo = view.findViewById(R.id.txtInfo);
        txtTakenAll = view.findViewById(R.id.txtTakenAll);
        txtMissedAll = view.findViewById(R.id.txtMissedAll);
        unreportedListView = view.findViewById(R.id.unreportedListView);
        common_layout = view.findViewById(R.id.common_layout);

        initRecyclerview(unreportedListView);

        txtTakenAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the user confirms; the negative button only closes the
                // dialog.
                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                        common_layout.setVisibility(View.VISIBLE);
                        // Observed with the fragment itself as lifecycle owner, not its view.
                        // Whatever list comes back, the answer only disables both buttons and
                        // hides the list; the returned models are not read.
                        unreportedMedicationViewModel.takenAllMedication().observe(UnreportedMedicationFragment.this, new Observer<ArrayList<UnreportedMedicationModel>>() {
                            @Override
                            public void onChanged(ArrayList<UnreportedMedicationModel> unreportedMedicationModels) {
                                disableEnableButtonTakenMissedAll(false);
                            }
                        });
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton().setNegativeButton().setTitle(mContext.getResources().getString(R.string.medication)).setSubTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_mark_all_medication_as_taken)).showDialog();


            }
        });

        txtMissedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                        common_layout.setVisibility(View.VISIBLE);
                        // Follows the same flow as taken-all: show common_layout, send the
                        // request, then disable both buttons on any answer.
                        unreportedMedicationViewModel.missedAllMedication().observe(UnreportedMedicationFragment.this, new Observer<ArrayList<UnreportedMedicationModel>>() {
                            @Override
                            public void onChanged(ArrayList<UnreportedMedicationModel> unreportedMedicationModels) {
                                disableEnableButtonTakenMissedAll(false);
                            }
                        });
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton().setNegativeButton().setTitle(mContext.getResources().getString(R.string.medication)).setSubTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_mark_all_medication_as_missed)).showDialog();
            }
        });

    }


    void bindUnreportedData(ArrayList<PillboxMedicationScheduleDetailModel> pillboxMedicationScheduleDetailModels) {
        // A new adapter replaces the old one for each list delivered. The adapter also receives
        // the view model and this fragment.
        adapter = new MedicationUnreportedAdapter(mContext, pillboxMedicationScheduleDetailModels, unreportedMedicationViewModel, UnreportedMedicationFragment.this);
        unreportedListView.setAdapter(adapter);
    }

    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notifyFragmentManager = notificationManager;
    }


    /**
     * When enabled, the list and parent layout are shown and both buttons are at full opacity.
     * When disabled, the info text is shown and both buttons are dimmed to alpha 0.5.
     * common_layout is null-checked because only getUIControl assigns it.
     */
    public void disableEnableButtonTakenMissedAll(boolean isEnable) {
        if (common_layout != null)
            common_layout.setVisibility(View.GONE);
        txtTakenAll.setEnabled(isEnable);
        txtMissedAll.setEnabled(isEnable);
        if (isEnable) {
            txtTakenAll.setAlpha(1);
            txtMissedAll.setAlpha(1);
            txtInfo.setVisibility(View.GONE);
            unreportedListView.setVisibility(View.VISIBLE);
            layoutParent.setVisibility(View.VISIBLE);
        } else {
            txtInfo.setVisibility(View.VISIBLE);
            unreportedListView.setVisibility(View.GONE);
            txtTakenAll.setAlpha(0.5f);
            txtMissedAll.setAlpha(0.5f);
            layoutParent.setVisibility(View.GONE);
        }

    }


    /**
     * Same setup as ScheduleFragment's lists, except that nested scrolling is left on.
     */
    void initRecyclerview(RecyclerView listView) {
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
