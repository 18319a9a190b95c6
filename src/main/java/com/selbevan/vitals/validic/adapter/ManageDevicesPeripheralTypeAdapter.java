/*
 * Keeps one flat row list of PeripheralType and Peripheral objects, filled by buildRows from
 * PeripheralType.values() and the paired list in UserData. Binding and clicks decide what to do
 * from each row's class. The observer registered in the constructor rebuilds the rows on every
 * notifyDataSetChanged, so callers refresh by notifying rather than by passing in new data. Clicks
 * go to a single OnClickListener that has one overload per row kind.
 */
package com.selbevan.vitals.validic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.Peripheral;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of device, each with the devices of that kind the user has paired. In settings a row
 * is a kind (tap: choose its device); elsewhere the paired devices follow their kind as rows of
 * their own (tap: read that device). The rows are built afresh on every notifyDataSetChanged.
 */
public class ManageDevicesPeripheralTypeAdapter extends RecyclerView.Adapter<ManageDevicesPeripheralTypeAdapter.ViewHolder> {

    /**
     * One listener handles both row kinds; the adapter calls the overload that matches the row's
     * class.
     */
    public interface OnClickListener {
        void onClick(PeripheralType peripheralType);

        void onClick(Peripheral peripheral);
    }

    private final Context mContext;
    private final boolean mIsSetting;
    /**
     * Holds only PeripheralType and Peripheral objects; onBindViewHolder treats every row that is
     * not a type as a Peripheral.
     */
    private final List<Object> mRows = new ArrayList<>();
    private OnClickListener mListener;

    public ManageDevicesPeripheralTypeAdapter(Context context, boolean isSetting) {
        mContext = context;
        mIsSetting = isSetting;
        buildRows();
        // onChanged fires only for notifyDataSetChanged, not for item-range notifications, so only
        // that call resyncs mRows with UserData before the RecyclerView rebinds.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildRows();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private void buildRows() {
        mRows.clear();
        // Kinds keep enum order; outside settings each kind is followed by the paired devices
        // whose Validic type matches. For example, one paired device of the first kind gives rows:
        // first kind, that device, then the remaining kinds.
        for (PeripheralType type : PeripheralType.values()) {
            mRows.add(type);
            if (!mIsSetting) {
                for (Peripheral peripheral : UserData.getInstance().getPairedPeripherals()) {
                    if (peripheral.getType() == type.getValidicType()) {
                        mRows.add(peripheral);
                    }
                }
            }
        }
    }

    /**
     * Joins the names of this kind's paired devices with commas, so devices A and B give "A, B";
     * with none paired it falls back to the no-device string.
     */
    private String pairedText(PeripheralType type) {
        StringBuilder names = new StringBuilder();
        for (Peripheral peripheral : UserData.getInstance().getPairedPeripherals()) {
            if (peripheral.getType() == type.getValidicType()) {
                names.append(names.length() > 0 ? ", " : "").append(peripheral.getName());
            }
        }
        return names.length() > 0 ? names.toString() : mContext.getString(R.string.validic_no_device_paired);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manage_devices_peripheral_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Object row = mRows.get(position);
        if (row instanceof PeripheralType) {
            holder.title.setText(((PeripheralType) row).getTitle());
            // Outside settings the subtitle is hidden, because the paired devices appear as rows
            // of their own.
            holder.subTitle.setText(mIsSetting ? pairedText((PeripheralType) row) : "");
            holder.subTitle.setVisibility(mIsSetting ? View.VISIBLE : View.GONE);
        } else {
            holder.title.setText(((Peripheral) row).getName());
            holder.subTitle.setText(R.string.validic_take_reading);
            holder.subTitle.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Taps made before setOnClickListener is called are ignored.
            if (mListener == null) {
                return;
            }
            if (row instanceof PeripheralType) {
                mListener.onClick((PeripheralType) row);
            } else {
                mListener.onClick((Peripheral) row);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.peripheralTypeTitle);
            subTitle = itemView.findViewById(R.id.peripheralTypeSubTitle);
        }
    }
}
