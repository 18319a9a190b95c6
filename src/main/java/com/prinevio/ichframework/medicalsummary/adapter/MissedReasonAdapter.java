/*
 * Shows each missed dose as a formatted date beside its reason in a RecyclerView. Rows read the
 * caller's list directly, so changes to it appear only after the caller notifies the adapter.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.List;

/**
 * The missed doses of a medication with the reason given for each; a null list shows nothing.
 */
public class MissedReasonAdapter extends RecyclerView.Adapter<MissedReasonAdapter.ReasonViewHolder> {
    private final List<MissedReasonActiveMedModel> missedReasons;
    private final Context context;

    public MissedReasonAdapter(List<MissedReasonActiveMedModel> missedReasons, Context context) {
        this.missedReasons = missedReasons;
        this.context = context;
    }

    @NonNull
    @Override
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the context given to the constructor rather than the parent's context for
        // inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.ms_missed_reason_item, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonViewHolder holder, int position) {
        MissedReasonActiveMedModel model = missedReasons.get(position);
        // A null date shows empty text instead of being passed to DateUtils; the formatter is used
        // only for non-null values.
        holder.date.setText(model.getDate() == null ? "" : DateUtils.getMediumFormatWithoutTimeZone(model.getDate()));
        // A null reason leaves the TextView empty, because setText treats null as empty text.
        holder.reason.setText(model.getReason());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never runs and never reads it.
        return missedReasons == null ? 0 : missedReasons.size();
    }

    static class ReasonViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView reason;

        ReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.missedDate);
            reason = itemView.findViewById(R.id.missedReason);
        }
    }
}
