/*
 * Shows the header of a patient's medical summary. Once the host activity exists it fetches the
 * patient profile from the medical summary web service and parses it with Gson into
 * patientProfileModel. From that model it fills the labelled text views, the flag star and the
 * inactive-patient indicator, and copies name, AOR, image and physician data into AppSharedPref
 * and the InvitePatientData singleton. The tablet menu, the flag star and the deactivation result
 * all read or change the same loaded model and the isFlagged field, so they only behave fully
 * after the first successful load. Deactivation goes through a reason activity started with
 * request code 1000, and onActivityResult handles its result.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.medicalsummary.model.PatientProfileModel;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenu;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.CircularImageView;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.ViewCustomTabHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The progress bar, getDialogView, getPatientID, getPDFUrl and setHtmlFormattedString helpers are
 * not defined here and come from MedicalSummaryBaseFragment.
 */
public class MedicalSummaryHeaderFragment extends MedicalSummaryBaseFragment {
    /**
     * Set to the host activity in getUiControls, so it is only valid once onCreateView has run;
     * every web call and callback in this class uses it.
     */
    private Context ctx;
    private ImageView patientImageView, rightMenu;
    private TextView patientName, dateOfBirth;
    private TextView programs, mrnTv, patientIdTv, doctorName;
    private TextView chronicConditions;
    private TextView diagnosis;
    private TextView allergies;
    /**
     * Kept from onCreateView so that addNotes can inflate its dialog layout later.
     */
    private LayoutInflater inflater;
    /**
     * Tag used to find the separate header view fragment in the activity's support fragment
     * manager.
     */
    private static final String TAG_HEADER = "header";
    /**
     * Public and static, so every instance shares it and each profile load replaces it: the
     * primary diagnosis first, then each chronic condition in order.
     */
    public static ArrayList<String> diagnosisList;
    private ImageView starImageView;
    /**
     * Mirrors the server-side flag. It is set from the loaded profile and flipped only when a flag
     * request reports success.
     */
    private boolean isFlagged = false;
    private LinearLayout programLayout;
    /**
     * Visible only for an inactive patient in the doctor app; the same rule is applied after
     * loading, after activation and after a deactivation result.
     */
    private View activePatientIndicator;
    /**
     * Null until patientCallback delivers a successful response; each later load replaces it with
     * a new parsed object.
     */
    private PatientProfileModel patientProfileModel = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.ms_patient_profile_fragment_view, container, false);
        this.inflater = inflater;
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        // ctx is assigned before any listener is registered, because the listeners and callbacks
        // below use it.
        ctx = getActivity();
        setProgressBarLayout(view);

        // Each view is looked up with a null guard, so a layout without a given id leaves that
        // field null; some later code checks these fields before using them.
        if (view.findViewById(R.id.menuRight) != null) {
            rightMenu = view.findViewById(R.id.menuRight);
            rightMenu.setOnClickListener(rightMenuClickListener);
        }

        if (view.findViewById(R.id.patientName) != null) {
            patientName = view.findViewById(R.id.patientName);
        }

        if (view.findViewById(R.id.profileImage) != null) {
            // Shows the default profile picture until setPatientInfo loads the real image.
            patientImageView = (CircularImageView) view.findViewById(R.id.profileImage);
            Utils.setDefaultProfilePic(getActivity(), patientImageView);
        }
        if (view.findViewById(R.id.dob) != null) {
            dateOfBirth = view.findViewById(R.id.dob);
            // Restricted users get the date-of-birth row hidden. setPatientInfo still writes its
            // text, but it stays invisible.
            if (UserPreference.getUserData(ctx).isRestrictedUser()) {
                dateOfBirth.setVisibility(View.GONE);
            } else {
                dateOfBirth.setVisibility(View.VISIBLE);
            }
        }
        if (view.findViewById(R.id.programs) != null) {
            programs = view.findViewById(R.id.programs);
        }

        if (view.findViewById(R.id.programLayout) != null) {
            programLayout = view.findViewById(R.id.programLayout);
        }

        if (view.findViewById(R.id.mrn) != null) {
            mrnTv = view.findViewById(R.id.mrn);
        }

        if (view.findViewById(R.id.patientIdTv) != null) {
            patientIdTv = view.findViewById(R.id.patientIdTv);
        }
        if (view.findViewById(R.id.doctor) != null) {
            doctorName = view.findViewById(R.id.doctor);
        }
        if (view.findViewById(R.id.chronic) != null) {
            chronicConditions = view.findViewById(R.id.chronic);
        }
        if (view.findViewById(R.id.diagnosis) != null) {
            diagnosis = view.findViewById(R.id.diagnosis);
        }
        if (view.findViewById(R.id.allergies) != null) {
            allergies = view.findViewById(R.id.allergies);
        }

        if (view.findViewById(R.id.starImageView) != null) {
            starImageView = view.findViewById(R.id.starImageView);
            starImageView.setOnClickListener(flaggedClickListener);
        }

        if (view.findViewById(R.id.ms_inactive_layout) != null) {
            activePatientIndicator = view.findViewById(R.id.ms_inactive_layout);
        }

    }

    /**
     * The menu opens only on tablets and only after the profile has loaded. On a phone, or before
     * loading, a tap does nothing.
     */
    private final View.OnClickListener rightMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MedicalSummaryMenu medicalSummaryMenu = new MedicalSummaryMenu();
            if (Utils.isTablet(ctx) && patientProfileModel != null) {
                medicalSummaryMenu.showTabletAlertMenuAction(getActivity(), view, new ModuleInterchangePopupWindows.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(ModuleInterchangePopupWindows source, int position, int actionId) {
                        // The menu's position and action id are forwarded along with the menu
                        // button as the anchor view.
                        doMenuAction(position, actionId, rightMenu);
                    }
                }, patientProfileModel.isActive());
            }
        }
    };

    /**
     * Maps menu action ids to actions. The patient model is not null here, because the menu is
     * shown only after it loads. ACTION_CALL also needs an active patient plus the video or inbox
     * module.
     */
    private void doMenuAction(int position, int actionId, View view) {

        if (actionId == MedicalSummaryMenu.ACTION_PDF) {
            downloadPDFReport();
        } else if (actionId == MedicalSummaryMenu.ACTION_CALL && patientProfileModel.isActive()) {
            HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(ctx).getModulesHashMap();
            if (modulesHashMap.containsKey("video") || modulesHashMap.containsKey("inbox")) {
                callContactOptions();
            }
        } else if (actionId == MedicalSummaryMenu.ACTION_ADD_NOTE) {
            addNotes();
        } else if (actionId == MedicalSummaryMenu.ACTION_ACTIVATE) {
            // Activation calls the API directly, while deactivation first asks for a reason in a
            // separate activity.
            callActivateDeactivatePatientApi(true);
        } else if (actionId == MedicalSummaryMenu.ACTION_DEACTIVATE) {
            callPatientAccountStatus();
        }
    }


    private void callPatientAccountStatus() {
        // Request code 1000 is the value onActivityResult matches to apply the deactivation.
        Intent intent = new Intent(ctx, UserDeactivationReasonActivity.class);
        startActivityForResult(intent, 1000);
    }

    private void callActivateDeactivatePatientApi(final boolean isPatientActivate) {
        // Every web service call in this class calls destroy on the service before getInstance.
        MedicalSummaryWebServices.destroy();
        // The requested state travels as the last argument, and the callback writes the same value
        // into the model on success.
        MedicalSummaryWebServices.getInstance(ctx).patientActivateDeactivate(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject result) {
                // Once the fragment is detached, the callback ignores the response and touches no
                // views.
                if (isAdded()) {
                    if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                        // The local model changes only when the success key equals 1; otherwise
                        // the indicator and broadcast stay as they were.
                        patientProfileModel.setActive(isPatientActivate);
                        if (!patientProfileModel.isActive() && AppSharedPref.isDoctorApp(ctx)) {
                            activePatientIndicator.setVisibility(View.VISIBLE);
                        } else {
                            activePatientIndicator.setVisibility(View.GONE);
                        }
                        // Tells the rest of the app about the new active state through Utility's
                        // broadcast helper.
                        updateBroadcast(patientProfileModel.isActive());
                    }
                }
            }
        }, isPatientActivate);
    }


    private void addNotes() {
        // Inflated with no parent because the view becomes the content of the dialog from
        // getDialogView.
        View dialogView = inflater.inflate(R.layout.doctor_add_notes_view, null);
        View closeButton;
        TextView saveButton;
        EditText inputQuesEdit;

        closeButton = dialogView.findViewById(R.id.close);
        saveButton = dialogView.findViewById(R.id.saveButton);
        inputQuesEdit = dialogView.findViewById(R.id.inputQuestion);
        final Dialog dialog = getDialogView(dialogView);
        dialog.show();

        inputQuesEdit.requestFocus();
        // Waits 200 ms after the dialog is shown before requesting the soft keyboard for the
        // focused input.
        inputQuesEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputQuesEdit, 0);
            }
        }, 200);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notes = inputQuesEdit.getText().toString();
                // Only text accepted by Utils.checkString is posted. Otherwise a toast asks for
                // notes and the dialog stays open.
                if (Utils.checkString(notes)) {
                    HealthTrackerWebservice.destroy();
                    // Posts the note for the patient id held in AppSharedPref, using the session
                    // token. The dialog closes at once without waiting for the reply; postCallback
                    // handles the reply.
                    HealthTrackerWebservice.getInstance(ctx).postDoctorNotesData(
                            true, postCallback, UserPreference.getUserData(ctx).getSessionToken(),
                            notes, AppSharedPref.getDoctorPatient(ctx));
                    dialog.dismiss();
                } else {
                    Toast.makeText(ctx, R.string.please_enter_notes, Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private final WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {

            // Any non-null reply shows the saved toast; the success key is not checked here.
            if (result != null && isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
            }

        }
    };


    private void callContactOptions() {
        // Builds the call contact from the name, id, AOR and small image that setPatientInfo
        // stored in AppSharedPref, so it reflects the last loaded patient. The user name is taken
        // from the AOR by LiveHelpUtil.
        CommunityUser model = new CommunityUser();
        model.setFullName(AppSharedPref.getPatientName(getActivity()));
        model.setId(AppSharedPref.getDoctorPatient(getActivity()));
        String patientAOR = AppSharedPref.getPatientAOR(getActivity());
        model.setAor(patientAOR);
        model.setUserName(LiveHelpUtil.getUserNameFromAOR(patientAOR));
        String patientImage = AppSharedPref.getPatientImage_small(getActivity());
        model.setImageURL_small(patientImage);

        // The contact and a border flag are passed as arguments under the keys livehelp_contact
        // and showBorder.
        Bundle bundle = new Bundle();
        bundle.putSerializable("livehelp_contact", model);
        bundle.putBoolean("showBorder", true);

        LivehelpDialCallDialogFragment helpDialCallDialogFragment = new LivehelpDialCallDialogFragment();
        helpDialCallDialogFragment.setArguments(bundle);
        // Shown with the child fragment manager, so the dial dialog belongs to this fragment.
        helpDialCallDialogFragment.show(getChildFragmentManager(), "dialcall");
    }

    private void downloadPDFReport() {
        // The report URL depends on the user's unit-of-measurement setting. When getPDFUrl returns
        // null, no request is made.
        String url = getPDFUrl(ctx, AppSharedPref.getUnitMeasurement(ctx));
        if (url != null) {
            MedicalSummaryWebServices.destroy();
            // The server replies with JSON, not the file itself; pdfUrlCallback opens the link it
            // contains.
            MedicalSummaryWebServices.getInstance(ctx)
                    .getPDFUrlFromSerer(true, pdfUrlCallback, UserPreference.getSessionToken(ctx), url);
        }
    }

    private final WebServiceV2.WebServiceCallback pdfUrlCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                if (result != null) {
                    if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                        // A message object with a url field is opened in a custom tab. A missing
                        // object, a failure code or a null result leaves the screen unchanged with
                        // no message.
                        if (result.optJSONObject(Constants.MESSAGE_KEY) != null) {
                            JSONObject messageJSON = result.optJSONObject(Constants.MESSAGE_KEY);
                            String url = messageJSON.optString("url");
                            ViewCustomTabHelper.navigateToCustomTab(ctx, url);
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView, after getUiControls has bound every
        // view the result will fill.
        getPatientInformation();
    }

    private void getPatientInformation() {
        // Shown before the request. patientCallback hides it only while the fragment is still
        // added.
        showProgressBar();
        MedicalSummaryWebServices.destroy();
        // The doctor app asks for the patient chosen through getPatientID, while the patient app
        // asks for the signed-in user's own profile.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            MedicalSummaryWebServices.getInstance(getActivity()).getDoctorPatientInfo(
                    false, patientCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                    getPatientID(getActivity()));
        } else {
            MedicalSummaryWebServices.getInstance(getActivity()).getPatientInfo(false, patientCallback,
                    UserPreference.getUserData(getActivity()).getSessionToken());
        }

    }

    private final WebServiceV2.WebServiceCallback patientCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                if (result != null) {
                    if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                        // Only a successful reply that contains a message object reaches
                        // setPatientInfo.
                        if (result.has(Constants.MESSAGE_KEY)) {
                            JSONObject messageJSON = result.optJSONObject(Constants.MESSAGE_KEY);
                            setPatientInfo(messageJSON);
                        }
                    }
                }
            }
        }
    };

    private void setPatientInfo(JSONObject messageJSON) {

        // Gson maps the message JSON fields onto the model. Replacing the field here is what the
        // menu, flag star and activity-result handlers later read.
        patientProfileModel = new Gson().fromJson(messageJSON.toString(), PatientProfileModel.class);
        // The star appears only in the doctor app, and its icon follows the loaded flag state.
        if (AppSharedPref.isDoctorApp(ctx) && starImageView != null) {
            isFlagged = patientProfileModel.isFlagged();
            starImageView.setVisibility(View.VISIBLE);
            if (isFlagged) {
                starImageView.setImageResource(R.drawable.icon_star_selected);
            } else {
                starImageView.setImageResource(R.drawable.icon_star_unselected);
            }
        }
        // diagnosis list
        String primaryDiseae = patientProfileModel.getDiagnosis();

        // For example, diagnosis Diabetes with chronic conditions Asthma and COPD gives the list
        // Diabetes, Asthma, COPD.
        diagnosisList = new ArrayList<>();
        diagnosisList.add(primaryDiseae);

        for (String item : patientProfileModel.getChronicConditions()) {
            diagnosisList.add(item);
        }


        //set image url
        if (patientProfileModel.getImageURL() != null) {
            // A null or unknown gender loads the image without a gendered placeholder.
            try {
                String gender = patientProfileModel.getGender();
                if ("Male".equalsIgnoreCase(gender)) {
                    ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(patientProfileModel.getImageURL(), patientImageView, R.drawable.profile_avatar_male);
                } else if ("Female".equalsIgnoreCase(gender)) {
                    ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(patientProfileModel.getImageURL(), patientImageView, R.drawable.profile_avatar_female);
                } else {
                    ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(patientProfileModel.getImageURL(), patientImageView);
                }
            } catch (Exception e) {
            }
            // The image URL is also kept in InvitePatientData for the invite flow.
            InvitePatientData.getInstance().setPatientImageUrl(patientProfileModel.getImageURL());
        }

        if (patientProfileModel != null) {
            // Name, AOR and small image are saved so that callContactOptions can rebuild the
            // contact later.
            InvitePatientData.getInstance().setPatientFullName(patientProfileModel.getFullName());
            AppSharedPref.setPatientName(getActivity(), patientProfileModel.getFullName());
            AppSharedPref.setPatientAOR(getActivity(), patientProfileModel.getAor());
            AppSharedPref.setPatientImage_small(getActivity(), patientProfileModel.getImageURL());
        }

        //set full name
        if (patientProfileModel.getFullName() != null && patientName != null) {
            patientName.setText(patientProfileModel.getFullName());
            AppSharedPref.setPatientName(ctx, patientProfileModel.getFullName());
        }
        //set first name
        if (patientProfileModel.getFirstName() != null) {
            InvitePatientData.getInstance().setPatientFirstName(patientProfileModel.getFirstName());
        }

        //set last name
        if (patientProfileModel.getLastName() != null) {
            InvitePatientData.getInstance().setPatientLastName(patientProfileModel.getLastName());
        }

        patientProfileModel.getPhysician();
        // The physician id is set to null when absent, so an id from a previously loaded patient
        // does not stay in the singleton.
        if (patientProfileModel.getPhysicianId() != null) {
            InvitePatientData.getInstance().setPhysicalId(patientProfileModel.getPhysicianId());
        } else {
            InvitePatientData.getInstance().setPhysicalId(null);
        }
        if (patientProfileModel.getGender() != null) {
            AppSharedPref.setPatientGender(ctx, patientProfileModel.getGender());
        }

        if (patientProfileModel != null) {
            InvitePatientData.getInstance().setShowPatientInvite(patientProfileModel.isShowPatientInvite());
        }

        // Pushes name, physician, image and active state to the separate header fragment, if one
        // is present.
        getHeader(patientProfileModel.getFullName(), patientProfileModel.getPhysician(), patientProfileModel.getImageURL(), patientProfileModel.isActive());

        //set Physician
        if (patientProfileModel.getPhysician() != null && doctorName != null) {
            // When no physician is known, a single space is passed, so the label is still rendered
            // with an empty value.
            setHtmlFormattedString(ctx, doctorName, getString(R.string.ms_physician), patientProfileModel.getPhysician(), null);
        } else if (doctorName != null) {
            setHtmlFormattedString(ctx, doctorName, getString(R.string.ms_physician), " ", null);
        }

        //set Dob and Age
        if (patientProfileModel.getBirthDate() != null && dateOfBirth != null) {
            String formattedDate = DateUtils.getYYYY_MM_DDToMediumFormat(patientProfileModel.getBirthDate());
            // Utils.getAge is parsed as an integer, and only a positive age adds the years text.
            // For age 34 the value becomes the medium-format date, a comma, then 34 and the years
            // string; for age 0 it ends in a trailing comma and space.
            String dateWithAge = ((Integer.parseInt(Utils.getAge(patientProfileModel.getBirthDate())) > 0) ?
                    Utils.getAge(patientProfileModel.getBirthDate()) + " " + getString(R.string.years) : "");
            String finalDate = formattedDate + ", " + dateWithAge;
            removeCommaFromLastIndex(finalDate);
            setHtmlFormattedString(ctx, dateOfBirth, getString(R.string.ms_dob),
                    finalDate, null);
        } else if (dateOfBirth != null) {
            setHtmlFormattedString(ctx, dateOfBirth, getString(R.string.ms_dob), " ", null);
        }

        //set Programs
        if (patientProfileModel.getPrograms() != null) {
            // Only the first program is spelled out as name, or name - type when the type is not
            // empty; a type is never shown without a name.
            List<Programs> programsList = patientProfileModel.getPrograms();
            if (programsList.size() > 0) {
                Programs firstProgram = programsList.get(0);
                StringBuilder str = new StringBuilder();
                if (!firstProgram.getName().isEmpty()) {
                    str.append(firstProgram.getName());
                    if (!firstProgram.getType().isEmpty()) {
                        str.append(" - ");
                        str.append(firstProgram.getType());
                    }
                }
                if (programsList.size() == 1) {
                    setHtmlFormattedString(ctx, programs, getString(R.string.ms_programs), str.toString(), null);
                } else {
                    // The remaining programs become a counter. For example, 3 programs show the
                    // first and counter 2. With more than one program and an empty first name, the
                    // view is not set at all.
                    int programSize = programsList.size() - 1;
                    if (!firstProgram.getName().isEmpty()) {
                        setHtmlFormattedString(ctx, programs, getString(R.string.ms_programs), str.toString(), Integer.toString(programSize));
                    }
                }
            } else {
                // An empty program list still sets the label with an empty value.
                setHtmlFormattedString(ctx, programs, getString(R.string.ms_programs), "", null);

            }
        }

        //set MRN
        if (patientProfileModel.getMrn() != null) {
            setHtmlFormattedString(ctx, mrnTv, getString(R.string.ms_mrn), patientProfileModel.getMrn(), null);
        }

        //set Patient ID
        if (patientProfileModel.getPatientId() != null) {
            // The patient id label is the resource string followed by a colon.
            String patinetId = getString(R.string.patient_id) + ":";
            setHtmlFormattedString(ctx, patientIdTv, patinetId, patientProfileModel.getPatientId(), null);
        }

        //set Diagnosis
        if (patientProfileModel.getDiagnosis() != null && diagnosis != null) {
            setHtmlFormattedString(ctx, diagnosis, getString(R.string.ms_primary_disease), patientProfileModel.getDiagnosis(), null);
        }

        //set Allergies fetch first 2 allergy
        if (patientProfileModel.getAllergies() != null) {
            // With two or more allergies, only the first two are shown, joined by a comma. Five
            // allergies give counter 3; exactly two give a null counter, so no counter is shown.
            if (patientProfileModel.getAllergies().size() >= 2) {
                String str = "";
                str = patientProfileModel.getAllergies().get(0) + ", " + patientProfileModel.getAllergies().get(1);

                if (allergies != null) {
                    allergies.setText(str);
                }
                String counter = null;
                if ((patientProfileModel.getAllergies().size() - 2) > 0) {
                    counter = "" + (patientProfileModel.getAllergies().size() - 2);
                }
                if (allergies != null) {
                    setHtmlFormattedString(ctx, allergies, getString(R.string.ms_allergies), str, counter);
                }
            } else {
                String str = "";
                // With fewer than two allergies, each item is followed by a comma and space, so
                // Peanut becomes "Peanut, " and an empty list becomes an empty string.
                for (int i = 0; i < patientProfileModel.getAllergies().size(); i++) {
                    str = str + patientProfileModel.getAllergies().get(i) + ", ";
                }
                if (allergies != null) {
                    setHtmlFormattedString(ctx, allergies, getString(R.string.ms_allergies), str, null);
                }

            }

        }

        //set chronicConditions
        if (patientProfileModel.getChronicConditions() != null) {
            // With 3 or more chronic conditions, the first two are shown. The counter is size minus
            // 2, so 4 conditions give counter "2".
            if (patientProfileModel.getChronicConditions().size() >= 3) {
                String chronicString = "";
                chronicString = patientProfileModel.getChronicConditions().get(0) + ", " + patientProfileModel.getChronicConditions().get(1);

                String counter = null;
                // Because this branch requires at least three conditions, size minus 2 is always
                // at least 1 here, so the counter is always set.
                if ((patientProfileModel.getChronicConditions().size() - 2) > 0) {
                    counter = "" + (patientProfileModel.getChronicConditions().size() - 2);
                }
                if (chronicConditions != null) {
                    setHtmlFormattedString(ctx, chronicConditions, getString(R.string.ms_chronic), chronicString, counter);
                }
            } else {
                // With fewer than three conditions, all of them are listed, each followed by a
                // comma and space; two conditions A and B give "A, B, ".
                String str = "";
                for (int i = 0; i < patientProfileModel.getChronicConditions().size(); i++) {
                    str = str + patientProfileModel.getChronicConditions().get(i) + ", ";
                }
                if (chronicConditions != null) {
                    setHtmlFormattedString(ctx, chronicConditions, getString(R.string.ms_chronic), str, null);
                }

            }

        }

        // set active and inactive patient.
        if(activePatientIndicator != null){
            // The indicator shows only in the doctor app for an inactive patient and is hidden in
            // every other case.
            if(!patientProfileModel.isActive() && AppSharedPref.isDoctorApp(ctx)){
                activePatientIndicator.setVisibility(View.VISIBLE);
            }else{
                activePatientIndicator.setVisibility(View.GONE);
            }
        }

    }

    private void getHeader(String name, String physical, String imageUrl, boolean active) {
        // Looks in the activity's fragment manager, not the child manager. If no fragment has the
        // tag, or it is another type, nothing is updated.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_HEADER);
        if (fragment instanceof MedicalSummaryHeaderViewFragment) {
            ((MedicalSummaryHeaderViewFragment) fragment).setMedicalSummaryHeader(name, physical, imageUrl,active,patientProfileModel.getGender());
        }

    }

    private final View.OnClickListener flaggedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the server for the opposite of the current state. isFlagged changes only after
            // flagCallback sees success.
            if (isFlagged) {
                setFlag(getPatientID(getActivity()), false);
            } else {
                setFlag(getPatientID(getActivity()), true);
            }


        }
    };

    private void setFlag(String patientId, boolean setFlag) {
        DashBoardWebService.destroy();
        // Sends the patient id, session token and requested state to the dashboard flag service.
        DashBoardWebService.getInstance(ctx).setCCMDashboardFlag(ctx, true, flagCallback, patientId, UserPreference.getSessionToken(ctx),
                setFlag);


    }

    private final WebServiceV2.WebServiceCallback flagCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                    // Flips the local state and icon rather than reading a value from the reply; a
                    // failure code or a null result leaves both unchanged.
                    if (isFlagged) {
                        isFlagged = false;
                        starImageView.setImageResource(R.drawable.icon_star_unselected);

                    } else {
                        isFlagged = true;
                        starImageView.setImageResource(R.drawable.icon_star_selected);
                    }
                }
            }
        }
    };

    /**
     * Public entry point for re-fetching. It shares getPatientInformation and patientCallback with
     * the first load, so the whole header is rebuilt.
     */
    public void refresh() {
        getPatientInformation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void updateBroadcast(boolean active) {
        // Passes the new active state to Utility, which broadcasts the patient status change.
        Utility.updatePatientStatusBroadcast(ctx, active);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 with RESULT_OK means the reason activity completed the deactivation. No API
        // call is made here; only the local model, indicator and broadcast are updated.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            patientProfileModel.setActive(false);
            // Since the model was just set inactive, the indicator becomes visible exactly when
            // this is the doctor app.
            if (!patientProfileModel.isActive() && AppSharedPref.isDoctorApp(ctx)) {
                activePatientIndicator.setVisibility(View.VISIBLE);
            } else {
                activePatientIndicator.setVisibility(View.GONE);
            }
            updateBroadcast(patientProfileModel.isActive());
        }
    }
}
