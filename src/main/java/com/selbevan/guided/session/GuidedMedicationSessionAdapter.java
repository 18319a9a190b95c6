/*
 * RecyclerView adapter that shows one row per HTMedication in a guided medication step. Each bind
 * joins the name, the popup text and a localized time into one line, colors the part after the
 * last "at" marker, and hides the status icon for pending items. It then draws a pill from three
 * stacked images chosen by MyMedicationPillImageNew and tinted with the item's colors.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.calendar.model.MediaInfoModel;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.HTMedication;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class GuidedMedicationSessionAdapter extends RecyclerView.Adapter {

    Context mContext;

    /**
     * Overwritten on every onBindViewHolder call, so it only ever holds the item bound last.
     */
    HTMedication model;
    ArrayList<HTMedication> pillboxDetailModelArrayList;
    ArrayList<MediaInfoModel> list =  null;
    ArrayList<String> typeList = null;

    public GuidedMedicationSessionAdapter(Context context, ArrayList<HTMedication> values) {
        this.mContext = context;
        // Keeps the caller's list rather than a copy, so later changes to it are read on the next
        // bind.
        this.pillboxDetailModelArrayList = values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row use the parent's layout params while RecyclerView itself does
        // the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_medication_session_item, parent, false);

        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        model = pillboxDetailModelArrayList.get(position);

        DateUtils.getMediumDateFormat(model.getTime());
        // Converts the server time string into the display time placed after the marker.
        String timeStringFromServerFormat = DateUtils.getTimeStringFromServerFormat(model.getTime());

        String taskDateTime = model.getPopupText() +" "+mContext.getResources().getString(R.string.guided_at)
                +" "+timeStringFromServerFormat;
        String separator = " ";
        String rowText = model.getName() + separator + taskDateTime;

        // The color starts right after the last " at". In the example, " at" starts at index 14
        // and is 3 long, so indices 17 to 25 (" 8:00 AM") get black_33. An earlier " at" in the
        // name or popup text does not move the start.
        setColorSpan(viewHolder.medicationTextPill, rowText, separator + mContext.getResources().getString(R.string.guided_at), mContext.getResources().getColor(R.color.black_33));

        String status = model.getStatus();
        // The comparison ignores case, so "PENDING" also hides the icon; INVISIBLE keeps its space
        // so row layout does not shift. Both branches set visibility because recycled holders
        // carry the previous row's state.
        if (status.equalsIgnoreCase("Pending")) {
            viewHolder.pillStatusIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.pillStatusIcon.setVisibility(View.VISIBLE);
        }

        String form = model.getForm();
        String key = model.getFormKey();
        String route = model.getRoute();

        // The form key wins, then the form, then "Other", so key is never null past this block.
        if (key == null) {
            if (form == null) {
                key = "Other";
            } else {
                key = form;
            }
        }

        MyMedicationPillImageNew myMedicationPillImage = new MyMedicationPillImageNew();
        myMedicationPillImage.setImage(key != null ? key : "", route, form, mContext);

        // These ids are read as static fields after setImage has been given this row's key, route
        // and form.
        viewHolder.pillmedicationImage.setImageResource(MyMedicationPillImageNew.mainImageId);
        viewHolder.pillmedicationImageTop.setImageResource(MyMedicationPillImageNew.topImageId);
        viewHolder.pillmedicationImageBottom.setImageResource(MyMedicationPillImageNew.bottomImageId);

        // The top half is tinted with color1 whenever Utils.checkString accepts it, for every
        // form.
        if (Utils.checkString(model.getColor1())) {
            Utils.changeImageColor(model.getColor1(), viewHolder.pillmedicationImageTop);
        }

        // Reset before the capsule check because a recycled holder from a capsule row would
        // otherwise keep 0.4.
        viewHolder.pillmedicationImage.setAlpha(1f);
        // Capsules are two-toned: the base image is faded and the bottom half takes color2. Every
        // other form tints the bottom with color1, the same color as the top.
        if (key.equalsIgnoreCase("Capsule")) {
            viewHolder.pillmedicationImage.setAlpha(0.4f);

            if (Utils.checkString(model.getColor2())) {
                Utils.changeImageColor(model.getColor2(), viewHolder.pillmedicationImageBottom);
            }

        } else {
            if (Utils.checkString(model.getColor1())) {
                Utils.changeImageColor(model.getColor1(), viewHolder.pillmedicationImageBottom);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        if (pillboxDetailModelArrayList != null && pillboxDetailModelArrayList.size() > 0)
            return pillboxDetailModelArrayList.size();
        else
            return 0;
    }

    /**
     * Looks up each row's views once per inflation so binds do not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView medicationTextPill, medicationPillPopupText;
        private ImageView pillStatusIcon, pillmedicationImageTop, pillmedicationImageBottom, pillmedicationImage;

        public ViewHolder(View v) {
            super(v);
            medicationTextPill = (CustomFontTextView) v.findViewById(R.id.medicationTextPill);
            medicationPillPopupText = (CustomFontTextView) v.findViewById(R.id.medicationPillPopupText);
            pillmedicationImageTop = (ImageView) v.findViewById(R.id.pillmedicationImageTop);
            pillmedicationImageBottom = (ImageView) v.findViewById(R.id.pillmedicationImageBottom);
            pillmedicationImage = (ImageView) v.findViewById(R.id.pillmedicationImage);
            pillStatusIcon = (ImageView) v.findViewById(R.id.statusIcon);
        }
    }

    /**
     * For example, with a 20-character text whose marker starts at 10 and is 3 long, the color
     * covers indices 13 to 20.
     */
    private void setColorSpan(TextView textView, String text, String marker, int color) {
        Spannable spannable = new SpannableString(text);
        int markerStart = text.lastIndexOf(marker);
        // The span runs from just after the marker to the end of the text.
        spannable.setSpan(new ForegroundColorSpan(color), markerStart + marker.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }


}
