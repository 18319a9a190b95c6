/*
 * Shows a patient's allergies in a card, loaded from a web service route taken from the fragment
 * arguments, and lets doctor-app users add, edit, delete or deactivate entries. Once the activity
 * is created, getAllergiesInfo sends the request, and its callback turns the JSON array into
 * Allergies objects with Gson. setData then rebuilds one inflated row per entry from the shared
 * list. Add and edit both open AddEditAllergyActivity with request code 1, and onActivityResult
 * either refetches or appends the returned entry before refetching. Delete and deactivate store
 * the tapped row's position in index, and their callbacks remove that position from list and
 * redraw.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEditAllergyActivity;
import com.prinevio.ichframework.medicalsummary.model.Allergies;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllergiesFragment extends MedicalSummaryBaseFragment {
    private Context ctx;
    private LinearLayout allergiesChildLayout;
    /**
     * Parsed rows shared by setData, the row click handlers and the delete and deactivate
     * callbacks. It stays null until the first successful parse, and while it is null setData
     * draws nothing.
     */
    private List<Allergies> list=null;
    /**
     * Set by the dialogs and read later by the delete flow, so only the most recently opened
     * dialog's entry is acted on.
     */
    private String selectedAllergyId;
    /**
     * Row position captured when a dialog opens. The delete and deactivate callbacks remove this
     * position from list, so it must still point at the same row when the response arrives.
     */
    private int index;
    private TextView noDataAvailable;
    /**
     * True when any entry in the last fetched array had a plain-string symptom. It hides the edit
     * controls on every row, not only on that entry.
     */
    private boolean isNoKnownAllergy=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.ms_allergies_view,container,false);
        getUiControls(view);
        return view;
    }

    /**
     * Caches the context, applies the base class's progress bar, card background and header (the
     * header is read from the arguments), and wires the add and history icons. The card-level edit
     * layout holding those icons is visible only in the doctor app.
     */
    private void getUiControls(View view) {
        ctx=getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(),view);
        setHeaderText(view,getArguments());
        allergiesChildLayout=view.findViewById(R.id.alleriesChildLayout);
        ImageView addAllergy=view.findViewById(R.id.iv_add_allergy);
        addAllergy.setOnClickListener(addAllergyClickListener);
        ImageView allergyHistory=view.findViewById(R.id.iv_allergy_history);
        allergyHistory.setOnClickListener(allergyHistoryClickListener);
        LinearLayout editLayout=view.findViewById(R.id.editLayout);
        noDataAvailable=view.findViewById(R.id.noDataAvailable);

        if(AppSharedPref.isDoctorApp(ctx)){
            editLayout.setVisibility(View.VISIBLE);
        }else{
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fetch starts here, after onCreateView has bound the row container and the no-data
        // label, because the callback writes into those views.
        super.onActivityCreated(savedInstanceState);
        getAllergiesInfo();
    }

    private void getAllergiesInfo() {
        ctx=getActivity();
        // Nothing is requested unless the arguments carry "service". The first character of that
        // value is dropped before it is used as the route, so "Xabc" is sent as "abc". An empty
        // string would make substring throw StringIndexOutOfBoundsException.
        if(getArguments().getString("service")!=null){
            showProgressBar();
            String service= getArguments().getString("service");
            service=service.substring(1,service.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(),false,allergiesCallback,service);
        }
    }

    private final WebServiceV2.WebServiceCallback allergiesCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // Responses that arrive after the fragment has been detached are ignored, so neither
            // views nor resources are touched. The progress bar stays up in that case.
            if(isAdded()){
                hideProgressBar();
                if (jsonObject!=null){
                    // Only a success value of 1 replaces the list. Any other value, or a null
                    // response, leaves the current rows as they are.
                    if(jsonObject.optInt(Constants.SUCCESS_KEY)==1){
                        setAllergiesData(jsonObject.optJSONArray(Constants.MESSAGE_KEY));
                    }
                }
            }
        }
    };

    /**
     * If jArr is null (optJSONArray returns null when the key is missing), jArr.length() throws.
     * That exception is caught below, list keeps its previous contents, and setData still redraws
     * the old rows.
     */
    private void setAllergiesData(JSONArray jArr) {
        try {
            isNoKnownAllergy=false;
            for(int i=0;i<jArr.length();i++) {
                JSONObject jobj = jArr.getJSONObject(i);
                // A plain string instead of a symptom list marks a "no known allergy" entry
                if (jobj.get("symptom") instanceof String) {
                    // Gson needs an array to fill the symptom list, so the string is swapped for
                    // an empty one. The flag is cleared before this loop on every refresh, and the
                    // single-object overload also resets it.
                    jobj.put("symptom", new JSONArray());
                    jArr.put(i, jobj);
                    isNoKnownAllergy=true;
                }
            }
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Allergies>>() {
            }.getType();
            // Gson maps each array element onto Allergies. A failure here also leaves the earlier
            // list in place.
            list = gson.fromJson(jArr.toString(), listType);
        }catch (Exception e){e.printStackTrace();}
        setData();
    }

    /**
     * Removes every row and re-inflates them all from list. An empty list shows the no-data label.
     * A null list leaves the container empty and does not change the label.
     */
    private void setData() {
        LayoutInflater layoutInflater=LayoutInflater.from(ctx);
        if(allergiesChildLayout.getChildCount()>0)
        allergiesChildLayout.removeAllViews();
        if(list!=null) {
            if (list.size() > 0) {
                noDataAvailable.setVisibility(View.GONE);
                View view;
                for (int i = 0; i < list.size(); i++) {
                    view = layoutInflater.inflate(R.layout.ms_alleries_child_view, null);
                    TextView allergySymptoms = view.findViewById(R.id.alleriesSymptoms);
                    View editLayout = view.findViewById(R.id.editLayout);
                    ImageView editAllergy = view.findViewById(R.id.edit_allergy);
                    ImageView deleteAllergy = view.findViewById(R.id.delete_allergy);
                    ImageView deActivateAllergy = view.findViewById(R.id.deactivate_allergy);
                    // Per-row edit, delete and deactivate controls appear only in the doctor app
                    // and only when the last fetch had no "no known allergy" entry.
                    if (AppSharedPref.isDoctorApp(ctx)&& !isNoKnownAllergy) {
                        editLayout.setVisibility(View.VISIBLE);
                    }else{
                        editLayout.setVisibility(View.GONE);
                    }
                    // For name "Peanut" and symptoms ["Rash","Hives"], the label gets "Peanut - "
                    // and the builder yields "Rash,Hives,". That string goes through
                    // removeCommaFromLastIndex before it is shown. A null name gives an empty
                    // prefix.
                    String allName = "";
                    if (list.get(i).getName() != null) {
                        allName = list.get(i).getName() + " - ";
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    if (list.get(i).getSymptom() != null && list.get(i).getSymptom().size() > 0) {
                        try {
                            for (int j = 0; j < list.get(i).getSymptom().size(); j++) {
                                stringBuilder.append(list.get(i).getSymptom().get(j));
                                stringBuilder.append(",");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The untrimmed joined string, trailing comma included, is what the edit
                    // screen receives as "symptom".
                    String sym=stringBuilder.toString();
                    setHtmlFormattedString(ctx, allergySymptoms, allName, removeCommaFromLastIndex(stringBuilder.toString()), null);
                   // Each listener captures its own row position but reads list.get(pos) at click
                   // time, so it sees whatever entry is at that position when tapped.
                   final int pos=i;
                    editAllergy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
                            i.setType(getString(R.string.ms_edit_allergy));
                            Bundle b=new Bundle();
                            b.putString("name",list.get(pos).getName());
                            b.putString("symptom",sym);
                            b.putString("id",list.get(pos).getId());
                            i.putExtra("editdata",b);
                             // Request code 1 is the only code onActivityResult handles. Add uses
                             // the same code.
                             startActivityForResult(i, 1);

                        }
                    });
                    // Delete and deactivate both pass the row's id together with its position, and
                    // the position becomes index for the callback's local removal.
                    deleteAllergy.setOnClickListener(view12 -> showAllergyConfirmationDialog(list.get(pos).getId(),pos));
                    deActivateAllergy.setOnClickListener(view1 -> showDeactivateAllergyDialog(list.get(pos).getId(),pos));
                    allergiesChildLayout.addView(view);
                }
            }else{
                noDataAvailable.setVisibility(View.VISIBLE);
            }
        }
        }

    /**
     * Appends the returned entry locally and clears the flag, then refetches in every case. The
     * server's list then replaces the local one when allergiesCallback arrives. A null object
     * skips the append but still refetches.
     */
    private void setAllergiesData(JSONObject jsonObject) {
        if(jsonObject!=null){
            Gson gson=new Gson();
            Type type=new TypeToken<Allergies>(){}.getType();
            Allergies allergies=gson.fromJson(jsonObject.toString(),type);
            if(list!=null){
                list.add(allergies);
            }else {
                list = new ArrayList<>();
                list.add(allergies);
            }
            isNoKnownAllergy=false;
            getAllergiesInfo();
        }else {
            getAllergiesInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and other request codes. The "result" extra is the JSON string
        // of the save response, and "isEdit" chooses between a plain refetch and appending the
        // returned MESSAGE_KEY object.
        if (resultCode == Activity.RESULT_OK&&requestCode==1) {
            try {
                Bundle b=data.getExtras();
                if(b!=null) {
                    JSONObject json = new JSONObject(b.getString("result"));
                    if (json.optInt(Constants.SUCCESS_KEY) == 1) {
                        if (b.getBoolean("isEdit")) {
                            getAllergiesInfo();
                        } else {
                            setAllergiesData(json.optJSONObject(Constants.MESSAGE_KEY));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showAllergyConfirmationDialog(String id,int pos) {
        this.index=pos;
        // No dialog is shown for a row without an id, although the position is still stored in
        // index.
        if(id != null){
            selectedAllergyId = id;
            CustomizeAlertDialog alertDialog=new CustomizeAlertDialog(ctx,new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    deleteAllergiesWebService(selectedAllergyId);
                    customizeAlertDialog.dismiss();
                }
                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    customizeAlertDialog.dismiss();
                }
            });
            alertDialog.setTitle(getString(R.string.delete)).setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.ms_delete_allergy)).setPositiveButton().setNegativeButton().showDialog();
        }
    }

    /**
     * The route depends on the app type. The patient route is formatted with the allergy id only,
     * and the doctor route with the id and the stored doctor-patient value. The
     * MyProfileWebService instance is destroyed before getInstance, so the request runs on a newly
     * built instance.
     */
    private void deleteAllergiesWebService(String id) {
        String route = "";
        if (!AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity()))) {
            route = String.format(getResources().getString(R.string.mp_allergy_put_v2_route), id);
        } else {
            route = String.format(getResources().getString(R.string.ms_allergy_put_v2_route),  id, AppSharedPref.getDoctorPatient(getActivity()));
        }
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();

        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteAllergyCallback, sessionToken, getActivity(), route);
    }

    /**
     * On success, the row is removed locally and the list redrawn without a refetch. Any non-1
     * result leaves the list unchanged.
     */
    private final WebServiceV2.WebServiceCallback deleteAllergyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            if (isAdded()) {
                hideProgressBar();
                if (json.optInt(Constants.SUCCESS_KEY) == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    list.remove(index);
                    setData();
                }
            }
        }
    };

    /**
     * The positive button sends the id passed in for this row to callDeactivateAllergy, not
     * selectedAllergyId.
     */
    private void showDeactivateAllergyDialog(String id,int pos) {
        this.selectedAllergyId=id;
        this.index=pos;
        CustomizeAlertDialog alertDialog=new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                callDeactivateAllergy(id);
                customizeAlertDialog.dismiss();
            }
            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
               customizeAlertDialog.dismiss();
            }
        });
        alertDialog.setTitle(getString(R.string.deactivate)).setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_deactivation_of_allery)).setPositiveButton().setNegativeButton().showDialog();
    }

    /**
     * Uses the session token from UserPreference and, like the delete flow, a newly built
     * MyProfileWebService instance.
     */
    private void callDeactivateAllergy(String id) {
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).deactivateAllery(true,deactivateCallback,UserPreference.getSessionToken(ctx),ctx,id);
    }


    private final WebServiceV2.WebServiceCallback deactivateCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            Toast.makeText(ctx, "Deactivated allergy", Toast.LENGTH_SHORT).show();
            if (json != null && isAdded()) {
                // Success mirrors the delete flow: remove the row at index locally and redraw.
                if (json.optInt(Constants.SUCCESS_KEY) == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    list.remove(index);
                    setData();
                }
            }
        }
    };

    /**
     * Opens the add screen with null name, symptom and id, which the edit flow fills from a row
     * instead. The new entry comes back through onActivityResult with request code 1.
     */
    private final View.OnClickListener addAllergyClickListener=view -> {
        Intent i = new Intent();
        i.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
        i.setType(getString(R.string.ms_allergy));
        Bundle b=new Bundle();
        b.putString("name",null);
        b.putString("symptom",null);
        b.putString("id",null);
        i.putExtra("editdata",b);
        startActivityForResult(i, 1);

    };

    /**
     * Opens the same activity under the history type with startActivity, so no result is returned
     * and the list is not refreshed afterwards.
     */
    private final View.OnClickListener allergyHistoryClickListener=view -> {
        Intent i = new Intent();
        i.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
        i.setType(getString(R.string.ms_allergy_history));
        startActivity(i);

    };

}
