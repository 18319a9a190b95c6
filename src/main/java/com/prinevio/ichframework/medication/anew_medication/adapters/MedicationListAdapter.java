/*
 * Shows a list of medication schedule entries as swipeable RecyclerView rows. Each row has the
 * name, the directions and a pill image tinted with the entry's colors. A mode string given to the
 * constructor decides whether a row also gets a chart icon or a count of as-needed doses. Click
 * handlers set up in each ViewHolder open the taken-reason screen, open the edit activity for a
 * result, delete through the view model after a confirmation dialog and then ask the fragment to
 * refresh, show a taken/missed/unreported popup, or open the view model's bottom sheet. The
 * context must be an Activity that is also a LifecycleOwner, because the edit and delete paths
 * cast it to both.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.medication.anew_medication.model.AsNeededTakenHistoryModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.services.MedicationUtils;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationDetailActivity;
import com.prinevio.ichframework.medication.anew_medication.view.AsNeededTakenReasonActivity;
import com.prinevio.ichframework.medication.anew_medication.view.ListMedicationFragment;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationPillImages;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ListMedicationViewModel;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class MedicationListAdapter extends RecyclerView.Adapter<MedicationListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the handlers index it with getAdapterPosition at click time,
     * so changes to this list must be followed by a notify call or clicks read the wrong entry.
     */
    private final ArrayList<PillboxMedicationScheduleDetailModel> mValues;
    private Context mContext;
    /**
     * Compared case-insensitively with "schedule", "as_needed" and "pending" in onBindViewHolder;
     * any other value shows neither the chart nor the dose count, and it must not be null because
     * equalsIgnoreCase is called on it.
     */
    String whichMedication = "";
    ListMedicationViewModel listMedicationViewModel;
    /**
     * Read once in the constructor and checked only when a ViewHolder is created, so a later
     * change to the preference does not affect holders that already exist; it stays false when the
     * context is null.
     */
    private boolean isAddMedicationLock;
    /**
     * The fragment's update() reloads the list after a delete, and its common_layout is shown
     * while the delete request is pending and hidden when the response arrives.
     */
    private ListMedicationFragment notifyManager;
    private ArrayList<PillboxMedicationScheduleDetailModel> listModels;
    /**
     * Written by the middle-area click handler with the tapped row's adapter position.
     */
    int position;

    public MedicationListAdapter(ArrayList<PillboxMedicationScheduleDetailModel> items,
                                 Context context, ListMedicationViewModel listMedicationViewModel,
                                 String whichMedication,
                                 ListMedicationFragment notifyManager) {
        mValues = items;
        this.mContext = context;
        this.listMedicationViewModel = listMedicationViewModel;
        this.whichMedication = whichMedication;
        this.notifyManager = notifyManager;
        if (context != null)
            isAddMedicationLock =
                    UserPreference.getUserData(
                            context).isLockMedications();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ex_medication_list_fragment_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        PillboxMedicationScheduleDetailModel pillboxMedicationScheduleDetailModel = mValues.get(position);

        String name = pillboxMedicationScheduleDetailModel.getName();
        holder.txtMedName.setText(name);
        MedicationUtils.setSpannableText(holder.txtMedName, name);

        if (pillboxMedicationScheduleDetailModel.getDirections() != null) {
            holder.txtDiraction.setText(pillboxMedicationScheduleDetailModel.getDirections().trim());
        }

        // Rows are recycled, so the dose layout and the chart start hidden for every bind; only
        // the mode branches below make them visible again.
        holder.layoutDose.setVisibility(View.GONE);
        holder.imgChart.setVisibility(View.GONE);

        if (TextUtils.isEmpty(pillboxMedicationScheduleDetailModel.getDirections())) {
            holder.txtDiraction.setVisibility(View.GONE);
        } else {
            // recycled rows may have been hidden by an earlier item without directions
            holder.txtDiraction.setVisibility(View.VISIBLE);
        }
        if (whichMedication.equalsIgnoreCase("schedule")) {
            holder.imgChart.setVisibility(View.VISIBLE);
        } else if (whichMedication.equalsIgnoreCase("as_needed")) {
            // In as_needed mode this fixed label replaces the trimmed directions set above, but
            // its visibility still follows the directions, so an entry with empty directions shows
            // no label at all.
            holder.txtDiraction.setText(mContext.getString(R.string.Taken_as_needed));
            final ArrayList<AsNeededTakenHistoryModel> histories = pillboxMedicationScheduleDetailModel.getHistory();
            // The count appears only when the history has records; for example, three records show
            // "3", underlined by the ViewHolder.
            if (histories != null && histories.size() > 0) {
                holder.layoutDose.setVisibility(View.VISIBLE);
                if (histories.size() > 0) {
                    String date = histories.get(histories.size() - 1).getMedicationDate();
                    String reason = histories.get(histories.size() - 1).getReason();
                    String comments = histories.get(histories.size() - 1).getComment();
                    String dosage = histories.get(histories.size() - 1).getDosage();
                }
                holder.txtDose.setText("" + histories.size());
            }
        } else if (whichMedication.equalsIgnoreCase("pending")) {

        }
        // If the entry has no form, drugName becomes the localized Other string and form becomes
        // an empty string, so the comparisons below run on a non-null value and fall into the
        // non-capsule branch.
        String form = pillboxMedicationScheduleDetailModel.getForm();
        String drugName = pillboxMedicationScheduleDetailModel.getForm();
        String routeKey = pillboxMedicationScheduleDetailModel.getRouteKey();
        String otherDrug = "";
        if (drugName == null) {
            if (form == null) {
                drugName = mContext.getResources().getString(R.string.Other);
            } else {
                drugName = form;
            }
        }
        if (form == null) {
            form = otherDrug;
        }
        MedicationPillImages medicationPillImages = new MedicationPillImages();
        // setImage fills mainImageId, topImageId and bottomImageId, which are read right after.
        medicationPillImages.setImage(drugName, routeKey, form, mContext);

        holder.pillmedicationImage.setImageResource(medicationPillImages.mainImageId);
        holder.pillmedicationImageTop.setImageResource(medicationPillImages.topImageId);
        holder.pillmedicationImageBottom.setImageResource(medicationPillImages.bottomImageId);

        if (Utils.checkString(pillboxMedicationScheduleDetailModel.getColor1()))
            Utils.changeImageColor(pillboxMedicationScheduleDetailModel.getColor1(), holder.pillmedicationImageTop);
        // A capsule is matched against both the localized resource string and the literal
        // "Capsule", so either spelling of the stored form is treated as a capsule. Capsules dim
        // the main image to 0.4 and tint the bottom half with color2. Other forms reset alpha to
        // 1, because a recycled row may still carry 0.4, and tint the bottom half with color1 so
        // the pill shows a single color.
        if (form.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule))) {
            holder.pillmedicationImage.setAlpha(0.4f);
            if (Utils.checkString(pillboxMedicationScheduleDetailModel.getColor2()))
                Utils.changeImageColor(pillboxMedicationScheduleDetailModel.getColor2(), holder.pillmedicationImageBottom);
        } else if (form.equalsIgnoreCase("Capsule")) {
            holder.pillmedicationImage.setAlpha(0.4f);
            if (Utils.checkString(pillboxMedicationScheduleDetailModel.getColor2()))
                Utils.changeImageColor(pillboxMedicationScheduleDetailModel.getColor2(), holder.pillmedicationImageBottom);
        } else {
            holder.pillmedicationImage.setAlpha(1f);
            if (Utils.checkString(pillboxMedicationScheduleDetailModel.getColor1()))
                Utils.changeImageColor(pillboxMedicationScheduleDetailModel.getColor1(), holder.pillmedicationImageBottom);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Delegates to the same fragment refresh that the delete flow uses; the adapter itself is
     * passed to showBottomSheetDialog.
     */
    public void updateList() {
        notifyManager.update();
    }

    /**
     * Inner (non-static) so the click handlers can read the adapter's mValues, mContext,
     * listMedicationViewModel and notifyManager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        ImageView imgChart, imgForwardArrow;
        TextView txtMedName, txtDose, txtDiraction;
        ImageView pillmedicationImage, pillmedicationImageTop, pillmedicationImageBottom;
        LinearLayout layoutEdit, layoutDelete, midLayout, layoutDose;
        SwipeRevealLayout swipe_layout;
        RelativeLayout layoutPill;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imgChart = view.findViewById(R.id.imgChart);
            swipe_layout = view.findViewById(R.id.swipe_layout);
            layoutDose = view.findViewById(R.id.layoutDose);
            imgForwardArrow = view.findViewById(R.id.imgForwardArrow);
            layoutPill = view.findViewById(R.id.layoutPill);
            txtMedName = view.findViewById(R.id.txtMedName);
            txtDose = view.findViewById(R.id.txtDose);
            // The underline flag is ORed onto the existing paint flags so the other flags are
            // kept.
            txtDose.setPaintFlags(txtDose.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            txtDiraction = view.findViewById(R.id.txtDiraction);

            layoutEdit = view.findViewById(R.id.layoutEdit);
            layoutDelete = view.findViewById(R.id.layoutDelete);
            midLayout = view.findViewById(R.id.midLayout);
            pillmedicationImageTop = view.findViewById(R.id.pillmedicationImageTop);
            pillmedicationImageBottom = view.findViewById(R.id.pillmedicationImageBottom);
            pillmedicationImage = view.findViewById(R.id.pillmedicationImage);

            if (isAddMedicationLock) {
                swipe_layout.setLockDrag(true);
            } else {
                swipe_layout.setLockDrag(false);
            }
            // Sends type 2, the entry id and its full history as extras.
            txtDose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AsNeededTakenReasonActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("medicaitonID", mValues.get(getAdapterPosition()).getId());
                    intent.putExtra("reasonHistory", mValues.get(getAdapterPosition()).getHistory());
                    mContext.startActivity(intent);
                }
            });
            // pos is captured when the delete area is tapped, and the dialog callbacks read it
            // later once the user answers.
            layoutDelete.setOnClickListener(new View.OnClickListener() {
                int pos;

                @Override
                public void onClick(View view) {
                    pos = getAdapterPosition();
                    new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                            dialog.dismiss();
                            String medicationID = mValues.get(pos).getId();
                            if (notifyManager.common_layout != null) {
                                notifyManager.common_layout.setVisibility(View.VISIBLE);
                            }
                            // The context is cast to LifecycleOwner here, which throws if it is
                            // not one. Each response hides common_layout and reloads the
                            // fragment's list.
                            listMedicationViewModel.deleteMedicationWebservice(medicationID).observe((LifecycleOwner) mContext, new Observer<ResponseAddMedication>() {
                                @Override
                                public void onChanged(ResponseAddMedication responseAddMedication) {

                                    if (notifyManager.common_layout != null) {
                                        notifyManager.common_layout.setVisibility(View.GONE);
                                    }
                                    notifyManager.update();
                                }
                            });
                        }
                    }).setTitle(mContext.getResources().getString(R.string.delete)).setSubTitle(mContext.getResources().getString(R.string.remove_medicine_reason)).setPositiveButton(mContext.getResources().getString(R.string.alert_noo)).setNegativeButton(mContext.getResources().getString(R.string.alert_yess)).showDialog();

                }
            });
            // Opens the detail screen in edit mode through startActivityForResult with request
            // code 1, so the context must be an Activity. The listModels field is sent as the
            // med_model extra.
            layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = mValues.get(getAdapterPosition()).getId();
                    Intent intent = new Intent(mContext, AddMedicationDetailActivity.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("med_id", id);
                    intent.putExtra("med_model", listModels);
                    ((Activity) mContext).startActivityForResult(intent, 1);
                }
            });
            // The popup is anchored at a point computed from the chart view, and the three counts
            // are turned into strings by concatenation.
            imgChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Point point = listMedicationViewModel.getPieChartPoint(imgChart);
                    String taken = mValues.get(getAdapterPosition()).getTaken() + "";
                    String missed = mValues.get(getAdapterPosition()).getMissed() + "";
                    String unreported = mValues.get(getAdapterPosition()).getUnreported() + "";

                    listMedicationViewModel.showPopup(mContext, point, taken, missed, unreported);
                }
            });
            imgForwardArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Stores the tapped position in the adapter field and passes the entry, context, view
            // model and this adapter to the bottom sheet.
            midLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = getAdapterPosition();
                    listMedicationViewModel.showBottomSheetDialog(mValues.get(position), mContext, listMedicationViewModel, MedicationListAdapter.this);
                }
            });
        }
    }
}
