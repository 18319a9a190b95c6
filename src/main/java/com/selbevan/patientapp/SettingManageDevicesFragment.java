/*
 * Forwards clicks from the settings layout's two buttons to one ManageDevicesClickListener: the
 * Fitbit button calls manageDeviceListener, and the Google Fit button calls googleFitListener.
 */
package com.selbevan.patientapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Settings' connected devices: a Fitbit or another medical device, or Google Fit. The choice goes
 * to the listener set with setMangeDevicesClickListener.
 */
public class SettingManageDevicesFragment extends Fragment {

    public interface ManageDevicesClickListener {
        void googleFitListener();

        void manageDeviceListener();
    }

    /**
     * The field is read at click time, so a listener set after the view is built still gets
     * clicks; while it is null, clicks do nothing.
     */
    private ManageDevicesClickListener mListener;

    public void setMangeDevicesClickListener(ManageDevicesClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_manage_devices, container, false);
        view.findViewById(R.id.manage_devices_fitbit).setOnClickListener(v -> {
            if (mListener != null)
                mListener.manageDeviceListener();
        });
        view.findViewById(R.id.manage_devices_google_fit).setOnClickListener(v -> {
            if (mListener != null)
                mListener.googleFitListener();
        });
        return view;
    }
}
