/*
 * Shows each as-needed medication from a shared list as a row with its name, food note, a pill
 * picture built from form, route and colors, a status icon and a tappable count of past doses. Row
 * taps go through the ViewHolder's listeners: the dose count opens the history screen, the taken
 * area opens the reason screen when the chosen schedule date is today or earlier, and the middle
 * area opens an action sheet built by showBottomSheetDialog. Both screens start with
 * startActivityForResult under request code TAKEN_REASON, so the context must be an Activity, and
 * also a LifecycleOwner for the drug info lookup. myDate and checkDates supply the date check.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.swipereveallayout.ViewBinderHelper;
import com.prinevio.ichframework.medication.anew_medication.model.AsNeededTakenHistoryModel;
import com.prinevio.ichframework.medication.anew_medication.model.MonographModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationAsNeededDetailModel;
import com.prinevio.ichframework.medication.anew_medication.services.MedicationUtils;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationDetailActivity;
import com.prinevio.ichframework.medication.anew_medication.view.AsNeededTakenReasonActivity;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationPillImages;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ScheduleViewModel;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MedicationAsNeededAdapter extends RecyclerView.Adapter<MedicationAsNeededAdapter.ViewHolder>{
    /**
     * The caller's list itself is stored, so rows change only after the caller edits that list and
     * calls updateData.
     */
    private final ArrayList<PillboxMedicationAsNeededDetailModel> mValues;
    private Context mContext;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    ScheduleViewModel scheduleViewModel;
    private boolean isDeleteOptionAvailable;
    /**
     * Points at the most recently constructed adapter; each constructor call overwrites it.
     */
    public static MedicationAsNeededAdapter asNeededAdapter;
    /**
     * Read once from user preferences at construction; while true, the action sheet hides the
     * modify option and its divider, and a later preference change needs a new adapter to take
     * effect.
     */
    private final boolean isAddMedicationLock;
    String timeTemp = "";
    /**
     * Request code for every activity this adapter starts for a result, including the history
     * screen.
     */
    public static final int TAKEN_REASON = 1;
    /**
     * Sent as the "type" extra to tell a history tap from a taken tap, since both share the
     * TAKEN_REASON request code.
     */
    public static final int SEE_ALL=2;
    boolean isOpen;
    int pos ;
    public MedicationAsNeededAdapter(ArrayList<PillboxMedicationAsNeededDetailModel> values, Context context,
                                     ScheduleViewModel scheduleViewModel) {
        mValues = values;
        mContext = context;
        this.scheduleViewModel = scheduleViewModel;
        asNeededAdapter=this;
        this.isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ex_medication_schedule_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PillboxMedicationAsNeededDetailModel model = mValues.get(position);
        String medName = model.getName();

        // Name
        holder.txtMedName.setText(medName);
        MedicationUtils.setSpannableText(holder.txtMedName, medName);
        holder.txtInfo.setText(model.getPopupText());
        holder.txtFoodInfo.setText(model.getFoodInstruction());
        holder.txtTime.setVisibility(View.GONE);
        // A null status counts as Pending, which hides the icon with INVISIBLE so the row keeps
        // its layout space; a status other than the three named leaves the icon as the recycled
        // view last set it.
        String status= model.getStatus();
        if (status==null){
            status="Pending";
        }
        if (status != null) {
            if (status.equalsIgnoreCase("Pending")) {
                holder.pillStatusIcon.setVisibility(View.INVISIBLE);
            }
            else if (status.equalsIgnoreCase("Taken")) {
                holder.pillStatusIcon.setImageResource(R.drawable.cigna_ic_white_tickmark);
                holder.pillStatusIcon.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("Missed")) {
                holder.pillStatusIcon.setImageResource(R.drawable.ic_close_gray);
                holder.pillStatusIcon.setVisibility(View.VISIBLE);
            }
        }

        /*** Medication Image*/

        String form = model.getForm();
        String medcationFromKey = model.getFormKey();
        String route = model.getRouteKey();

        // The key passed to the image lookup falls back first to the form and then to the
        // localized Other string; form itself then becomes empty so the equalsIgnoreCase checks
        // below never run on null.
        if (medcationFromKey == null) {
            if (form == null) {
                medcationFromKey = mContext.getResources().getString(R.string.Other);
            } else {
                medcationFromKey = form;
            }
        }

        if (form == null) {
            form = "";
        }

        // setImage leaves its result in static fields of MedicationPillImages, read straight after
        // the call so they hold the values computed for this row.
        MedicationPillImages medicationPillImages=new MedicationPillImages();
        medicationPillImages.setImage(medcationFromKey,route,form,mContext);
        holder.pillmedicationImage.setImageResource(MedicationPillImages.mainImageId);
        holder.pillmedicationImageTop.setImageResource(MedicationPillImages.topImageId);
        holder.pillmedicationImageBottom.setImageResource(MedicationPillImages.bottomImageId);
        // Color 1 tints the top half whenever it is present.
        if(Utils.checkString(model.getColor1())) {
            Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageTop);
        }

        // Reset to full opacity first because a recycled holder may still carry the 0.4 set for a
        // capsule row.
        holder.pillmedicationImage.setAlpha(1f);
        // Capsules, matched by the localized string or the literal word, dim the main image and
        // tint the bottom half with color 2; any other form tints the bottom with color 1 as well,
        // giving one solid color.
        if(form.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule))){
            holder.pillmedicationImage.setAlpha(0.4f);
            if(Utils.checkString(model.getColor2())) {
                Utils.changeImageColor(model.getColor2(), holder.pillmedicationImageBottom);
            }
        }
        else if(form.equalsIgnoreCase("Capsule")){
            holder.pillmedicationImage.setAlpha(0.4f);
            if(Utils.checkString(model.getColor2())) {
                Utils.changeImageColor(model.getColor2(), holder.pillmedicationImageBottom);
            }
        }
        else if(Utils.checkString(model.getColor1())) {
            Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageBottom);
        }

        ArrayList<AsNeededTakenHistoryModel> modelItems = model.getHistory();
        // The dose count shown is the number of history entries; with a null or empty history the
        // whole count area is gone.
        if(modelItems!=null && modelItems.size()>0){
            holder.layoutDose.setVisibility(View.VISIBLE);
            if(modelItems.size()>0) {
                int needed = modelItems.size()-1;
                String s1=modelItems.get(needed).getMedicationDate();
                String s2=modelItems.get(needed).getReason();
                String s3=modelItems.get(needed).getComment();
                String s4=modelItems.get(needed).getDosage();
            }
            holder.txtDose.setText(""+modelItems.size());
        } else {
            holder.layoutDose.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;

        LinearLayout layoutDose,layoutTaken,layoutMissed,midLayout;
        TextView txtDose;
        TextView txtMedName;
        TextView txtInfo;
        TextView txtFoodInfo;
        TextView txtTime;
        ImageView pillmedicationImage,pillmedicationImageTop,pillmedicationImageBottom,pillStatusIcon;
        ImageView imgForwardArrow;
        /**
         * Written by the missed-area click, since inside this class the name pos resolves to this
         * holder field rather than the adapter's.
         */
        int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imgForwardArrow=(ImageView)itemView.findViewById(R.id.imgForwardArrow);
            layoutDose=(LinearLayout)itemView.findViewById(R.id.layoutDose);
            txtDose=(TextView)itemView.findViewById(R.id.txtDose);

            pillmedicationImageTop = (ImageView)itemView.findViewById(R.id.pillmedicationImageTop);
            pillmedicationImageBottom = (ImageView)itemView.findViewById(R.id.pillmedicationImageBottom);
            pillmedicationImage = (ImageView)itemView.findViewById(R.id.pillmedicationImage);
            pillStatusIcon= (ImageView)itemView.findViewById(R.id.statusIcon);
            txtMedName = (TextView) itemView.findViewById(R.id.txtMedName);
            txtInfo = (TextView) itemView.findViewById(R.id.txtInfo);
            // Hidden at creation, so the popup text set in onBindViewHolder stays invisible unless
            // something else shows it.
            txtInfo.setVisibility(View.GONE);
            layoutTaken = (LinearLayout)itemView.findViewById(R.id.layoutTaken);
            layoutMissed= (LinearLayout) itemView.findViewById(R.id.layoutMissed);
            layoutMissed.setVisibility(View.GONE);
            midLayout=(LinearLayout) itemView.findViewById(R.id.midLayout);
            txtFoodInfo = (TextView) itemView.findViewById(R.id.txtFoodInfo);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            // Underlining marks the count as a link; tapping it sends the item's id and its whole
            // history list to the reason screen.
            txtDose.setPaintFlags(txtDose.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            txtDose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AsNeededTakenReasonActivity.class);
                    intent.putExtra("type",SEE_ALL);
                    // getAdapterPosition is read at tap time, so the item used is the one the
                    // holder shows now, not when it was bound.
                    intent.putExtra("medicaitonID",mValues.get(getAdapterPosition()).getId());
                    intent.putExtra("reasonHistory",mValues.get(getAdapterPosition()).getHistory());
                    ((Activity) mContext).startActivityForResult(intent,TAKEN_REASON);


                }
            });

            layoutMissed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     pos= getAdapterPosition();
                        Toast.makeText(mContext, "Missed", Toast.LENGTH_SHORT).show();

                }
            });

            layoutTaken.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position=getAdapterPosition();
                    // The screen's chosen date goes through Utils.ConvertDateFomat and is compared
                    // with today's yyyy-MM-dd string; checkDates parses both with yyyy-MM-dd, so a
                    // string in another pattern fails to parse and gives the same result as a
                    // future date, showing the cannot-change message.
                    String expDate = Utils.ConvertDateFomat(ScheduleFragment.globalDate, new SimpleDateFormat("yyyy-MM-dd"), Constants.mMyCalendarWebServiceDateFormatter);
                    String today = myDate(Calendar.getInstance());

                    // Recording a dose is allowed only when the chosen date is on or before today.
                    if (checkDates(expDate, today)) {
                        Intent intent = new Intent(mContext, AsNeededTakenReasonActivity.class);
                        intent.putExtra("type",TAKEN_REASON);
                        intent.putExtra("medicaitonID",mValues.get(position).getId());
                        intent.putExtra("medicationDate",mValues.get(position).getTime());
                        ((Activity) mContext).startActivityForResult(intent,TAKEN_REASON);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            midLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The middle of the row opens the action sheet for the item shown at tap time.
                    showBottomSheetDialog(mValues.get(getAdapterPosition()));
                }
            });
        }
    }



    /**
     * Builds the action sheet for one item; the missed row, the important info row and their
     * dividers are always hidden, and the lock hides modify. Each listener closes over mItem, so
     * the actions target the item tapped even if the list changes afterwards.
     */
    private void showBottomSheetDialog(final PillboxMedicationAsNeededDetailModel mItem) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(R.layout.ex_med_bottomsheet_schedule_dialog);
        LinearLayout specialInstructionLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.specialInstruction);
        LinearLayout drugInfoLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.drugInfo);
        LinearLayout modifyLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtModify);
        LinearLayout importantInfoLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.importantInfo);
        LinearLayout takenLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtTaken);

        View missedDivider = bottomSheetDialog.findViewById(R.id.missedDivider);
        missedDivider.setVisibility(View.GONE);
        LinearLayout missedLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtMissed);
        missedLayout.setVisibility(View.GONE);

        LinearLayout cancelLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.cancelLayout);
        View impDivider = bottomSheetDialog.findViewById(R.id.impDivider);

        View takenDivider = bottomSheetDialog.findViewById(R.id.takenDivider);
        if (isAddMedicationLock) {
            takenDivider.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);
        } else {
            takenDivider.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.VISIBLE);
        }
        impDivider.setVisibility(View.GONE);
        importantInfoLayout.setVisibility(View.GONE);
        bottomSheetDialog.show();

        specialInstructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                String message = mItem.getSpecialInstructions().trim();

                // Trimmed first so whitespace-only instructions also fall back to the default
                // no-instruction text.
                if (message.equals("")) {
                    message = mContext.getResources().getString(R.string.mdcn_no_instruction);
                }
                // Both button callbacks are empty, so the dialog is only read and closed through
                // its close icon.
                CustomizeAlertDialog customizeDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    }
                });
                customizeDialog.setTitle(mContext.getResources().getString(R.string.mdcn_special_instructions))
                        .setSubTitle(message)
                        .setCloseIcon()
                        .show();
            }
        });

        drugInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observes with the context as lifecycle owner and leaves the sheet open. A
                // non-null result whose label contains "Monograph Not Available" shows only a
                // toast; otherwise its name and label go to the view model's dialog. In every
                // case, including a null result, the observers this owner holds on the LiveData
                // returned for the same id are then removed.
                scheduleViewModel.getGetMonographLiveData(mItem.getId()).observe((LifecycleOwner) mContext, new Observer<MonographModel>() {
                    @Override
                    public void onChanged(MonographModel monographModel) {
                        if (monographModel != null) {
                            String message = monographModel.getLabel();
                            if (message.contains("Monograph Not Available")) {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            } else {
                                scheduleViewModel.showCustomDialogMonograph(monographModel.getName(), message);
                            }
                        }
                        scheduleViewModel.getGetMonographLiveData(mItem.getId()).removeObservers((LifecycleOwner) mContext);
                    }
                });
            }
        });

        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                String id = mItem.getId();
                Intent intent = new Intent(mContext, AddMedicationDetailActivity.class);
                // Opens the edit screen for this id with a plain startActivity, so no result comes
                // back here.
                intent.putExtra("isEdit", true);
                intent.putExtra("med_id", id);
                mContext.startActivity(intent);
            }
        });

        importantInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                String medName = mItem.getName();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_important_info), Toast.LENGTH_SHORT).show();
            }
        });

        takenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Same date check as the row's taken area: a future or unparseable date shows the
                // cannot-change message instead.
                String expDate = Utils.ConvertDateFomat(ScheduleFragment.globalDate, new SimpleDateFormat("yyyy-MM-dd"), Constants.mMyCalendarWebServiceDateFormatter);
                String today = myDate(Calendar.getInstance());

                if (checkDates(expDate, today)) {
                    Intent intent = new Intent(mContext, AsNeededTakenReasonActivity.class);
                    intent.putExtra("type",TAKEN_REASON);
                    intent.putExtra("medicaitonID",mItem.getId());
                    intent.putExtra("medicationDate",mItem.getTime());
                    ((Activity) mContext).startActivityForResult(intent,TAKEN_REASON);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                }
            }
        });
        missedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "txtMissed info", Toast.LENGTH_SHORT).show();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Redraws every row after the shared list has been changed in place.
     */
    public void updateData() {
        notifyDataSetChanged();
    }



    /**
     * Shows a full-screen dialog with the title and a WebView loading url with JavaScript enabled;
     * the client keeps link navigation inside the same WebView.
     */
    public void showCustomDialogImportant(String title, String url) {
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        ImageView crossMark = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        TextView mednameMono = (TextView) dialogView.findViewById(R.id.mednameMono);
        WebView webViewMonograph = (WebView) dialogView.findViewById(R.id.webViewMonograph);
        mednameMono.setText(title);
        webViewMonograph.setClickable(true);
        webViewMonograph.setFocusableInTouchMode(true);
        webViewMonograph.getSettings().setJavaScriptEnabled(true);
        webViewMonograph.loadUrl(url);
        webViewMonograph.getSettings().setLoadWithOverviewMode(true);
        webViewMonograph.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return false;
            }
        });
        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(mContext, dialogView);
        alertDialog.setTitle(title);
        alertDialog.setCloseIcon();
        alertDialog.show();


    }

    /**
     * Builds the yyyy-MM-dd string that checkDates expects. Calendar months start at 0, hence the
     * +1, and months and days below 10 get a leading zero, so month index 2 and day 7 give
     * year-03-07.
     */
    public String myDate(Calendar cal) {

        int month = cal.get(Calendar.MONTH);
        int monthDay = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        month = month + 1; // month plus 1
        if (month == 0 || month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6 || month == 7 || month == 8 || month == 9) {
            // single-digit month, so adding 0 at prefix of month string
            return year + "-" + "0" + month + "-" + (monthDay == 0 || monthDay == 1 || monthDay == 2 || monthDay == 3 || monthDay == 4 || monthDay == 5 || monthDay == 6 || monthDay == 7 || monthDay == 8 || monthDay == 9 ? "0" + monthDay : monthDay);
        } else {
            return year + "-" + month + "-" + (monthDay == 0 || monthDay == 1 || monthDay == 2 || monthDay == 3 || monthDay == 4 || monthDay == 5 || monthDay == 6 || monthDay == 7 || monthDay == 8 || monthDay == 9 ? "0" + monthDay : monthDay);
        }


    }

    /**
     * Returns true when d1 is the same day as d2 or earlier, both parsed as yyyy-MM-dd; a
     * ParseException prints its trace and yields false, which callers treat as not allowed.
     */
    public static boolean checkDates(String d1, String d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean b;
        try {
            if (sdf.parse(d1).before(sdf.parse(d2))) {
                b = true;//If start date is before end date
            } else if (sdf.parse(d1).equals(sdf.parse(d2))) {
                b = true;//If two dates are equal
            } else {
                b = false; //If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

}
