/*
 * Saves a primary disease choice and then a list of secondary diseases as two chained PUT
 * requests. saveChanges sends the first map to primaryDiseaseRoute. On a success of "1",
 * primaryDiseasePostCallback marks the extra condition names in chronicModel, drops the entry
 * whose key is primaryDiseaseKey, and sends the rest to secondaryDiseaseRoute.
 * postCallbackSecondary passes that reply to the overridable secondaryDiseaseCallback hook.
 * ChronicConditionsAdapter shows chronicModel as a single-choice list and keeps primaryDiseaseName
 * and primaryDiseaseKey in step with the current choice, and both save steps read those fields.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PrimaryDiseaseBaseFragment extends ProfileBaseFragment {

    /**
     * The adapter writes primaryDiseaseName and primaryDiseaseKey when it is built and on each
     * click, and the save steps read them; the two routes choose the endpoints of the first and
     * second PUT.
     */
    public String primaryDiseaseRoute, primaryDiseaseName, primaryDiseaseKey, secondaryDiseaseRoute;
    public Context ctx;
    public List<LookupModel> chronicModel;
    /**
     * Receives every entry that getUpdatedChronicSecondary sends as a secondary disease; nothing
     * in this class clears it, so it keeps growing across saves.
     */
    ArrayList<LookupModel> mList = new ArrayList<>();
    /**
     * Names matched by exact string against chronicModel after the primary save succeeds. If this
     * is null, the match loop throws, the catch in primaryDiseasePostCallback hides the progress
     * bar, and no secondary save is sent.
     */
    public ArrayList<String> additonalChronicModelList;

    /**
     * Checks isAdded() so the progress bar and the hook are only touched while the fragment is
     * still attached when the reply arrives.
     */
    WebServiceV2.WebServiceCallback postCallbackSecondary = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                secondaryDiseaseCallback(response);
            }
        }
    };

    /**
     * Empty hook: subclasses override it to react to the secondary save's reply.
     */
    public void secondaryDiseaseCallback(JSONObject response){}

    /**
     * Does not check isAdded() itself; primaryDiseasePostCallback checks it on the paths that only
     * hide the progress bar.
     */
    public WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            primaryDiseasePostCallback(response);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A null map only shows a toast through ctx and sends nothing. Otherwise the shared web
     * service is destroyed and fetched again before the PUT, and the progress bar shown here stays
     * up until a callback hides it.
     */
    public void saveChanges(HashMap<String, Object> map) {

        if(map != null){
            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData( false, postCallback,sessionToken,getActivity(),primaryDiseaseRoute,map);
        }else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void primaryDiseasePostCallback (JSONObject response){
        try {
            // "success" is compared as text, ignoring case; a missing field gives an empty string
            // from optString and takes the else branch, while a null response throws into the
            // catch.
            if(response.optString("success").equalsIgnoreCase("1")){
                AppSharedPref.resetGuidedSessionFlag(ctx);
                // The order matters: mark the extra names first, then filter out the primary, then
                // send. For example, entries A(key a), B, C with A chosen and extra names ["B"]
                // give A and B selected, A dropped by key, and {"secondaryDisease": ["B"]}. The
                // progress bar stays visible for the second request.
                saveChangesSecondary(getUpdatedChronicSecondary(getAdditionalConditionsChroincModel(additonalChronicModelList)));
            } else if (isAdded()) {
                hideProgressBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isAdded()) {
                hideProgressBar();
            }
        }
    }

    /**
     * Keeps selected entries whose jsonKey differs from primaryDiseaseKey, ignoring case, and
     * sends them by name. It always returns a map, so saveChangesSecondary's null branch is never
     * reached from here; no matches give an empty list.
     */
    public HashMap<String, Object> getUpdatedChronicSecondary(List<LookupModel> list){
        HashMap<String, Object> json = new HashMap<>();
        List<String> finalList = new ArrayList<>();

        for(int i=0; i<list.size(); i++) {
            if(list.get(i).isSelected() && !list.get(i).getJsonKey().equalsIgnoreCase(primaryDiseaseKey)){
                finalList.add(list.get(i).getName());
                mList.add(list.get(i));
            }
        }
        json.put("secondaryDisease" , finalList);

        return json;
    }

    /**
     * Sets isSelected on each chronicModel entry whose name equals one of the given names, and
     * never clears a flag, so earlier selections stay. It changes the objects in chronicModel
     * itself, because only the reference is assigned.
     */
    private List<LookupModel> getAdditionalConditionsChroincModel(List<String> additionalConditions) {
        List<String> selectedConditionsNames = additionalConditions;
        List<LookupModel> modifiedChronicList = chronicModel;

        for(int i=0; i < modifiedChronicList.size(); i++) {
            for (int j=0; j < selectedConditionsNames.size(); j++) {
                if(modifiedChronicList.get(i).getName().equals(selectedConditionsNames.get(j))) {
                    modifiedChronicList.get(i).setIsSelected(true);
                }
            }
        }

        return modifiedChronicList;
    }


    /**
     * Same steps as saveChanges, but it targets secondaryDiseaseRoute and replies through
     * postCallbackSecondary, which hides the progress bar.
     */
    public void saveChangesSecondary(HashMap<String, Object> map) {

        if(map != null){
            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData( false, postCallbackSecondary,sessionToken,getActivity(),secondaryDiseaseRoute,map);
        }else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives {"disease": primaryDiseaseName}; the name stays null until an adapter has found or
     * been given a selection.
     */
    public HashMap<String, Object> getUpdatedChronicJson() {
        HashMap<String, Object> json = new HashMap<>();
        json.put("disease", primaryDiseaseName);
        return json;
    }

    public class ChronicConditionsAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater;
        List<LookupModel> chronicModel;
        /**
         * One holder field is reused and overwritten on every getView call; each row keeps its own
         * holder in the view tag.
         */
        ViewHolder viewHolder;

        /**
         * If several entries arrive selected, the last one sets the primary name and key; if none
         * are selected, both fields keep their earlier values.
         */
        public ChronicConditionsAdapter(Context context, List<LookupModel> chronicModel) {
            this.context = context;
            this.chronicModel = chronicModel;
            inflater = LayoutInflater.from(context);
            for (LookupModel lookupModel : this.chronicModel) {
                if (lookupModel.isSelected()) {
                    primaryDiseaseName = lookupModel.getName();
                    primaryDiseaseKey = lookupModel.getJsonKey();
                }
            }
        }

        @Override
        public int getCount() {
            return chronicModel.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            CheckBox checkBox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Captured as final so the click listener can write the model back at this row's
            // index.
            final int i = position;
            LookupModel model = chronicModel.get(position);

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.mp_list_item, null);
                viewHolder.checkBox = convertView.findViewById(R.id.checkBox);
                viewHolder.checkBox.setButtonDrawable(R.drawable.radio_btn_selector_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.checkBox.setText(model.getName());
            viewHolder.checkBox.setChecked(model.isSelected());
            // The model is put on the checkbox so the click handler reads the model bound last to
            // that recycled view, not the one it was first created for.
            viewHolder.checkBox.setTag(model);
            // Each bind sets a new listener that replaces the previous one on a recycled checkbox.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LookupModel clickedModel = (LookupModel) v.getTag();
                    // Single choice: clear the others before selecting this one
                    if(!clickedModel.isSelected()) {
                        // Clears every flag in the adapter's list, including the primary
                        // selection. Clicking an entry that is already selected skips this block,
                        // so a selection can't be turned off.
                        chronicModel = resetChronicList(chronicModel);
                        ((CheckBox) v).setChecked(true);
                        clickedModel.setIsSelected(true);
                        primaryDiseaseKey = clickedModel.getJsonKey();
                        primaryDiseaseName = clickedModel.getName();
                        // Puts the same object back at its index; the list already holds it.
                        chronicModel.set(i, clickedModel);
                    }
                    // Redraws all rows so the boxes that were just cleared show as unchecked.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }


}
