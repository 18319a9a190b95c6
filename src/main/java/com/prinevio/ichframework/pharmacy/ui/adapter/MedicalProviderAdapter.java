/*
 * A ListView adapter for the rows of a care team list, over the caller's own list rather than a
 * copy. A tag of 1 shows fullName and mainPractice; any other tag shows name and city. Each row's
 * delete hands the provider's id and the row position to MedicalContactInterface.
 */
package com.prinevio.ichframework.pharmacy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalProvider;

import java.util.List;

/**
 * The rows of a care team list. The tag tells the list: 1 doctors (full name and practice), 2
 * pharmacies and 3 hospitals (name and city). A row's delete goes to the MedicalContactInterface.
 */
public class MedicalProviderAdapter extends BaseAdapter {

    /**
     * The only tag value tested; 2 and 3 both take the name-and-city branch.
     */
    public static final int TAG_DOCTOR = 1;

    private final Context mContext;
    private final List<MedicalProvider> mList;
    private final int mTag;
    private final MedicalContactInterface mListener;

    public MedicalProviderAdapter(Context context, List<MedicalProvider> list, int tag, MedicalContactInterface listener) {
        mContext = context;
        mList = list;
        mTag = tag;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and their text and delete listener are set again on each call,
        // so nothing stale stays from the old row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.mp_medical_provider_row, parent, false);
        final MedicalProvider provider = mList.get(position);
        TextView name = view.findViewById(R.id.txtProviderName);
        TextView detail = view.findViewById(R.id.txtProviderDetail);
        if (mTag == TAG_DOCTOR) {
            name.setText(provider.fullName);
            detail.setText(provider.mainPractice);
        } else {
            name.setText(provider.name);
            detail.setText(provider.city);
        }
        // A new listener on each call captures this row's provider and position, so the delete on
        // row 2 reports (provider.id, 2).
        view.findViewById(R.id.txtProviderDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.deleteMedicalContact(provider.id, position);
            }
        });
        return view;
    }
}
