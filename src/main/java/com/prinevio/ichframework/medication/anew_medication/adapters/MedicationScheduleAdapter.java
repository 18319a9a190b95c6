/*
 * Binds each scheduled dose to a row with its name, directions, food note, a time heading shared
 * by consecutive doses, a status icon and a tinted pill picture. Swipe actions and a bottom sheet
 * opened from the row's middle mark a dose Taken, Missed or back to Unreported; each change is
 * written to the row's model and handed to the ScheduleViewModel with this adapter. Marking a dose
 * missed needs a reason from a radio dialog, fed by a server list fetched once and cached, with
 * the chosen dose passed through shared fields. Doses dated after today cannot change status.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.document.swipereveallayout.ViewBinderHelper;
import com.prinevio.ichframework.medication.PieChartView;
import com.prinevio.ichframework.medication.anew_medication.model.MonographModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.services.MedicationUtils;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationDetailActivity;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationPillImages;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ScheduleViewModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the caller's list, the ViewModel and a Context; the edit and drug-information actions cast
 * mContext, so it must be both an Activity and a LifecycleOwner for them to work.
 */
public class MedicationScheduleAdapter extends RecyclerView.Adapter<MedicationScheduleAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, so setStatus calls on its items change the
     * caller's data too, and getItemCount follows its current size.
     */
    private final ArrayList<PillboxMedicationScheduleDetailModel> mValues;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private Context mContext;
    /**
     * Scratch value used only inside onBindViewHolder.
     */
    String timeTemp="" ;
    /**
     * Read once in the constructor from the stored user data; when true the bottom sheet hides the
     * Modify option and its divider, and a later change to the setting is not seen by this adapter
     * instance.
     */
    private boolean isAddMedicationLock;
    private boolean isDeleteOptionAvailable;

    /**
     * Missed-dose reasons from the server's "message" array. It stays null until
     * missedReasonCallback first fills it; while null or empty each Missed action starts a fetch,
     * and once filled the dialog is built straight from it. The dialog sizes its radio-button
     * array from this list, so it must be non-null there.
     */
    ArrayList<String> reasonList;
    /**
     * missedReasonAnswer is the reason picked in the open dialog and is cleared to "" whenever the
     * dialog is built; globalServerTime is the medication time of the dose being marked missed,
     * set before the dialog opens and sent as "medicationDate" on submit.
     */
    String missedReasonAnswer,globalServerTime;
    /**
     * Receives every status update and the drug-information lookup, and also shows the monograph
     * dialog.
     */
    ScheduleViewModel scheduleViewModel;
    /**
     * Adapter position of the row last acted on. The swipe Missed handler and the middle tap set
     * it; the bottom sheet's Taken and Missed handlers and missedReasonCallback, which runs after
     * an asynchronous fetch, read it to find the dose.
     */
    private int selectedMedPosition;
    String missedDrugName="";

    public MedicationScheduleAdapter(ArrayList<PillboxMedicationScheduleDetailModel> scheduleDetails, Context context,ScheduleViewModel scheduleViewModel) {
        mValues = scheduleDetails;
        mContext = context;
        this.scheduleViewModel = scheduleViewModel;
        isAddMedicationLock =  UserPreference.getUserData(mContext).isLockMedications();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ex_medication_schedule_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets text, visibility and alpha on both sides of most checks, because a recycled holder
     * still shows whatever the previous row set.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PillboxMedicationScheduleDetailModel scheduleDetail = mValues.get(position);
        String name = scheduleDetail.getName();
        holder.txtMedName.setText(name);
        MedicationUtils.setSpannableText(holder.txtMedName, name);
        // A null direction clears the text rather than being skipped, so a recycled row does not
        // show another dose's directions.
        if(scheduleDetail.getDirections() != null) {
            holder.txtInfo.setText(scheduleDetail.getDirections().trim());
        } else {
            holder.txtInfo.setText("");
        }
        holder.txtFoodInfo.setText(scheduleDetail.getFoodInstruction());
        String s = scheduleDetail.getFoodInstruction();

        // An empty instruction hides the food line so it takes no space; this check needs
        // getFoodInstruction to return a non-null string.
        if (s.equalsIgnoreCase("")){
            holder.txtFoodInfo.setVisibility(View.GONE);
        } else {
            holder.txtFoodInfo.setVisibility(View.VISIBLE);
        }
        //STRING FROM CONVERTED SERVER FORMAT.....................
        String timeFromServer = "";
        // A dose with no time gets an empty label string, which is also the value compared in the
        // heading check below.
        if (scheduleDetail.getTime() != null) {
            timeFromServer = DateUtils.getTimeStringFromServerFormat(scheduleDetail.getTime());
        }
        // The time label appears only when this row's time differs from the row just before it in
        // the list, so a run of doses at one time shows a single heading. For example, rows at 08:00,
        // 08:00 and 12:00 show the label on the first and third rows only. timeTemp is taken from
        // the previous row on each bind, so this does not depend on the order in which rows are bound.
        timeTemp = "";
        if (position > 0 && mValues.get(position - 1).getTime() != null) {
            timeTemp = DateUtils.getTimeStringFromServerFormat(mValues.get(position - 1).getTime());
        }
        if (!timeTemp.equalsIgnoreCase(timeFromServer)){
            holder.txtTime.setText(timeFromServer);
            holder.txtTime.setVisibility(View.VISIBLE);
            timeTemp = timeFromServer;
        }else {
            holder.txtTime.setVisibility(View.GONE);
        }

        // A null status is shown like Unreported: the icon is hidden with INVISIBLE, which keeps
        // its space so the name and text do not shift between states.
        String status = scheduleDetail.getStatus();
        if (status == null) {
            status = "Unreported";
        }
        if(status != null) {
            if(status.equalsIgnoreCase("Unreported")) {
                holder.pillStatusIcon.setVisibility(View.INVISIBLE);
            } else
            if(status.equalsIgnoreCase("Taken")) {
                holder.pillStatusIcon.setImageResource(R.drawable.cigna_ic_white_tickmark);
                holder.pillStatusIcon.setVisibility(View.VISIBLE);
            } else if(status.equalsIgnoreCase("Missed")) {
                holder.pillStatusIcon.setImageResource(R.drawable.ic_close_gray);
                holder.pillStatusIcon.setVisibility(View.VISIBLE);
            }
        }
        String form = scheduleDetail.getForm();

        //GET PILLBOX IMAGES AND FORMS BASED ON THE FORM OF MEDICINE
        String medForm = scheduleDetail.getForm();
        // All three form values come from getForm, so when it is null factForm falls back to the
        // localized Other string and medForm to ""; a null form, for example, calls setImage with
        // (Other, routeKey, "").
        String factForm = scheduleDetail.getForm();
        String medRouteKey = scheduleDetail.getRouteKey();
        if (factForm == null) {
            if (form == null)
                factForm = mContext.getResources().getString(R.string.Other);
            else factForm = form;
        }
        if (medForm == null)
            medForm = "";

        new MedicationPillImages();
        // setImage leaves its result in the static fields mainImageId, topImageId and
        // bottomImageId, so they are read right after the call, before another row is prepared.
        MedicationPillImages.setImage(factForm, medRouteKey, medForm, mContext);
        holder.pillmedicationImage.setImageResource(MedicationPillImages.mainImageId);
        holder.pillmedicationImageTop.setImageResource(MedicationPillImages.topImageId);
        holder.pillmedicationImageBottom.setImageResource(MedicationPillImages.bottomImageId);

        //CHANGE COLOR AS PER SELECTED COLORS
        if(Utils.checkString(scheduleDetail.getColor1())) {
            Utils.changeImageColor(scheduleDetail.getColor1(),holder.pillmedicationImageTop);
        }
        // Capsules fade the main image to 0.4 alpha and tint the bottom half with color2, giving a
        // two-colored pill. The first test uses the localized Capsule string and the nested one
        // the literal English word, so either spelling of the form matches.
        if(medForm.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule))){
            holder.pillmedicationImage.setAlpha(0.4f);
            if(Utils.checkString(scheduleDetail.getColor2())) {
                Utils.changeImageColor(scheduleDetail.getColor2(),holder.pillmedicationImageBottom);
            }
        } else {
            if(medForm.equalsIgnoreCase("Capsule")){
                holder.pillmedicationImage.setAlpha(0.4f);
                if(Utils.checkString(scheduleDetail.getColor2())) {
                    Utils.changeImageColor(scheduleDetail.getColor2(),holder.pillmedicationImageBottom);
                }
            }else {
                // Any other form resets alpha to 1, needed because a recycled holder may still
                // carry a capsule's 0.4, and tints the bottom with color1 so both halves match.
                holder.pillmedicationImage.setAlpha(1f);
                if(Utils.checkString(scheduleDetail.getColor1())) {
                    Utils.changeImageColor(scheduleDetail.getColor1(),holder.pillmedicationImageBottom);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    int pos;
    boolean isOpen;

    /**
     * Builds the missed-reason dialog for the dose at selectedMedPosition with one radio button
     * per reasonList entry, in list order. The caller must have set globalServerTime, since submit
     * sends it as the dose date. Submit without a choice shows a toast and keeps the dialog open;
     * with a choice it closes the dialog, marks the model Missed and sends status, date and reason
     * through the ViewModel.
     */
    public void showCustomDialogMissedMedReasons(final int selectedMedPosition) {
        // Cleared so an answer from an earlier dialog cannot be submitted for this dose.
        missedReasonAnswer = "";
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.my_medication_missed_meds_reason_popup, null);
        final ImageView crossbuttonImage = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        final LinearLayout scrollLayoutBody = (LinearLayout) dialogView.findViewById(R.id.scrollLayoutBody);
        final Button submitButton = (Button) dialogView.findViewById(R.id.missedReasonSubmitButton);
        // The doctor build colors the button with the app color and every other build uses the
        // blue variant; the same choice is repeated for the radio tints and the close icon.
        if (AppSharedPref.isDoctorApp(mContext)) {
            submitButton.setBackgroundColor(mContext.getResources().getColor(R.color.app_color));
        } else {
            submitButton.setBackgroundColor(mContext.getResources().getColor(R.color.nice_blue));
        }
        final TextView reasonText = (TextView) dialogView.findViewById(R.id.reasonText);
        final RadioButton radioButtons[] = new RadioButton[reasonList.size()];
        final RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < reasonList.size(); i++) {
            radioButtons[i] = new RadioButton(mContext);
            if (AppSharedPref.isDoctorApp(mContext)) {
                // Button tint lists need API 21, so older devices get only the highlight color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButtons[i].setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.app_color)));
                }
                radioButtons[i].setHighlightColor(mContext.getResources().getColor(R.color.app_color));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButtons[i].setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.cigna_water_blue)));
                }
                radioButtons[i].setHighlightColor(mContext.getResources().getColor(R.color.cigna_water_blue));
            }
            // Buttons are added in reasonList order and the group holds nothing else, so a
            // button's child index equals its reason's index in the list, which the change
            // listener relies on.
            radioGroup.addView(radioButtons[i]);
            radioButtons[i].setText(reasonList.get(i));
            radioButtons[i].setTextColor(mContext.getResources().getColor(R.color.black_11));
        }
        radioGroup.setPadding(5, 5, 5, 5);
        scrollLayoutBody.addView(radioGroup);
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, dialogView);

        //set close icon color
        if (AppSharedPref.isDoctorApp(mContext)) {
            customizeAlertDialog.setCloseIconColor(R.color.app_color);
        } else {
            customizeAlertDialog.setCloseIconColor(R.color.cigna_water_blue);
        }

        // The title joins the layout's prompt text and the dose name with a space.
        customizeAlertDialog.setTitle(reasonText.getText() + " " + mValues.get(selectedMedPosition).getName());
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();

        crossbuttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing through the cross sends nothing and leaves the dose's status as it was.
                customizeAlertDialog.dismiss();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is turned back into its button and then into its child index;
                // checking the third button, for example, gives index 2 and so reasonList.get(2).
                int selectedValue = radioGroup.indexOfChild(
                        dialogView.findViewById(radioGroup.getCheckedRadioButtonId()));
                missedReasonAnswer = reasonList.get(selectedValue);

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (missedReasonAnswer.isEmpty()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading), Toast.LENGTH_SHORT).show();
                } else {

                    customizeAlertDialog.dismiss();

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("medicationDate", globalServerTime);
                    map.put("status", "Missed");
                    map.put("reason", missedReasonAnswer);
                    // The model shows Missed before the request is made, so the row shows it on
                    // its next bind; the id, the payload and this adapter go to the ViewModel
                    // together.
                    mValues.get(selectedMedPosition).setStatus("Missed");
                    String medicationId = mValues.get(selectedMedPosition).getId();
                    scheduleViewModel.takenMissedMedicationWebservice(medicationId, map, MedicationScheduleAdapter.this);

                }

            }
        });

    }
    /**
     * Handles the missed-reason fetch: the response's "message" array becomes a fresh reasonList,
     * then the dialog opens for selectedMedPosition, which the click handler set before starting
     * the fetch. A message of two strings, for example, gives a dialog with two radio buttons. A
     * null response does nothing, and a parse error is caught with no message and no dialog.
     */
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                    reasonList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String reason = jsonArray.getString(i);
                        reasonList.add(reason);

                    }
                    showCustomDialogMissedMedReasons(selectedMedPosition);
                } catch (final Exception e) {

                }



            }
        }
    };
    /**
     * Rebinds every row, which also redraws the time headings that depend on each row's neighbor.
     */
    public void updateData() {
        notifyDataSetChanged();
    }


    /**
     * Measures the content with UNSPECIFIED specs before showing so its width is known, then
     * places the popup's left edge that width to the left of p.x and 40 pixels below p.y; p at
     * (900, 300) with a measured width of 250 shows it at (650, 340). Each text gets a percent
     * sign appended, so "75" reads 75%.
     */
    private void showPopup(Context context, Point p, String taken,String missed,String report) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.ex_med_piechart_popup, null);
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(popupView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredWidth();
        // A background drawable is set because older PopupWindow versions dismiss on an outside
        // touch only when one is present.
        popup.setBackgroundDrawable(new BitmapDrawable());
        int OFFSET_X = p.x - popupWidth;
        int OFFSET_Y = p.y + 40;
        popup.showAtLocation(popupView, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
        PieChartView pieChartTaken = (PieChartView) popupView.findViewById(R.id.pieChartTaken);
        PieChartView pieChartMissed = (PieChartView) popupView.findViewById(R.id.pieChartMissed);
        PieChartView pieChartReport = (PieChartView) popupView.findViewById(R.id.pieChartReport);
        // Each chart gets its own fixed color string.
        setValueInPopupCircle(pieChartTaken,"#15B600");
        setValueInPopupCircle(pieChartMissed,"#AA0202");
        setValueInPopupCircle(pieChartReport,"#365DA4");
        TextView textViewTaken = (TextView) popupView.findViewById(R.id.textTaken);
        TextView textViewMissed = (TextView ) popupView.findViewById(R.id.textMissed);
        TextView textViewReport = (TextView) popupView.findViewById(R.id.textReport);
        textViewTaken.setText(taken+"%");
        textViewMissed.setText(missed+"%");
        textViewReport.setText(report+"%");
    }

    /**
     * Passes the chart the values 100, 0 and 0 with the same color three times, so the data
     * describes one full slice whatever the percentage; the actual number is shown only in the
     * text views.
     */
    void setValueInPopupCircle(PieChartView pieChartView,String color) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        ArrayList<String> myPieColors = new ArrayList<String>();
        values.add(100);
        values.add(0);
        values.add(0);
        myPieColors.add(color);
        myPieColors.add(color);
        myPieColors.add(color);
        pieChartView.setData(values, myPieColors);
    }

    /**
     * Filled by getPieChartPoint; showPopup takes its point as a parameter instead of reading this
     * field.
     */
    Point p;
    /**
     * Records the view's on-screen top-left corner in the field p, in screen pixels as returned by
     * getLocationOnScreen.
     */
    public void getPieChartPoint(View view){
        int []loc=new int[2];
        view.getLocationOnScreen(loc);
        p = new Point();
        p.x = loc[0];
        p.y = loc[1];
    }

    /**
     * Looks up each child view once and registers the click listeners once per holder. The
     * listeners read getAdapterPosition at click time rather than the bound position, so they act
     * on whichever row the holder shows when tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        ImageView imgForwardArrow;
        SwipeRevealLayout layoutSwipeLayout;
        ImageView pillmedicationImageTop;
        ImageView pillmedicationImageBottom;
        ImageView pillmedicationImage;
        ImageView pillStatusIcon;
        TextView txtMedName;
        TextView txtInfo;
        LinearLayout layoutTaken;
        LinearLayout layoutMissed;
        LinearLayout midLayout;
        TextView txtFoodInfo;
        TextView txtTime;

        /**
         * The holder's own pos, separate from the adapter field of the same name, set from
         * getAdapterPosition by the Missed and Taken listeners.
         */
        int pos;


        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imgForwardArrow = (ImageView) itemView.findViewById(R.id.imgForwardArrow);
            layoutSwipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.layoutSwipeLayout);
            pillmedicationImageTop = (ImageView) itemView.findViewById(R.id.pillmedicationImageTop);
            pillmedicationImageBottom = (ImageView) itemView.findViewById(R.id.pillmedicationImageBottom);
            pillmedicationImage = (ImageView) itemView.findViewById(R.id.pillmedicationImage);
            pillStatusIcon = (ImageView) itemView.findViewById(R.id.statusIcon);
            txtMedName = (TextView) itemView.findViewById(R.id.txtMedName);
            txtInfo = (TextView) itemView.findViewById(R.id.txtInfo);
            layoutTaken = (LinearLayout) itemView.findViewById(R.id.layoutTaken);
            layoutMissed = (LinearLayout) itemView.findViewById(R.id.layoutMissed);
            midLayout = (LinearLayout) itemView.findViewById(R.id.midLayout);
            txtFoodInfo = (TextView) itemView.findViewById(R.id.txtFoodInfo);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);



            // Missed on the swipe menu: Unreported or Taken opens the reason dialog, fetching
            // reasons first when none are cached, while Missed goes back to Unreported with an
            // empty reason and no dialog. A null status matches neither branch, so nothing is
            // sent.
            layoutMissed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    pos = getAdapterPosition();
                    // Stored in the adapter so missedReasonCallback knows which dose to open the
                    // dialog for after its fetch.
                    selectedMedPosition = pos;


                    //MISSED CLICKED

                    if (validateDate(mValues.get(getAdapterPosition()).getTime())) {
                        String status = mValues.get(pos).getStatus();
                        // The swipe menu closes with animation before any dialog or request.
                        layoutSwipeLayout.close(true);

                        if(status != null) {

                            if(status.equalsIgnoreCase("Unreported") || status.equalsIgnoreCase("Taken")) {
                                // Saved before either path is taken because the dialog's submit
                                // button sends it as the dose date.
                                globalServerTime = mValues.get(pos).getMedicationTime();

                                if (reasonList == null || reasonList.size() == 0) {
                                    MedicationWebservices.getInstance(mContext).getMissedReason(true,
                                            UserPreference.getUserData(mContext).getSessionToken(), missedReasonCallback);
                                } else {
                                    showCustomDialogMissedMedReasons(pos);
                                }

                            } else
                            if(status.equalsIgnoreCase("Missed")) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("medicationDate", mValues.get(getAdapterPosition()).getMedicationTime());;
                                map.put("status", "Unreported");
                                map.put("reason", "");;
                                MedicationWebservices.destroy();
                                String medicationId = mValues.get(pos).getId();
                                scheduleViewModel.takenMissedMedicationWebservice(medicationId, map, MedicationScheduleAdapter.this);
                                mValues.get(pos).setStatus("Unreported");
                            }
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                    }

                }

            });

            // Taken on the swipe menu toggles: Unreported, Missed or a null status becomes Taken,
            // and Taken becomes Unreported, each sent with an empty reason. The model is updated
            // before the request goes to the ViewModel.
            layoutTaken.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    //TAKEN CLICKED
                    if (validateDate(mValues.get(getAdapterPosition()).getTime())) {
                        layoutSwipeLayout.close(true);

                        pos = getAdapterPosition();
                        String medicationId = mValues.get(pos).getId();

                        HashMap<String, String> map = new HashMap<String, String>();

                        String status = mValues.get(pos).getStatus();
                        if (status == null) {
                            status = "Unreported";
                        }
                        if(status != null) {
                            if(status.equalsIgnoreCase("Unreported") || status.equalsIgnoreCase("Missed")) {
                                map.put("medicationDate", mValues.get(getAdapterPosition()).getMedicationTime());
                                map.put("status", "Taken");
                                map.put("reason", "");
                                mValues.get(pos).setStatus("Taken");
                            } else
                            if(status.equalsIgnoreCase("Taken")) {
                                map.put("medicationDate", mValues.get(getAdapterPosition()).getMedicationTime());
                                map.put("status", "Unreported");
                                map.put("reason", "");
                                mValues.get(pos).setStatus("Unreported");
                            }
                            scheduleViewModel.takenMissedMedicationWebservice(medicationId, map, MedicationScheduleAdapter.this);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                    }
                }

            });

            // Saves the position first, because the bottom sheet's Taken and Missed handlers read
            // the status through selectedMedPosition while taking id and date from the item passed
            // here.
            midLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectedMedPosition = getAdapterPosition();
                    //MIDDLE CLICKED
                    showBottomSheetDialog(mValues.get(getAdapterPosition()));
                }

            });
        }

    }

    /**
     * Builds the bottom sheet for one dose. Important info and its divider are always hidden, and
     * Modify with its divider follows isAddMedicationLock. Each option dismisses the sheet before
     * doing its work.
     */
    private void showBottomSheetDialog(final PillboxMedicationScheduleDetailModel mItem) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(R.layout.ex_med_bottomsheet_schedule_dialog);
        LinearLayout specialInstruction = (LinearLayout) bottomSheetDialog.findViewById(R.id.specialInstruction);
        LinearLayout drugInfo = (LinearLayout) bottomSheetDialog.findViewById(R.id.drugInfo);
        LinearLayout modify = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtModify);
        LinearLayout importantInfo = (LinearLayout) bottomSheetDialog.findViewById(R.id.importantInfo);
        LinearLayout taken = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtTaken);
        LinearLayout missed = (LinearLayout) bottomSheetDialog.findViewById(R.id.txtMissed);
        LinearLayout cancel = (LinearLayout) bottomSheetDialog.findViewById(R.id.cancelLayout);
        View impDivider = bottomSheetDialog.findViewById(R.id.impDivider);
        View takenDivider = bottomSheetDialog.findViewById(R.id.takenDivider);
        impDivider.setVisibility(View.GONE);
        importantInfo.setVisibility(View.GONE);
        if(isAddMedicationLock) {
            takenDivider.setVisibility(View.GONE);
            modify.setVisibility(View.GONE);
        } else {
            takenDivider.setVisibility(View.VISIBLE);
            modify.setVisibility(View.VISIBLE);
        }
        bottomSheetDialog.show();

        specialInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Trimmed so an instruction of only spaces counts as empty and shows the
                // no-instruction text; getSpecialInstructions must return a non-null string here.
                String specialInstruction = mItem.getSpecialInstructions();
                specialInstruction = specialInstruction.trim();
                if (specialInstruction.equals(""))
                    specialInstruction = mContext.getResources().getString(R.string.mdcn_no_instruction);
                // Both button callbacks are empty; the dialog only shows the title, the
                // instruction text and a close icon.
                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {

                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {

                    }
                }).setTitle(mContext.getResources().getString(R.string.mdcn_special_instructions)).setSubTitle(specialInstruction).setCloseIcon().show();
            }
        });

        drugInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The observer cast needs mContext to be a LifecycleOwner. A label containing the
                // not-available text is shown as a toast, and any other label is treated as a URL
                // and shown with the dose name through the ViewModel.
                LiveData<MonographModel> liveData = scheduleViewModel.getGetMonographLiveData(mItem.getId());
                liveData.observe((LifecycleOwner) mContext, new Observer<MonographModel>() {
                    @Override
                    public void onChanged(MonographModel monographModel) {
                        if (monographModel != null) {
                            String url = monographModel.getLabel();
                            if (!url.contains("Monograph Not Available")) {
                                scheduleViewModel.showCustomDialogMonograph(monographModel.getName(), url);
                            } else {
                                Toast.makeText(mContext, url, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // After the first result, observers that mContext registered on the
                        // LiveData returned for this id are removed, so a later value does not
                        // reopen the dialog when the ViewModel hands back the same LiveData.
                        LiveData<MonographModel> liveData1 = scheduleViewModel.getGetMonographLiveData(mItem.getId());
                        liveData1.removeObservers((LifecycleOwner) mContext);
                    }
                });
            }
        });

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                String id = mItem.getId();
                // Opens the edit screen for this dose with request code 101; the result goes to
                // the hosting Activity's onActivityResult, and the cast needs mContext to be an
                // Activity.
                Intent intent = new Intent(mContext, AddMedicationDetailActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("med_id", id);
                ((Activity) mContext).startActivityForResult(intent, 101);
            }
        });

        importantInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                mItem.getName();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_important_info), Toast.LENGTH_SHORT).show();
            }
        });

        // Same toggle as the swipe Taken action, but the date check and id use mItem while the
        // status comes from selectedMedPosition, which the middle tap set to the same row.
        taken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();

                //TAKEN CLICKED
                if (validateDate(mItem.getTime())) {
                    String medicationId = mItem.getId();

                    HashMap<String, String> map = new HashMap<String, String>();

                    String status = mValues.get(selectedMedPosition).getStatus();
                    if (status == null) {
                        status = "Unreported";
                    }
                    if(status != null) {
                        if(status.equalsIgnoreCase("Unreported") || status.equalsIgnoreCase("Missed")) {
                            map.put("medicationDate", mValues.get(selectedMedPosition).getMedicationTime());
                            map.put("status", "Taken");
                            map.put("reason", "");
                            mValues.get(selectedMedPosition).setStatus("Taken");
                        } else
                        if(status.equalsIgnoreCase("Taken")) {
                            map.put("medicationDate", mValues.get(selectedMedPosition).getMedicationTime());
                            map.put("status", "Unreported");
                            map.put("reason", "");
                            mValues.get(selectedMedPosition).setStatus("Unreported");
                        }
                        scheduleViewModel.takenMissedMedicationWebservice(medicationId, map, MedicationScheduleAdapter.this);
                    } else {
                        Log.e("MedicationStatus error", "Status is null");
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as the swipe Missed action, reading the dose through selectedMedPosition; here
        // a null status is logged instead of being passed over.
        missed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //MISSED CLICKED
                bottomSheetDialog.dismiss();

                if (validateDate(mItem.getTime())) {
                    String status = mValues.get(selectedMedPosition).getStatus();
                    if(status != null) {

                        if(status.equalsIgnoreCase("Unreported") || status.equalsIgnoreCase("Taken")) {
                            globalServerTime = mValues.get(selectedMedPosition).getMedicationTime();

                            if (reasonList == null || reasonList.size() == 0) {
                                MedicationWebservices.getInstance(mContext).getMissedReason(true,
                                        UserPreference.getUserData(mContext).getSessionToken(), missedReasonCallback);
                            } else {
                                showCustomDialogMissedMedReasons(selectedMedPosition);
                            }

                        } else
                        if(status.equalsIgnoreCase("Missed")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("medicationDate", mValues.get(selectedMedPosition).getMedicationTime());;
                            map.put("status", "Unreported");
                            map.put("reason", "");;
                            MedicationWebservices.destroy();
                            String medicationId = mValues.get(selectedMedPosition).getId();
                            scheduleViewModel.takenMissedMedicationWebservice(medicationId, map, MedicationScheduleAdapter.this);
                            mValues.get(selectedMedPosition).setStatus("Unreported");
                        }
                    } else {
                        Log.e("MedicationStatus error", "Status is null");
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CANCEL CLICKED
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Shows a full-screen dialog with the title and a WebView that loads url with JavaScript
     * enabled. The WebViewClient loads each followed link into the same WebView, so links stay
     * inside the dialog instead of opening another app.
     */
    public void showCustomDialogImportant(String title, String url) {

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        ImageView crossbuttonImage = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        TextView mednameMono = (TextView) dialogView.findViewById(R.id.mednameMono);
        WebView monograph = (WebView) dialogView.findViewById(R.id.webViewMonograph);

        mednameMono.setText(title);

        monograph.setClickable(true);
        monograph.setFocusableInTouchMode(true);
        monograph.getSettings().setJavaScriptEnabled(true);

        monograph.loadUrl(url);

        monograph.getSettings().setLoadWithOverviewMode(true);
        monograph.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, dialogView);
        customizeAlertDialog.setTitle(title);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();
    }

    /**
     * Returns true when the dose's calendar day is today or earlier. Both calendars are cut to
     * midnight so only the date counts: a dose later today still passes, while one dated tomorrow
     * returns false and the caller shows the cannot-change toast.
     */
    boolean validateDate(String date) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);
        Calendar medCal = DateUtils.getCalendarFromServerFormat(date);
        medCal.set(Calendar.HOUR_OF_DAY, 0);
        medCal.set(Calendar.MINUTE, 0);
        medCal.set(Calendar.SECOND, 0);
        medCal.set(Calendar.MILLISECOND, 0);
        return checkDates2(medCal.getTime(), currentCal.getTime());
    }

    /**
     * Returns true when the first argument is on or before the second, and false otherwise.
     * validateDate passes the dose date first and today second. A
     * null argument throws inside the try, which is caught, so the result is false.
     */
    public boolean checkDates2(Date date, Date limit) {
        new SimpleDateFormat("yyyy-MM-dd");
        boolean b;
        try {
            // Equality is a real case because validateDate truncates both dates to midnight, so a
            // dose dated today gives two equal dates.
            if (date.before(limit)) {
                b = true;
            } else if (date.equals(limit)){
                b = true;
            } else
                b = false;

        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

}
