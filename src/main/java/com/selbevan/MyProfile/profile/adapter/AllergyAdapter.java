/*
 * Binds each AllergiesModel to a recycled row and wires its three actions to the AllergyInterface
 * with that row's allergy id and position. The flag given at construction hides edit and
 * deactivate on every row but leaves delete.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.medicalsummary.msinterface.AllergyInterface;
import com.selbevan.MyProfile.profile.model.AllergiesModel;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * Rows of the allergy list: name, reactions and the edit, deactivate and delete actions, which go
 * to the AllergyInterface. With no known allergies the row has nothing to edit or deactivate.
 */
public class AllergyAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ArrayList<AllergiesModel> mList;
    private final AllergyInterface mListener;
    private final boolean mNoKnownAllergy;

    public AllergyAdapter(Context context, ArrayList<AllergiesModel> list, AllergyInterface listener, boolean noKnownAllergy) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListener = listener;
        mNoKnownAllergy = noKnownAllergy;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mp_allergy_list_item, parent, false);
        }
        final AllergiesModel allergy = mList.get(position);
        ((TextView) convertView.findViewById(R.id.allergyNameTv)).setText(allergy.getAllergyName());
        ((TextView) convertView.findViewById(R.id.allergySymptomTv)).setText(allergy.getAllergySymptomList());
        View edit = convertView.findViewById(R.id.allergyEditTv);
        View deactivate = convertView.findViewById(R.id.allergyDeactivateTv);
        // Visibility is set in both directions because a recycled row keeps whatever its previous
        // binding left.
        edit.setVisibility(mNoKnownAllergy ? View.GONE : View.VISIBLE);
        deactivate.setVisibility(mNoKnownAllergy ? View.GONE : View.VISIBLE);
        // Listeners are replaced on each bind so they capture this row's allergy and position, not
        // those of the row the view last showed. Edit passes the constant 2 along with the name,
        // reactions and id.
        edit.setOnClickListener(v -> mListener.editAllergySymptoms(2, allergy.getAllergyName(),
                allergy.getAllergySymptomList(), allergy.getAllergyId()));
        deactivate.setOnClickListener(v -> mListener.deactivateAllergy(position, allergy.getAllergyId()));
        // Delete stays available even with no known allergies. Its arguments run id then position,
        // the reverse of deactivate's.
        convertView.findViewById(R.id.allergyDeleteTv).setOnClickListener(v -> mListener.deleteAllergies(allergy.getAllergyId(), position));
        return convertView;
    }
}
