/*
 * Loads the lookup lists for a profile edit screen and lets the user pick race, languages and
 * ethnicity from them. getPersonalInformationData starts a chain of requests, one at a time:
 * language, ethnicity, race, then the profile lookup, with each callback storing its result and
 * starting the next request. After the profile lookup, the doctor app fetches tobacco options and
 * calls the setFragmentData hook; other apps fetch the profile and pass it to the setData hook.
 * The click listeners open a selection dialog over a copy of a lookup map, and the
 * LanguageInterface callbacks write the chosen names and maps back into the shared fields.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.listener.LanguageInterface;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.edit.model.ProfileLookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileInformationBaseFragment extends ProfileBaseFragment
    implements LanguageInterface {
    /**
     * Holds the dialog wrapper most recently shown by showSelectionPopup, so the dismiss callback
     * can close it.
     */
    CustomizeDialogFragment customizeDialogFragment;
    /**
     * These tags are passed to the dialog and come back in onSelectedNames and onSelectedMap to
     * say which field the selection belongs to.
     */
    public static final int TAG_RACE = 1;
    public static final int TAG_LANGUAGES = 2;
    public static final int TAG_ETHNICITY = 3;
    public TextView raceTextView, languagesTextView, ethnicityTextView;
    /**
     * Each map is set in its lookup callback and read by the matching click listener; it stays
     * null until that callback has run.
     */
    public LinkedHashMap<String, LookupModel> raceHashMap,
        languageHashMap, ethnicityHashMap;
    /**
     * Each map is replaced as a whole by onSelectedMap and marks which entries the dialog shows as
     * already chosen.
     */
    public Map<String, String> selectedRaceMap, selectedLangauageMap,
        selectedEthnicityMap;
    public List<String> raceList, languageList, ethnicityList;
    /**
     * Set by getPersonalInformationData; the callbacks, click listeners and dialog all read it, so
     * that method must run before any of them.
     */
    public Context ctx;
    public ProfileLookupModel profileLookupModel;
    public List<String> tobaccoList;

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Hook that receives the full profile response at the end of the non-doctor path; it does
     * nothing here.
     */
    public void setData(JSONObject jsonData) {

    }


    /**
     * The progress bar shown here is hidden only in profileCallback.
     */
    public void getPersonalInformationData() {
        ctx = getActivity();
        showProgressBar();
        getLanguageLookUp();
    }

    private void getLanguageLookUp() {
        final String languageLookupRoute =
            getString(R.string.mp_language_lookup);

        // The shared service is destroyed and fetched again before each request, the same way in
        // every step of the chain.
        MyProfileWebService.destroy();
        MyProfileWebService
            .getInstance(ctx)
            .getData(false, languageCallback, UserPreference.getUserData(ctx)
                .getSessionToken(), ctx, languageLookupRoute);
    }

    WebServiceV2.WebServiceCallback languageCallback =
        new WebServiceV2.WebServiceCallback() {

            @Override public void onResponseRecieved(JSONObject jsonData) {
                // The map is reset before parsing, so a null response leaves an empty map rather
                // than the old one.
                languageHashMap =
                    new LinkedHashMap<String, LookupModel>();
                if (jsonData != null) {
                    JSONObject result =
                        jsonData.optJSONObject("message");
                    // The language list goes through returnLanguageLookupModel, while ethnicity
                    // and race use returnLookupModel.
                    languageHashMap = returnLanguageLookupModel(result);
                }
                // This call is made even when the response was null, so a failed lookup does not
                // stop the chain.
                getEthicityLookUp();
            }
        };

    private void getEthicityLookUp() {
        // Stops the chain once the fragment is detached, because getString and the session lookup
        // below need a live context.
        if (!isAdded()) {
            return;
        }
        final String ethicityLookupRoute =
            getString(R.string.mp_ethicity_lookup);

        MyProfileWebService.destroy();
        MyProfileWebService
            .getInstance(ctx)
            .getData(false, ethnicityCallback, UserPreference
                .getUserData(ctx).getSessionToken(), ctx, ethicityLookupRoute);

    }

    WebServiceV2.WebServiceCallback ethnicityCallback =
        new WebServiceV2.WebServiceCallback() {

            @Override public void onResponseRecieved(JSONObject jsonData) {
                ethnicityHashMap = new LinkedHashMap<String, LookupModel>();
                if (jsonData != null) {
                    JSONObject result =
                        jsonData.optJSONObject("message");
                    ethnicityHashMap = returnLookupModel(result);
                }
                // Race is requested only after ethnicity has been stored, keeping the chain to one
                // request at a time.
                getraceLookUp();
            }
        };

    private void getraceLookUp() {
        if (!isAdded()) {
            return;
        }
        final String raceLookupRoute = getString(R.string.mp_race_lookup);
        MyProfileWebService.destroy();
        MyProfileWebService
            .getInstance(ctx)
            .getData(false, raceCallback, UserPreference.getUserData(ctx)
                .getSessionToken(), ctx, raceLookupRoute);
    }

    WebServiceV2.WebServiceCallback raceCallback =
        new WebServiceV2.WebServiceCallback() {
            @Override public void onResponseRecieved(JSONObject jsonData) {
                raceHashMap = new LinkedHashMap<String, LookupModel>();
                if (jsonData != null) {
                    JSONObject result =
                        jsonData.optJSONObject("message");
                    raceHashMap = returnLookupModel(result);
                }
                // The profile lookup is always started, even when the race response was null.
                getProfileLookUp();
            }
        };

    private void getProfileLookUp() {
        if (!isAdded()) {
            return;
        }
        final String profileLookupRoute =
            getString(R.string.mp_profile_lookup);
        MyProfileWebService.destroy();
        MyProfileWebService
            .getInstance(ctx)
            .getData(false, profileLookupCallback, UserPreference
                .getUserData(ctx).getSessionToken(), ctx, profileLookupRoute);
    }

    WebServiceV2.WebServiceCallback profileLookupCallback =
        new WebServiceV2.WebServiceCallback() {

            @Override public void onResponseRecieved(JSONObject jsonData) {

                // If "message" is missing, result is null and the model is left as it was; the
                // chain still moves on.
                try {
                    if (jsonData != null) {
                        JSONObject result =
                            jsonData.optJSONObject("message");
                        Gson gson = new Gson();
                        if (result != null) {
                            profileLookupModel =
                                gson.fromJson(result.toString(),
                                    ProfileLookupModel.class);
                        }
                    }
                    // Only the doctor app fetches tobacco options; other apps go straight to the
                    // profile request.
                    if (AppSharedPref.isDoctorApp(ctx)) {
                        getToabaccoLookup();
                    } else {
                        getProfileData();
                    }

                } catch (Exception e) {
                    // An exception thrown here is caught and printed, so no later step of the
                    // chain starts.
                    e.printStackTrace();
                }
            }
        };

    private void getToabaccoLookup() {
        if (!isAdded()) {
            return;
        }
        final String tobaccoRoute = getString(R.string.mp_tobacco_lookup);
        MyProfileWebService.destroy();
        MyProfileWebService
            .getInstance(ctx)
            .getData(false, tobaccoCallback, UserPreference.getUserData(ctx)
                .getSessionToken(), ctx, tobaccoRoute);
    }

    WebServiceV2.WebServiceCallback tobaccoCallback =
        new WebServiceV2.WebServiceCallback() {
            @Override public void onResponseRecieved(JSONObject jsonData) {

                // tobaccoList is replaced only when a response arrives; with a null response it
                // keeps its earlier value.
                if (jsonData != null) {
                    JSONArray tobaccoJsonArray =
                        jsonData.optJSONArray("message");
                    tobaccoList =
                        new ArrayList<String>();
                    if (tobaccoJsonArray != null) {
                        String tobaccoOption;
                        int count =
                            tobaccoJsonArray.length();
                        for (int i = 0;
                             i < count; i++) {
                            // optString reads each entry as text, so non-string entries are stored
                            // in their string form.
                            tobaccoOption =
                                tobaccoJsonArray
                                    .optString(i);
                            tobaccoList
                                .add(tobaccoOption);
                        }
                    }
                }
                // Called whether or not the tobacco response parsed, so the doctor path always
                // reaches the setFragmentData hook.
                setFragmentData();
            }
        };

    private void getProfileData() {
        if (!isAdded()) {
            return;
        }
        // This is the last request of the non-doctor path, and only its callback hides the
        // progress bar.
        final String profileRoute =
            getString(R.string.mp_personal_profile_v2_get_route);
        MyProfileWebService.destroy();
        MyProfileWebService
            .getInstance(getActivity())
            .getData(false, profileCallback, UserPreference
                .getUserData(getActivity()).getSessionToken(),
                getActivity(), profileRoute);
    }

    WebServiceV2.WebServiceCallback profileCallback =
        new WebServiceV2.WebServiceCallback() {
            @Override public void onResponseRecieved(JSONObject jsonData) {
                // If the fragment was detached, the response is dropped and no views are touched.
                if (isAdded()) {
                    hideProgressBar();
                    if (jsonData != null) {
                        setData(jsonData);
                    }
                }
            }
        };

    /**
     * A new dialog wrapper is built on every call. The dismiss callback closes
     * whichever wrapper this fragment holds. ctx must be a FragmentActivity.
     */
    public void showSelectionPopup(List<LookupModel> selectedModelList,
                                   int typeTag, String title) {
        ProfileEditDialogFragment selectionFragment =
            ProfileEditDialogFragment
                .newInstance(selectedModelList, this, typeTag, () -> {
                    if (customizeDialogFragment != null) {
                        customizeDialogFragment.dismiss();
                    }
                });

        // The field is replaced before show, so the dismiss lambda above closes this wrapper when
        // it runs.
        customizeDialogFragment =
            new CustomizeDialogFragment(selectionFragment);
        customizeDialogFragment.setTitle(title).setCloseIcon(true);
        // Cast requires ctx to be a FragmentActivity, because the dialog is shown through its
        // support fragment manager.
        customizeDialogFragment
            .show(((FragmentActivity) ctx).getSupportFragmentManager(),
                "Dialog");
    }

    /**
     * Requires raceHashMap to be filled first; the copy constructor throws NullPointerException on
     * a null map.
     */
    public View.OnClickListener raceClickListener = view -> {
        // The copy keeps the lookup's insertion order, but its LookupModel values are the same
        // objects as in raceHashMap.
        LinkedHashMap<String, LookupModel> lookupMap =
            new LinkedHashMap<String, LookupModel>(raceHashMap);
        lookupMap = resetLookupModel(lookupMap);
        // The dialog gets the copied lookup list together with the current selection map, so it
        // can show earlier choices.
        List<LookupModel> selectedModelList =
            returnSelectedModel(lookupMap, selectedRaceMap);
        showSelectionPopup(selectedModelList, TAG_RACE,
            ctx.getString(R.string.select_race));
    };


    public View.OnClickListener languageClickListener = view -> {
        LinkedHashMap<String, LookupModel> lookupMap =
            new LinkedHashMap<String, LookupModel>(languageHashMap);
        lookupMap = resetLookupModel(lookupMap);
        List<LookupModel> selectedModelList =
            returnSelectedModel(lookupMap, selectedLangauageMap);
        showSelectionPopup(selectedModelList, TAG_LANGUAGES,
            ctx.getString(R.string.select_languages));
    };


    /**
     * Same steps as the race listener, using the ethnicity map and tag.
     */
    public View.OnClickListener ethnictyClickListener = view -> {
        LinkedHashMap<String, LookupModel> lookupMap =
            new LinkedHashMap<String, LookupModel>(ethnicityHashMap);
        lookupMap = resetLookupModel(lookupMap);
        List<LookupModel> selectedModelList =
            returnSelectedModel(lookupMap, selectedEthnicityMap);
        showSelectionPopup(selectedModelList, TAG_ETHNICITY,
            ctx.getString(R.string.select_ethnicity));
    };

    /**
     * Hook that runs after the tobacco lookup on the doctor path; it does nothing here.
     */
    public void setFragmentData() {

    }


    @Override
    public void onSelectedNames(String string, int tag) {
        // Any tag other than race or languages is treated as ethnicity.
        if (tag == TAG_RACE) {
            raceTextView.setText(string);
        } else if (tag == TAG_LANGUAGES) {
            languagesTextView.setText(string);
        } else {
            ethnicityTextView.setText(string);
        }

    }

    @Override
    public void onSelectedMap(Map<String, String> selectedLookupModel,
                              int tag) {

        if (tag == TAG_RACE) {
            raceList = new ArrayList<String>();
            // The dialog's map is stored as given, and the list is rebuilt from its values in the
            // map's iteration order.
            selectedRaceMap = selectedLookupModel;
            raceList = new ArrayList<String>(selectedRaceMap.values());
        } else if (tag == TAG_LANGUAGES) {
            languageList = new ArrayList<String>();
            selectedLangauageMap = selectedLookupModel;
            languageList =
                new ArrayList<String>(selectedLangauageMap.values());
        } else {
            ethnicityList = new ArrayList<String>();
            selectedEthnicityMap = selectedLookupModel;
            ethnicityList =
                new ArrayList<String>(selectedEthnicityMap.values());
        }

        // In the doctor app every selection sets RESULT_OK on the host activity, with an empty
        // intent.
        if (AppSharedPref.isDoctorApp(ctx)) {

            Intent intent = new Intent();
            getActivity()
                .setResult(getActivity().RESULT_OK, intent);
        }
    }
}
