/*
 * Binds a list of ManageDevice tiles to AdapterView rows. Each row shows the tile's icon, name,
 * unit and last value (prevValue), plus the time of that reading when there is earlier data. The
 * adapter keeps the caller's list itself, so rows reflect the list as it stands whenever they are
 * redrawn.
 */
package com.selbevan.vitals.tablet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.utils.DateUtils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.model.ManageDevice;
import com.selbevan.vitals.tablet.ui.VitalsManualEntry;

import java.util.ArrayList;

/**
 * The tiles of the tablet vitals screen: icon, name, last reading with its unit, and when it was
 * taken.
 */
public class TileAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final ArrayList<ManageDevice> mDevices;

    public TileAdapter(Activity activity, ArrayList<ManageDevice> devices, VitalsManualEntry screen,
                       RemeasureDeviceGetStartdClickListner remeasureListener) {
        mActivity = activity;
        // The caller's list is kept rather than copied, so count and rows follow any change made
        // to it.
        mDevices = devices;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public ManageDevice getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the tile, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every field is set below, so nothing from its
        // previous tile remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.vital_tile_item, parent, false);
        ManageDevice device = mDevices.get(position);
        ((ImageView) view.findViewById(R.id.tileIcon)).setImageDrawable(device.getTileDrawable());
        ((TextView) view.findViewById(R.id.tileName)).setText(device.getTileName());
        ((TextView) view.findViewById(R.id.tileValue)).setText(device.prevValue);
        ((TextView) view.findViewById(R.id.tileUnit)).setText(device.getTileUnit());
        // With no earlier data or no time, the date line is set to empty text so a recycled row
        // does not keep an old date.
        String date = device.hasPreviousData && device.prevConnectedTime != null
                ? DateUtils.getUpdatedDateTime(mActivity, device.prevConnectedTime) : "";
        ((TextView) view.findViewById(R.id.tileDate)).setText(date);
        return view;
    }
}
