/*
 * Lists chemotherapy entries in a RecyclerView, showing each ChemoMedicationAdapter row's name,
 * cycles and frequency with edit and delete labels. Edit goes to the ChemoMedicationFragment on
 * tablets and to the container given to setNotificationManager on phones. Delete asks for
 * confirmation, then calls MedicationWebservices.deleteChemo with the user's session token and the
 * entry id. On a success response it removes the entry from the shared list and rebinds every row.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.anew_medication.view.ChemoMedicationFragment;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChemoMedicationAdapter extends RecyclerView.Adapter<ChemoMedicationAdapter.ViewHolder>{

    /**
     * Null until setNotificationManager is called. It is used only for edits on phones.
     */
    MyMedicationFragmentContainerNew notificationManager;
    private Context mContext;
    /**
     * The caller's list, held by reference. Deletes remove entries from it directly.
     */
    ArrayList<ChemoDetailModel> chemoDetailModelsList;
    ChemoMedicationFragment chemoGetFragment;
    //constructor
    public ChemoMedicationAdapter(Context context,ArrayList<ChemoDetailModel> chemoDetailModelsList,ChemoMedicationFragment chemoGetFragment) {
        this.mContext=context;
        this.chemoDetailModelsList=chemoDetailModelsList;
        this.chemoGetFragment=chemoGetFragment;
    }

    //ViewHolder class contains all views declaration
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView txtName;
        public TextView txtCycles;
        public TextView txtFrequency;
        public TextView edtBtn;
        public TextView edtDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtCycles = (TextView) itemView.findViewById(R.id.txtCycles);
            txtFrequency = (TextView) itemView.findViewById(R.id.txtFrequency);
            edtBtn = (TextView) itemView.findViewById(R.id.edtBtn);
            edtDelete = (TextView) itemView.findViewById(R.id.edtDelete);
        }
    }

    @Override
    public ChemoMedicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex_medication_chemo_item, parent, false);
        ChemoMedicationAdapter.ViewHolder vh = new ChemoMedicationAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ChemoMedicationAdapter.ViewHolder holder, final int position) {
        TextView txtName = holder.txtName;
        TextView txtCycles = holder.txtCycles;
        TextView txtFrequency = holder.txtFrequency;
        TextView edtBtn = holder.edtBtn;
        final TextView  txtDelete = holder.edtDelete;

        ChemoDetailModel chemoDetailModel =chemoDetailModelsList.get(position);

        txtName.setText(chemoDetailModel.getName());
        txtCycles.setText(chemoDetailModel.getCycles());
        txtFrequency.setText(chemoDetailModel.getFrequency());

        // The listener captures the bind-time position. The notifyDataSetChanged call after each
        // delete made here rebinds the rows, which keeps that position current.
        edtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id= chemoDetailModelsList.get(position).getId();
                // Tablets open the add-chemo form in the fragment, filled with the entry to edit.
                // Phones pass the entry to the container.
                if(Utils.isTablet(mContext)) {
                    chemoGetFragment.loadAddChemoFragment(chemoDetailModelsList.get(position));
                }else{
                    notificationManager.itemViewChemoEditClickListener(chemoDetailModelsList.get(position));
                }
            }
        });
        // Stores the bind-time position on the view. The click handler reads it back, and it is
        // refreshed whenever the row is rebound.
        txtDelete.setTag(Integer.valueOf(position));
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int pos= (int) txtDelete.getTag();
                CustomizeAlertDialog dialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();

                        // Only an empty list is guarded against. pos must still be inside the
                        // list, or get throws.
                        if(chemoDetailModelsList.size()>0) {
                            final ChemoDetailModel item = chemoDetailModelsList.get(pos);
                            String id = item.getId();

                            MedicationWebservices.destroy();
                            MedicationWebservices.getInstance(mContext).deleteChemo(true, UserPreference.getUserData(mContext).getSessionToken(),
                                new WebServiceV2.WebServiceCallback() {
                                    @Override
                                    public void onResponseRecieved(JSONObject response) {
                                        // optString returns an empty string when the field is
                                        // missing, so a response without "success" counts as
                                        // failure and the list stays as it is.
                                        if (response != null && response.optString("success").equals("1")) {
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.chemo_removed), Toast.LENGTH_SHORT).show();
                                            // Removing by object rather than by pos deletes the
                                            // right entry even if the list changed while the
                                            // request was in flight.
                                            chemoDetailModelsList.remove(item);
                                            ChemoMedicationAdapter.this.notifyDataSetChanged();
                                        }
                                    }
                                }, id);
                        }
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setTitle(mContext.getResources().getString(R.string.medication)).setSubTitle(mContext.getResources().getString(R.string.remove_chemo_information)).setPositiveButton().setNegativeButton().showDialog();
                }
        });
    }

    @Override
    public int getItemCount() {
        return chemoDetailModelsList.size();
    }

    /**
     * Must be set before a phone user taps edit, because the phone branch calls it directly.
     */
    public void setNotificationManager(MyMedicationFragmentContainerNew notifymanger) {
        this.notificationManager = notifymanger;
    }
}
