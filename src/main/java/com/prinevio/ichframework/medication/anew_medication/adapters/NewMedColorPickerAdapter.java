/*
 * Shows a fixed palette of nine colours and lets the user set either the first or the second
 * colour of one medication in a shared list. imageOption picks which colour is edited (1 means
 * color1, any other value color2), and medicationDetailPos picks the medication. The swatch whose
 * hex string matches that colour, ignoring case, gets the selected background. Tapping a swatch
 * writes its hex code into the model, redraws every row and reports imageOption back to the
 * fragment. Taps do nothing when the user's medications are locked.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationColorPickerFragment;

import java.util.ArrayList;
import java.util.List;

public class NewMedColorPickerAdapter extends RecyclerView.Adapter<NewMedColorPickerAdapter.MyViewHolder> {

    private List<String> horizontalList;
    private LayoutInflater inflater;
    /**
     * 1 edits color1; any other value edits color2.
     */
    public int imageOption = 0;
    /**
     * Reset from the lock flag each time a holder is created; while false, swatch taps are
     * ignored.
     */
    public boolean isClickable = true;
    /**
     * Each entry is both the swatch colour and the exact string stored in the model; the row at
     * position n shows newColorCode[n].
     */
    String[] newColorCode = {"#FFFFFF", "#FF69B4", "#FF0000", "#FF5501", "#FFFF00", "#00FF00", "#0054A6", "#C653FF", "#6E2A27"};
    MedicationColorPickerFragment notifyManager;
    Context context;
    boolean isAddMedicationLock;
    ArrayList<PillboxMedicationScheduleDetailModel> listMedicationModel;
    int medicationDetailPos;

    public NewMedColorPickerAdapter(MedicationColorPickerFragment medicationColorPickerFragment, int imageOption, Context context, ArrayList<PillboxMedicationScheduleDetailModel> listMedicationModel, int medicationDetailPos) {
        this.imageOption = imageOption;
        this.notifyManager = medicationColorPickerFragment;
        this.context = context;
        this.isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
        this.listMedicationModel = listMedicationModel;
        this.medicationDetailPos = medicationDetailPos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ex_medication_color_picker_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * This does not redraw the rows, so the highlight follows the new medication only after the
     * next bind.
     */
    public void setMedicationDetailPos(int medicationDetailPos) {
        this.medicationDetailPos = medicationDetailPos;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.img.setBackgroundColor(Color.parseColor(newColorCode[position]));
        if (imageOption == 1) {
            // The comparison ignores case, so a stored code such as #ff0000 still marks the
            // matching swatch.
            if (listMedicationModel.get(medicationDetailPos).getColor1().equalsIgnoreCase(newColorCode[position])) {
                holder.layoutCenter.setBackground(context.getResources().getDrawable(R.drawable.ex_medication_sqare_bg_selected));
            } else {
                holder.layoutCenter.setBackground(context.getResources().getDrawable(R.drawable.ex_medication_sqare_bg));
            }
        } else {
            if (listMedicationModel.get(medicationDetailPos).getColor2().equalsIgnoreCase(newColorCode[position])) {
                holder.layoutCenter.setBackground(context.getResources().getDrawable(R.drawable.ex_medication_sqare_bg_selected));
            } else {
                holder.layoutCenter.setBackground(context.getResources().getDrawable(R.drawable.ex_medication_sqare_bg));
            }
        }

    }

    @Override
    public int getItemCount() {
        // Both branches return the palette length, nine.
        if (imageOption == 0) {
            return newColorCode.length;
        } else {
            return newColorCode.length;
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View img;
        public LinearLayout layoutCenter;

        public MyViewHolder(final View view) {
            super(view);
            img = view.findViewById(R.id.image);
            isClickable = !isAddMedicationLock;
            layoutCenter = view.findViewById(R.id.layoutCenter);
            layoutCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickable) {
                        return;
                    }
                    final int adapterPosition = getAdapterPosition();
                    // The redraw is only scheduled here and the rows rebind on a later layout
                    // pass, by which time the model below holds the new colour, so the new
                    // selection is drawn.
                    notifyDataSetChanged();
                    // A negative position means the holder is no longer bound to a row, so nothing
                    // is written.
                    if (adapterPosition < 0) {
                        return;
                    }
                    if (imageOption == 1) {
                        listMedicationModel.get(medicationDetailPos).setColor1(newColorCode[adapterPosition]);
                    } else {
                        listMedicationModel.get(medicationDetailPos).setColor2(newColorCode[adapterPosition]);
                    }
                    // The fragment is told which of the two colours changed.
                    notifyManager.selectGridData(imageOption);
                    Log.e("global pos", medicationDetailPos + "");
                }
            });

        }
    }
}
