/*
 * Shows the family members returned by the family history service and opens the add or edit screen
 * for them. The view is wired first, then the list is fetched. The response callback replaces
 * familyMembers and builds the adapter from that same array, so list positions index straight into
 * it. Clicks go to an OnFamilyMemberListener when one is set; otherwise they start
 * AddEditFamilyHistoryActivity with request code 1, and a RESULT_OK from it triggers a refetch.
 * resetData gives the add form the same refetch after a save.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.FamilyHistoryAdapter;
import com.prinevio.ichframework.familyhistory.callback.OnFamilyMemberListener;
import com.prinevio.ichframework.familyhistory.model.FamilyHistoryResponse;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;
import com.prinevio.ichframework.familyhistory.model.Member;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEditFamilyHistoryActivity;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHistoryBaseFragment extends ProfileBaseFragment implements RefreshDetailsListener {

    public ListView lv;
    public FamilyHistoryAdapter fha;
    View view;
    Button addMemberButton;
    /**
     * The activity, set by getUiControls.
     */
    public  Context ctx;
    public MedicalHistroyInterface listener;
    TextView noDataAvailable;
    private FamilyHistoryResponse familyHistoryResponse = null;
    /**
     * Filled only by a successful, non-empty response; because it backs the adapter, item clicks
     * cannot occur before it is set.
     */
    private FamilyMemberModel[] familyMembers = null;
    /**
     * When set, both the item clicks and the add button delegate to it instead of launching an
     * activity.
     */
    private OnFamilyMemberListener onFamilyMemberListener=null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout params are not resolved
        // against a parent.
        view = inflater.inflate(R.layout.mp_family_history_fragment_view, null);
        getUiControls(view);
        // getUiControls has to run first because it sets ctx, which the URL choice reads.
        getFamilyDataFromWebService();

        return view;
    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the header on every resume; onDestroyView puts the history title back.
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    private void getUiControls(View view) {
        setProgressBarLayout(view);
        addMemberButton = (Button) view.findViewById(R.id.save_button);
        lv = (ListView) view.findViewById(R.id.familymemberlist);
        noDataAvailable = (TextView) view.findViewById(R.id.noDataAvailable);
        ctx = getActivity();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                Bundle bundle = new Bundle();
                // The member goes into the bundle twice, as a JSON string and as a Serializable
                // object, so the receiver can read either form.
                bundle.putString("jsonString", new Gson().toJson(familyMembers[pos]));
                bundle.putSerializable("memberInfo", familyMembers[pos]);
                if(onFamilyMemberListener!=null) {
                    onFamilyMemberListener.openFamilyDetailsItemClick(bundle);
                }else {
                    int code = 1;
                    Intent intent = new Intent(getActivity(), AddEditFamilyHistoryActivity.class);
                    // The intent type carries the member's name here, while the add button puts
                    // the add-member text there.
                    intent.setType(familyMembers[pos].getFamilyMember());
                    bundle.putString("id",familyMembers[pos].getId());
                    intent.putExtras(bundle);
                    // Request code 1 is the code onActivityResult checks before it refetches.
                    startActivityForResult(intent, code);
                }
            }
        });

        addMemberButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(onFamilyMemberListener!=null) {
                    onFamilyMemberListener.onFamilyMemberClick();
                }else {
                    Intent intent = new Intent(getActivity(), AddEditFamilyHistoryActivity.class);
                    int code = 1;
                    intent.setType(getResources().getString(R.string.add_family_member));
                    startActivityForResult(intent, code);
                }
            }
        });
    }

    public void getFamilyDataFromWebService() {
        // The patient app uses its own route; the doctor app formats the route with the selected
        // patient.
        String url = !AppSharedPref.isDoctorApp(ctx) ? getString(R.string.mp_family_history_v2_get_route) : String.format(getString(R.string.ms_family_history_v2_get_route), AppSharedPref.getDoctorPatient(ctx));
        showProgressBar();
        String key = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.getInstance(getActivity()).getData(false, callback, key, getActivity(), url);

    }


    /**
     * Parses the raw response into Member objects holding the id, the name and the member's own
     * JSON. A missing id becomes an empty string, while a missing success or familyMember key
     * throws, is caught, and returns the members parsed so far. It also overwrites
     * familyHistoryResponse as a side effect.
     */
    public ArrayList<Member> getMemberList(JSONObject json) {

        ArrayList<Member> memberList = new ArrayList<Member>();

        if (json != null) {
            try {
                if (json.getInt("success") == 1) {

                    familyHistoryResponse = new FamilyHistoryResponse();
                    familyHistoryResponse = new Gson().fromJson(json.toString(), FamilyHistoryResponse.class);

                    JSONArray array = json.getJSONArray("message");

                    for (int i = 0; i < array.length(); i++) {

                        Member member = new Member();
                        JSONObject jsonobject = array.getJSONObject(i);

                        member.id = jsonobject.optString("id");
                        member.jsonString = jsonobject.toString();

                        String familyMember = jsonobject.getString("familyMember");
                        member.familyMember = familyMember;

                        memberList.add(member);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return memberList;
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject json) {
            // Responses that arrive after the fragment is detached are dropped, because its views
            // and getActivity can no longer be used.
            if(isAdded()) {
                hideProgressBar();
                try {
                    if (json != null) {
                        // An absent or empty message array shows the no-data view instead of an
                        // empty list; for example, success 1 with message [] hides the list.
                        if (json.getInt("success") == 1 && json.has("message") && json.getJSONArray("message").length() != 0) {
                            lv.setVisibility(View.VISIBLE);
                            noDataAvailable.setVisibility(View.GONE);
                            familyHistoryResponse = new FamilyHistoryResponse();
                            Gson gson = new Gson();
                            familyHistoryResponse = gson.fromJson(json.toString(), FamilyHistoryResponse.class);
                            familyMembers = familyHistoryResponse.getMessage();
                            fha = new FamilyHistoryAdapter(getActivity(), familyMembers);
                            lv.setAdapter(fha);
                        } else {
                            lv.setVisibility(View.GONE);
                            noDataAvailable.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null response leaves whichever list or empty view was shown before.
                        Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing success key lands here after the progress bar is hidden, with both
                    // views left as they were.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the parent header that onResume replaced.
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    @Override
    public void resetData() {
        // The add form calls this after a successful save in the patient app, which causes a full
        // refetch.
        getFamilyDataFromWebService();
    }
    public void setOnFamilyMemberListener(OnFamilyMemberListener onFamilyMemberListener){
        this.onFamilyMemberListener=onFamilyMemberListener;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from an activity launched with code 1 triggers a reload; a cancel
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getFamilyDataFromWebService();
        }
    }
}
