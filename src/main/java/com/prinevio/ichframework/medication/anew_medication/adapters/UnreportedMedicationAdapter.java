/*
 * Lists medication doses not yet reported as taken or missed and lets the user report each one.
 * Tapping a row stores its index in remPosition and opens a bottom sheet: Taken posts the dose at
 * once, while Missed first needs a reason, loaded from the server into reasonList and then picked
 * in a radio-button dialog. Both paths end in callMissedTakenWebservice, which posts the id, date,
 * status and reason through the view model and, on a non-null response, drops the matching row and
 * redraws. The caller's list is changed in place, so the caller sees the removals.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.TakenMissedResponse;
import com.prinevio.ichframework.medication.anew_medication.services.MedicationUtils;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.UnreportedMedicationViewModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnreportedMedicationAdapter extends BaseAdapter {

    /**
     * These fields point at the views of whichever row was bound last; each getView call
     * overwrites them.
     */
    public TextView cabinetmedicationTextPill, cabinetPillPopupText, missedDate, txtTaken, txtMissed, missedTime;
    public LinearLayout midLayout;
    Context mContext;
    ArrayList<PillboxMedicationScheduleDetailModel> unreportedMedicationModelArrayList;

    /**
     * Static, so every instance shares it. It holds the index of the last tapped row and is read
     * later, when reasons arrive, to pick its item. It must still be a
     * valid index when that response comes back.
     */
    public static int remPosition = 0;
    /**
     * Supplies the LiveData that each taken or missed report is observed through.
     */
    private UnreportedMedicationViewModel unreportedMedicationViewModel;

    public UnreportedMedicationAdapter(Context mContext, ArrayList<PillboxMedicationScheduleDetailModel> unreportedMedicationModelArrayList, UnreportedMedicationViewModel unreportedMedicationViewModel) {
        this.mContext = mContext;
        this.unreportedMedicationModelArrayList = unreportedMedicationModelArrayList;
        this.unreportedMedicationViewModel = unreportedMedicationViewModel;
    }

    @Override
    public int getCount() {
        // Reads the live list, so a row removed after a report disappears on the next
        // notifyDataSetChanged.
        return unreportedMedicationModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is discarded and a fresh row is inflated on every call, so nothing carries
        // over between rows; with a null root the layout's own root layout params are not applied.
        convertView = inflater.inflate(R.layout.ex_medication_unreported_list_item, null);

        cabinetmedicationTextPill = convertView.findViewById(R.id.medicationTextPill);
        cabinetPillPopupText = convertView.findViewById(R.id.medicationPillPopupText);
        missedDate = convertView.findViewById(R.id.missedDate);

        txtTaken = convertView.findViewById(R.id.txtTaken);
        txtMissed = convertView.findViewById(R.id.txtMissed);
        missedTime = convertView.findViewById(R.id.missedTime);

        midLayout = convertView.findViewById(R.id.midLayout);

        PillboxMedicationScheduleDetailModel mItem = unreportedMedicationModelArrayList.get(position);

        String pillName = mItem.getName();
        cabinetmedicationTextPill.setText(pillName);

        MedicationUtils.setSpannableText(cabinetmedicationTextPill, pillName);

        // The same missed-date string feeds both the date and time text, is sent as
        // medicationDate, and is later used to find the row to remove.
        missedDate.setText(DateUtils.getShortDateFormat(mItem.getMissedDate()));
        missedTime.setText(DateUtils.getTimeString(mItem.getMissedDate()));

        // After a removal notifyDataSetChanged rebinds every row, so the tags are rewritten to the
        // shifted indices.
        midLayout.setTag(position);
        midLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the clicked row's own tag; the midLayout field points at the last bound row
                remPosition = (int) v.getTag();
                PillboxMedicationScheduleDetailModel m_Item = unreportedMedicationModelArrayList.get(remPosition);
                showBottomSheetDialog(m_Item);
            }
        });

        return convertView;
    }

    /**
     * Missed-dose reasons, null until the first successful fetch and then reused by later dialogs
     * while non-empty.
     */
    ArrayList<String> reasonList;

    public void showCustomDialogMissedMedReasons(PillboxMedicationScheduleDetailModel mItem) {
        // Cleared so a choice from an earlier dialog cannot pass the submit check; the user has to
        // pick again.
        missedReasonAnswer="";
        missedDrugName = mItem.getName();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View popupView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_medication_missed_meds_reason_popup, null);

        ImageView crossButton = popupView.findViewById(R.id.crossButtonSlider);
        LinearLayout scrollLayout = popupView.findViewById(R.id.scrollLayoutBody);
        Button submitButton = popupView.findViewById(R.id.missedReasonSubmitButton);
        TextView reasonText = popupView.findViewById(R.id.reasonText);
        // reasonList must be non-null here; both callers reach this only after it has been filled.
        RadioButton rb[] = new RadioButton[reasonList.size()];

        RadioGroup rg = new RadioGroup(mContext);
        rg.setOrientation(RadioGroup.VERTICAL);
        // Buttons are added in reasonList order, so a button's child index in the group equals its
        // reason's index.
        for (int i = 0; i < reasonList.size(); i++) {
            rb[i] = new RadioButton(mContext);
            rg.addView(rb[i]);
            rb[i].setText(reasonList.get(i));
            rb[i].setTextColor(Color.GRAY);
        }
        rg.setPadding(5, 5, 5, 5);
        scrollLayout.addView(rg);
        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, popupView);
        customizeAlertDialog.setTitle(reasonText.getText() + " " + missedDrugName);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });

        // The checked button's index among the group's children maps back to reasonList; checking
        // the third button sets missedReasonAnswer to reasonList.get(2).
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int reasonIndex = rg.indexOfChild(popupView.findViewById(rg.getCheckedRadioButtonId()));
                missedReasonAnswer = reasonList.get(reasonIndex);
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int reasonIndex = rg.indexOfChild(popupView.findViewById(rg.getCheckedRadioButtonId()));
                missedReasonAnswer = reasonList.get(reasonIndex);

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen reason the dialog stays open and a toast asks for one.
                if (!missedReasonAnswer.isEmpty()) {
                    customizeAlertDialog.dismiss();

                    // The same three keys as the Taken path, with status Missed and the chosen
                    // reason.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("medicationDate", mItem.getMissedDate());
                    map.put("status", "Missed");
                    map.put("reason", missedReasonAnswer);
                    String id = mItem.getId();
                    callMissedTakenWebservice(id, map);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * mContext must be a LifecycleOwner such as an activity, otherwise the cast throws
     * ClassCastException. A null response leaves the row in place. The row removed is the one
     * whose id and date were reported.
     */
    void callMissedTakenWebservice(String id, HashMap<String, String> map) {
        unreportedMedicationViewModel.takenMissedMedicationWebservice(id, map,null).observe((LifecycleOwner) mContext, new Observer<TakenMissedResponse>() {
            @Override
            public void onChanged(TakenMissedResponse takenMissedResponse) {
                if (takenMissedResponse != null) {
                    String date = map.get("medicationDate");
                    // Both id and date must match, so when several rows share an id only the
                    // reported dose goes; the break removes at most one row.
                    for (int i = 0; i < unreportedMedicationModelArrayList.size(); i++) {
                        PillboxMedicationScheduleDetailModel item = unreportedMedicationModelArrayList.get(i);
                        if (Objects.equals(item.getId(), id) && Objects.equals(item.getMissedDate(), date)) {
                            unreportedMedicationModelArrayList.remove(i);
                            break;
                        }
                    }
                    // The list is redrawn whether or not a row matched.
                    notifyDataSetChanged();

                }
            }
        });
    }

    String missedReasonAnswer;
    String missedDrugName = "";

    /**
     * Receives the reason list requested by the Missed action.
     */
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A null response shows nothing; a response without a message array throws inside the
            // try, and no dialog opens.
            if (response != null) {
                try {
                    JSONArray jsonArray = response.getJSONArray("message");
                    // A fresh list replaces any earlier one before it is filled.
                    reasonList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.getString(i);
                        reasonList.add(str);
                    }
                    // The callback carries no item, so the dialog opens for the row at
                    // remPosition, the last one tapped.
                    showCustomDialogMissedMedReasons(unreportedMedicationModelArrayList.get(remPosition));
                } catch (Exception e) {

                }
            }
        }
    };

    private void showBottomSheetDialog(PillboxMedicationScheduleDetailModel mItem) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(R.layout.ex_med_bottomsheet_unreported_dialog);
        LinearLayout takenLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtTaken);
        LinearLayout missedLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtMissed);
        LinearLayout cancelLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.cancelLayout);
        // The lookups above read from the content view already set, so the dialog can be shown
        // before the listeners are attached.
        bottomSheetDialog.show();

        takenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken needs no reason, so it is posted at once with an empty one.
                bottomSheetDialog.dismiss();
                String id = mItem.getId();
                HashMap<String, String> map = new HashMap<>();
                map.put("medicationDate", mItem.getMissedDate());
                map.put("status", "Taken");
                map.put("reason", "");
                callMissedTakenWebservice(id, map);
            }
        });
        missedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The first Missed tap fetches the reasons and the callback opens the dialog;
                // later taps reuse the cached list and open it straight away.
                if (reasonList == null || reasonList.size() == 0) {
                    MedicationWebservices.getInstance(mContext).getMissedReason(true, UserPreference.getUserData(mContext).getSessionToken(), missedReasonCallback);
                } else {
                    showCustomDialogMissedMedReasons(mItem);
                }

            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }
}
