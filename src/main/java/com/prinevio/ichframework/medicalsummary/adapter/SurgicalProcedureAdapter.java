/*
 * Builds one row per SurgicalProcedure for a list widget, showing procedure, doctor, facility,
 * formatted date and note. Each getView resets every field, so recycled rows carry nothing over
 * from earlier items.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;

/**
 * The surgical procedures: procedure, doctor, facility, date and note of each.
 */
public class SurgicalProcedureAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SurgicalProcedure> procedures;

    public SurgicalProcedureAdapter(Context context, ArrayList<SurgicalProcedure> procedures) {
        this.context = context;
        this.procedures = procedures;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a position.
        return procedures == null ? 0 : procedures.size();
    }

    @Override
    public Object getItem(int position) {
        return procedures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused without inflating again, which is safe because all five
            // fields are overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.ms_surgical_child_view, parent, false);
        }
        // getDate is formatted only when non-null; a null date shows empty text.
        SurgicalProcedure procedure = procedures.get(position);
        ((TextView) convertView.findViewById(R.id.procedure)).setText(procedure.getProcedure());
        ((TextView) convertView.findViewById(R.id.doctor)).setText(procedure.getDoctor());
        ((TextView) convertView.findViewById(R.id.facility)).setText(procedure.getFacility());
        ((TextView) convertView.findViewById(R.id.procedureDate)).setText(procedure.getDate() == null ? ""
                : DateUtils.getMediumFormatWithoutTimeZone(procedure.getDate()));
        ((TextView) convertView.findViewById(R.id.notes)).setText(procedure.getNote());
        return convertView;
    }
}
