/*
 * Guided session fragment for a medication step that lists the step's medications and a count line
 * above them. The layout is inflated and the list wired in onCreateView. Once the view exists, the
 * model set through setModel is bound by creating a new GuidedMedicationSessionAdapter over its
 * medication list. setModel therefore has to be called before the view is created for the list to
 * appear on its own.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.medication.model.PillboxDetailModel;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.HTMedication;
import com.selbevan.guided.session.model.HTMedicationStep;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class GuidedMedicationSessionFragment extends BaseGuidedSessionFragment {

    RecyclerView medication_recyclerListView;
    GuidedMedicationSessionAdapter recyclerViewAdapter;
    /**
     * Read only in onViewCreated; setting it after the view exists does not rebind.
     */
    private HTMedicationStep model;
    public ArrayList<PillboxDetailModel> values;
    Context mContext;
    View view;
    TextView txtInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.guided_medication_fragment, container, false);
        // The hosting activity serves as context for the layout manager, the adapter and the
        // tablet check.
        mContext = getActivity();
        getUIControl(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a model the list keeps no adapter and the info text keeps its layout value.
        if (model != null) {
            bindPillboxData(model.getMedications());
        }
    }

    /**
     * Returns true only when Utils.isTablet says the device is a tablet.
     */
    boolean isTablet() {
        if (Utils.isTablet(getActivity())) {
            return true;
        }
        return false;
    }

    void getUIControl(View view) {
        // Must run before bindPillboxData, which writes to txtInfo and the RecyclerView found
        // here.
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        medication_recyclerListView = (RecyclerView) view.findViewById(R.id.medication_recyclerListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        medication_recyclerListView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Searches case-insensitively for the time. For "Aspirin at 8:00 AM" with time "8:00 AM" and
     * previousString "Aspirin", start is 11 and mediumStart is 7. Indices 11 to 18 get colorId and
     * bold, and indices 7 to 11 get black_33 and bold.
     */
    private void setColorSpan(TextView textView, String taskDateTime, String time, int colorId, String previousString) {
        Spannable spannable = new SpannableString(taskDateTime);
        int start = taskDateTime.toLowerCase().indexOf(time.toLowerCase());
        int mediumStart = previousString.length();
        spannable.setSpan(new ForegroundColorSpan(colorId), start, start + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black_33)), mediumStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), mediumStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable d = getResources().getDrawable(R.drawable.medication_main);
        // Icon bounds are 48 pixels square on a tablet and 110 elsewhere.
        if (Utils.isTablet(mContext)) {
            d.setBounds(0, 0, 48, 48);
        } else {
            d.setBounds(0, 0, 110, 110);
        }
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        // The image takes the place of the single character just before the time, the space at
        // index 10 in the example above.
        spannable.setSpan(span, start - 1, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public void bindPillboxData(ArrayList<HTMedication> pillboxDetailModelArrayList) {
        // For three medications this reads the guided_you_have string, " 3 ", then the
        // guided_coming_up string.
        String comingUp = getActivity().getResources().getString(R.string.guided_you_have) + " " + pillboxDetailModelArrayList.size() + " " + getActivity().getResources().getString(R.string.guided_coming_up);
        txtInfo.setText(comingUp);
        // Each call makes a new adapter over the given list instead of updating the old one.
        recyclerViewAdapter = new GuidedMedicationSessionAdapter(mContext, pillboxDetailModelArrayList);
        medication_recyclerListView.setAdapter(recyclerViewAdapter);
    }

    public void setModel(HTMedicationStep model) {
        this.model = model;
    }
}
