/*
 * Builds one ViewPager page per medication entry, showing strength and form, the name, a one-based
 * "n/total" counter and the same tinted pill image used by the list rows. instantiateItem inflates
 * a page, adds it to the container and returns the view itself as the page key. isViewFromObject
 * matches that key by identity and destroyItem removes the view.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationDetailFragment;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationPillImages;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class MedicationPagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Held by reference; getCount reads its size each time, so changes to this list need
     * notifyDataSetChanged to reach the pager.
     */
    private ArrayList<PillboxMedicationScheduleDetailModel> arrayList;
    private AddMedicationDetailFragment notificationManager;


    public MedicationPagerAdapter(Context context, ArrayList<PillboxMedicationScheduleDetailModel> arrayList, AddMedicationDetailFragment notificationManager) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.notificationManager = notificationManager;
        // The inflater is fetched once from the context, so the context must not be null.
        layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = layoutInflater.inflate(R.layout.ex_medication_pager_item, container, false);
        TextView txtDoses = (TextView) itemView.findViewById(R.id.txtDoses);
        TextView txtMedName = (TextView) itemView.findViewById(R.id.txtMedName);
        TextView txtCount = (TextView) itemView.findViewById(R.id.txtCount);
        final ImageView pillmedicationImageBottom = (ImageView) itemView.findViewById(R.id.pillmedicationImageBottom);
        final ImageView pillmedicationImageTop = (ImageView) itemView.findViewById(R.id.pillmedicationImageTop);
        final ImageView pillmedicationImage = (ImageView) itemView.findViewById(R.id.pillmedicationImage);

        PillboxMedicationScheduleDetailModel pillbox = arrayList.get(position);

        // A null entry's inflated view is returned without being added to the container, and it
        // stays empty.
        if (pillbox == null) {
            return itemView;
        }

        if (pillbox != null) {
            // Strength and form are joined by a space, with a missing part becoming empty and trim
            // removing the leftover space; for example, "500 mg" and a null form give "500 mg".
            txtDoses.setText(((pillbox.getStrength() == null ? "" : pillbox.getStrength()) + " " + (pillbox.getForm() == null ? "" : pillbox.getForm())).trim());
            txtMedName.setText(pillbox.getName());
        }
        // Position 0 of 3 pages shows "1/3"; the counter is hidden when there is only one page.
        txtCount.setText((position + 1) + "/" + getCount());
        if (getCount() == 1) {
            txtCount.setVisibility(View.GONE);
        }

        // With no form, drugName becomes the localized Other string and form becomes empty, so the
        // capsule checks below see a non-null value.
        String form = pillbox.getForm();
        String drugName = pillbox.getForm();
        String routeKey = pillbox.getForm();
        String otherDrug = "";
        if (drugName == null) {
            if (form == null) {
                drugName = mContext.getResources().getString(R.string.Other);
            } else {
                drugName = form;
            }
        }
        if (form == null) {
            form = otherDrug;
        }
        MedicationPillImages medicationPillImages = new MedicationPillImages();
        medicationPillImages.setImage(drugName, routeKey, form, mContext);

        pillmedicationImage.setImageResource(medicationPillImages.mainImageId);
        pillmedicationImageTop.setImageResource(medicationPillImages.topImageId);
        pillmedicationImageBottom.setImageResource(medicationPillImages.bottomImageId);

        if (Utils.checkString(pillbox.getColor1()))
            Utils.changeImageColor(pillbox.getColor1(), pillmedicationImageTop);
        // Same capsule tinting as the list rows. No alpha reset is needed in the other branch
        // because every page is freshly inflated.
        if (form.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule))) {
            pillmedicationImage.setAlpha(0.4f);
            if (Utils.checkString(pillbox.getColor2()))
                Utils.changeImageColor(pillbox.getColor2(), pillmedicationImageBottom);
        } else if (form.equalsIgnoreCase("Capsule")) {
            pillmedicationImage.setAlpha(0.4f);
            if (Utils.checkString(pillbox.getColor2()))
                Utils.changeImageColor(pillbox.getColor2(), pillmedicationImageBottom);
        } else {
            if (Utils.checkString(pillbox.getColor1()))
                Utils.changeImageColor(pillbox.getColor1(), pillmedicationImageBottom);
        }

        // The page must be attached to the container before it is returned; destroyItem later
        // removes the same view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
