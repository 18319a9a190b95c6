/*
 * Shows the caregiver-management menu as a list built from the caregiver_array strings, with a
 * badge for the number of pending invitations. onCreateView builds the list with a count of 0 and
 * then starts a request for the invitations. The callback reads the reply's "message" array and
 * rebuilds the adapter with its size. Tapping a row opens a CaregiverManagementChildViewFragment
 * with the row position and with this fragment as its listener, so the child can call updateBadge
 * to fetch the count again.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.careinterface.CareBadgeUpdater;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.MyProfile.tablet.ui.CaregiverManagementChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaregiverInfoTypeList extends ProfileBaseFragment implements CareBadgeUpdater {

    private ListView lv;
    private MyprofileAdapter myprofileAdapter;
    private Context ctx;
    /**
     * Holds the invitation count passed to the adapter. It is 0 until the first successful
     * response, then set to the size of the parsed list on each response.
     */
    private int badgeCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(view);
        getInvitationBadgeCount();
        return view;
    }

    private void getUiControls(View view) {

        ctx = getActivity();
        lv = view.findViewById(R.id.lv_my_profile_info);
        // The adapter is built before the request starts, so the first rendering always shows a
        // badge count of 0.
        myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.caregiver_array), badgeCount);
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener((parent, view1, position, id) -> callMethod(position));
    }

    private void callMethod(int position) {

        CaregiverManagementChildViewFragment childViewFragment = new CaregiverManagementChildViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        childViewFragment.setArguments(bundle);
        // Passing this fragment as the CareBadgeUpdater lets the child trigger updateBadge, which
        // repeats the invitation request.
        childViewFragment.setListener(this);

        // On tablets the child is added over the list with a back-stack entry, so Back returns to
        // the list. On phones FragmentUtils.replaceFragment swaps the container instead.
        if(Utils.isTablet(getActivity()))
            Objects.requireNonNull(getFragmentManager()).beginTransaction().add(R.id.fl_my_profile_container, childViewFragment, MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();
        else
            FragmentUtils.replaceFragment(getActivity(), childViewFragment, R.id.fl_my_profile_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_caregiver_management), ctx);
    }

    private void getInvitationBadgeCount() {

        MyProfileWebService.destroy();
        String route = getString(com.prinevio.ichframework.R.string.mp_invitation_get_v2_route);

        MyProfileWebService.destroy();
        MyProfileWebService webService = MyProfileWebService.getInstance(getActivity());
        // requireNonNull throws a NullPointerException when the fragment has no activity, so the
        // request is only valid while attached.
        String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        webService.getData(true, callback, sessionToken, getActivity(), route);
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {

            // Fragment.getResources throws once the fragment is detached, so a late reply is
            // dropped here. A null response leaves the badge unchanged.
            if(!isAdded() || response == null) return;

            // optJSONArray returns null when "message" is missing or is not an array, and the
            // badge then keeps its previous value.
            JSONArray jsonArray = response.optJSONArray("message");
            if(jsonArray == null) return;
            Gson gson = new Gson();

            Type listType = new TypeToken<List<Invitations>>() {}.getType();
            // Gson maps each array element to an Invitations object. An array of 3 invitations
            // gives a badge of 3, and an empty array gives 0.
            List<Invitations> list = gson.fromJson(jsonArray.toString(), listType);

            if(list != null) {

                badgeCount = list.size();
                // The count only enters the adapter through its constructor, so a new adapter
                // replaces the old one and the list redraws with the new badge.
                myprofileAdapter = new MyprofileAdapter(ctx, getResources().getStringArray(R.array.caregiver_array), badgeCount);
                lv.setAdapter(myprofileAdapter);
            }
        }
    };

    @Override
    public void updateBadge() {

        // getInvitationBadgeCount needs the activity for the route string and the session token,
        // so no request is made when detached.
        if(getActivity() != null)
            getInvitationBadgeCount();
    }
}
