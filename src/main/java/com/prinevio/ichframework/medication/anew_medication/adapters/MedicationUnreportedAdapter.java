/*
 * Lists doses the user has not yet reported and lets them mark each one as taken or missed.
 * Tapping a row stores its adapter position in the static remPosition and opens a bottom sheet.
 * Choosing taken posts at once. Choosing missed first needs a reason list, which is fetched
 * through missedReasonCallback on first use and then kept in reasonList for later dialogs. Both
 * paths end in callMissedTakenWebservice, which shows the fragment's loading layout, observes the
 * view model's result and, on a non-null response, removes the row at remPosition. So remPosition
 * must still point at the tapped row when the reply arrives, and the Context passed in must be a
 * LifecycleOwner.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.TakenMissedResponse;
import com.prinevio.ichframework.medication.anew_medication.services.MedicationUtils;
import com.prinevio.ichframework.medication.anew_medication.view.UnreportedMedicationFragment;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.UnreportedMedicationViewModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows are backed by the very list object passed to the constructor, so a row removed after a
 * report is also removed from the caller's list.
 */
public class MedicationUnreportedAdapter extends RecyclerView.Adapter<MedicationUnreportedAdapter.ViewHolder> {
    Context mContext;
    ArrayList<PillboxMedicationScheduleDetailModel> unreportedMedicationModelArrayList;
    private UnreportedMedicationViewModel unreportedMedicationViewModel;
    String missedDrugName = "";
    /**
     * Missed-dose reasons from the server; null until the first fetch, then reused for every later
     * missed report made through this adapter instance.
     */
    ArrayList<String> reasonList;
    /**
     * Reason picked in the open dialog; it is reset to empty each time the dialog is built, and
     * while empty it blocks submission.
     */
    String missedReasonAnswer;
    /**
     * Fragment whose common_layout acts as the loading indicator and which is told when no
     * unreported rows remain.
     */
    UnreportedMedicationFragment notifymanager;
    /**
     * Adapter position of the last tapped row, read again when the server replies or the reason
     * list arrives; being static, it is shared by every instance of this adapter.
     */
    public static  int remPosition;

    public MedicationUnreportedAdapter(Context context,
            ArrayList<PillboxMedicationScheduleDetailModel> unreportedMedicationModelArrayList,
            UnreportedMedicationViewModel unreportedMedicationViewModel, UnreportedMedicationFragment notifymanager) {
        this.mContext = context;
        this.unreportedMedicationModelArrayList = unreportedMedicationModelArrayList;
        this.unreportedMedicationViewModel = unreportedMedicationViewModel;
        this.notifymanager = notifymanager;
    }

    @Override
    public MedicationUnreportedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ex_medication_unreported_list_item, parent, false);

        return new MedicationUnreportedAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MedicationUnreportedAdapter.ViewHolder holder, final int position) {
        // Binding only sets text; click handling is wired once in the ViewHolder, which reads the
        // position at click time instead of capturing this one.
        final PillboxMedicationScheduleDetailModel mItem = unreportedMedicationModelArrayList.get(position);
        String title = mItem.getName();
        holder.cabinetmedicationTextPill.setText(title);
        MedicationUtils.setSpannableText(holder.cabinetmedicationTextPill, title);
        // Date and time both come from the same missed-date value, formatted two ways.
        holder.missedDate.setText(DateUtils.getShortDateFormat(mItem.getMissedDate()));
        holder.missedTime.setText(DateUtils.getTimeString(mItem.getMissedDate()));

    }

    @Override
    public int getItemCount() {
        return unreportedMedicationModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cabinetmedicationTextPill, missedDate, txtTaken, txtMissed,cabinetPillPopupText, missedTime;
        public LinearLayout midLayout;

        public ViewHolder(View view) {
            super(view);
            cabinetmedicationTextPill = view.findViewById(R.id.medicationTextPill);
            cabinetPillPopupText = view.findViewById(R.id.medicationPillPopupText);
            missedDate = view.findViewById(R.id.missedDate);
            txtTaken = view.findViewById(R.id.txtTaken);
            txtMissed = view.findViewById(R.id.txtMissed);
            midLayout = view.findViewById(R.id.midLayout);
            missedTime = view.findViewById(R.id.missedTime);

            // The listener is attached once per holder; getAdapterPosition is read on each click,
            // so it reflects the row's current place after earlier rows were removed.
            midLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remember the clicked position so the item can be removed after reporting
                    remPosition = getAdapterPosition();

                    PillboxMedicationScheduleDetailModel mItem = unreportedMedicationModelArrayList.get(remPosition);
                    showBottomSheetDialog(mItem);

                }
            });
        }
    }

    //missed reason popup
    public void showCustomDialogMissedMedReasons(PillboxMedicationScheduleDetailModel mItem) {
        missedReasonAnswer = "";
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.my_medication_missed_meds_reason_popup, null);

        ImageView crossButton = popupView.findViewById(R.id.crossButtonSlider);
        final LinearLayout scrollLayoutBody = popupView.findViewById(R.id.scrollLayoutBody);
        Button button=popupView.findViewById(R.id.missedReasonSubmitButton);
        // The doctor app and the patient app use different accent colours for the submit button,
        // the radio tints and the close icon.
        if (AppSharedPref.isDoctorApp(mContext)) {
            button.setBackgroundColor(mContext.getResources().getColor(R.color.app_color));
        }else{
            button.setBackgroundColor(mContext.getResources().getColor(R.color.nice_blue));
        }
        TextView reasonText = popupView.findViewById(R.id.reasonText);
        RadioButton[] rb = new RadioButton[reasonList.size()];
        final RadioGroup rg = new RadioGroup(mContext); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < reasonList.size(); i++) {
            RadioButton rbn = new RadioButton(mContext);
            if (AppSharedPref.isDoctorApp(mContext)) {
                // Tint lists need API 21, so on older devices the radios keep their default look
                // and only get the highlight colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rbn.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.app_color)));
                }
                rbn.setHighlightColor(mContext.getResources().getColor(R.color.app_color));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rbn.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.cigna_water_blue)));
                }
                rbn.setHighlightColor(mContext.getResources().getColor(R.color.cigna_water_blue));
            }
            rb[i] = rbn;
            rg.addView(rb[i]);
            rb[i].setText(reasonList.get(i));
            rb[i].setTextColor(mContext.getResources().getColor(R.color.black_11));
        }

        rg.setPadding(5, 5, 5, 5);
        scrollLayoutBody.addView(rg);
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, popupView);
        if (AppSharedPref.isDoctorApp(mContext)) {
            customizeAlertDialog.setCloseIconColor(R.color.app_color);
        } else {
            customizeAlertDialog.setCloseIconColor(R.color.cigna_water_blue);
        }
        // The title joins the layout's reason prompt and the drug name with a space.
        customizeAlertDialog.setTitle(reasonText.getText() + " " + mItem.getName());

        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is resolved to its view and then to its index in the group;
                // checking the third button gives pos 2 and selects reasonList.get(2).
                int pos = rg.indexOfChild(popupView.findViewById(rg.getCheckedRadioButtonId()));
                missedReasonAnswer = reasonList.get(pos);
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int pos = rg.indexOfChild(popupView.findViewById(rg.getCheckedRadioButtonId()));
                missedReasonAnswer = reasonList.get(pos);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the answer was reset when the dialog opened, this catches a tap on
                // submit before any reason is checked.
                if (missedReasonAnswer.isEmpty()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading),
                            Toast.LENGTH_SHORT).show();
                } else {
                    customizeAlertDialog.dismiss();
                    HashMap<String, String> body = new HashMap<>();
                    // The dose is identified by its id, which goes to the service call, and by its
                    // medication time in the body.
                    body.put("medicationDate", mItem.getMedicationTime());
                    body.put("status", "Missed");
                    body.put("reason", missedReasonAnswer);
                    String id = mItem.getId();
                    callMissedTakenWebservice(id, body);
                }
            }
        });
    }

    /**
     * Sends a taken or missed report for the dose with the given id. The fragment's common_layout
     * is shown while waiting and hidden when the reply comes; a null reply leaves the list as it
     * is. On success the row at remPosition is dropped and the whole list redrawn, and once no
     * rows remain the fragment's bulk taken/missed buttons are disabled.
     */
    void callMissedTakenWebservice(String id, HashMap<String, String> body) {
        if(notifymanager.common_layout!=null) {
            notifymanager.common_layout.setVisibility(View.VISIBLE);
        }
        // The cast means mContext must be a LifecycleOwner such as an activity, and the observer
        // lives as long as that owner; each call registers a new observer on the LiveData it
        // returns.
        unreportedMedicationViewModel.takenMissedMedicationWebservice(id, body, null).observe((LifecycleOwner) mContext,
                new Observer<TakenMissedResponse>() {

                    @Override
                    public void onChanged(TakenMissedResponse reportMedHistoryResponse) {

                        if(notifymanager.common_layout!=null) {
                            notifymanager.common_layout.setVisibility(View.GONE);
                        }
                        if (reportMedHistoryResponse != null) {
                            // The size check keeps remove from running on a list that is already
                            // empty.
                            if (unreportedMedicationModelArrayList.size() > 0) {
                                unreportedMedicationModelArrayList.remove(remPosition);
                                notifyDataSetChanged();
                            }
                            // With one row left, reporting it empties the list, so the bulk
                            // actions are switched off by passing false.
                            if(unreportedMedicationModelArrayList.size()<1)
                                notifymanager.disableEnableButtonTakenMissedAll(false);
                        }
                    }
                });
    }

    ///API part
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {
                    JSONArray reasonsArray = response.getJSONArray("message");
                    reasonList = new ArrayList<>();
                    for (int j = 0; j < reasonsArray.length(); j++) {
                        String reasonStr = reasonsArray.getString(j);
                        reasonList.add(reasonStr);
                    }
                    showCustomDialogMissedMedReasons(unreportedMedicationModelArrayList.get(remPosition));
                } catch (Exception exception) {
                }
            }
        }
    };

    /**
     * Shows the taken, missed and cancel sheet for one dose; each choice dismisses the sheet
     * first. Taken posts at once with an empty reason. Missed fetches reasons only while
     * reasonList is null or empty and otherwise opens the dialog straight from the cached list.
     */
    private void showBottomSheetDialog(PillboxMedicationScheduleDetailModel mItem) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(R.layout.ex_med_bottomsheet_unreported_dialog);
        LinearLayout txtTaken = bottomSheetDialog.findViewById(R.id.txtTaken);
        LinearLayout txtMissed = bottomSheetDialog.findViewById(R.id.txtMissed);
        LinearLayout cancelLayout = bottomSheetDialog.findViewById(R.id.cancelLayout);
        bottomSheetDialog.show();

        txtTaken.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                String id = mItem.getId();
                HashMap<String, String> body = new HashMap<>();
                body.put("medicationDate", mItem.getMedicationTime());
                body.put("status", "Taken");
                body.put("reason", "");
                callMissedTakenWebservice(id, body);
            }
        });

        txtMissed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                if (reasonList == null || reasonList.size() == 0) {
                    // The reply goes to missedReasonCallback, a shared field that has no access to
                    // mItem, so it picks the row again by remPosition.
                    MedicationWebservices.getInstance(mContext).getMissedReason(true, UserPreference.getUserData(mContext).getSessionToken(), missedReasonCallback);
                } else {
                    showCustomDialogMissedMedReasons(mItem);
                }
            }
        });

        cancelLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
    }
}
