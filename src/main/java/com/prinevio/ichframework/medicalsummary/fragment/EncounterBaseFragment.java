/*
 * Lets the user add, edit or delete one surgical-procedure record through a form of five text
 * fields. Edit mode is switched on by the presence of fragment arguments, which prefill the form
 * and make the delete button visible; without arguments a save posts a new record. Save and delete
 * both build a route whose template depends on whether the app runs as the doctor app, read the
 * session token, call MyProfileWebService.destroy and show the progress bar before sending. The
 * response callbacks then either notify the refresh listener and go back, or, in the doctor app,
 * hand the record to the calling activity through a result intent and finish it.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.DatePickerPopup;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EncounterBaseFragment extends ProfileBaseFragment {
    /**
     * Set once getUiControls finds fragment arguments; it chooses PUT over POST on save and
     * decides which result the doctor app returns.
     */
    private boolean isEditMode;
    /**
     * Optional; told to resetData after a successful save or delete outside the doctor app. It may
     * stay null, and each use checks for that.
     */
    private RefreshDetailsListener listener;
    private EditText procedureNameEt, doctorEt, dateEt, facilityEt, noteEt;
    private Context mContext = null;
    private TextView deleteButton;
    /**
     * Taken from the "id" argument in setData; it stays empty when adding, and is sent back in the
     * doctor app's result intents.
     */
    private String encounterId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mp_surgical_procedure_view, container, false);
        // Set before getUiControls because the touch listeners and the route builders read
        // mContext.
        mContext = getActivity();
        getUiControls(rootView);
        return rootView;
    }

    /**
     * Must be set before a save or delete response arrives for the listener to be told about it.
     */
    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the form views and their listeners; setData writes to every EditText and to
     * deleteButton, so it can only run after all the lookups.
     */
    private void getUiControls(View rootView) {
        setProgressBarLayout(rootView);
        setBackButton(rootView);
        procedureNameEt = (EditText) rootView.findViewById(R.id.procedureEt);
        doctorEt = (EditText) rootView.findViewById(R.id.doctorEt);
        dateEt = (EditText) rootView.findViewById(R.id.dateEt);
        dateEt.setOnClickListener(dateOnClickListener);
        facilityEt = (EditText) rootView.findViewById(R.id.facilityEt);
        noteEt = (EditText) rootView.findViewById(R.id.notesEt);
        TextView saveButton = (TextView) rootView.findViewById(R.id.save_button);
        deleteButton = (TextView) rootView.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(deleteClickListener);
        saveButton.setOnClickListener(saveClickListener);
        // Any argument bundle turns on edit mode, even one without an "id".
        if (getArguments() != null) {
            isEditMode = true;
        }
        if (isEditMode) {
            setData();
        }
        // A touch on the container or the scroll view hides the soft keyboard; returning false
        // lets the touch still be handled as usual.
        rootView.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(mContext);
                }
                return false;
            }
        });
        rootView.findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(mContext);
                }
                return false;
            }
        });
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProcedureDeleteConfirmationDialog();
        }
    };
    /**
     * Asks for confirmation; only the positive button of clickListener leads to deleteProcedure,
     * and the negative button does nothing.
     */
    private void showProcedureDeleteConfirmationDialog() {
        Utils.showPrompt(getActivity(), getString(R.string.delete), Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?", getString(R.string.yes), getString(R.string.no), clickListener);
    }
    private final Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            deleteProcedure();
        }

        @Override
        public void onNegativeButtonClick() {

        }
    };

    /**
     * Builds the delete route from the "id" argument; the doctor-app template also takes the
     * current doctor patient from AppSharedPref. requireNonNull throws when the fragment has no
     * arguments.
     */
    private void deleteProcedure() {
        String route = !Utility.isDoctorApp(mContext) ? String.format(getResources().getString(R.string.mp_procedure_put_v2_route), Objects.requireNonNull(getArguments()).getString("id"))
                : String.format(getResources().getString(R.string.ms_procedure_put_v2_route), Objects.requireNonNull(getArguments()).getString("id"), AppSharedPref.getDoctorPatient(mContext));
        String token = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();

        // destroy is called before getInstance, in the same order that addNewProcedure and
        // EditProcedure use.
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteProcedureCallback, token, getActivity(), route);
    }

    private final WebServiceV2.WebServiceCallback deleteProcedureCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // isAdded stops the handler from using getActivity and resources after the fragment
            // has been detached while the request was pending.
            if (isAdded()) {
                hideProgressBar();

                // A response without success 1 only hides the progress bar; no error is shown.
                if (response.optInt(com.prinevio.ichframework.utils.Constants.SUCCESS_KEY) == 1) {
                    if (!AppSharedPref.isDoctorApp(mContext)) {
                        if (listener != null)
                            listener.resetData();
                        backHandler();
                    } else {
                        // In the doctor app the caller learns which record was removed through
                        // isDeleted and encounterID, and the hosting activity is closed.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("isDeleted", true);
                        resultIntent.putExtra("encounterID", encounterId);
                        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, resultIntent);
                        getActivity().finish();
                    }
                }
            }
        }
    };

    private final View.OnClickListener dateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyBoard(getActivity());
            // An existing date in medium format seeds the picker, with the month passed 1-based,
            // so a Calendar MONTH of 0 (January) becomes 1. Empty text or the literal "null" opens
            // the picker on today's date instead.
            if (dateEt.getText().length() > 0 && !dateEt.getText().toString().equalsIgnoreCase("null")) {
                Calendar mCalendar = DateUtils.getCalendarFromMediumFormat(dateEt.getText().toString());
                DatePickerPopup dpp = new DatePickerPopup(getActivity(), "", dateEt, mCalendar.get(Calendar.DAY_OF_MONTH), (mCalendar.get(Calendar.MONTH) + 1), mCalendar.get(Calendar.YEAR));
                dpp.show(dateEt);
            } else {
                String dobDate = "1900";

                if (!TextUtils.isEmpty(dobDate)) {
                    Calendar now = Calendar.getInstance();
                    DatePickerPopup dpp = new DatePickerPopup(getActivity(), "", dateEt, now.get(Calendar.DAY_OF_MONTH), (now.get(Calendar.MONTH) + 1), now.get(Calendar.YEAR));
                    dpp.show(dateEt);
                } else {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    DatePickerPopup dpp = new DatePickerPopup(getActivity(), "", dateEt, day, month, year);
                    dpp.show(dateEt);
                }
            }
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Procedure name is the only required field; when it is empty, an error is shown on
            // it, it gets focus and nothing is sent.
            if (procedureNameEt.getText().toString().isEmpty()) {
                procedureNameEt.setError(Objects.requireNonNull(getActivity()).getResources().getString(R.string.please_enter_encounter));
                procedureNameEt.setFocusable(true);
                procedureNameEt.requestFocus();
            } else if (isEditMode) {
                EditProcedure();
            } else {
                addNewProcedure();
            }
        }
    };

    /**
     * Handles both POST and PUT responses. Outside the doctor app it notifies the listener and
     * goes back. In the doctor app, edit mode rebuilds the record from the form fields, while add
     * mode parses the created record from the response message.
     */
    private final WebServiceV2.WebServiceCallback editCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;
            hideProgressBar();
            if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                Utils.showCustomToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                if (!Utility.isDoctorApp(mContext)) {
                    if (listener != null)
                        listener.resetData();
                    backHandler();
                } else if (isEditMode) {
                    SurgicalProcedure procedure = new SurgicalProcedure();
                    procedure.setProcedure(procedureNameEt.getText().toString());
                    procedure.setDoctor(doctorEt.getText().toString());
                    procedure.setFacility(facilityEt.getText().toString());
                    // The form shows the medium date format, so the date is converted back to
                    // server format for the returned record.
                    procedure.setDate(DateUtils.convertMediumFormatToServerFormat(dateEt.getText().toString()));
                    procedure.setNote(noteEt.getText().toString());
                    procedure.setId(encounterId);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("encounterAdded", false);
                    resultIntent.putExtra("encounterResult", procedure);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                } else {
                    try {
                        SurgicalProcedure procedure = new Gson().fromJson(response.getJSONObject(Constants.MESSAGE_KEY).toString(), SurgicalProcedure.class);
                        // A created record may carry its id only as procedureId; copying it over
                        // lets the caller read it through getId.
                        if (procedure.getId() == null) {
                            procedure.setId(procedure.getProcedureId());
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("encounterAdded", true);
                        resultIntent.putExtra("encounterResult", procedure);
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Copies the "id", "procedure", "doctor", "date", "facility" and "note" arguments into the
     * form; the date is shown in medium format without time zone.
     */
    private void setData() {
        encounterId = Objects.requireNonNull(getArguments()).getString("id");
        procedureNameEt.setText(getArguments().getString("procedure"));
        doctorEt.setText(getArguments().getString("doctor"));
        String medicalFormatDate = DateUtils.getMediumFormatWithoutTimeZone(getArguments().getString("date"));
        dateEt.setText(medicalFormatDate);
        facilityEt.setText(getArguments().getString("facility"));
        noteEt.setText(getArguments().getString("note"));
        deleteButton.setVisibility(View.VISIBLE);
    }

    private void addNewProcedure() {
        // Sends nothing when the name is empty; the save listener also checks this before calling
        // here.
        if (procedureNameEt.getText().length() > 0) {
            HashMap<String, Object> parametersHashmap = createServerParameters();
            // The patient app posts to a fixed route, while the doctor-app route is formatted with
            // the current doctor patient.
            String route = !Utility.isDoctorApp(mContext) ? getResources().getString(R.string.mp_surgical_procedure_post_v2_route)
                    : String.format(getResources().getString(R.string.ms_surgical_procedure_post_v2_route), AppSharedPref.getDoctorPatient(mContext));
            String token = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).postData(false, editCallback, token, getActivity(), route, parametersHashmap);
        }
    }

    private void EditProcedure() {
        // Needs a non-empty "id" argument and a name. A missing id throws through requireNonNull,
        // and an empty one skips the request without notice.
        if (Objects.requireNonNull(Objects.requireNonNull(getArguments()).getString("id")).length() > 0 && procedureNameEt.getText().length() > 0) {
            HashMap<String, Object> parametersHashmap = createServerParameters();
            String route  = !Utility.isDoctorApp(mContext) ? String.format(getResources().getString(R.string.mp_procedure_put_v2_route), getArguments().getString("id"))
                    : String.format(getResources().getString(R.string.ms_procedure_put_v2_route), getArguments().getString("id"), AppSharedPref.getDoctorPatient(mContext));
            String token = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, editCallback, token, getActivity(), route, parametersHashmap);
        }
    }

    /**
     * Builds the request body shared by POST and PUT. Text fields are sent as they are, even when
     * empty. "date" is left out when the date field is empty; otherwise it is converted from the
     * displayed medium format to the server format without time zone.
     */
    private HashMap<String, Object> createServerParameters() {
        HashMap<String, Object> parametersHashmap = new HashMap<>();
        parametersHashmap.put("procedure", procedureNameEt.getText().toString());
        parametersHashmap.put("doctor", doctorEt.getText().toString());
        parametersHashmap.put("facility", facilityEt.getText().toString());

        String surgicalZdate = dateEt.getText().toString();
        if (surgicalZdate != null) {
            if (!surgicalZdate.equalsIgnoreCase("")) {
                parametersHashmap.put("date", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(surgicalZdate));
            }
        }
        parametersHashmap.put("note", noteEt.getText().toString());
        return parametersHashmap;
    }
}
