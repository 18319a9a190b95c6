/*
 * Shows the incoming medication list. onCreateView sets up the controls and asks
 * MedicationWebservices for the details. incomingDetailCallback parses a successful reply into
 * IncomingMedResponse and passes its list to bindCabinetData, which fills the RecyclerView. On a
 * tablet, a visible overlay and the close control both pop the back stack. On a phone, the overlay
 * is hidden and the container is sent "close" while the view is being built. The container must be
 * given through setNotifyManager before onCreateView, since that phone path and the adapter both
 * use it.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.IncomingRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.IncomingMedModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class IncomingFragment extends BaseFragment {

    View view;
    Context mContext;
    ImageView imgIncomingMed;
    RecyclerView cabinetListView;
    LinearLayout cabinetTransparentLayout;
    MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;
    CustomFontTextView txtClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.mednew_incoming_med_fragment, container, false);
        mContext = getActivity();
        getUIControl(view);

        // The request is sent while the view is built. The list stays empty until
        // incomingDetailCallback binds the reply.
        MedicationWebservices
                .getInstance(mContext)
                .getIncomingMedDetial(
                        true,
                        UserPreference.getUserData(getActivity()).getSessionToken(),
                        incomingDetailCallback);

        return view;
    }

    void getUIControl(View view) {

        cabinetTransparentLayout = view.findViewById(R.id.cabinetTransparent);
        cabinetListView =  view.findViewById(R.id.cabinetListView);
        txtClose = view.findViewById(R.id.txtClose);
        // The close listener is set on every device, while only the tablet branch below makes the
        // control visible.
        setOnBtnCloseListener(txtClose);

        if (Utils.isTablet(mContext)) {
            cabinetTransparentLayout.setVisibility(View.VISIBLE);
            txtClose.setVisibility(View.VISIBLE);
            cabinetTransparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            cabinetTransparentLayout.setVisibility(View.GONE);
            // This runs during onCreateView, so myMedicationFragmentContainerNew has to be set
            // already on a phone.
            myMedicationFragmentContainerNew.itemViewClickListener("close");
        }
    }
    void setOnBtnCloseListener(View view)
    {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops without checking the back stack count; on an empty stack popBackStack has
                // nothing to remove.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    WebServiceV2.WebServiceCallback incomingDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {

            if (result != null) {
                // A null reply, or one without success "1", leaves the list empty.
                if (result.optString("success").equals("1")) {
                    IncomingMedResponse cabinetResponse = new Gson().fromJson(result.toString(), IncomingMedResponse.class);
                    bindCabinetData(cabinetResponse.getMessage());

                }

            }
        }
    };

    void bindCabinetData(ArrayList<IncomingMedModel> cabinetDetailModelArrayList) {

        // A null list sets no adapter, so the RecyclerView keeps showing nothing. An empty list
        // gets an adapter with no rows.
        if (cabinetDetailModelArrayList != null) {
            IncomingRecyclerViewAdapter cabinetListRecyclerViewAdapter = new IncomingRecyclerViewAdapter(mContext, cabinetDetailModelArrayList);
            cabinetListRecyclerViewAdapter.setNotifyManager(myMedicationFragmentContainerNew);
            cabinetListView.setAdapter(cabinetListRecyclerViewAdapter);
            cabinetListView.setLayoutManager(new LinearLayoutManager(mContext));
        }

    }

    /**
     * Shared with each adapter made in bindCabinetData and used by the phone close path, so it
     * must be called before the view is created.
     */
    public void setNotifyManager(MyMedicationFragmentContainerNew myMedicationFragmentContainerNew) {
        this.myMedicationFragmentContainerNew = myMedicationFragmentContainerNew;
    }
}
