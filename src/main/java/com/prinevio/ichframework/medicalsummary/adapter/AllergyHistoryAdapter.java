/*
 * Shows allergy history entries in a BaseAdapter list, one row per AllergiesModel with its name,
 * symptoms, action, and the entry's date and time. getView inflates a row and its ViewHolder only
 * when no recycled view is offered. Otherwise it takes the ViewHolder back from the view's tag, so
 * findViewById runs only once per row view.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.AllergiesModel;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.ArrayList;

public class AllergyHistoryAdapter extends BaseAdapter {

    boolean isedit = false;
    private final ArrayList<AllergiesModel> allergyList;
    private final LayoutInflater inflater;

    /**
     * Keeps a reference to the caller's list, so later changes to that list appear after the
     * adapter is notified. The list must be non-null, since its size is logged here.
     */
    public AllergyHistoryAdapter(Context context, ArrayList<AllergiesModel> allergyList) {
        this.allergyList = allergyList;
        LogUtils.LOGD("Size", allergyList.size() + "");
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.allergyList.size();
    }

    @Override
    public AllergiesModel getItem(int i) {
        return allergyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new row stores its ViewHolder as the view's tag. A recycled row reads it back from
        // there, so the tag always holds this adapter's ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.mp_allergies_history_list_item, null);
            viewHolder.allergyDateTv = convertView.findViewById(R.id.alleriesHistoryDateTv);
            viewHolder.allergyNameTv = convertView.findViewById(R.id.allergyNameTv);
            viewHolder.allerySymptomTv =  convertView.findViewById(R.id.allergieshistorySymptomList);
            viewHolder.allergyHistoryAction = convertView.findViewById(R.id.allergiesAction);
            viewHolder.allergyTimeTv = convertView.findViewById(R.id.alleriesHistoryTimeTv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AllergiesModel allergy = this.allergyList.get(position);
        viewHolder.allergyNameTv.setText(allergy.getAllergyName());
        viewHolder.allerySymptomTv.setText(allergy.getAllergySymptomList());
        viewHolder.allergyHistoryAction.setText(allergy.getAllergyHistoryAction());

        // The date and the time both come from the same server string. A null or empty date, or
        // any exception while formatting, clears both fields, so a recycled row never keeps the
        // previous entry's date or time.
        try {
            if (allergy.getAllergyHistoryDate() != null && !allergy.getAllergyHistoryDate().equalsIgnoreCase("")) {
                String dateString = allergy.getAllergyHistoryDate();
                String dateStr = DateUtils.getMediumDateFormat(dateString);
                viewHolder.allergyDateTv.setText(dateStr);
                String timeStr = DateUtils.getTimeStringFromServerFormat(allergy.getAllergyHistoryDate());
                viewHolder.allergyTimeTv.setText(timeStr);
            } else {
                viewHolder.allergyDateTv.setText("");
                viewHolder.allergyTimeTv.setText("");
            }
        } catch (Exception e) {
            viewHolder.allergyDateTv.setText("");
            viewHolder.allergyTimeTv.setText("");
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the five TextViews of one row. It is stored as the row view's tag.
     */
    class ViewHolder {

        TextView allergyDateTv;
        TextView allergyNameTv;
        TextView allerySymptomTv;
        TextView allergyHistoryAction;
        TextView allergyTimeTv;

    }
}
