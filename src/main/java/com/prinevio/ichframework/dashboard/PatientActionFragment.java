/*
 * Shows a patient's summary card with a row of action buttons for profile, mail, video call, audio
 * call and conference. In onCreate it starts two server requests: the patient summary, which fills
 * the card through setValues and then enables the buttons, and the patient's phone numbers, which
 * are stored in fields for the PSTN call panel. Buttons enable only when the signed-in user has
 * the matching module and the patient is active. Profile and mail go to a caller-supplied listener
 * and dismiss, while call actions go through RestcommUtils after a runtime-permission check whose
 * pending action waits in permissionsCallback until onRequestPermissionsResult.
 */
package com.prinevio.ichframework.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceManager;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceDialogFragment;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentActivity;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.prinevio.ichframework.utils.CustomizeDialogFragment;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own five action buttons and for the phone-only close icon;
 * entries in the PSTN panel use pstnOptionsClickListener instead.
 */
public class PatientActionFragment extends DialogFragment implements View.OnClickListener{
    private FloatingActionButton fabprofile;
    private FloatingActionButton fabMail;
    private FloatingActionButton fabVideoCall;
    private FloatingActionButton fabCall;
    private FloatingActionButton fabConference;
    private TextView txtViewLastActivity;
    private TextView tvProgram;
    private TextView txtViewName;
    private TextView txtViewTitle;
    private TextView txtViewAge;
    private TextView txtViewCondation;
    private TextView txtViewDob;
    private ImageView imgViewClose;
    private ImageView imgProfile,dialerIconImageView;
    /**
     * Cleared in onDetach; the action handlers report through callback, which is set with
     * setCallback.
     */
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    /**
     * Recomputed in onCreate and onStart from Utils.isTablet; it picks the theme, whether the
     * title and close views exist, and the window size.
     */
    private boolean isTab;
    /**
     * Set only by hideProgram() and read in initViews, so it takes effect only when set before the
     * view is created.
     */
    private boolean hideProgram;
    /**
     * Gate for the mail action, set by checkForEnableDisable: true only with the "inbox" module
     * and an active patient.
     */
    private boolean isMail;
    /**
     * Gate for audio, video and conference: true only with the "video" module and an active
     * patient.
     */
    private boolean isLiveHelp;

    private LinearLayout programContainer, pstnLinearLayout;
    private TextView pstnLiveHelpTextView, pstnHomePhoneTextView, pstnPhoneNumberTextView, pstnEmergencyTextView;
    private View pstnHomePhoneTextView_sep, pstnPhoneNumberTextView_sep, pstnEmergencyTextView_sep;
    private TextView dialerPstnTextView;

    /**
     * Filled by the fetchPhoneInfo response. They stay null until it arrives, and
     * showPstnCallOptions hides any entry whose number is null or empty.
     */
    private String homePhone, cellPhone, emergencyContactName, emergencyContactNumber;

    /**
     * Key that newInstance uses to store the patient id in the fragment arguments.
     */
    private static final String ARG_PARAM1 = "PATIENT_ID";

    private String patientId;

    /**
     * Assigned only in the summary response, so it stays null until the server answers.
     */
    private PatientClickSummary patientInfo;
    /**
     * Listener for the profile and mail actions; when none is set those actions still dismiss the
     * dialog.
     */
    private OnFragmentInteractionListener callback;
    /**
     * The phone-entry dialog from showTelephoneDialog; each call replaces it and the cancel button
     * sets it back to null.
     */
    private Dialog dialog;
    /**
     * Decides what the audio button does: outside the doctor app it places an app call, inside it
     * toggles the PSTN panel.
     */
    private boolean isDoctorApp;
    /**
     * Overlay shown when the patient is inactive.
     */
    private View viewInactive;

    /**
     * The framework recreates fragments through this constructor, so the patient id must travel in
     * the arguments set by newInstance.
     */
    public PatientActionFragment() {
        // Required empty public constructor
    }
    /**
     * Runs once the dialog window exists. It returns early when there is no dialog, as when the
     * fragment is embedded rather than shown as a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        isTab = Utils.isTablet(getContext());
        Dialog dialog = getDialog();
        if (dialog == null)
            return;
        if (isTab) {
            // Tablets get a fixed 400dp-wide window instead of the full-screen phone theme.
            float pxWidth = Utils.convertDpToPixel(400, getContext());

            LayoutParams params = new LayoutParams();
            // Copying the current attributes first keeps every window setting except the width,
            // height and gravity set below.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = (int) pxWidth;
            params.height = LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param patientId Patient ID
     * @return A new instance of fragment PatientActionFragment.
     */
    public static PatientActionFragment newInstance(String patientId) {
        PatientActionFragment fragment = new PatientActionFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so it survives re-creation; onCreate reads it back under the
        // same key.
        args.putString(ARG_PARAM1, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both requests start here, before any view exists, and their results arrive asynchronously
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTab = Utils.isTablet(getContext());
        // Only phones get the custom theme; tablets keep the default dialog style and are resized
        // in onStart.
        if (!isTab)
            setStyle(STYLE_NORMAL, R.style.CustomDialogFragmentTheme);
        isDoctorApp = AppSharedPref.isDoctorApp(getActivity());
        // getArguments is used without a null check, so the fragment must be built through
        // newInstance.
        patientId = getArguments().getString(ARG_PARAM1);
        // The response fills patientInfo and calls setValues, which writes into the views created
        // in onCreateView.
        getPatientFromServer(patientId);
        // Only fills the phone fields; nothing is shown until the doctor opens the PSTN panel.
        fetchPhoneInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its host activity.
        mListener = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_action, container, false);

        // Assigned before initViews because checkForEnableDisable, called from there, reads
        // mContext.
        mContext = getActivity();

        initViews(view);

        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * Copies the summary into the card. Example: gender "Female" and age 34 give "Female, 34 "
     * plus the year_old string; a null gender and age 0 give "- " plus year_old. It finishes by
     * re-running checkForEnableDisable with the real active state.
     */
    private void setValues() {
        if (patientInfo == null)
            return;
        String name = patientInfo.getName();
        String gender = patientInfo.getGender();
        int age = patientInfo.getAge();
        String lastActiveDate = patientInfo.getLastActive();
        String year_old = getString(R.string.year_old);
        StringBuilder ageString = new StringBuilder();
        if (gender != null) {
            ageString.append(gender);
            ageString.append(", ");
        }
        // An age of zero or less counts as unknown and shows as a dash.
        if (age > 0) {
            ageString.append(age);
            ageString.append(" ");
            ageString.append(year_old);
        } else {
            ageString.append("- ");
            ageString.append(year_old);
        }
        txtViewAge.setText(ageString.toString());
        // txtViewTitle is looked up only on phones, so on tablets the name appears only in
        // txtViewName.
        if (!isTab)
            txtViewTitle.setText(name);
        txtViewName.setText(name);
        String dob = patientInfo.getBirthDate();
        txtViewDob.setText(dob);

        // getPrimaryDisease is trimmed directly, so the summary must carry a non-null condition
        // here.
        txtViewCondation.setText(patientInfo.getPrimaryDisease().trim());
        // Each program name gets a trailing comma, so "A" and "B" build "A,B,", which goes to
        // removeCommaFromLastIndex. A null or empty list leaves the program text as it was.
        if (patientInfo.getPrograms() != null
                && patientInfo.getPrograms().size() > 0) {
            StringBuilder prog = new StringBuilder();
            List<Programs> progList = patientInfo.getPrograms();
            for (Programs p : progList) {
                prog.append(p.getName() + ",");
            }
            tvProgram.setText(MedicalSummaryBaseFragment.removeCommaFromLastIndex(prog.toString()));
        }

        // Builds "<last_activity> - <date>" from the resource string and the raw date.
        String lastActivityString = getString(R.string.last_activity);
        StringBuilder activityString = new StringBuilder(lastActivityString);
        activityString.append(" - ");
        activityString.append(lastActiveDate);
        txtViewLastActivity.setText(activityString.toString());
        setProfileImage(patientInfo.getImageURL());
        boolean isActive = patientInfo.isActive();
        if (isActive) {
            viewInactive.setVisibility(View.GONE);
        } else {
            viewInactive.setVisibility(View.VISIBLE);
        }
        // Mail and call buttons become active only now, once the patient's active state is known.
        checkForEnableDisable(isActive);
    }

    /**
     * A null or empty URL leaves the image view untouched. The gender, matched without regard to
     * case, picks the fallback avatar; any other value uses the overload with no explicit
     * placeholder.
     */
    private void setProfileImage(String imageURL) {
        if (imageURL != null && imageURL.length() > 0) {
            String gender = patientInfo.getGender();
            if ("Male".equalsIgnoreCase(gender)) {
                ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageURL, imgProfile, R.drawable.profile_avatar_male);
            } else if ("Female".equalsIgnoreCase(gender)) {
                ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageURL, imgProfile, R.drawable.profile_avatar_female);
            } else {
                ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageURL, imgProfile);
            }
        }
    }
    /**
     * Binds every view and listener. It calls checkForEnableDisable(false) so all actions start
     * gated and tinted black_CC until the summary arrives.
     */
    private void initViews(View view) {
        viewInactive = view.findViewById(R.id.ms_inactive_layout);
        txtViewName = (TextView) view.findViewById(R.id.tv_patient_name);
        txtViewAge = (TextView) view.findViewById(R.id.tv_age);
        txtViewCondation = (TextView) view.findViewById(R.id.tv_condition_value);
        txtViewDob = (TextView) view.findViewById(R.id.tv_dob_value);
        imgProfile = (ImageView) view.findViewById(R.id.iv_patient);
        txtViewLastActivity = (TextView) view.findViewById(R.id.tv_last_activity);
        tvProgram = (TextView) view.findViewById(R.id.tv_program_value);
        programContainer = (LinearLayout) view.findViewById(R.id.programContainer);
        fabprofile = (FloatingActionButton) view.findViewById(R.id.fabProfile);
        fabMail = (FloatingActionButton) view.findViewById(R.id.fabCompose);
        fabVideoCall = (FloatingActionButton) view.findViewById(R.id.fabVideoCall);
        fabCall = (FloatingActionButton) view.findViewById(R.id.fabCall);
        fabConference = (FloatingActionButton) view.findViewById(R.id.fabConferenceCall);

        checkForEnableDisable(false);

        // The title and close icon exist only in the phone layout; on tablets these fields stay
        // null.
        if (!isTab) {
            txtViewTitle = (TextView) view.findViewById(R.id.title);
            imgViewClose = (ImageView) view.findViewById(R.id.imgViewClose);
            imgViewClose.setOnClickListener(this);
            imgViewClose.setColorFilter(Utils.getColor(getContext(), R.color.black));
        }
        fabprofile.setOnClickListener(this);
        fabMail.setOnClickListener(this);
        fabVideoCall.setOnClickListener(this);
        fabCall.setOnClickListener(this);
        fabConference.setOnClickListener(this);

        initPstnCallOptions(view);

        // Null checks cover layouts without a program container.
        if (hideProgram) {
            if (programContainer != null) {
                programContainer.setVisibility(View.GONE);
            }
        } else {
            if (programContainer != null) {
                programContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches on view id. The close icon is wired only on phones, so that branch is reached
     * only there.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fabProfile) {
            doProfileAction();
        } else if (id == R.id.fabCompose) {
            doMailComposeAction();
        } else if (id == R.id.fabVideoCall) {
            onVideoCallClicked();
        } else if (id == R.id.fabCall) {
            onAudioCall();
        }  else if (id == R.id.fabConferenceCall) {
            onConferenceClicked();
        } else if (id == R.id.imgViewClose) {
            dismiss();
        }
    }

    /**
     * Does nothing while isMail is false; the button stays visible with its disabled tint.
     * Otherwise it dismisses whether or not a callback is set.
     */
    private void doMailComposeAction() {
        if (isMail) {
            if (callback != null) {
                callback.onFragmentInteractionMail(patientInfo);
            }
            dismiss();
        }
    }

    /**
     * Has no gate and passes patientInfo as it stands, which is null until the summary response
     * arrives.
     */
    private void doProfileAction() {
        if (callback != null) {
            callback.onFragmentInteractionProfile(patientInfo);
        }
        dismiss();
    }

    /**
     * Same notify-then-dismiss pattern as the profile action, for the call event.
     */
    private void doCallAction() {
        if (callback != null) {
            callback.onFragmentInteractionCall(patientInfo);
        }
        dismiss();
    }

    public void setCallback(OnFragmentInteractionListener listener) {
        callback = listener;
    }
    public OnFragmentInteractionListener getCallback() {
        return callback;
    }

    /**
     * One method per action button; each receives the loaded patient summary.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionProfile(PatientClickSummary patientClickSummary);

        void onFragmentInteractionMail(PatientClickSummary patientClickSummary);

        void onFragmentInteractionVideoCall(PatientClickSummary patientClickSummary);

        void onFragmentInteractionCall(PatientClickSummary patientClickSummary);

        void onFragmentInteractionConference(PatientClickSummary patientClickSummary);
    }

    /**
     * Loads the summary through DashboardHelper. A response that is not a PatientClickSummary is
     * ignored, and the requested id is written into the summary so later steps can read it from
     * patientInfo.
     */
    private void getPatientFromServer(final String patientID) {

        DashboardHelper dashboardHelper = new DashboardHelper();
        dashboardHelper.getPatientSummary(true, getActivity(), patientID, new IDashboardCallback() {
            @Override
            public void onResponseRecieved(Object object) {

                if (object != null && object instanceof PatientClickSummary) {

                    patientInfo = (PatientClickSummary) object;
                    patientInfo.setPatientId(patientID);

                    setValues();

                }


            }

            // Errors are ignored, so the card stays empty and every action stays gated.
            @Override
            public void onError(String message) {

            }
        });

    }


    /**
     * Must be called before the view is created, since only initViews reads the flag.
     */
    public void hideProgram() {
        this.hideProgram = true;
    }

    /**
     * Does nothing unless isLiveHelp. Outside the doctor app it places an audio-only app call
     * (false = no video) once permissions are granted. In the doctor app each tap toggles the PSTN
     * panel.
     */
    private void onAudioCall() {

        if (isLiveHelp) {

            if (!isDoctorApp) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makeCall(patientInfo.getAor(), patientInfo.getName(), false, getActivity());
                        dismiss();
                    }
                });
            } else {
                if (pstnLinearLayout.getVisibility() == View.VISIBLE) {
                    pstnLinearLayout.setVisibility(View.GONE);
                } else {
                    showPstnCallOptions();
                }
            }

        }
    }

    /**
     * Same flow as the app audio call, but passes true to request video.
     */
    private void onVideoCallClicked() {

        if (isLiveHelp) {
            executeWithCallPermissions(new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    RestcommUtils.makeCall(patientInfo.getAor(), patientInfo.getName(), true, getActivity());
                    dismiss();
                }
            });
        }
    }

    /**
     * The patient id, name and AOR are written to shared preferences before the broadcast, so they
     * are already stored when the navigation broadcast goes out.
     */
    private void onMedicalSummaryClicked() {
        String pId = patientInfo.getPatientId();
        // Set this patient on shared pref
        AppSharedPref.setDoctorPatient(mContext, pId);
        AppSharedPref.setPatientName(mContext, patientInfo.getName());
        AppSharedPref.setPatientAOR(mContext, patientInfo.getAor());
        // At this point notify using broadcast for medical summary
        Utils.navigationDrawerActionWithDataBroadcast(mContext, BaseNavigationAdapter.TAG_MEDICAL_DIARY, pId);
    }

    /**
     * Opens the inbox compose screen with a string map under "msg_data": action
     * "medical_summary_compose", plus the patient id and name as recipient.
     */
    private void sendComposeRequest() {
        Intent intent = new Intent(getActivity(), InboxComposeActivity.class);
        HashMap<String, String> msg_data = new HashMap<String, String>();
        String patientId = patientInfo.getPatientId();
        String patientName = patientInfo.getName();
        msg_data.put("action", "medical_summary_compose");
        msg_data.put("to", patientId);
        msg_data.put("toName", patientName);

        intent.putExtra("msg_data", msg_data);
        getActivity().startActivity(intent);
    }

    /**
     * Does nothing unless isLiveHelp. It wraps the patient as a CommunityUser, toggles that
     * participant in the shared ConferenceManager, opens the setup screen (a dialog on tablets, an
     * activity on phones) and dismisses.
     */
    private void onConferenceClicked() {

        if (isLiveHelp) {


            CommunityUser user = new CommunityUser();
            user.setFullName(patientInfo.getName());
            // Uses the id from the arguments, the same value getPatientFromServer writes into
            // patientInfo.
            user.setId(patientId);
            user.setAor(patientInfo.getAor());
            user.setImageUrl(patientInfo.getImageURL());

            ConferenceParticipant conferenceParticipant = new ConferenceParticipant(user, true);

            ConferenceManager conferenceManager = ConferenceManager.getInstance();

            // A second tap removes a patient already in the conference instead of adding a
            // duplicate.
            if (conferenceManager.hasPariticipant(conferenceParticipant)) {
                conferenceManager.removeParticipant(conferenceParticipant);
            } else {
                conferenceManager.addParticipant(conferenceParticipant);
            }


            if (Utils.isTablet(getActivity())) {
                SetupConferenceDialogFragment fragmentDialogFragment = new SetupConferenceDialogFragment();
                CustomizeDialogFragment customizeDialogFragment = new CustomizeDialogFragment(fragmentDialogFragment);
                customizeDialogFragment.setTitle(getActivity().getResources().getString(R.string.setup_conference))
                        .setCloseIcon(true).show(getActivity().getSupportFragmentManager(), "Dialog");

            } else {
                Intent setupConf = new Intent(getActivity(),SetupConferenceFragmentActivity.class);
                startActivity(setupConf);
            }
            dismiss();
        }
    }

    /**
     * One listener for every PSTN panel entry, matched by view identity. The LiveHelp entry places
     * an app audio call; the home, cell and emergency entries dial the numbers from
     * fetchPhoneInfo; the dialer icon dials the typed number; tapping the number field opens the
     * entry dialog.
     */
    private OnClickListener pstnOptionsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pstnLiveHelpTextView == v) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makeCall(patientInfo.getAor(), patientInfo.getName(), false, getActivity());
                        dismiss();
                    }
                });

            } else if (v == pstnHomePhoneTextView) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makePSNTCall(patientInfo.getAor(), patientInfo.getName(), homePhone, getActivity());
                        dismiss();
                    }
                });
            } else if (v == pstnPhoneNumberTextView) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makePSNTCall(patientInfo.getAor(), patientInfo.getName(), cellPhone, getActivity());
                        dismiss();
                    }
                });
            } else if (v == pstnEmergencyTextView) {
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        RestcommUtils.makePSNTCall(patientInfo.getAor(), patientInfo.getName(), emergencyContactNumber, getActivity());
                        dismiss();
                    }
                });
            } else if (v == dialerIconImageView) {
                // Fewer than 10 characters, or a null editable, returns with no call; a 9-digit
                // entry does nothing, matching the keypad icon the text watcher shows.
                final Editable dialingNumber = dialerPstnTextView.getEditableText();
                if (dialingNumber == null || dialingNumber.length() < 10) {
                    return;
                }
                executeWithCallPermissions(new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        // Unlike the other entries, this call leaves the fragment open.
                        RestcommUtils.makePSNTCall(patientInfo.getAor(), patientInfo.getName(), dialingNumber.toString(), getActivity());
                    }
                });
            } else if (v == dialerPstnTextView) {
                // Opens the phone-entry dialog prefilled with whatever the dialer field holds.
                Editable editable = dialerPstnTextView.getEditableText();
                showTelephoneDialog(getActivity(), editable.toString());
            }
        }
    };

    /**
     * Binds the panel entries, each with its separator so the two can hide together, and watches
     * the dialer field to swap its icon.
     */
    private void initPstnCallOptions(View view) {
        pstnLinearLayout = (LinearLayout) view.findViewById(R.id.pstnLinearLayout);

        pstnLiveHelpTextView = (TextView) view.findViewById(R.id.pstnLiveHelpTextView);
        pstnLiveHelpTextView.setOnClickListener(pstnOptionsClickListener);

        pstnHomePhoneTextView = (TextView) view.findViewById(R.id.pstnHomePhoneTextView);
        pstnHomePhoneTextView.setOnClickListener(pstnOptionsClickListener);
        pstnHomePhoneTextView_sep = (View) view.findViewById(R.id.pstnHomePhoneTextView_sep);

        pstnPhoneNumberTextView = (TextView) view.findViewById(R.id.pstnPhoneNumberTextView);
        pstnPhoneNumberTextView.setOnClickListener(pstnOptionsClickListener);
        pstnPhoneNumberTextView_sep = (View) view.findViewById(R.id.pstnPhoneNumberTextView_sep);

        pstnEmergencyTextView = (TextView) view.findViewById(R.id.pstnEmergencyTextView);
        pstnEmergencyTextView.setOnClickListener(pstnOptionsClickListener);
        pstnEmergencyTextView_sep = (View) view.findViewById(R.id.pstnEmergencyTextView_sep);


        //Dialer
        dialerIconImageView = (ImageView) view.findViewById(R.id.dialerIconImageView);
        dialerIconImageView.setOnClickListener(pstnOptionsClickListener);

        dialerPstnTextView = (TextView) view.findViewById(R.id.dialerPstnTextView);
        dialerPstnTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 10-character threshold matches the dialer icon's click check: 9 characters
                // show the keypad icon, 10 or more show the call-now icon.
                if (s == null || s.length() < 10) {
                    dialerIconImageView.setImageResource(R.drawable.icon_keypad_active);
                } else {
                    dialerIconImageView.setImageResource(R.drawable.icon_callnow_ms);
                }
            }
        });
        dialerPstnTextView.setOnClickListener(pstnOptionsClickListener);
    }

    /**
     * The LiveHelp entry always shows. Home, cell and emergency entries, with their separators,
     * show only for a non-empty number, so all three stay hidden if the phone info has not
     * arrived.
     */
    private void showPstnCallOptions() {
        pstnLinearLayout.setVisibility(View.VISIBLE);
        if (homePhone == null || homePhone.length() < 1) {
            pstnHomePhoneTextView.setVisibility(View.GONE);
            pstnHomePhoneTextView_sep.setVisibility(View.GONE);
        } else {
            pstnHomePhoneTextView.setVisibility(View.VISIBLE);
            pstnHomePhoneTextView_sep.setVisibility(View.VISIBLE);
        }
        if (emergencyContactNumber == null || emergencyContactNumber.length() < 1) {
            pstnEmergencyTextView.setVisibility(View.GONE);
            pstnEmergencyTextView_sep.setVisibility(View.GONE);
        } else {
            pstnEmergencyTextView.setVisibility(View.VISIBLE);
            pstnEmergencyTextView_sep.setVisibility(View.VISIBLE);
        }
        if (cellPhone == null || cellPhone.length() < 1) {
            pstnPhoneNumberTextView.setVisibility(View.GONE);
            pstnPhoneNumberTextView_sep.setVisibility(View.GONE);
        } else {
            pstnPhoneNumberTextView.setVisibility(View.VISIBLE);
            pstnPhoneNumberTextView_sep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Written by the entry dialog's text watcher and read by its call button; it is a field, so it
     * outlives any single dialog.
     */
    private boolean isPhoneNumberValid = false;
    /**
     * Builds and shows a non-cancelable dialog for typing a number of 10 to 15 characters. A valid
     * number is copied into the dialer field and dialed after the permission check.
     */
    public void showTelephoneDialog(Context context, String phNumber) {

        // A null number becomes empty, which the watcher then marks invalid and red.
        if (phNumber == null) phNumber = "";

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(
                R.layout.insert_phone_dialog_with_options, null);

        Button yesButton, noButton ;
        yesButton = (Button) view.findViewById(R.id.positiveButton);
        noButton = (Button) view.findViewById(R.id.negativeButton);

        final EditText phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);

        // Caps input at 15 characters; with the 10-character minimum, valid entries are 10 to 15
        // long.
        phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 9 characters give red text and a toast on confirm; 10 give black text
                // and allow the call.
                isPhoneNumberValid = (s!=null && s.length() >= 10) ? true : false;

                if (!isPhoneNumberValid) {
                    phoneEditText.setTextColor(Color.RED);
                } else {
                    phoneEditText.setTextColor(Color.BLACK);
                }
            }
        });

		// Set after the watcher is attached, so the prefilled number is validated and colored at
		// once, refreshing isPhoneNumberValid for this dialog.
		phoneEditText.setText(phNumber);
        // Replaces any earlier dialog reference; the cancel button and the successful call both
        // act on this field.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Resizes the dialog when the soft keyboard opens, keeping the buttons reachable.
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Back and outside taps do not close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();
        yesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final String phoneNumber = phoneEditText.getText().toString().trim();

                if (isPhoneNumberValid) {

                    // Writing to the dialer field also runs its watcher, which switches the icon
                    // to call-now.
                    dialerPstnTextView.setText(phoneNumber);

                    executeWithCallPermissions(new OnPermissionsCallback() {
                        @Override
                        public void onSuccess() {
                            RestcommUtils.makePSNTCall(patientInfo.getAor(), patientInfo.getName(), phoneNumber, getActivity());
                            // After the call starts, both the entry dialog and this fragment
                            // close.
                            dialog.dismiss();
                            dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), R.string.enter_valid_phone_number, Toast.LENGTH_SHORT).show();
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Null-checked because the field is shared and may already have been cleared.
                if (dialog != null) {

                    dialog.dismiss();
                    dialog = null;

                }

            }
        });
        // Asks for the soft keyboard so the number can be typed right away.
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(phoneEditText,InputMethodManager.SHOW_IMPLICIT);
    }

    // Patient information
    private void fetchPhoneInfo() {

        String token = UserPreference.getUserData(getActivity()).getSessionToken();

        LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());
        WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.optInt("success") == 1) {
                    JSONObject messageObject = jsonObject.optJSONObject("message");
                    if (messageObject != null) {
                        cellPhone = messageObject.optString("cell");
                        emergencyContactNumber = messageObject.optString("emergencyContactNumber");
                        emergencyContactName = messageObject.optString("emergencyContactName");
                        homePhone = messageObject.optString("homePhone");
                    }
                }
            }
        };
        LiveHelpWebService.getInstance(getActivity()).fetchPhoneInfo(true, callback,token, patientId);
    }

    /**
     * Each gate needs both the module and isEnable. Example: with "inbox" present but an inactive
     * patient, isMail is false and mail is tinted black_CC. The "video" module gates audio, video
     * and conference together.
     */
    private void checkForEnableDisable(boolean isEnable) {
        HashMap<String, Modules> moduleHashMap = UserPreference.getUserData(mContext).getModulesHashMap();
        if (moduleHashMap.containsKey("inbox") && isEnable) {
            isMail = true;
            fabMail.setColorFilter(Utils.getColor(mContext, R.color.yellowish), PorterDuff.Mode.SRC_IN);
        } else {
            isMail = false;
            fabMail.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
        }

        if (moduleHashMap.containsKey("video") && isEnable) {
            isLiveHelp = true;
            fabVideoCall.setColorFilter(Utils.getColor(mContext, R.color.video_popup_icon_color), PorterDuff.Mode.SRC_IN);
            fabCall.setColorFilter(Utils.getColor(mContext, R.color.orange1), PorterDuff.Mode.SRC_IN);
            fabConference.setColorFilter(Utils.getColor(mContext, R.color.color_conference), PorterDuff.Mode.SRC_IN);
        } else {
            isLiveHelp = false;
            fabVideoCall.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
            fabCall.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
            fabConference.setColorFilter(Utils.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Runs the action at once when every permission in LiveHelpContainer.permissions is held.
     * Otherwise it stores the action and requests the permissions with code 7. Only one action can
     * wait, so a second request before the result replaces the first.
     */
    private void executeWithCallPermissions(OnPermissionsCallback onPermissionsCallback) {
        if (!Utils.hasPermissions(getActivity(), LiveHelpContainer.permissions)) {
            this.permissionsCallback = onPermissionsCallback;
            requestPermissions(LiveHelpContainer.permissions, 7);
            return;
        }
        onPermissionsCallback.onSuccess();
    }

    /**
     * Checks the actual grant state of the requested permissions rather than grantResults, and
     * ignores requestCode. On denial only a toast is shown, and the stored action stays until a
     * later grant runs it or a new request replaces it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utils.hasPermissions(getActivity(), permissions)) {
            if (permissionsCallback != null) {
                permissionsCallback.onSuccess();
                // Cleared after running, so one grant triggers the pending action only once.
                permissionsCallback = null;
            }
        } else {
            Toast.makeText(getActivity(), R.string.str_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    private OnPermissionsCallback permissionsCallback;
    /**
     * Action to run once the call permissions are held.
     */
    private interface OnPermissionsCallback {
        void onSuccess();
    }
}
