/*
 * Lets the user view and change their smoking status from a spinner. Loading runs as a chain:
 * onCreateView fetches the allowed statuses, tobaccoCallback stores them and builds the spinner,
 * then getTobaccoUseData fetches the saved status and callback selects it. Because of this order,
 * the saved status is always matched against a list that has already been loaded. Save Changes
 * sends the chosen text back with a PUT to the same route and shows a toast on success. The header
 * switches to tobacco use on resume and back to social history when the view is destroyed; on
 * tablets the parent fragment is retitled too.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TobaccoUseFragment extends ProfileBaseFragment {

    /**
     * Host activity, set in getUiControls; the lookup and save code pass it to the web service.
     */
    private Context context;
    private Spinner smokingStatusSpinner;
  /**
   * Allowed status strings. Each lookup response replaces this with a new list, which is then
   * given to the adapter and to setSpinner.
   */
  private   List<String> tobaccoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_tobacco_use_fragment_new, container, false);
        // getUiControls must come first because it sets context, which getTobaccoLookup uses.
        getUiControls(view);
        getTobaccoLookup();
        return view;
    }
    private void getTobaccoLookup() {
        // The progress bar stays up across both requests and is hidden only in callback, after the
        // saved status arrives.
        showProgressBar();
        String getRoute = getString(com.prinevio.ichframework.R.string.mp_tobacco_lookup);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context)
                .getData(false, tobaccoCallback, UserPreference.getUserData(context).getSessionToken(), context, getRoute);
    }
    /**
     * Makes a call out to the server passing a token to retrieve the profile
     * data to display for Tobacco Use
     */
    private void getTobaccoUseData() {

        String getRoute = getString(R.string.mp_tobaccouse_v2_get_webservice);

        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity())).getData(false, callback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), getRoute);
    }

    /**
     * Gets the UI controls for the Fragment
     */
    private void getUiControls(View view) {
        context = getActivity();

        setBackButton(view);

        Button saveChanges = view.findViewById(R.id.saveChanges);
        saveChanges.setOnClickListener(saveChangesClickListener);

        smokingStatusSpinner = view.findViewById(R.id.smoking_status_spinner);


        setProgressBarLayout(view);

    }

    /**
     * Populates the smoking status spinner and then makes a call to server to set the selection.
     */
    private void setTobaccoList() {
        final List<String> tobaccoUseList = tobaccoList;
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_select_one_item, tobaccoUseList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        smokingStatusSpinner.setAdapter(new CustomSpinnerAdapter(spinnerArrayAdapter, R.layout.spinner_select_one_item, context));
        smokingStatusSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        // The saved status is fetched only after the adapter is set, so setSpinner has items to
        // match against.
        getTobaccoUseData();
    }
    private final WebServiceV2.WebServiceCallback tobaccoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isAdded()) {
                return;
            }
            // A null response keeps the previous list (empty on first load). setTobaccoList still
            // runs, so the status fetch and the progress bar hide still happen. Each entry of the
            // message array becomes one item; a three-entry array gives three choices.
            if(jsonObject!=null){
                JSONArray jsonArray = jsonObject.optJSONArray("message");
                tobaccoList = new ArrayList<>();
                for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
                    tobaccoList.add(jsonArray.optString(i));
                }

            }
            setTobaccoList();
        }} ;
    /**
     * Callback for handling the response from the server where the profile data is being retrieved
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // The progress bar hides for any response while the fragment is attached. The
            // selection changes only when message is an object, whose status string is matched
            // against tobaccoList.
            if (isAdded()) {
                hideProgressBar();
                if (jsonObject != null && jsonObject.optJSONObject("message") != null) {
                    String smokingStatus = jsonObject.optJSONObject("message").optString("status");
                    setSpinner(smokingStatusSpinner, tobaccoList, smokingStatus);
                }
            }
        }
    };

    /**
     * Save Changes Button click listener
     */
    private final View.OnClickListener saveChangesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, Object> json_param = new HashMap<>();
            // A null selection sends nothing and asks the user to choose a status. Otherwise the
            // selected text is put under status and sent to the same route used for fetching.
            if(smokingStatusSpinner.getSelectedItem()!=null){
            json_param.put("status", smokingStatusSpinner.getSelectedItem().toString());
            String putRoute = getResources().getString(R.string.mp_tobaccouse_v2_get_webservice);
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, sessionToken, getActivity(),
                    putRoute, json_param);}
            else
                Utils.showCustomToast(getActivity(),"",context.getString(R.string.choose_smoking_status));
        }
    };
    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // getInt throws when success is missing, which lands in the catch. Only
                    // success equal to 1 shows the saved toast; other values stay silent.
                    if (jsonObject != null && jsonObject.getInt("success") == 1) {
                        Utils.showCustomToast(Objects.requireNonNull(getActivity()),Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.tobacco_use), getActivity());
        changeTitle(getString(R.string.tobacco_use));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the parent header, undoing what onResume set.
        setHeaderName(getString(R.string.social_history), getActivity());
    }

    private void changeTitle(String title) {
        // Runs only on tablets. A null parent fragment throws in requireNonNull, and a parent of
        // another type throws on the cast.
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
}
