/*
 * Hosts the community module's screens in a child fragment area. It starts with an options menu;
 * on a tablet each choice is swapped into a detail pane, and on a phone each choice starts its own
 * activity. While its view is built it requests the community listing and the user's diagnosis.
 * Their callbacks keep the joined communities in a static list and store a has-cancer flag. A
 * Google API client is connected to read the last known location into preferences, asking for
 * location permission first when needed. Post and event screens report back through listener
 * interfaces, and each success or cancel pops the child back stack.
 */
package com.prinevio.ichframework.community.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.MyCommunityPublicForumPostFragment;
import com.prinevio.ichframework.community.ui.MyProfileFragment;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.community.ui.phone.EventsFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.MyProfileActivity;
import com.prinevio.ichframework.community.ui.phone.NearMeFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.PublicForumFragmentActivity;
import com.prinevio.ichframework.community.ui.tablet.NearMeTabletFragment;
import com.prinevio.ichframework.community.ui.v2.CommunitiesActivity;
import com.prinevio.ichframework.community.ui.v2.CommunityOptionsFragment;
import com.prinevio.ichframework.community.ui.v2.EventsMainFragment;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityContainer extends ModuleContainer implements CommunityOptionsFragment.CommunityOptionsSelected, PublicForum.OnPublicForumButtonClickedListner, MyCommunityPublicForumPostFragment.OnPostListener, AddEditEventFragment.EventActionListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the communities picker, used on both device types.
     */
    final int REQ_CODE = 12121;
    /**
     * Static, so it outlives this fragment and is shared; the listing callback clears it and then
     * replaces it with a newly parsed list, so it stays empty if parsing fails.
     */
    public static ArrayList<Community> joinedCommunities = new ArrayList<>();
    /**
     * The screen this container last placed; the new-post and event handlers declare a local of
     * the same name, so they leave this field unchanged.
     */
    private Fragment currentFragment;
    /**
     * Set when the view is created and cleared in onDestroy, so it is null before the first
     * onCreateView and after destruction.
     */
    public static CommunityContainer instance = null;
    /**
     * Chooses between detail-pane fragments (true) and separate activities (false); set from
     * Utils.isTablet in onCreateView, so it is false until then.
     */
    boolean isTab = false;
    private String selectedId = null;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last known coordinates, also written to preferences as strings under "lat" and "long".
     */
    private double mCurrentLocationLat;
    private double mCurrentLocationLng;
    /**
     * Matched in onRequestPermissionsResult to pick out the location request made in onConnected.
     */
    private final int PERMISSION_REQUEST_CODE = 45;
    /**
     * Passed to Utils.isServicesOK when deciding whether to build the Google API client.
     */
    private static final int GPS_ERRORDIALOG_REQUEST = 9001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        instance = this;

        View view = inflater.inflate(R.layout.fragment_community, container, false);
        // The options menu is added only when the layout has this container; otherwise
        // currentFragment stays null, and hasBackStackEntry then returns true because null is not
        // an instance of CommunityOptionsFragment.
        if (view.findViewById(R.id.fragmentContainer) != null) {
            currentFragment = new CommunityOptionsFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, currentFragment)
                    .commit();
        }
        // Points the shared web service at the current activity before the two requests below use
        // it.
        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());

        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        String clientId = UserPreference.getUserData(getActivity()).getId();
        // Results come back through the two callbacks, which drop them once this fragment is no
        // longer added.
        CommunityWebService.getInstance(getActivity()).getCommunityListing(true, mCommunityListingCallback, UserPreference.getUserData(getActivity()).getSessionToken());
        CommunityWebService.getInstance(getActivity()).getDiagnosis(true, mDiagnositcsCallback, sessionToken, clientId);

        isTab = Utils.isTablet(getActivity());
        // On a tablet the public forum opens in the detail pane straight away with whatever
        // joinedCommunities holds at this moment, since the listing callback has not necessarily
        // run yet.
        if (isTab) {
            initHeader(R.drawable.draw_icon_community, getCommunityTitle(ctx), this, R.color.black);
            optionSelected(R.id.selectPublicForumsLL);
        } else {
            setHeader(R.drawable.my_community_icon_big, getCommunityTitle(ctx), ContextCompat.getColor(getActivity(), R.color.color_community_theme));
        }

        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_COMMUNITY);
        return view;
    }

    WebServiceV2.WebServiceCallback mCommunityListingCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Checked first because getActivity() is needed below and the fragment may have been
            // detached while the request ran.
            if (!isAdded()) return;
            if (response != null) {
                joinedCommunities.clear();
                // The raw response is saved before parsing, so it is kept even when parsing
                // throws.
                MyCommunityUtils.saveCommunities(getActivity(), response.toString());
                try {
                    joinedCommunities = MyCommunityUtils.parseJoinedCommunities(response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //check if user has cancer or not.
    WebServiceV2.WebServiceCallback mDiagnositcsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;

            if (response != null) {
                // optInt gives 0 when "success" is missing, so such a response is ignored like a
                // failure.
                int success = response.optInt("success");
                if (success == 1) {
                    JSONObject diagnosis = response.optJSONObject("message");
                    if (diagnosis != null) {
                        String primaryDisease = diagnosis.optString("primaryDisease");
                        boolean hasCancer = false;
                        // Case-insensitive match: a primaryDisease of "Cancer" sets the flag
                        // without reading chronicConditions; otherwise the array is scanned and
                        // stops at the first entry equal to "cancer".
                        if (primaryDisease != null && primaryDisease.equalsIgnoreCase("cancer")) {
                            hasCancer = true;
                        } else {
                            JSONArray otherDiseases = diagnosis.optJSONArray("chronicConditions");
                            if (otherDiseases != null) {
                                for (int i = 0; i < otherDiseases.length(); i++) {
                                    String otherDisease = otherDiseases.optString(i);
                                    if (otherDisease != null && otherDisease.equalsIgnoreCase("cancer")) {
                                        hasCancer = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Written even when false, so an earlier true is overwritten;
                        // NearmeOptionsView reads this flag to choose its layout.
                        MyCommunityUtils.saveHasCancer(getActivity(), hasCancer);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public boolean hasBackStackEntry() {
        // Any other screen, or null, counts as a deeper screen, e.g. after a tablet choice this
        // returns true.
        return !(currentFragment instanceof CommunityOptionsFragment);
    }

    public void popBackStack() {
        // Restores the my_community title and colour, then swaps a fresh options menu into
        // fragmentContainer; child back stack entries for the detail pane are left as they are.
        setHeader(getResources().getString(R.string.my_community), getResources().getColor(R.color.my_community_color));
        currentFragment = new CommunityOptionsFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, currentFragment)
                .commit();
    }

    @Override
    public void optionSelected(int viewId) {
        // Used by the options menu and, on a tablet, by onCreateView to open the public forum.
        if (isTab) {
            updateRightDetailFragmentForTablet(viewId);
        } else {
            startNewActivityForPhone(viewId);
        }
    }

    private void updateRightDetailFragmentForTablet(int viewId) {
        int my_community = R.string.my_community;
        // A view id that matches no branch leaves currentFragment as it was before it is placed
        // again.
        if (viewId == R.id.selectPublicForumsLL) {
            currentFragment = PublicForum.messageNewInstance(joinedCommunities);
        } else if (viewId == R.id.selectEventsLL) {
            currentFragment = new EventsMainFragment();
        } else if (viewId == R.id.selectNearMeLL) {
            currentFragment = new NearMeTabletFragment();
            int near_me = R.string.near_me;
        } else if (viewId == R.id.selectMeLL) {
            currentFragment = new MyProfileFragment();
        } else if (viewId == R.id.selectCommunityLL) {
            // The picker is an activity on both device types; its result arrives in
            // onActivityResult, so no transaction is made here.
            startActivityForResult(new Intent(getActivity(), CommunitiesActivity.class), REQ_CODE);
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentDetailContainer, currentFragment);
        // Added to the child back stack so popLastFragment can return from it.
        ft.addToBackStack(null);
        ft.commit();
    }

    private void startNewActivityForPhone(int viewId) {

        int my_community = R.string.my_community;
        if (viewId == R.id.selectPublicForumsLL) {
            Intent intent = new Intent(getActivity(), PublicForumFragmentActivity.class);
            startActivity(intent);
            int public_forum = R.string.public_forum;
        } else if (viewId == R.id.selectEventsLL) {
            Intent intent = new Intent(getActivity(), EventsFragmentActivity.class);
            startActivity(intent);
            int events = R.string.events;
        } else if (viewId == R.id.selectNearMeLL) {
            Intent intent = new Intent(getActivity(), NearMeFragmentActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.selectMeLL) {
            Intent intent = new Intent(getActivity(), MyProfileActivity.class);
            startActivity(intent);
            int me = R.string.me;
        } else if (viewId == R.id.selectCommunityLL) {
            // The chosen community comes back to onActivityResult, which opens the phone forum
            // activity with the returned extras.
            startActivityForResult(new Intent(getActivity(), CommunitiesActivity.class), REQ_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK or cancelled results that carry data and use request code 12121 (the value of
        // REQ_CODE) are passed on. They go to the first PublicForum child only; a phone has none,
        // and opens the public forum of the picked community.
        if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == REQ_CODE) {
                    // On a phone the picked community's extras are handed to a new forum activity;
                    // the loop below still runs but finds no PublicForum child.
                    if (!isTab)
                        startActivity(new Intent(getActivity(), PublicForumFragmentActivity.class).putExtras(data));
                    List<Fragment> fragments = getChildFragmentManager().getFragments();
                    if (fragments != null) {
                        // Stops at the first PublicForum, so only one forum fragment receives the
                        // result.
                        for (Fragment frag : fragments) {
                            if ((frag != null) && ((frag instanceof PublicForum))) {
                                frag.onActivityResult(requestCode, resultCode, data);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        // The "community" key selects this module's info popup; onInfoClick below shows the same
        // popup.
        showModuleInfoPopup(getActivity(), view, "community");
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(), view, "community");
    }

    @Override
    public void onPublicForumNewPostButtonClicked() {
        Bundle bundle = new Bundle();
        // The post form is always opened as a public-forum post, into the detail pane and onto the
        // back stack, so onSuccess and onEditSuccess can pop it.
        bundle.putString("myCommunityTabType", "public");

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment currentFragment = MyCommunityPublicForumPostFragment.newInstance(bundle);
        ft.replace(R.id.fragmentDetailContainer, currentFragment);
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public void onPublicForumCommentButtonClicked(CommunityMessage communityMessage) {

    }

    @Override
    public void onSuccess(CommunityMessage message) {
        // Leaves the post form after a post is saved.
        popLastFragment();
    }

    @Override
    public void onEditSuccess(CommunityMessage message, int index) {
        popLastFragment();
    }

    @Override
    public void onEventAdded(CommunityEvent event) {
        // Leaves the event form after an event is added.
        popLastFragment();
    }

    @Override
    public void onEventEdit() {
        popLastFragment();
    }

    public void onNewEventButtonClicked() {

        Bundle bundle = new Bundle();
        bundle.putString("myCommunityTabType", "public");

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Hands this container to AddEditEventFragment's static setter before the form is built,
        // so the form's results can reach this class's EventActionListener methods.
        AddEditEventFragment.setOnEventAddedClickListner(CommunityContainer.this);
        Fragment currentFragment = AddEditEventFragment.newInstance(bundle);
        ft.replace(R.id.fragmentDetailContainer, currentFragment);
        ft.addToBackStack(null);
        ft.commit();

    }

    public void onEditEventButtonClicked(CommunityEvent event) {

        Bundle bundle = new Bundle();
        // Same form as for a new event, but with the event placed under "event_to_edit".
        bundle.putParcelable("event_to_edit", event);
        bundle.putString("myCommunityTabType", "public");

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        AddEditEventFragment.setOnEventAddedClickListner(CommunityContainer.this);
        Fragment currentFragment = AddEditEventFragment.newInstance(bundle);
        ft.replace(R.id.fragmentDetailContainer, currentFragment);
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public void onCancel() {
        popLastFragment();
    }

    public void popLastFragment() {
        // Guards against popping an empty stack: with one pushed screen the count is 1 and it is
        // popped; with 0 nothing happens.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The client is built only when Utils.isServicesOK passes; otherwise mGoogleApiClient
        // stays null and onStart and onStop skip it.
        Utils.checkGPSSettings(getActivity());
        if (Utils.isServicesOK(getActivity(), GPS_ERRORDIALOG_REQUEST)) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        //End the connection with the google client
        if (mGoogleApiClient != null) {
            // Disconnected on every stop and connected again in onStart, so onConnected runs again
            // after each return.
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // On API 23 and above permission is requested only when both fine and coarse location are
        // missing; holding either one goes on to read the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, },
                    PERMISSION_REQUEST_CODE);
            // Returns before reading the location; onRequestPermissionsResult calls onConnected
            // again if the user grants access.
            return;
        }
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // getLastLocation can return null when no fix is known; then nothing is written and
        // earlier "lat" and "long" values remain.
        if (currentLocation != null) {
            mCurrentLocationLat = currentLocation.getLatitude();
            mCurrentLocationLng = currentLocation.getLongitude();
            MyCommunityUtils.saveToSharedPref(getActivity(), "lat", String.valueOf(mCurrentLocationLat));
            MyCommunityUtils.saveToSharedPref(getActivity(), "long",String.valueOf(mCurrentLocationLng));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The bundle argument is not read by onConnected, so null is passed.
                onConnected(null);

            } else {
                // permission denied
                Toast.makeText(getActivity(), getString(R.string.community_location_toast_msg),
                        Toast.LENGTH_LONG).show();
                // After a denial the user is told why and module 98 is launched through the local
                // broadcast below.
                launchModuleByID(getActivity(), 98);
            }
        }
    }

    protected void launchModuleByID(Context context, int moduleId) {
        // Sends the action "MODULE_LAUNCH_ACTION" with the id under "module_id" as a local
        // broadcast through Utility.sendLocalBraodcast.
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", moduleId);
        Utility.sendLocalBraodcast(context, intent);
    }
}
