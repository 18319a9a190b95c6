/*
 * Shows one category of a patient's active medications (pending, scheduled or as-needed) in a
 * RecyclerView, drawing every row from the single ActiveMedication passed in. The category is
 * state shared by the whole adapter: getItemViewType returns it for every position,
 * onCreateViewHolder picks the matching layout and holder, onBindViewHolder sends the holder to
 * the matching bind method, and getItemCount reads the matching count, so the list is switched
 * only through setViewType. Each bind method stores its model as a tag on the clickable views, and
 * the click lambdas read it back and pass edit, delete, info, missed and taken-history actions to
 * an optional IActiveMedicationAction listener. With no listener, edit, delete, missed and
 * taken-history taps do nothing, while info taps show a toast.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.activities.AddMedicationActivity;
import com.prinevio.ichframework.medicalsummary.model.ActiveAsNeededMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveMedication;
import com.prinevio.ichframework.medicalsummary.model.ActivePendingMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveScheduledMedication;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.medication.PieChartView;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class ActiveScheduledAdapter extends RecyclerView.Adapter {
    /**
     * View type codes. They also choose which ActiveMedication list a position indexes into:
     * getPending for PENDING_TYPE, getScheduled for SCHEDULED_TYPE and getAsNeeded for
     * AS_NEEDED_TYPE.
     */
    public static final int PENDING_TYPE = 0;
    public static final int SCHEDULED_TYPE = 1;
    public static final int AS_NEEDED_TYPE = 2;
    private final Context ctx;
    private final ActiveMedication activeMedication;
    /**
     * The current category, shared by every row. It starts as PENDING_TYPE, so a new adapter shows
     * pending medications until setViewType is called.
     */
    private int viewType = PENDING_TYPE;
    /**
     * Optional. Every handler checks it for null when tapped, not when bound, so it can be set
     * after rows are already on screen.
     */
    private IActiveMedicationAction listener;

    public ActiveScheduledAdapter(ActiveMedication activeMedication, Context ctx) {
        this.activeMedication = activeMedication;
        this.ctx = ctx;
    }

    /**
     * Returns the same type for every position because the adapter shows only one category at a
     * time. RecyclerView therefore never hands a holder of one category to the bind method of
     * another within a single data set.
     */
    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Pending and as-needed rows inflate the same layout. Both holders look up
        // R.id.doages_starton, which holds the start date for pending rows and the dosage for
        // as-needed rows.
        switch (viewType) {
            case PENDING_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_active_medication_as_needed_iew, parent, false);
                viewHolder = new PendingViewHolder(view);
                break;
            }
            case SCHEDULED_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_active_medication_scheduledview, parent, false);
                viewHolder = new ScheduledViewHolder(view);
                break;
            }
            case AS_NEEDED_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_active_medication_as_needed_iew, parent, false);
                viewHolder = new AsNeededViewHolder(view);
                break;
            }
            // An unknown type falls back to a pending holder. getItemCount returns 0 for such a
            // type, so there are no positions to bind it to.
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_active_medication_as_needed_iew, parent, false);
                viewHolder = new PendingViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the adapter field rather than on the holder's own type. The casts match
        // because onCreateViewHolder built the holder from that same value. An unknown value binds
        // nothing.
        switch (this.viewType) {
            case PENDING_TYPE:
                bindPendiingView((PendingViewHolder) holder, position);
                break;
            case SCHEDULED_TYPE:
                bindScheduledView((ScheduledViewHolder) holder, position);
                break;
            case AS_NEEDED_TYPE:
                bindAsNeededView((AsNeededViewHolder) holder, position);
                break;
        }
    }

    /**
     * Fills an as-needed row from getAsNeeded().get(position) with the name, dosage link,
     * medication and schedule text, and special instructions. It also wires the dosage, edit,
     * delete, name-toggle and info handlers.
     */
    private void bindAsNeededView(AsNeededViewHolder holder, int position) {
        ActiveAsNeededMedication activeAsNeededMedication = (ActiveAsNeededMedication) this.activeMedication.getAsNeeded().get(position);
        if (activeAsNeededMedication.getName() != null) {
            holder.name.setText(activeAsNeededMedication.getName());
        }

        String doagesStr = activeAsNeededMedication.getDoages();
        String medicationName = activeAsNeededMedication.getName();

        // The dosage is underlined to show it can be tapped, except when it is exactly "0", which
        // is shown as plain text. The click handler below is attached in both cases.
        if (doagesStr != null) {
            SpannableString doagesContent = new SpannableString(doagesStr);
            doagesContent.setSpan(new UnderlineSpan(), 0, doagesStr.length(), 0);

            if (doagesStr.equalsIgnoreCase("0")) {
                holder.doages.setText(doagesStr);
            } else {
                holder.doages.setText(doagesContent);
            }
        }

        holder.name.setText(medicationName);
        // The model travels on the view's tag, so the handler reads this row's item when tapped.
        // Tapping the dosage passes the view and the model to onTakenHistoryClick.
        holder.doages.setTag(activeAsNeededMedication);
        holder.doages.setOnClickListener(view -> {
            ActiveAsNeededMedication model = (ActiveAsNeededMedication) view.getTag();
            if (this.listener != null) {
                this.listener.onTakenHistoryClick(view, model);
            }
        });

        holder.ivEditMedication.setTag(activeAsNeededMedication);
        holder.ivDeleteMedication.setTag(activeAsNeededMedication);
        holder.imgInfo.setTag(activeAsNeededMedication);

        if (activeAsNeededMedication.getMedicationInfo() != null) {
            holder.medicationInfo.setText(activeAsNeededMedication.getMedicationInfo());
        }

        // The schedule text is a template with [startDate] and [endDate] placeholders. Each is
        // replaced by its formatted date, or by an empty string when the date is null or empty.
        // For example, "from [startDate] to [endDate]" with no end date becomes "from <formatted
        // start> to ".
        if (activeAsNeededMedication.getScheduleInfo() != null) {
            String startDateStr = activeAsNeededMedication.getStartDate();
            String endDateStr = activeAsNeededMedication.getEndDate();
            String startDate = "";
            String endDate = "";

            if (startDateStr != null && !TextUtils.isEmpty(startDateStr)) {
                startDate = DateUtils.getDateStringFromServerWithoutUTC(startDateStr, false, true, false);
            }

            if (endDateStr != null && !TextUtils.isEmpty(endDateStr)) {
                endDate = DateUtils.getDateStringFromServerWithoutUTC(endDateStr, false, true, false);
            }

            String scheduleStr = activeAsNeededMedication.getScheduleInfo().replace("[startDate]", startDate).replace("[endDate]", endDate);
            holder.scheduleInfo.setText(scheduleStr);
        }

        // Edit builds an Intent for AddMedicationActivity that carries the medication id under the
        // key "id", then hands it to the listener. The adapter never starts the activity itself.
        // The other two bind methods use the same pattern.
        holder.ivEditMedication.setOnClickListener(v -> {
            String medicationId = ((ActiveAsNeededMedication) v.getTag()).getId();

            Intent intent = new Intent(ctx, AddMedicationActivity.class);
            intent.putExtra("id", medicationId);

            if (listener != null) {
                listener.onEditClick(intent);
            }
        });

        // Delete gives the listener only the medication id. Removing the item from the list and
        // refreshing are left to the listener.
        holder.ivDeleteMedication.setOnClickListener(v -> {
            ActiveAsNeededMedication activeAsNeededModel = (ActiveAsNeededMedication) v.getTag();
            if (listener != null) {
                listener.onDeleteClick(activeAsNeededModel.getId());
            }
        });

        // getSpecialInstructions must return non-null because equals is called on it. An empty
        // string hides the whole instruction block; any other value shows it with the text.
        String specialInstruction = activeAsNeededMedication.getSpecialInstructions();
        if (specialInstruction.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
            holder.medicationSpecialInstruction.setText(specialInstruction);
        }

        // Tapping the name expands or collapses the detail block. The open or closed state is kept
        // only in the view's visibility, not in the model.
        holder.name.setOnClickListener(v -> {
            if (holder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                holder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                holder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        // Info needs both a listener and a non-null id. Otherwise the no_monograph_found toast is
        // shown instead.
        holder.imgInfo.setOnClickListener(view -> {
            ActiveAsNeededMedication activeAsNeededMedicationTag = (ActiveAsNeededMedication) view.getTag();
            if (listener != null && activeAsNeededMedicationTag.getId() != null) {
                listener.onInfoClickListener(activeAsNeededMedicationTag.getId(),  activeAsNeededMedicationTag.getName());
            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.no_monograph_found), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills a scheduled row with the taken, missed and unreported percentages, a pie chart of the
     * same three values, and the schedule text. It wires the same edit, delete, info and
     * name-toggle handlers as the other rows, plus a missed-reasons handler.
     */
    private void bindScheduledView(ScheduledViewHolder holder, int position) {
        ActiveScheduledMedication activeMedicationModel = (ActiveScheduledMedication) this.activeMedication.getScheduled().get(position);

        if (activeMedicationModel.getName() != null) {
            holder.name.setText(activeMedicationModel.getName());
        }

        // Each percentage is the raw Integer with "%" appended, so a taken value of 70 gives
        // "70%". The values are shown as given and are not checked to add up to 100.
        Integer takenInt = activeMedicationModel.getTaken();
        String taken = takenInt + "%";
        holder.taken.setText(taken);

        Integer missedInt = activeMedicationModel.getMissed();
        String missed = missedInt + "%";

        if (missed != null) {
            SpannableString missedContent = new SpannableString(missed);
            missedContent.setSpan(new UnderlineSpan(), 0, missed.length(), 0);
            // A missed value of 0 gives "0%", which is shown as plain text. Any other value is
            // underlined to show it can be tapped; for example, 25 gives an underlined "25%".
            if (missed.equalsIgnoreCase("0%")) {
                holder.missed.setText(missed);
            } else {
                holder.missed.setText(missedContent);
            }
        }

        Integer unreportedInt = activeMedicationModel.getUnreported();
        String unreported = unreportedInt + "%";
        holder.unreported.setText(unreported);

        if (activeMedicationModel.getMedicationInfo() != null) {
            holder.medicationInfo.setText(activeMedicationModel.getMedicationInfo());
        }

        // Uses the same placeholder replacement as the as-needed row, except that a null or empty
        // end date is replaced by the mdcn_until_canceld string instead of being left empty.
        if (activeMedicationModel.getScheduleInfo() != null) {
            String untilCancelledStr = ctx.getString(R.string.mdcn_until_canceld);
            String startDateStr = activeMedicationModel.getStartDate();
            String endDateStr = activeMedicationModel.getEndDate();
            String startDate = "";
            String endDate = "";
            if (startDateStr != null && !TextUtils.isEmpty(startDateStr)) {
                startDate = DateUtils.getDateStringFromServerWithoutUTC(startDateStr, false, true, false);
            }

            if (endDateStr != null && !TextUtils.isEmpty(endDateStr)) {
                endDate = DateUtils.getDateStringFromServerWithoutUTC(endDateStr, false, true, false);
            } else {
                endDate = untilCancelledStr;
            }
            String scheduleStr = activeMedicationModel.getScheduleInfo().replace("[startDate]", startDate).replace("[endDate]", endDate);
            holder.scheduleInfo.setText(scheduleStr);
        }

        // The slice values and the colours below are built in matching order: taken with green,
        // missed with red, and unreported with blue.
        ArrayList<Integer> sliceValues = new ArrayList<>();
        sliceValues.add(takenInt);
        sliceValues.add(missedInt);
        sliceValues.add(unreportedInt);

        // The medication area's PieChartView takes colours as "#AARRGGBB" strings.
        ArrayList<String> colorArr = new ArrayList<>();
        // %08X prints the int colour as eight uppercase hex digits, alpha first. For example, the
        // opaque colour 0xFF00FF00 becomes "#FF00FF00".
        colorArr.add(String.format("#%08X", Utils.getColor(ctx, R.color.graph_green_color)));
        colorArr.add(String.format("#%08X", Utils.getColor(ctx, R.color.graph_red_color)));
        colorArr.add(String.format("#%08X", Utils.getColor(ctx, R.color.graph_blue_color)));

        // When all three values are 0 there is nothing to draw, so setData is skipped and the
        // chart is hidden. These
        // comparisons unbox the Integers, so each getter must return a non-null value.
        if (!(activeMedicationModel.getTaken() == 0 && activeMedicationModel.getMissed() == 0 && activeMedicationModel.getUnreported() == 0)) {
            holder.piChartView.setVisibility(View.VISIBLE);
            holder.piChartView.setData(sliceValues, colorArr);
        } else {
            // INVISIBLE rather than GONE keeps the chart's space, so the row layout does not shift
            // when there is no data.
            holder.piChartView.setVisibility(View.INVISIBLE);
        }

        holder.ivEditMedication.setTag(activeMedicationModel);
        holder.ivDeleteMedication.setTag(activeMedicationModel);
        // The missed TextView also carries the model, so its handler can read getMissedReason.
        holder.missed.setTag(activeMedicationModel);
        holder.imgInfo.setTag(activeMedicationModel);

        holder.ivEditMedication.setOnClickListener(v -> {
            String medicationId = ((ActiveScheduledMedication) v.getTag()).getId();

            Intent intent = new Intent(ctx, AddMedicationActivity.class);
            intent.putExtra("id", medicationId);

            if (listener != null) {
                listener.onEditClick(intent);
            }
        });

        holder.ivDeleteMedication.setOnClickListener(v -> {
            ActiveScheduledMedication modelDelete = (ActiveScheduledMedication) v.getTag();
            if (listener != null) {
                listener.onDeleteClick(modelDelete.getId());
            }
        });

        String specialInstruction = activeMedicationModel.getSpecialInstructions();
        if (specialInstruction.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
            holder.medicationSpecialInstruction.setText(specialInstruction);
        }

        holder.name.setOnClickListener(v -> {
            if (holder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                holder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                holder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        // Missed taps reach the listener only when the reason list is non-empty, so
        // getMissedReason must return non-null. The missed TextView is passed along with the
        // reasons.
        holder.missed.setOnClickListener(v -> {
            ActiveScheduledMedication model = (ActiveScheduledMedication) v.getTag();
            ArrayList<MissedReasonActiveMedModel> modelArrayList = model.getMissedReason();
            if (listener != null && modelArrayList.size() > 0) {
                listener.onMissedClickListener(holder.missed, modelArrayList);
            }
        });

        holder.imgInfo.setOnClickListener(view -> {
            ActiveScheduledMedication activeMedicationTag = (ActiveScheduledMedication) view.getTag();
            if (listener != null && activeMedicationTag.getId() != null) {
                listener.onInfoClickListener(activeMedicationTag.getId(), activeMedicationTag.getName());
            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.no_monograph_found), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills a pending row with the name, the formatted start date, medication and schedule text,
     * and special instructions, plus the edit, delete, name-toggle and info handlers. Pending rows
     * have no dosage link or adherence figures.
     */
    private void bindPendiingView(PendingViewHolder holder, int position) {
        ActivePendingMedication activePendingMedication = (ActivePendingMedication) this.activeMedication.getPending().get(position);

        if (activePendingMedication.getName() != null) {
            holder.name.setText(activePendingMedication.getName());
        }

        String startStr = activePendingMedication.getStartDate();
        // The start date is formatted and set only when it is non-null; otherwise startOn is not
        // touched during this bind.
        if (startStr != null) {
            String startOn = DateUtils.getDateStringFromServerWithoutUTC(startStr, false, true, false);
            holder.startOn.setText(startOn);
        }

        holder.ivEditMedication.setTag(activePendingMedication);
        holder.ivDeleteMedication.setTag(activePendingMedication);
        holder.imgInfo.setTag(activePendingMedication);

        if (activePendingMedication.getMedicationInfo() != null) {
            holder.medicationInfo.setText(activePendingMedication.getMedicationInfo());
        }

        // Replaces the [startDate] and [endDate] placeholders with the start and end dates
        // formatted the same way as in the other rows.
        if (activePendingMedication.getScheduleInfo() != null) {
            String startDateStr = activePendingMedication.getStartDate();
            String endDateStr = activePendingMedication.getEndDate();
            String startDate = DateUtils.getDateStringFromServerWithoutUTC(startDateStr, false, true, false);
            String endDate = DateUtils.getDateStringFromServerWithoutUTC(endDateStr, false, true, false);
            String scheduleStr = activePendingMedication.getScheduleInfo().replace("[startDate]", startDate).replace("[endDate]", endDate);
            holder.scheduleInfo.setText(scheduleStr);
        }

        holder.ivEditMedication.setOnClickListener(v -> {
            String medicationId = ((ActivePendingMedication) v.getTag()).getId();

            Intent intent = new Intent(ctx, AddMedicationActivity.class);
            intent.putExtra("id", medicationId);

            if (listener != null) {
                listener.onEditClick(intent);
            }
        });

        holder.ivDeleteMedication.setOnClickListener(v -> {
            ActivePendingMedication modelDelete = (ActivePendingMedication) v.getTag();
            if (listener != null) {
                listener.onDeleteClick(modelDelete.getId());
            }
        });

        String specialInstructions = activePendingMedication.getSpecialInstructions();
        if (specialInstructions.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
            holder.medicationSpecialInstruction.setText(specialInstructions);
        }

        holder.name.setOnClickListener(v -> {
            if (holder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                holder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                holder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        holder.imgInfo.setOnClickListener(view -> {
            ActivePendingMedication activePendingMedicationTag = (ActivePendingMedication) view.getTag();
            if (listener != null && activePendingMedicationTag.getId() != null) {
                listener.onInfoClickListener(activePendingMedicationTag.getId(), activePendingMedicationTag.getName());
            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.no_monograph_found), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the count for the current category from ActiveMedication's count getters. The bind
     * methods index the matching list directly, so each count must not exceed its list's size. An
     * unknown type gives 0 rows.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (this.viewType == PENDING_TYPE) {
            itemCount = this.activeMedication.getPendingCount();
        } else if (this.viewType == SCHEDULED_TYPE) {
            itemCount = this.activeMedication.getScheduledCount();
        } else if (this.viewType == AS_NEEDED_TYPE){
            itemCount = this.activeMedication.getAsNeededCount();
        }

        return itemCount;
    }

    /**
     * Changes the category for the whole list. notifyDataSetChanged makes RecyclerView read the
     * count and view type again and rebind every row from the new list.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a pending row. startOn uses the same layout id that the as-needed holder
     * uses for its dosage.
     */
    class PendingViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView startOn;
        final ImageView ivEditMedication;
        final ImageView ivDeleteMedication;
        final ImageView imgInfo;
        final LinearLayout activeMedicationInfoLayout;
        final TextView medicationInfo;
        final TextView scheduleInfo;
        final TextView medicationSpecialInstruction;
        final LinearLayout specialInstructionLayout;

        PendingViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            startOn = itemView.findViewById(R.id.doages_starton);
            ivEditMedication = itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = itemView.findViewById(R.id.delete_medication);
            // Edit and delete icons are made visible only in the doctor app; otherwise their
            // visibility is left as the layout sets it. This check runs once when the holder is
            // created, not on every bind.
            if (AppSharedPref.isDoctorApp(ctx)) {
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }
            medicationInfo = itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = itemView.findViewById(R.id.scheduleInfo);
            activeMedicationInfoLayout = itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = itemView.findViewById(R.id.medicationSpecialInstruction);
            imgInfo = itemView.findViewById(R.id.info);
        }
    }

    /**
     * Holds the views of a scheduled row from ms_active_medication_scheduledview, including the
     * three percentage fields and the pie chart.
     */
    class ScheduledViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView taken;
        final TextView missed;
        final TextView unreported;
        final PieChartView piChartView;
        private final ImageView ivEditMedication;
        private final ImageView ivDeleteMedication;
        final TextView medicationInfo;
        final TextView scheduleInfo;
        final LinearLayout activeMedicationInfoLayout;
        final LinearLayout specialInstructionLayout;
        final TextView medicationSpecialInstruction;
        final ImageView imgInfo;

        ScheduledViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            taken = itemView.findViewById(R.id.taken);
            missed = itemView.findViewById(R.id.missed);
            unreported = itemView.findViewById(R.id.unreported);
            piChartView = itemView.findViewById(R.id.activeMedicationReportPieChartView);
            ivEditMedication = itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = itemView.findViewById(R.id.delete_medication);
            // Applies the same doctor-app rule for the edit and delete icons as the pending
            // holder.
            if (AppSharedPref.isDoctorApp(ctx)) {
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }
            medicationInfo = itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = itemView.findViewById(R.id.scheduleInfo);
            activeMedicationInfoLayout = itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = itemView.findViewById(R.id.medicationSpecialInstruction);
            imgInfo = itemView.findViewById(R.id.info);
        }
    }

    /**
     * Holds the views of an as-needed row. doages is looked up by the same id as the pending
     * holder's startOn, because both rows use one layout.
     */
    class AsNeededViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView doages;
        final ImageView ivEditMedication;
        final ImageView ivDeleteMedication;
        final ImageView imgInfo;
        final TextView medicationInfo;
        final TextView scheduleInfo;
        final LinearLayout activeMedicationInfoLayout;
        final LinearLayout specialInstructionLayout;
        final TextView medicationSpecialInstruction;

        AsNeededViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            doages = itemView.findViewById(R.id.doages_starton);
            ivEditMedication = itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = itemView.findViewById(R.id.delete_medication);
            // Applies the same doctor-app rule for the edit and delete icons as the pending
            // holder.
            if (AppSharedPref.isDoctorApp(ctx)) {
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }
            medicationInfo = itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = itemView.findViewById(R.id.scheduleInfo);
            activeMedicationInfoLayout = itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = itemView.findViewById(R.id.medicationSpecialInstruction);
            imgInfo = itemView.findViewById(R.id.info);
        }
    }

    /**
     * Callbacks for row actions. The adapter only gathers the ids, models, reason lists or Intent;
     * navigation, deletion and dialogs are left to whoever implements this.
     */
    public interface IActiveMedicationAction {
        void onDeleteClick(String medicationID);
        void onEditClick(Intent intent);
        void onTakenHistoryClick(View view, ActiveAsNeededMedication medication);
        void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> missedReasons);
        void onInfoClickListener(String medicationID, String medicationName);
    }

    /**
     * Can be called before or after rows are bound, because each handler reads the field only when
     * tapped.
     */
    public void setActiveMedicationActionListener(IActiveMedicationAction listener) {
        this.listener = listener;
    }
}
