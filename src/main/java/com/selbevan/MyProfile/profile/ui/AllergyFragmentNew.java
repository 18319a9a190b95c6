/*
 * Shows the user's allergies in a list and lets the user add, edit, delete or deactivate one, or
 * open the allergy history. onCreateView binds the views and fetches the list with the session
 * token. The fetch callback parses the "message" array into AllergiesModel rows and shows either
 * the list or the no-data label. Delete and deactivate first store the row position in index, then
 * ask for confirmation and call the service, and their callbacks remove that position from
 * allergyList. On tablets, add, edit and history replace a child fragment in the parent's
 * container; on phones they go through the listener set by setMedicalHistoryListener.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.AllergyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.adapter.AllergyAdapter;
import com.selbevan.MyProfile.profile.model.AllergiesModel;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllergyFragmentNew extends ProfileBaseFragment implements AllergyInterface, RefreshDetailsListener {
    /**
     * Mode values for the add screen. Only editTag makes loadAddAllergyFragment put the row's
     * name, symptom and id into the bundle; addTag sends an empty bundle.
     */
    public static final int editTag = 2;
    private static final int addTag = 1;
    private View view;
    private Context ctx;
    private ArrayList<AllergiesModel> allergyList;
    private ListView allergiesList;
    private TextView noDataAvailable;
    private MedicalHistroyInterface listener;
    private AllergyAdapter allergyAdapter;
    /**
     * Set while parsing: true when an entry's symptom field came as a string instead of an array.
     * It is reassigned for each entry, so after parsing it holds the value of the last entry, and
     * that value is handed to the adapter.
     */
    private boolean isNoKnownAllergy;
    private AllergyHistoryFragment allergyHistoryFragment = null;
    /**
     * Row position stored by deleteAllergies or deactivateAllergy before the confirmation dialog
     * opens. The matching callback removes this position from allergyList, so it must be set
     * before the request is sent.
     */
    private int index;
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            // A response can arrive after the fragment is detached, and the getString and view
            // calls below need an attached fragment.
            if (isAdded()) {
                hideProgressBar();
                // Without a "message" key, only the progress bar changes. If "message" is not an
                // array, optJSONArray gives null, getAllergyList returns an empty list and the
                // no-data label is shown.
                if (json != null && json.has("message")) {
                    JSONArray jsonArray = json.optJSONArray("message");
                    allergyList = getAllergyList(jsonArray);
                    if (allergyList != null && !allergyList.isEmpty()) {
                        // A new adapter is built on each fetch, so resetData replaces the rows
                        // rather than appending to them.
                        allergyAdapter = new AllergyAdapter(ctx, allergyList, AllergyFragmentNew.this, isNoKnownAllergy);
                        allergiesList.setAdapter(allergyAdapter);
                        allergiesList.setVisibility(View.VISIBLE);
                        noDataAvailable.setVisibility(View.GONE);
                    } else {
                        allergiesList.setVisibility(View.GONE);
                        noDataAvailable.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    private final View.OnClickListener addMoreAllergiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tablets swap in AddAllergyFragment inside the parent's child container. Phones hand
            // navigation to listener and pass this fragment along with the mode.
            if (Utils.isTablet(getActivity())) {
                loadAddAllergyFragment(addTag, null, null, null);

            } else {
                listener.loadAddAllergyFragment(addTag, null, null, null, AllergyFragmentNew.this);
            }

        }
    };
    private final View.OnClickListener historyAllergiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isTablet(getActivity())) {
                openAllergiesHistoryFragment();
            } else {
                listener.loadAllergyHistoryFragment(AllergyFragmentNew.this);
            }


        }
    };
    private final WebServiceV2.WebServiceCallback deleteAllergyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            if (isAdded()) {
                hideProgressBar();
                // Only a success value of 1 removes the row; any other reply keeps the list as it
                // is. Example: removing index 2 from three rows leaves two, and the no-data label
                // appears only once the list is empty.
                if (json != null && json.optInt("success") == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    allergyList.remove(index);
                    allergyAdapter.notifyDataSetChanged();
                    if (allergyList.isEmpty())
                        noDataAvailable.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    private final WebServiceV2.WebServiceCallback deactivateCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The deactivated row is removed locally by its stored index; the list is not fetched
            // again.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                Toast.makeText(ctx, R.string.deactivated_allergy, Toast.LENGTH_SHORT).show();
                Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                allergyList.remove(index);
                allergyAdapter.notifyDataSetChanged();

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.mp_allergies_frament_new, container, false);
        // Views must be bound before the fetch starts, because the callback writes to
        // allergiesList and noDataAvailable.
        getUiControls(this.view);
        getAllergiesDataFromWebService();
        return view;
    }

    private void getAllergiesDataFromWebService() {
        String url = getString(R.string.mp_allergies_v2_get_route);
        // requireNonNull throws if the fragment has no activity at this point.
        String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).getData(false, callback, sessionToken, getActivity(), url);

    }

    public void setMedicalHistoryListener(MedicalHistroyInterface medicalHistroyInterface) {
        this.listener = medicalHistroyInterface;
    }

    /**
     * Builds one AllergiesModel per array entry from id, name and the symptom array joined with ",
     * ". A string symptom value counts as no symptoms: it is replaced with an empty array, in the
     * caller's JSONArray as well.
     */
    private ArrayList<AllergiesModel> getAllergyList(JSONArray jsonArray) {
        ArrayList<AllergiesModel> allergyList = new ArrayList<>();
        if (jsonArray != null) {
            AllergiesModel allergiesModel;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    allergiesModel = new AllergiesModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    allergiesModel.setAllergyId(jsonObject.optString("id"));
                    allergiesModel.setAllergyName(jsonObject.optString("name"));


                    // get throws JSONException when symptom is missing. The catch below then ends
                    // the loop, and only the entries parsed before it are returned.
                    if ((jsonObject.get("symptom") instanceof String)) {
                        jsonObject.put("symptom", new JSONArray());
                        jsonArray.put(i, jsonObject);
                        isNoKnownAllergy = true;
                    } else {
                        isNoKnownAllergy = false;
                    }

                    JSONArray symptom_JsonArray = jsonObject.getJSONArray("symptom");
                    StringBuilder symptomList = new StringBuilder();
                    // Example: ["Rash","Swelling"] builds "Rash, Swelling, ", which goes to
                    // removeCommaFromLastIndex; an empty array gives an empty string.
                    for (int j = 0; j < symptom_JsonArray.length(); j++) {

                        symptomList.append(symptom_JsonArray.getString(j));
                        symptomList.append(", ");
                    }
                    allergiesModel.setAllergySymptomList(removeCommaFromLastIndex(symptomList.toString()));
                    allergyList.add(allergiesModel);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return allergyList;
    }

    private void getUiControls(View v) {
        // ctx is captured here, and the dialogs and the deactivate request use it later.
        ctx = getActivity();
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        allergiesList = v.findViewById(R.id.allergiesList);
        TextView addMoreAllergies = v.findViewById(R.id.addMoreAllergies);
        addMoreAllergies.setOnClickListener(addMoreAllergiesClickListener);
        TextView allergyHistoryButton = v.findViewById(R.id.allergyHistoryButton);
        allergyHistoryButton.setOnClickListener(historyAllergiesClickListener);
        setProgressBarLayout(v);
    }

    @Override
    public void deleteAllergies(String sId, int indexValue) {
        this.index = indexValue;
        showDeleteAllergyDialog(sId);
    }

    @Override
    public void editAllergySymptoms(int tag, String allergyName, String allergySeverity, String allergyId) {

        if (Utils.isTablet(getActivity())) {
            loadAddAllergyFragment(editTag, allergyName, allergySeverity, allergyId);
        } else {
            listener.loadAddAllergyFragment(editTag, allergyName, allergySeverity, allergyId, this);
        }
    }

    @Override
    public void deactivateAllergy(int groupPosition, String id) {
        this.index = groupPosition;
        showDeactivateAllergyDialog(id);

    }

    private void showDeactivateAllergyDialog(final String id) {
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {

            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                callDeactivateAllergy(id);


            }
        });
        dialog.setTitle(getString(R.string.deactivate));
        dialog.setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_deactivation_of_allery));
        // The positive button carries the "no" label and only closes the dialog. The negative
        // button carries "yes" and sends the deactivate request.
        String positiveStr = getString(R.string.no);
        String negativeStr = getString(R.string.yes);
        dialog.setPositiveButton(positiveStr);
        dialog.setNegativeButton(negativeStr);
        dialog.showDialog();
    }

    private void showDeleteAllergyDialog(final String sId) {
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {

            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                deleteAllergiesWebService(sId);

            }
        });
        dialog.setTitle(getString(R.string.delete));
        dialog.setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?");
        // Same layout as the deactivate dialog: "yes" is the negative button and triggers
        // deleteAllergiesWebService.
        String positiveStr = getString(R.string.no);
        String negativeStr = getString(R.string.yes);
        dialog.setPositiveButton(positiveStr);
        dialog.setNegativeButton(negativeStr);
        dialog.showDialog();
    }

    private void deleteAllergiesWebService(String sId) {
        // The route string is a format pattern, and sId fills its placeholder, so the delete
        // targets one allergy by id.
        String url = String.format(getResources().getString(R.string.mp_allergy_put_v2_route), sId);
        String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity())
                .deleteData(false, deleteAllergyCallback, sessionToken, getActivity(), url);


    }

    private void openAllergiesHistoryFragment() {
        // One history fragment is created and then reused on later clicks.
        if (allergyHistoryFragment == null) {
            allergyHistoryFragment = new AllergyHistoryFragment();
        }
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), allergyHistoryFragment, R.id.fl_my_profile_child_container);
    }


    private void loadAddAllergyFragment(int type, String allergyName, String allergySeverity, String allergyId) {
        AddAllergyFragment addAllergyFragment = new AddAllergyFragment();
        Bundle bundle = new Bundle();
        // Edit mode puts the severity under the "symptom" key next to "name" and "id"; add mode
        // leaves the bundle empty.
        if (type == editTag) {
            bundle.putString("name", allergyName);
            bundle.putString("symptom", allergySeverity);
            bundle.putString("id", allergyId);
        }
        addAllergyFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), addAllergyFragment, R.id.fl_my_profile_child_container);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header and the tablet title come back after returning from
        // a child screen.
        setHeaderName(getString(R.string.allergies), getActivity());
        changeTitle(getString(R.string.allergies));
    }

    private void changeTitle(String title) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment, or the cast throws.
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    private void callDeactivateAllergy(String id) {
        MyProfileWebService.destroy();
        // Takes the session token from UserPreference directly and shows no progress bar.
        MyProfileWebService.getInstance(ctx).deactivateAllery(true, deactivateCallback, UserPreference.getSessionToken(ctx), ctx, id);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving this screen sets the header back to the medical history title.
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    @Override
    public void resetData() {
        // RefreshDetailsListener hook: fetches the whole list from the server again.
        getAllergiesDataFromWebService();

    }
}
