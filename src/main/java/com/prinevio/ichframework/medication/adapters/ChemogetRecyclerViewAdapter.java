/*
 * Reuses the medication module's chemotherapy rows and replaces only the action of the edit
 * button. On a tablet, or when no container has been set, edit opens the legacy chemo form through
 * ChemoGetFragment. Otherwise the MyMedicationFragmentContainerNew given to setNotificationManager
 * handles it.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.View;

import com.prinevio.ichframework.medication.ChemoGetFragment;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.anew_medication.adapters.ChemoMedicationAdapter;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

/**
 * The legacy chemotherapy list: the medication module's chemo rows (delete included), whose edit
 * opens the legacy form of ChemoGetFragment on tablets and goes to the container on phones.
 */
public class ChemogetRecyclerViewAdapter extends ChemoMedicationAdapter {

    private final ArrayList<ChemoDetailModel> mList;
    private final ChemoGetFragment mChemoGetFragment;
    private final Context mContext;
    private MyMedicationFragmentContainerNew mNotificationManager;

    public ChemogetRecyclerViewAdapter(Context context, ArrayList<ChemoDetailModel> list, ChemoGetFragment chemoGetFragment) {
        // The base adapter receives the same list, so the bound rows and the edit clicks read the
        // same entries.
        super(context, list, null);
        mContext = context;
        mList = list;
        mChemoGetFragment = chemoGetFragment;
    }

    @Override
    public void onBindViewHolder(final ChemoMedicationAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Set after super has bound the row, so this listener replaces any the base set on edtBtn.
        // The row's position is read when the button is tapped, not when the row is bound.
        holder.edtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isTablet(mContext) || mNotificationManager == null) {
                    mChemoGetFragment.loadAddChemoFragment(mList.get(holder.getAdapterPosition()));
                } else {
                    mNotificationManager.itemViewChemoEditClickListener(mList.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        // The base still receives the manager; this copy decides which edit path the listener
        // above takes.
        super.setNotificationManager(notificationManager);
        mNotificationManager = notificationManager;
    }
}
