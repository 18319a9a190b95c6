/*
 * Shows health-record entries in a RecyclerView and, when the adapter calls back through
 * HealthRecordListener, opens an options dialog. The backing list starts empty and is passed to
 * the adapter when the view is built. In the dialog, the send option starts SendCCDAActivity and
 * closes the dialog, and cancel only closes it.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.activities.SendCCDAActivity;
import com.prinevio.ichframework.medicalsummary.adapter.HealthRecordAdapter;
import com.prinevio.ichframework.medicalsummary.msinterface.HealthRecordListener;
import com.prinevio.ichframework.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordFragment extends MedicalSummaryBaseFragment implements HealthRecordListener {
    /**
     * Kept from onCreateView so that callOptionsPopup can inflate the dialog layout later; it is
     * null until onCreateView has run.
     */
    private LayoutInflater inflater;
    private final List<String> healthRecordList = new ArrayList<>();
    private RecyclerView healthRecordRecylerView;
    private HealthRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_health_record_view, container, false);
        this.inflater = inflater;
        setProgressBarLayout(rootView);
        getUiContrls(rootView);
        return rootView;
    }

    private void getUiContrls(View mView) {
        healthRecordRecylerView = (RecyclerView) mView.findViewById(R.id.healthRecordRecyclerView);

        // The fragment passes itself as the adapter's listener, which is how callOptionsPopup gets
        // called.
        adapter = new HealthRecordAdapter(healthRecordList, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        healthRecordRecylerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        healthRecordRecylerView.setLayoutManager(mLayoutManager);
        healthRecordRecylerView.setItemAnimator(new DefaultItemAnimator());
        healthRecordRecylerView.setAdapter(adapter);
    }

    @Override
    public void callOptionsPopup() {
        // Inflated with a null parent because the layout is placed in the Dialog built by
        // getDialogView, not in the fragment's view tree.
        @SuppressLint("InflateParams") View alertLayout = inflater.inflate(R.layout.ms_health_record_popup_view, null);
        final Dialog alert = getDialogView(alertLayout);

        LinearLayout view_layout = alertLayout.findViewById(R.id.viewLayout);
        view_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        LinearLayout send_layout = alertLayout.findViewById(R.id.sendLayout);
        send_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the send screen first, then dismisses the dialog.
                sendCCDAPopup();
                alert.dismiss();
            }
        });
        TextView cancelBtn = (TextView) alertLayout.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    private void sendCCDAPopup() {
        startActivity(new Intent(getActivity(), SendCCDAActivity.class));
    }

}
