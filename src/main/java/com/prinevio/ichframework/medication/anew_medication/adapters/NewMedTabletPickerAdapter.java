/*
 * Shows a fixed grid of medication forms and lets the user pick one for a single medication in a
 * shared list. Row index i reads the same position from five parallel arrays (label resource,
 * storage key, main, top and bottom images), so those arrays must keep the same order and at least
 * the row count. Binding draws the form's images and highlights the row whose localized label
 * matches the edited medication's form, tinting it with that medication's colours. Tapping a row
 * writes the label and key back into the model and asks the colour picker fragment to update its
 * colour grid. The lock-medications preference, read once at construction, decides whether taps
 * are honoured.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationColorPickerFragment;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationPillImages;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class NewMedTabletPickerAdapter extends RecyclerView.Adapter<NewMedTabletPickerAdapter.MyViewHolder> {

    /**
     * The fragment told, through hideAndShowColorGrid, after a form is picked.
     */
    MedicationColorPickerFragment notifyManager;
    Context context;
    /**
     * Snapshot of the user's lock-medications preference taken in the constructor; later changes
     * to the preference are not seen by this adapter.
     */
    boolean isAddMedicationLock;
    /**
     * Shared by every row; each new holder resets it from isAddMedicationLock, so a value set from
     * outside lasts only until the next holder is created.
     */
    public boolean isClickable = true;


    /**
     * Labels shown to the user and stored as the form; index 3 is the capsule, which binding
     * treats specially.
     */
    int[] formString = {R.string.Pill, R.string.Ointment,
            R.string.Liquid, R.string.Capsule, R.string.Inhaler, R.string.Syringe,
            R.string.Patch, R.string.Dropper, R.string.Suppository, R.string.Powder,
            R.string.intravenous, R.string.Lotion, R.string.PenInjector,R.string.Other};

    /**
     * Keys stored with setFormKey and passed to MedicationPillImages, in the same order as
     * formString.
     */
    String[] formKeyString = {"Pill", "Ointment",
            "Liquid", "Capsule", "Inhaler", "Syringe",
            "Patch", "Dropper", "Suppository", "Powder",
            "intravenous", "Lotion", "PenInjector","Other"};

    int[] formImageGallery = {R.drawable.pilltrans, R.drawable.ointmenttrans,
            R.drawable.droptrans, R.drawable.capsulenorm, R.drawable.inhalertrans, R.drawable.syringetrans,
            R.drawable.patchtrans, R.drawable.droppertrans, R.drawable.suppositorytrans, R.drawable.powdertrans,
            R.drawable.bb_trans, R.drawable.lotiontrans, R.drawable.injector_trans, R.drawable.other_new_trans};

    /**
     * The top and bottom galleries differ only at the capsule index, where the two halves get
     * separate images and so can take separate colours.
     */
    int[] formImageGalleryTop = {R.drawable.pilltop, R.drawable.ointmenttop,
            R.drawable.droptop, R.drawable.capsuletop, R.drawable.inhalerbody, R.drawable.syringetop,
            R.drawable.patchtop, R.drawable.dropperfluid, R.drawable.suppositorytop, R.drawable.powdertop,
            R.drawable.bb_hard, R.drawable.lotiontop, R.drawable.injector_hard, R.drawable.other_new_hard};

    int[] formImageGalleryBottom = {R.drawable.pilltop, R.drawable.ointmenttop,
            R.drawable.droptop, R.drawable.capsulebottom, R.drawable.inhalerbody, R.drawable.syringetop,
            R.drawable.patchtop, R.drawable.dropperfluid, R.drawable.suppositorytop, R.drawable.powdertop,
            R.drawable.bb_hard, R.drawable.lotiontop, R.drawable.injector_hard, R.drawable.other_new_hard};

    ArrayList<PillboxMedicationScheduleDetailModel> listMedicationModel;
    /**
     * Index into listMedicationModel of the medication whose form is being picked; binding and
     * clicks both call get with it, so it must be a valid index.
     */
    int medicationDetailPos;


    public void setMedicationDetailPos(int medicationDetailPos) {
        this.medicationDetailPos = medicationDetailPos;
    }


    public NewMedTabletPickerAdapter(MedicationColorPickerFragment notifyManager,Context context,ArrayList<PillboxMedicationScheduleDetailModel> listMedicationModel,int medicationDetailPos) {
        this.notifyManager = notifyManager;
        this.context = context;
        isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
        this.listMedicationModel=listMedicationModel;
        this.medicationDetailPos=medicationDetailPos;
    }

    @NonNull
    @Override
    public NewMedTabletPickerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.ex_medication_tablet_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull NewMedTabletPickerAdapter.MyViewHolder holder, int position) {

        // These images and the full alpha undo any tint or fade left by an earlier bind of a
        // recycled holder; MedicationPillImages replaces the images below.
        holder.demoImageTop.setImageResource(formImageGalleryTop[position]);
        holder.demoImageBottom.setImageResource(formImageGalleryBottom[position]);
        holder.demoImageMain.setImageResource(formImageGallery[position]);
        holder.demoImageMain.setAlpha(1f);

        // White is the default tint; only the selected row gets the medication's own colours.
        Utils.changeImageColor("#FFFFFF",holder.demoImageTop);
        Utils.changeImageColor("#FFFFFF",holder.demoImageBottom);

        String prescribedForm=context.getResources().getString(formString[position]);
        String key=formKeyString[position];


        if (key == null){
            if (prescribedForm==null)
                key = context.getResources().getString(R.string.Other);
            else
                key=prescribedForm;
        }
        if (prescribedForm==null)
            prescribedForm="";

        // setImage fills mainImageId, topImageId and bottomImageId from the key, and those ids win
        // over the gallery images set above.
        MedicationPillImages medimages=new MedicationPillImages();
        medimages.setImage(key,formKeyString[position],prescribedForm,context);
        holder.demoImageMain.setImageResource(medimages.mainImageId);
        holder.demoImageTop.setImageResource(medimages.topImageId);
        holder.demoImageBottom.setImageResource(medimages.bottomImageId);

        // Matching is on the localized label, the same string a click stores with setForm, so the
        // row just tapped is the one highlighted on the next bind.
        if (prescribedForm.equalsIgnoreCase(listMedicationModel.get(medicationDetailPos).getForm())){
            holder.layoutCenter.setBackground(context.getResources().getDrawable(R.drawable.ex_medication_sqare_bg_selected));

            if(Utils.checkString(listMedicationModel.get(medicationDetailPos).getColor1()))
                Utils.changeImageColor(listMedicationModel.get(medicationDetailPos).getColor1(),holder.demoImageTop);

            // Capsule case: the main image fades to 0.4 so the two tinted halves show, and the
            // bottom takes color2; with color1 red and color2 blue the capsule has a red top and a
            // blue bottom. The literal "Capsule" branch matches a stored form of exactly that word
            // even when the resource label differs.
            if (prescribedForm.equalsIgnoreCase(context.getResources().getString(R.string.Capsule))) {
                holder.demoImageMain.setAlpha(0.4f);
                if(Utils.checkString(listMedicationModel.get(medicationDetailPos).getColor2()))
                Utils.changeImageColor(listMedicationModel.get(medicationDetailPos).getColor2(),holder.demoImageBottom);
            }else if (prescribedForm.equalsIgnoreCase("Capsule")){
                holder.demoImageMain.setAlpha(0.4f);
                if(Utils.checkString(listMedicationModel.get(medicationDetailPos).getColor2()))
                    Utils.changeImageColor(listMedicationModel.get(medicationDetailPos).getColor2(),holder.demoImageBottom);
            }else{
                // Every other form uses color1 for both top and bottom, so it appears in one
                // colour.
                if(Utils.checkString(listMedicationModel.get(medicationDetailPos).getColor1()))
                Utils.changeImageColor(listMedicationModel.get(medicationDetailPos).getColor1(),holder.demoImageBottom);
            }

        }else {
            // Unselected rows get the plain background, clearing a highlight a recycled holder may
            // carry.
            holder.layoutCenter.setBackground(context.getResources().getDrawable(R.drawable.ex_medication_sqare_bg));
        }
    }


    @Override
    public int getItemCount() {
        // The count comes from the main-image gallery, 14 rows, so every other array must have at
        // least as many entries.
        return formImageGallery.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView demoImageTop, demoImageBottom, demoImageMain;
        public RelativeLayout layoutCenter;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            demoImageTop = itemView.findViewById(R.id.demoImageTop);
            demoImageBottom = itemView.findViewById(R.id.demoImageBottom);
            demoImageMain = itemView.findViewById(R.id.demoImageMain);
            isClickable = !isAddMedicationLock;
            layoutCenter = itemView.findViewById(R.id.layoutCenter);
            layoutCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickable) return;
                    int pos = getAdapterPosition();
                    // notifyDataSetChanged only requests a rebind, so the form written below is
                    // what rows read when they redraw, and the highlight moves to the tapped row.
                    notifyDataSetChanged();
                    // NO_POSITION (-1) comes back when the holder is no longer tied to an adapter
                    // position; such taps change nothing.
                    if (pos < 0) return;

                    listMedicationModel.get(medicationDetailPos).setForm(context.getResources().getString(formString[pos]));
                    listMedicationModel.get(medicationDetailPos).setFormKey(formKeyString[pos]);
                    notifyManager.hideAndShowColorGrid();
                    Log.e("global pos",medicationDetailPos+"");
                }
            });
        }
    }

}
