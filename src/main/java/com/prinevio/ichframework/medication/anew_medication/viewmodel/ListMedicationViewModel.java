/*
 * Backs the medication list screen. It passes list, as-needed, pending, delete, detail and
 * monograph requests to a repository built from the application. It also builds the UI pieces the
 * list shows: a popup of three coloured circles with percentage labels, and a bottom sheet of
 * actions for one medication. The sheet's handlers lead to other screens or dialogs. Doses opens
 * the reason history, drug info observes the monograph LiveData and shows it in a web view dialog,
 * delete asks for confirmation, calls the delete service and refreshes the adapter, and modify
 * opens the edit activity for a result. mContext holds the application and is used only to inflate
 * the refill dialog's view.
 */
package com.prinevio.ichframework.medication.anew_medication.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.PieChartView;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationListAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.MedicationRepository;
import com.prinevio.ichframework.medication.anew_medication.model.MonographModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.view.AddMedicationDetailActivity;
import com.prinevio.ichframework.medication.anew_medication.view.AsNeededTakenReasonActivity;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;

import java.util.ArrayList;

public class ListMedicationViewModel extends AndroidViewModel {

    private MedicationRepository medicationRepository;
    private Context mContext;

    /**
     * Storing the application rather than an activity means mContext outlives any screen. Dialogs
     * are therefore shown through the context that callers pass in.
     */
    public ListMedicationViewModel(@NonNull Application application) {
        super(application);
        medicationRepository = new MedicationRepository(application);
        mContext = application;
    }

    public LiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getListLiveData(LinearLayout linearLayout, TextView textView) {
        return medicationRepository.getListLiveData(linearLayout, textView);
    }

    public LiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getListAsNeededLiveData() {
        return medicationRepository.getListAsNeededLiveData();
    }

    public LiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getListPendingLiveData() {
        return medicationRepository.getListPendingLiveData();
    }

    public MutableLiveData<ResponseAddMedication> deleteMedicationWebservice(String id) {
        return medicationRepository.deleteMedicationWebservice(id);
    }

    public MutableLiveData<ResponseAddMedication> deleteTakenWebservice(String medicationId) {
        return medicationRepository.deleteTakenWebservice(medicationId);
    }

    public MutableLiveData<PillboxMedicationScheduleDetailModel> getMedicationByIDLiveData(String id) {
        return medicationRepository.getMedicationByIDLiveData(id);
    }

    public MutableLiveData<MonographModel> getGetMonographLiveData(String id) {
        return medicationRepository.getMonographLiveData(id);
    }


    /**
     * Shows a popup placed next to the screen point p, for example one from getPieChartPoint. The
     * three strings are shown as given with "%" appended, so "75" becomes "75%". They are not
     * parsed or range-checked.
     */
    public void showPopup(Context context, Point p, String takenPer, String missPer, String reportPer) {

        int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Inflate the pie chart popup layout
        LinearLayout viewGroup = null;
        // The layout is inflated with a null root, so its root layout params are not applied. The
        // popup sets the width and height itself.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View layout = layoutInflater.inflate(R.layout.ex_med_piechart_popup, viewGroup);

        // Creating the PopupWindow
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        // A focusable popup takes key input, such as the back key, while it is open.
        popup.setFocusable(true);

        // Measuring with UNSPECIFIED specs gives the layout's natural size before it is shown. The
        // width is needed at once to place the popup, and a wrap-content popup has no size until
        // it is laid out.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Example: p = (900, 300) and a measured width of 250 put the popup's top-left at (650,
        // 340). Its right edge then sits at the point, and it is 40 pixels lower.
        final int popupWidthNew = layout.getMeasuredWidth();
        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Show the popup to the left of and slightly below the given point
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x - popupWidthNew, p.y + 40);

        // piechart init
        PieChartView pieChartTaken = (PieChartView) layout.findViewById(R.id.pieChartTaken);
        PieChartView pieChartMissed = (PieChartView) layout.findViewById(R.id.pieChartMissed);
        PieChartView pieChartReport = (PieChartView) layout.findViewById(R.id.pieChartReport);

        // Each circle is filled completely in its own colour, whatever the percentages are. The
        // numbers appear only in the text views below.
        setValueInPopupCircle(pieChartTaken, "#15B600");
        setValueInPopupCircle(pieChartMissed, "#AA0202");
        setValueInPopupCircle(pieChartReport, "#365DA4");

        TextView textTaken = (TextView) layout.findViewById(R.id.textTaken);
        TextView textMissed = (TextView) layout.findViewById(R.id.textMissed);
        TextView textReport = (TextView) layout.findViewById(R.id.textReport);

        textTaken.setText(takenPer + "%");
        textMissed.setText(missPer + "%");
        textReport.setText(reportPer + "%");

    }

    /**
     * Gives the chart three sections with weights 100, 0 and 0, all in the same colour string,
     * such as "#15B600". Only the first section has weight, so the result is one solid colour.
     */
    void setValueInPopupCircle(PieChartView whichCircle, String color) {
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<String> sections = new ArrayList<>();
        values.add(100);
        values.add(0);
        values.add(0);
        sections.add(color);
        sections.add(color);
        sections.add(color);

        whichCircle.setData(values, sections);

    }

    /**
     * Returns the view's top-left corner in screen coordinates. showAtLocation with NO_GRAVITY
     * also places the popup in screen coordinates, so the result can be passed directly to
     * showPopup.
     */
    public Point getPieChartPoint(View view) {
        int[] location = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        view.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        Point point = new Point();
        point.x = location[0];
        point.y = location[1];

        return point;
    }


    /**
     * Builds and shows the action sheet for one medication. ctx must be an Activity that is also a
     * LifecycleOwner, because the modify and LiveData handlers cast it to both. Delete runs
     * through the passed view model, and a successful delete refreshes the passed adapter.
     */
    public void showBottomSheetDialog(final PillboxMedicationScheduleDetailModel mItem, Context ctx, ListMedicationViewModel listMedicationViewModel, final MedicationListAdapter adapter) {


        // The lock flag is read from the stored user data each time the sheet opens. It decides
        // whether the modify and delete rows are offered.
        boolean isMedicationLocked = UserPreference.getUserData(ctx).isLockMedications();

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(R.layout.ex_med_bottomsheet_dialog);

        final LinearLayout layoutDoses = bottomSheetDialog.findViewById(R.id.layoutDoses);
        LinearLayout layoutModify = bottomSheetDialog.findViewById(R.id.layoutModify);
        LinearLayout layoutDelete = bottomSheetDialog.findViewById(R.id.layoutDelete);
        LinearLayout layoutRefillInfo = bottomSheetDialog.findViewById(R.id.refillInfo);
        LinearLayout layoutDrugInfo = bottomSheetDialog.findViewById(R.id.drugInfo);
        LinearLayout cancelLayout = bottomSheetDialog.findViewById(R.id.cancelLayout);
        View dividerDoses = bottomSheetDialog.findViewById(R.id.dividerDoses);
        View divModify = bottomSheetDialog.findViewById(R.id.divModify);
        View divDelete = bottomSheetDialog.findViewById(R.id.divDelete);
        View dividerRefillInfo = bottomSheetDialog.findViewById(R.id.dividerRefillInfo);
        // The refill row and its divider are hidden for every medication, whatever its data.
        layoutRefillInfo.setVisibility(View.GONE);
        dividerRefillInfo.setVisibility(View.GONE);

        if (isMedicationLocked) { // hide modify,delete features
            divModify.setVisibility(View.GONE);
            divDelete.setVisibility(View.GONE);
            layoutDelete.setVisibility(View.GONE);
            layoutModify.setVisibility(View.GONE);
        } else {
            // Both branches set visibility explicitly, so the sheet does not depend on what the
            // layout file sets by default.
            divModify.setVisibility(View.VISIBLE);
            divDelete.setVisibility(View.VISIBLE);
            layoutDelete.setVisibility(View.VISIBLE);
            layoutModify.setVisibility(View.VISIBLE);

        }


        // The doses row appears only for as-needed medications.
        if (mItem.getAsNeeded()) {
            layoutDoses.setVisibility(View.VISIBLE);
            dividerDoses.setVisibility(View.VISIBLE);
        } else {
            layoutDoses.setVisibility(View.GONE);
            dividerDoses.setVisibility(View.GONE);
        }

        layoutDoses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                // If the dose history is empty, a "no data" toast is shown instead of opening the
                // reason screen. A non-empty history is passed as an extra with type 2 and the
                // medication id.
                if (mItem.getHistory().size() > 0) {
                    Intent asNeededReason = new Intent(ctx, AsNeededTakenReasonActivity.class);
                    asNeededReason.putExtra("type", 2);
                    asNeededReason.putExtra("medicaitonID", mItem.getId());
                    asNeededReason.putExtra("reasonHistory", mItem.getHistory());
                    ctx.startActivity(asNeededReason);
                } else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                }
            }
        });


        layoutRefillInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The pharmacy and doctor names come from the item's refill info. Both phone
                // fields are passed as empty strings.
                showCustomDialogOrderRxSupply(ctx, mItem.getName(), mItem.getRefillInfo().getPharmacyName(), "", mItem.getRefillInfo().getDoctorName(), "");
            }
        });

        layoutDrugInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                // The dialog is dismissed before the fetch. The answer arrives through a LiveData
                // observed with ctx as the lifecycle owner.
                getGetMonographLiveData(mItem.getId()).observe(((LifecycleOwner) ctx), new Observer<MonographModel>() {
                    @Override
                    public void onChanged(MonographModel monographModel) {

                        // When the model is null, nothing is shown. A label containing "Monograph
                        // Not Available" is shown as a toast. Any other label is treated as HTML
                        // and shown in the monograph dialog.
                        if (monographModel != null) {
                            String labelHtml = monographModel.getLabel();
                            if (!labelHtml.contains("Monograph Not Available")) {
                                showCustomDialogMonograph(monographModel.getName(), labelHtml, ctx);
                            }
                            else {
                                Toast.makeText(ctx, labelHtml, Toast.LENGTH_SHORT).show();
                            }
                        }
                         // After the first delivery, the repository is called again for the same
                         // id, and this screen's observers are removed from the LiveData that call
                         // returns.
                         getGetMonographLiveData(mItem.getId()).removeObservers((LifecycleOwner) ctx);
                    }
                });
            }
        });

        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();

                // The positive button is labelled "no" and the negative button "yes". Because of
                // this, the delete runs in the negative callback, and the positive callback only
                // closes the dialog.
                CustomizeAlertDialog.OnDialogClickListener onDialogClickListener = new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                        String mId = mItem.getId();
                        // Only a non-null response refreshes the adapter. A null response leaves
                        // the list as it is.
                        listMedicationViewModel.deleteMedicationWebservice(mId).observe((LifecycleOwner) ctx, new Observer<ResponseAddMedication>() {
                            @Override
                            public void onChanged(ResponseAddMedication responseAddMedication) {

                                if (responseAddMedication != null) {
                                    adapter.updateList();
                                }
                            }
                        });
                    }
                };

                new CustomizeAlertDialog(ctx, onDialogClickListener).setTitle(ctx.getResources().getString(R.string.delete))
                        .setSubTitle(ctx.getResources().getString(R.string.remove_medicine_reason))
                        .setPositiveButton(ctx.getResources().getString(R.string.alert_noo))
                        .setNegativeButton(ctx.getResources().getString(R.string.alert_yess))
                        .showDialog();


            }
        });

        layoutModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                String mId = mItem.getId();
                // Reopens the add screen in edit mode for this id. The result comes back to the
                // calling activity with request code 1.
                Intent intent = new Intent(ctx, AddMedicationDetailActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("med_id", mId);
                ((Activity) ctx).startActivityForResult(intent, 1);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();


    }

    /**
     * Shows read-only refill details: medication, pharmacy, and doctor names and phone numbers.
     * The view is inflated with the application context held in mContext, but the dialog itself is
     * created with ctx.
     */
    public void showCustomDialogOrderRxSupply( Context ctx,
                                               String medicationTitle,
                                               String pharmacyTitle,
                                               String pharmacyPhoneDetails,
                                               String doctorTitle,
                                               String doctorPhoneDetails) {


        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup viewGroup = null;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogOrderRXRefillView;
        dialogOrderRXRefillView = layoutInflater.inflate(R.layout.my_medication_rx_supply_order_popup, viewGroup);

        TextView medicationTitleTextView = dialogOrderRXRefillView.findViewById(R.id.medNameDynText);
        TextView pharmacyTitleTextView = dialogOrderRXRefillView.findViewById(R.id.pharmNameDynText);
        TextView pharmacyPhoneDetailsTextView = dialogOrderRXRefillView.findViewById(R.id.pharmNoDynText);
        TextView doctorTitleTextView = dialogOrderRXRefillView.findViewById(R.id.docNameDynText);
        TextView doctorPhoneDetailsTextView = dialogOrderRXRefillView.findViewById(R.id.docPhoneNoDynText);
        TextView bottomText = dialogOrderRXRefillView.findViewById(R.id.bottomText);

        Button submitButton = dialogOrderRXRefillView.findViewById(R.id.submitButton);
        // The bottom text and the submit button are hidden, so the dialog only shows information
        // and is closed with its close icon.
        bottomText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        medicationTitleTextView.setText(medicationTitle);
        pharmacyTitleTextView.setText(pharmacyTitle);
        pharmacyPhoneDetailsTextView.setText(pharmacyPhoneDetails);
        doctorTitleTextView.setText(doctorTitle);
        doctorPhoneDetailsTextView.setText(doctorPhoneDetails);

        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(ctx, dialogOrderRXRefillView);
        customizeAlertDialog.setTitle(ctx.getString(R.string.rx_refill_info));
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();
    }


    /**
     * Shows a monograph's title and HTML body in a full-screen dialog. Here, unlike the refill
     * dialog, both inflation and the dialog use the passed ctx.
     */
    public void showCustomDialogMonograph(String title, String message, Context ctx) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup viewGroup = null;
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogMonographView;
        dialogMonographView = layoutInflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, viewGroup);

        TextView titleTextView = dialogMonographView.findViewById(R.id.mednameMono);
        WebView webViewMonograph = dialogMonographView.findViewById(R.id.webViewMonograph);

        titleTextView.setText(title);

        // The HTML is loaded from the string with an empty base URL and an empty history URL, as
        // "text/html" in UTF-8. No network address is involved.
        webViewMonograph.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");

        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(ctx, dialogMonographView);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();

    }


}
