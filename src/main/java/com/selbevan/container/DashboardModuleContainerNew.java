/*
 * Each onCreateView run returns the inflated layout after starting an asynchronous badge request.
 * That request's success sends a badge-update broadcast and its error is dropped.
 */
package com.selbevan.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.utils.ValidicUtils;

/**
 * Variant that inflates the same layout (on phones its placeholder shows the dashboard) but adds no
 * tiles and has no timeline panel. It disables passive Validic sync, refreshes badges and logs the
 * dashboard screen view.
 */
public class DashboardModuleContainerNew extends ModuleContainer {

    private final static String TAG = "DashboardModuleContainerNew";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No child fragment is added, so the view holds only what the layout itself defines.
        View view = inflater.inflate(R.layout.dashboard_module_container, container, false);
        ValidicUtils.disablePassive();
        // The badge request is sent every time the view is created, so returning to this screen
        // refreshes the badges.
        getBadge();

        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_DASHBOARD);
        return view;

    }

    private void addFragment(Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        transaction.replace(containerViewId, fragment, "DashboardModuleContainerNew").commitAllowingStateLoss();
    };




    private void getBadge() {
        sendBadgeUpdateRequest(getActivity());
    }

    /**
     * The callback ignores the response content; any success only triggers the broadcast, and
     * onError does nothing.
     */
    protected void sendBadgeUpdateRequest(Context context) {
        new DashboardHelper().getModuleTileBadge(context, new IDashboardCallback() {

            @Override
            public void onResponseRecieved(Object response) {

                sendBradcast();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void sendBradcast() {
        // getActivity() is read when the response arrives, not when the request was sent.
        Utility.updateBadgeBroadcast(getActivity());
    }
}
