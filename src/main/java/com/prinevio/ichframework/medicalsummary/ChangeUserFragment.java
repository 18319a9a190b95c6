/*
 * Shows a dialog that lists the signed-in user as a "Myself" row plus the patients they care for,
 * and switches whose profile the app shows when a row is tapped. When the view is created,
 * getUiControls binds the widgets and calls getUserData, which shows a progress layout and
 * requests the patient list. The response comes back through callback, then setUiAfterResponse,
 * parseData and createView. A tap rewrites the stored UserModel (id, originalId, viewingPatient,
 * patient name), sends a caregiving PUT request and broadcasts the change. The rows, the selection
 * flags and the two outcome booleans are shared between the list-building code and the click
 * handler.
 */
package com.prinevio.ichframework.medicalsummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserFragment extends DialogFragment {

    View view;
    ListView lv;
    Context ctx;
    /**
     * Kept per instance and read from the fragment arguments in onCreate, so it decides
     * full-screen mode and dismissal for this instance only.
     */
    boolean inDashboard;
    /**
     * Holds the rows shown in the list. Index 0 is always the "Myself" row once parseData has run,
     * and each row's isCareProvider flag marks which profile is currently selected.
     */
    private ArrayList<CaregiverModel> caretakerList;
    TextView listHeader;
    ProgressBar noPatient;
    ChangeUserAdapter changeUserAdapter;
    /**
     * Set by each row tap and read at its end to decide whether to warn that the chosen profile is
     * already the one being shown.
     */
    boolean isMyselfActivate = true, isViewingSameProfile = false;

    /**
     * Receives the responses to the activate-caregiver and stop-caregiving PUT requests; the
     * handler does not use the response, so the UI does not wait on those calls.
     */
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject object) {

        }
    };

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject object) {
            // The response can arrive after the fragment has been detached, and getResources or
            // getString would then throw, so the UI is updated only while the fragment is added.
            if (isAdded()) {
                // progressBarLayout is assigned in showProgressBarLayout before the request is
                // sent, so it is set by the time a response arrives.
                progressBarLayout.setVisibility(View.GONE);
                setUiAfterResponse(object);
            }
        }
    };
    LinearLayout progressBarLayout;
    DialogFragment dialogFragment;

    /**
     * A null response is treated like an empty list: the "no patients" message is shown instead of
     * parsing.
     */
    private void setUiAfterResponse(JSONObject object) {
        if (object == null) {
            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
            listHeader.setText(getResources().getString(R.string.currently_you_do_not_have_any_patients_that_you_take_care_of_));
        } else {
            parseData(object);
        }
    }

    /**
     * Stores the flag in the fragment arguments, so it is restored when the system recreates the
     * fragment.
     */
    public static ChangeUserFragment newInstance(boolean caregivehub) {
        ChangeUserFragment f = new ChangeUserFragment();

        Bundle args = new Bundle();
        args.putBoolean("inDashboard", caregivehub);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag stays false and the dialog keeps its default, non-full-screen
        // style.
        inDashboard = getArguments() != null && getArguments().getBoolean("inDashboard");
        if (inDashboard)
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.myprofile_caretaker_change_user_layout, null);

        getUiControls(view);

        return view;
    }

    void showProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after the layout is inflated, because getUserData uses the view field to find the
     * progress layout.
     */
    private void getUiControls(View view) {
        noPatient = (ProgressBar) view.findViewById(R.id.no_patients);
        lv = (ListView) view.findViewById(R.id.lv);
        listHeader = (TextView) view.findViewById(R.id.list_header);
        // The activity is kept as the context for the adapter and for strings read later in
        // parseData.
        this.ctx = getActivity();
        getUserData();
    }

    private void getUserData() {
        MyProfileWebService.destroy();
        String mPeopleICareGetRoute = getString(R.string.mp_people_i_give_care_get_v2_route);

        showProgressBarLayout(view);
        MyProfileWebService.destroy();
        // Sends the list request with the stored session token. The result is handled
        // asynchronously by callback.
        MyProfileWebService.getInstance(getActivity()).getData(false, callback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), mPeopleICareGetRoute);
    }

    /**
     * Builds the list with the "Myself" row first, followed by one row per patient entry. For
     * example, {"message":[{"id":"A"},{"id":"B"}]} with an originalId of "B" yields Myself, A.
     */
    private ArrayList<CaregiverModel> parseData(JSONObject response) {
        caretakerList = new ArrayList<CaregiverModel>();

        UserModel currentUser = UserPreference.getUserData(getActivity());

        if (caretakerList != null) {
            CaregiverModel defaultuser = new CaregiverModel();
            defaultuser.setImageUrl(currentUser.getImageURL());
            // An empty originalId means the user is not viewing a patient, so id holds their own
            // id. Otherwise id may hold a patient id set by a switch below, and originalId holds
            // the user's own id.
            if (currentUser.getOriginalId().equalsIgnoreCase("")) {
                defaultuser.setId(UserPreference.getUserData(getActivity()).getId());
            } else {
                defaultuser.setId(UserPreference.getUserData(getActivity()).getOriginalId());
            }
            defaultuser.setFirstName(ctx.getString(R.string.myself));
            defaultuser.setUserName(currentUser.getUsername());
            defaultuser.setLastName("");
            // The "Myself" row starts selected only when no patient is being viewed.
            if (!currentUser.isViewingPatient()) {
                defaultuser.setIsCareProvider(true);
            } else {
                defaultuser.setIsCareProvider(false);
            }

            caretakerList.add(defaultuser);
        }

        JSONArray patients = response.optJSONArray("message");

        if (patients != null && patients.length() > 0) {
            for (int i = 0; i < patients.length(); i++) {
                try {
                    JSONObject patientJson = null;
                    CaregiverModel caretakerModel = new CaregiverModel();
                    patientJson = patients.getJSONObject(i);

                    // Skips the entry matching the user's own original id, so their account is not
                    // listed twice.
                    if (!patientJson.optString("id").equals(currentUser.getOriginalId())) {
                        caretakerModel.setImageUrl(patientJson.optString("imageUrl"));
                        caretakerModel.setId(patientJson.optString("id"));
                        caretakerModel.setFirstName(patientJson.optString("firstName"));
                        caretakerModel.setUserName(patientJson.optString("userName"));
                        caretakerModel.setLastName(patientJson.optString("lastName"));
                        caretakerModel.setGender(patientJson.optString("sex"));

                        // The entry whose id matches the id currently in use is the patient being
                        // viewed, so it starts selected.
                        if (patientJson.optString("id").equals(currentUser.getId())) {
                            caretakerModel.setIsCareProvider(true);
                        } else {
                            caretakerModel.setIsCareProvider(false);
                        }

                        caretakerList.add(caretakerModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called even if every entry was filtered out; createView then falls back to the empty
            // message because only "Myself" remains.
            createView();
        } else {
            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
            listHeader.setText(getResources().getString(R.string.currently_you_do_not_have_any_patients_that_you_take_care_of_));
        }
        // Returns the same list that is stored in caretakerList.
        return caretakerList;
    }

    /**
     * Stores another dialog that is dismissed whenever a row is tapped.
     */
    public void notifyDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public void createView() {
        // More than one row is required, because the "Myself" row is always present and the list
        // is only worth showing with at least one patient.
        if (caretakerList.size() > 1) {
            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            if (inDashboard) {
                listHeader.setVisibility(View.VISIBLE);
            }
            changeUserAdapter = new ChangeUserAdapter(ctx, caretakerList);
            lv.setAdapter(changeUserAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialogFragment != null)
                        dialogFragment.dismiss();
                    UserModel currentUser = UserPreference.getUserData(getActivity());
                    if (caretakerList.get(position).getFirstName().equalsIgnoreCase("Myself")) {


                        // Switching back to self: id is restored from originalId, the patient
                        // fields are cleared, the server is told to stop caregiving, the result is
                        // saved, and a broadcast with false is sent.
                        if (currentUser.isViewingPatient()) {
                            currentUser.setViewingPatient(false);
                            currentUser.setId(currentUser.getOriginalId());
                            currentUser.setPatientName("");
                            currentUser.setGender("");

                            stopCaregivingMode();

                            isMyselfActivate = true;
                            isViewingSameProfile = false;
                            UserPreference.setUserData(getActivity(), currentUser);

                            deselectAll();

                            caretakerList.get(position).setIsCareProvider(true);

                            setChagneUserBroadCast(false);
                        } else {
                            // "Myself" was tapped while already viewing self, so nothing changes
                            // and only the warning below is shown.
                            isMyselfActivate = false;
                            isViewingSameProfile = true;
                        }


                    } else if (caretakerList.get(position).getId() != null) {
                        isMyselfActivate = true;


                        // Already viewing a patient: originalId already holds the user's own id,
                        // so only id and the patient fields change. Tapping the same patient
                        // changes nothing.
                        if (currentUser.isViewingPatient()) {

                            if (!caretakerList.get(position).getId().equalsIgnoreCase(currentUser.getId())) {
                                currentUser.setViewingPatient(true);
                                currentUser.setId(caretakerList.get(position).getId());
                                deselectAll();
                                currentUser.setPatientName(caretakerList.get(position).getFirstName() + " " + caretakerList.get(position).getLastName());
                                caretakerList.get(position).setIsCareProvider(true);
                                currentUser.setGender(caretakerList.get(position).getGender());
                                currentUser.setCareGiverImageUrl(caretakerList.get(position).getImageUrl());
                                isViewingSameProfile = false;
                                makeCaregiverModeActive(caretakerList.get(position).getId());
                            } else {
                                isViewingSameProfile = true;
                            }
                        } else {
                            // The first switch from self: originalId must take the current id
                            // before id is overwritten, or the user's own id would be lost.
                            isViewingSameProfile = false;

                            currentUser.setViewingPatient(true);
                            currentUser.setOriginalId(currentUser.getId());
                            currentUser.setId(caretakerList.get(position).getId());
                            currentUser.setPatientName(caretakerList.get(position).getFirstName() + " " + caretakerList.get(position).getLastName());
                            currentUser.setGender(caretakerList.get(position).getGender());
                            deselectAll();
                            currentUser.setCareGiverImageUrl(caretakerList.get(position).getImageUrl());
                            caretakerList.get(position).setIsCareProvider(true);
                            makeCaregiverModeActive(caretakerList.get(position).getId());
                        }

                        // The broadcast is sent only when a different patient was chosen.
                        if (!isViewingSameProfile)
                            setChagneUserBroadCast(true);
                    }

                    // Saved after every tap, including taps that changed nothing.
                    UserPreference.setUserData(getActivity(), currentUser);

                    // Warns when the tapped profile is the one already shown, whether that is
                    // "Myself" while viewing self or the same patient again.
                    if (!isMyselfActivate || isViewingSameProfile) {
                        Toast.makeText(getActivity(), getString(R.string.change_user_myself_error), Toast.LENGTH_SHORT).show();
                    }

                    if (inDashboard) {
                        dismiss();
                    }

                    // Redraws the rows so the new isCareProvider selection flags show.
                    changeUserAdapter.refreshCareTakerMode();
                    changeUserAdapter.notifyDataSetChanged();
                }
            });
        } else {
            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
            listHeader.setText(getResources().getString(R.string.currently_you_do_not_have_any_patients_that_you_take_care_of_));
        }
    }

    /**
     * On a phone outside dashboard mode, the host activity is finished. Listeners on that action
     * get changeUser true after a switch to a patient and false after a return to self.
     */
    public void setChagneUserBroadCast(boolean caregiver) {
        if (!Utils.isTablet(ctx))
            if (!inDashboard)
                getActivity().finish();

        Intent broadCast = new Intent();
        broadCast.setAction("com.selbevan.broadcasts.ChangeUsernameFragment");
        broadCast.putExtra("changeUser", caregiver);
        getActivity().sendBroadcast(broadCast);
    }

    /**
     * Formats the patient id into the route string and sends a PUT request with no body.
     */
    private void makeCaregiverModeActive(String id) {
        String mPeopleIGetActiveCaretaker = String.format(getResources().getString(R.string.mp_active_caregiver_put_v2_route), id);

        String authorisationToken = UserPreference.getUserData(getActivity()).getSessionToken();

        // Each request discards the current MyProfileWebService instance before getting one.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, authorisationToken, getActivity(), mPeopleIGetActiveCaretaker, null);
    }

    private void stopCaregivingMode() {
        String stopCaregiving = getResources().getString(R.string.mp_stop_caregiving_v2_route);

        String authorisationToken = UserPreference.getUserData(getActivity()).getSessionToken();

        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, authorisationToken, getActivity(), stopCaregiving, null);
    }

    /**
     * Clears the flag when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        inDashboard = false;
    }

    /**
     * Closes the dialog. If getDialog() fails, for example when it returns null, the exception is
     * caught and dismiss() is used instead.
     */
    private View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getDialog().dismiss();
            } catch (Exception e) {
                dismiss();
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the selection flag on every row, so the caller can then mark the single new
     * selection.
     */
    public void deselectAll() {

        for (int i = 0; i < caretakerList.size(); i++)
            caretakerList.get(i).setIsCareProvider(false);

    }

}
