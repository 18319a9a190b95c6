package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;

/**
 * A patient summary card of "label: value" rows: it loads the "service" route of its arguments
 * (titled by "title") and lets the subclass turn the answer's message into rows.
 */
public abstract class MsSectionFragment extends MedicalSummaryBaseFragment {
    protected LinearLayout sectionLayout;
    private TextView noDataAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_section_card_view, container, false);
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());
        sectionLayout = view.findViewById(R.id.sectionLayout);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSection();
    }

    protected void loadSection() {
        String route = getRoute();
        if (route != null) {
            showProgressBar();
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false,
                    sectionCallback, route);
        }
    }

    /**
     * The route to load: the "service" argument without its leading "/".
     */
    protected String getRoute() {
        String service = getArguments() == null ? null : getArguments().getString("service");
        return service == null ? null : service.substring(1);
    }

    private final WebServiceV2.WebServiceCallback sectionCallback = response -> {
        if (isAdded()) {
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                sectionLayout.removeAllViews();
                showSection(response.opt(Constants.MESSAGE_KEY));
                noDataAvailable.setVisibility(sectionLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Adds the rows for the answer's message (an object or an array).
     */
    protected abstract void showSection(Object message);

    /**
     * Adds a "label: value" row; an empty value adds nothing. Returns the row.
     */
    protected TextView addRow(String label, String value) {
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            return null;
        }
        TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.ms_key_value_row, sectionLayout, false);
        setHtmlFormattedString(getActivity(), row, label, value, null);
        sectionLayout.addView(row);
        return row;
    }
}
