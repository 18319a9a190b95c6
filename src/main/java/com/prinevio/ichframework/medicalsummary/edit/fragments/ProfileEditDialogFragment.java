/*
 * Dialog that shows LookupModel entries in a grid through ProfileEditAdapter and reports the
 * selection on save. newInstance stores the list, listener, tag and optional save listener in
 * static fields, and getUiControls reads them when the view is built, so the last newInstance call
 * decides what any instance shows. On save, the listener gets the comma-joined names and a
 * key-to-name map, and in the doctor app tag 1 or 2 also sends race or language to the patient's
 * route, with saveCallback showing a rejection message.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ProfileEditAdapter;
import com.prinevio.ichframework.medicalsummary.edit.listener.LanguageInterface;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProfileEditDialogFragment extends DialogFragment {

    GridView gridView;
    /**
     * Static fields, shared by every instance and overwritten by each newInstance call.
     */
    static Context ctx;
    static List<LookupModel> chronicList;
    ProfileEditAdapter mAdapter = null;
    static LanguageInterface myListener;
    TextView headerText;
    static int  myTag;
    Button cancelButton, saveButton;
    static String mPrimaryDiseases;
    static SaveClickListener saveClickListener;

    public static ProfileEditDialogFragment newInstance(List<LookupModel> chronicList1, LanguageInterface listener, int tag) {
        // Only the list is copied; the LookupModel objects are still the caller's.
        chronicList = new ArrayList<>(chronicList1);
        myListener = listener;
        myTag = tag;
        // No save listener for this overload, so none from an earlier call is notified.
        saveClickListener = null;
        return new ProfileEditDialogFragment();
    }

    public static ProfileEditDialogFragment newInstance(List<LookupModel> chronicList1, LanguageInterface listener, int tag, SaveClickListener listener2) {
        chronicList = new ArrayList<>(chronicList1);
        myListener = listener;
        myTag = tag;
        // This listener is called first when save is pressed, before the selection is read.
        saveClickListener = listener2;
        return new ProfileEditDialogFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layoutView = inflater.inflate(R.layout.mp_language_popup_view, null);
        getUiControls(layoutView);
        return layoutView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    private void getUiControls(View layoutView) {
        // Kept in a static field so saveCallback can still show a toast after the dialog is gone.
        ctx = getActivity();
        gridView = (GridView) layoutView.findViewById(R.id.gridview);
        headerText = (TextView)layoutView.findViewById(R.id.headerText);
        cancelButton = (Button)layoutView.findViewById(R.id.cancelButton);
        saveButton = (Button)layoutView.findViewById(R.id.saveButton);
        mAdapter = new ProfileEditAdapter(ctx , chronicList);
        gridView.setAdapter(mAdapter);
        // Cancel closes the dialog shell holding this screen, or this dialog when shown alone,
        // without saving.
        cancelButton.setOnClickListener(v -> {
            if (getParentFragment() instanceof DialogFragment) {
                ((DialogFragment) getParentFragment()).dismiss();
            } else {
                dismiss();
            }
        });
        saveButton.setOnClickListener(v -> {
            if(saveClickListener != null){
                saveClickListener.saveButtonClick();
            }
            // Replaces the static list with the adapter's list, which getList then returns.
            chronicList = mAdapter.getModifiedList();
            Map<String, String> selectedMap = new HashMap<>();
            String selectedNames =  "";
            //Collect the selected entries
            for(int i=0; i<chronicList.size(); i++){
                if (chronicList.get(i).isSelected()){
                    selectedMap.put(chronicList.get(i).getJsonKey(), chronicList.get(i).getName());
                    // Builds, for example, "English,Spanish" from two selected entries, or "" from
                    // none; entries with the same jsonKey keep only the last name in the map.
                    if (selectedNames.length() == 0) {
                        selectedNames = chronicList.get(i).getName();
                    } else {
                        selectedNames = selectedNames + "," + chronicList.get(i).getName();
                    }
                }
            }
            //Sending the selected data to the listener
            myListener.onSelectedNames(selectedNames, myTag);
            myListener.onSelectedMap(selectedMap, myTag);
            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            HashMap<String, Object> map = new HashMap<>();
            // Tags other than 1 and 2 send nothing and only notify the listener.
            boolean postValue = true;
            String dataUpUrl = null;
            // Outside the doctor app the save only updates the listeners.
            if(AppSharedPref.isDoctorApp(getActivity())){
                if (myTag == 1) {
                    // The route string is filled with the current doctor-side patient from shared
                    // preferences.
                    dataUpUrl = String.format(getResources().getString(R.string.ms_race_edit_route), AppSharedPref.getDoctorPatient(getActivity()));

                    // Sends the map's names as a list, in HashMap order, which is not the grid
                    // order.
                    map.put("race", new ArrayList<String>(selectedMap.values()));
                } else if (myTag == 2) {
                    dataUpUrl = String.format(getResources().getString(R.string.ms_language_edit_route), AppSharedPref.getDoctorPatient(getActivity()));

                    map.put("language", new ArrayList<String>(selectedMap.values()));
                } else {
                    postValue = false;
                }

                if(postValue) {
                    MyProfileWebService.destroy();
                    MyProfileWebService.getInstance(getActivity()).putData( true, saveCallback, sessionToken, getActivity(), dataUpUrl, map);

                }
            }


        });
    }

    // Web Service
    WebServiceV2.WebServiceCallback saveCallback =  new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The dialog is closed by now, so the server's message is shown with the stored
            // context. A request that got no answer comes back without one; the web service has
            // told it.
            if(response != null && response.optInt("success") != 1 && response.has("message")) {
                Toast.makeText(ctx, response.optString("message"), Toast.LENGTH_LONG).show();
            }
        }

    };


    /**
     * Returns the static list as it stands after the last newInstance or save, for whichever
     * instance asks.
     */
    public List<LookupModel> getList(){
        return chronicList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called at the start of a save click, before the selection is read or sent.
     */
    public interface SaveClickListener{
        void saveButtonClick();
    }
}
