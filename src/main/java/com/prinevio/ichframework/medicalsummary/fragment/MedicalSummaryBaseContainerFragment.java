/*
 * Serves as the container screen of the medical summary module. onCreateView inflates an empty
 * layout, stores the activity as ctx and builds the module header. Numeric menu ids arriving
 * through onMenuItemSelect are routed to child screens, which are swapped into
 * module_child_fragment_view without a back stack. A few ids do something else: one starts the
 * calendar activity, one shows a live-help call dialog, and one asks the server for a PDF link and
 * opens it in a custom tab. The settings screen registers this fragment as its notification
 * listener, and clicked notifications add a details screen on top.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.fragment.GetDocumentFragment;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prinevio.ichframework.inbox.InboxModuleContainer;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.medicalsummary.activities.CalendarNewActivity;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.DoctorNotesFragment;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.ViewCustomTabHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

import org.json.JSONObject;

public class MedicalSummaryBaseContainerFragment extends ModuleContainer implements MedicalSummaryMenuAction,
        MsSettingsFragment.NotificationClickListener {

    /**
     * Set from getActivity() in getUiContrls during onCreateView. It is read by the header, the
     * PDF download and its callback, so those only work after onCreateView has run.
     */
    private Context ctx;
    public static String patientId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_empty_container_view, container, false);
        // Runs before the view is returned because it assigns ctx, and setAppHeader needs ctx to
        // build the title.
        getUiContrls();
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_MEDICAL_SUMMARY);
        return v;
    }


    private void getUiContrls() {
        ctx = getActivity();
        int color = Utils.getColor(ctx, R.color.my_diary_color);

        setAppHeader(color);
    }


    public void setAppHeader(int color) {
        // The negation of the doctor-app flag is passed as the last header argument, so doctor
        // builds and patient builds get opposite values there.
        boolean isDoctor = AppSharedPref.isDoctorApp(getContext());

        // Tablets get initHeader with this fragment as listener and a black color. Phones get
        // setHeader with the caller's color, which is my_diary_color when called from
        // getUiContrls.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.draw_icon_medicalsummary, getMedicalSummaryTitle(ctx),
                    this, R.color.black, !isDoctor);
        } else {
            setHeader(R.drawable.draw_icon_medicalsummary, getMedicalSummaryTitle(ctx), color, !isDoctor);
        }

    }


    @Override
    public void onMenuItemSelect(int id) {
        mobileModuleChange(id);

    }

    /**
     * Maps a menu id to its screen, for example 10 downloads the PDF report and 9 opens the
     * contact dialog. An id with no matching branch, such as 11 or 12, changes nothing.
     */
    private void mobileModuleChange(int id) {

        if (id == 1) {
            callPatientSummary();
        } else if (id == 3) {
            callMedication();
        } else if (id == 2) {
            callGraphModule();
        } else if (id == 5) {
            callNotes();
        } else if (id == 4) {
            callAlerts();
        } else if (id == 7) {
            callLabs();
        } else if (id == 16) {
            callHealthRecord();
        } else if (id == 14) {
            callCarePlan();
        } else if (id == 6) {
            callCallDetails();
        } else if (id == 8) {
            callCalendar();
        } else if (id == 10) {
            downloadPDFReport();
        } else if (id == 9) {
            callContactOptions();
        } else if (id == 15) {
            callTimeTrackingActivity();
        } else if (id == 17) {
            callHealthTracker();
        } else if (id == 13) {
            callMessages();
        } else if (id == 18) {
            callDocument();
        } else if (id == 19) {
            callSettings();
        }
    }

    private void callMessages() {
        InboxModuleContainer inboxModuleContainer = new InboxModuleContainer();
        inboxModuleContainer.setFromPatientSummary(true);
        // Marks the inbox as opened from the patient summary before it replaces the current child
        // screen.
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), inboxModuleContainer, R.id.module_child_fragment_view);
    }

    private void downloadPDFReport() {
        // The stored unit preference becomes part of the PDF route, so the report comes back in
        // the user's chosen units.
        String unit = AppSharedPref.getUnitMeasurement(ctx);
        String url = MedicalSummaryBaseFragment.getPDFUrl(ctx, unit);

        if (url != null) {
            // destroy() is called before getInstance(ctx), so the request is sent from the
            // instance obtained after the reset, bound to the current context.
            MedicalSummaryWebServices.destroy();
            MedicalSummaryWebServices.getInstance(ctx)
                    .getPDFUrlFromSerer(true, pdfUrlCallback, UserPreference.getSessionToken(ctx), url);
        }
    }

    /**
     * Handles the PDF link response. It acts only while the fragment is still added, because ctx
     * and getString need an attached fragment. It requires SUCCESS_KEY equal to 1 and a
     * MESSAGE_KEY object. A non-empty "url" opens in a custom tab and an empty one shows a no-data
     * toast. Any other response is ignored without feedback.
     */
    private final WebServiceV2.WebServiceCallback pdfUrlCallback =
            new WebServiceV2.WebServiceCallback() {

                @Override
                public void onResponseRecieved(JSONObject result) {
                    boolean isAttach = MedicalSummaryBaseContainerFragment.this.isAdded();
                    if (isAttach) {
                        if (result != null && result.optInt(Constants.SUCCESS_KEY) == 1) {
                            if (result.optJSONObject(Constants.MESSAGE_KEY) != null) {
                                JSONObject jsonObject = result.optJSONObject(Constants.MESSAGE_KEY);
                                String url = jsonObject.optString("url");
                                if (url != null && (!url.equalsIgnoreCase(""))) {
                                    ViewCustomTabHelper.navigateToCustomTab(ctx, url);
                                } else {
                                    Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }

                }
            };


    public void callAlerts() {

    }

    private void callCallDetails() {
        CallDetailsFragment fragment = new CallDetailsFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
    }

    /** The calendar module (menu "calendar") opens in its own screen. */
    public void callCalendar() {
        startActivity(new Intent(getActivity(), CalendarNewActivity.class));
    }

    private void callLabs() {
        LabsFragment fragment = new LabsFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);

    }

    private void callSettings() {
        MsSettingsFragment fragment = new MsSettingsFragment();
        // Registers this fragment so that notification taps in settings reach onNotificationClick.
        fragment.setOnNotificationClickListener(this);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);

    }


    public void callTimeTrackingActivity() {


    }

    private void callHealthRecord() {
        HealthRecordFragment fragment = new HealthRecordFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
    }

    protected void callCarePlan() {

    }

    public void callPatientSummary() {
        PatientSummaryFragment fragment = new PatientSummaryFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);

    }


    private void callMedication() {
        MedicationFragment fragment = new MedicationFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);

    }


    private void callDocument() {
        GetDocumentFragment fragment = new GetDocumentFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);

    }

    private void callGraphModule() {
        GraphListFragment fragment = new GraphListFragment();
        Bundle bundle = new Bundle();
        // The "allgraph" value under "graphtype" tells the graph list which set of graphs to show.
        bundle.putString("graphtype", "allgraph");
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
    }

    private void callNotes() {
        DoctorNotesFragment fragment = new DoctorNotesFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
    }

    private void callHealthTracker() {
        HealthTrackerMainFragment fragment = new HealthTrackerMainFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
    }

    @Override
    public void onHeaderInfoSelected(View v) {
        // The header callback runs the parent handling first and then shows the same info popup as
        // the info icon.
        super.onHeaderInfoSelected(v);
        showHeaderInfo(v);
    }

    @Override
    public void onInfoClick(ImageView v) {
        showHeaderInfo(v);
    }

    private void showHeaderInfo(View v) {
        // Both info entry points share the "medicaldiary" key, so they show the same module info.
        showModuleInfoPopup(getActivity(), v, "medicaldiary");
    }

    private void callContactOptions() {
        // show the live-help call dialog for the current patient
        CommunityUser cu = new CommunityUser();
        String name = AppSharedPref.getPatientName(getActivity());
        cu.setFullName(name);
        String id = AppSharedPref.getDoctorPatient(getActivity());
        cu.setId(id);

        String aor = AppSharedPref.getPatientAOR(getActivity());
        cu.setAor(aor);
        String userName = LiveHelpUtil.getUserNameFromAOR(aor);
        cu.setUserName(userName);
        String imageURLSmall = AppSharedPref.getPatientImage_small(getActivity());
        cu.setImageURL_small(imageURLSmall);
        Bundle bundle = new Bundle();
        bundle.putSerializable("livehelp_contact", cu);
        bundle.putBoolean("showBorder", true);

        LivehelpDialCallDialogFragment contactDialog = new LivehelpDialCallDialogFragment();
        contactDialog.setArguments(bundle);
        // Shown through the child fragment manager under the "dialcall" tag, so the dialog is tied
        // to this container's lifecycle.
        contactDialog.show(getChildFragmentManager(), "dialcall");
    }

    @Override
    public void onNotificationClick(MsNotificationModel msTypeModel, MsNotificationResponse response) {
        MsSettingsDetailsFragment msSettingsDetailsFragment = new MsSettingsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_all", response);
        bundle.putSerializable("key_notification", msTypeModel);
        bundle.putBoolean("key_medical_summary", true);
        msSettingsDetailsFragment.setArguments(bundle);
        // Uses addFragment instead of replace, so the details screen sits over the settings screen
        // in the same container. The bundle carries the full response, the clicked model and a
        // flag marking the medical-summary origin.
        FragmentUtils.addFragment(getActivity(), msSettingsDetailsFragment, R.id.module_child_fragment_view);
    }
}
