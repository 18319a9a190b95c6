/*
 * Lists the disclaimers in the given order, one title per row. Each row's click hands its bound
 * disclaimer to the listener passed to the constructor.
 */
package com.selbevan.setting.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.model.Disclaimer;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * The user's legal documents (disclaimers) by title; a tap hands the document to the listener.
 */
public class LegalListAdapter extends RecyclerView.Adapter<LegalListAdapter.ViewHolder> {

    public interface OnDisclaimerClickListener {
        void onDisclaimerClick(Disclaimer disclaimer);
    }

    private final ArrayList<Disclaimer> mDisclaimers;
    private final OnDisclaimerClickListener mListener;

    public LegalListAdapter(ArrayList<Disclaimer> disclaimers, OnDisclaimerClickListener listener) {
        mDisclaimers = disclaimers;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because the holder casts itemView to one.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_legal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Disclaimer disclaimer = mDisclaimers.get(position);
        holder.title.setText(disclaimer.getTitle());
        // The click captures the disclaimer bound at this position. Rebinding a recycled row
        // replaces the listener, so a tap never reports an old row.
        holder.itemView.setOnClickListener(v -> mListener.onDisclaimerClick(disclaimer));
    }

    @Override
    public int getItemCount() {
        // The count is read from the list the caller passed in, so changes to that list need a
        // notify call.
        return mDisclaimers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // The whole row is the title view, with no child lookup.
            title = (TextView) itemView;
        }
    }
}
