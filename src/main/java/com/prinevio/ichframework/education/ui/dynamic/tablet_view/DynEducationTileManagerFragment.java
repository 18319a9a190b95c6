/*
 * Hosts the tablet resources screen. On view creation it places a FolderStructureFragment into the
 * medical_history_fragement_layout container, sets up the header and logs the screen view. If the
 * stored user data still asks for the education disclaimer, it shows a DisclaimerDialog. Accepting
 * sends the disclaimer id to the server through updateDisclaimer, and only a success reply
 * dismisses the dialog and clears the stored flag. Rejecting sends a dashboard update broadcast
 * through Utility.
 */
package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DynEducationTileManagerFragment extends ModuleContainer {

    public static final String TAG = DynEducationTileManagerFragment.class.getSimpleName();
    private static final String URI_SCHEME = "actions";
    private static final String URI_AUTHORITY = "education";
    public static final Uri FINAL_URI = new Uri.Builder().scheme(URI_SCHEME).authority(URI_AUTHORITY).build();
    private View theView;
    private Context mContext;
    FragmentActivity activity;
    ViewGroup container;
    int getContainer_id = R.id.medical_history_fragement_layout;

    public DynEducationTileManagerFragment() {
    }

    /**
     * The id argument is not stored or used, so this behaves like the no-argument constructor; the
     * annotation silences lint's check for non-default fragment constructors.
     */
    @SuppressLint("ValidFragment")
    public DynEducationTileManagerFragment(int id) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the superclass is not kept; this fragment returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        mContext = getActivity();
        activity = getActivity();
        this.container = container;
        // Adding custom view to the fragment
        theView = inflater.inflate(R.layout.dyna_tile_manager_fragment, container, false);

        // A permit-all thread policy lets the current thread do disk and network work without
        // StrictMode reporting it, from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        FolderStructureFragment folderStructureFragment = new FolderStructureFragment();
        // commit() is scheduled rather than run at once, so the tree fragment appears after this
        // method returns.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.medical_history_fragement_layout, folderStructureFragment, TAG).commit();


        initHeader(R.drawable.draw_icon_resources, getResourcesTitle(ctx), this, R.color.black);

        if (UserPreference.getUserData(getActivity()).isShowEductationDisclaimer()) {
            final Disclaimer disclaimer = UserPreference.getUserData(getActivity()).getDisclaimers().getResourceDisclaimer();
                    // With a missing text or type no dialog is shown and the flag stays set, so
                    // the check runs again the next time this view is created.
                    if (disclaimer.getText() != null && disclaimer.getType() != null) {
                        DisclaimerDialog disclaimerDialog = new DisclaimerDialog(ctx, disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {
                            @Override
                            public void acceptButtonClick(Dialog dialog) {
                                updateDisclaimer(disclaimer.getId(), dialog);
                            }

                            @Override
                            public void rejectButtonClick(Dialog dialog) {
                                Utility.updateDashboardBroadcast(getActivity());
                            }
                        });
                        disclaimerDialog.showDisclaimerDialog();
                    }
        }
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_RESOURCES);
        return theView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateDisclaimer(String id, final Dialog dlg) {
        // The first argument is passed as true and the disclaimer id goes last.
        UserWebService.getInstance(getActivity()).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject result) {
                // The reply can arrive after the fragment is detached, when getActivity() is null,
                // so detached or null replies are ignored.
                if (isAdded() && result != null) {
                    try {
                        // Only a success value of exactly 1 counts. Any other value or a missing
                        // key leaves the dialog open and the flag set.
                        if (result.has(Constants.SUCCESS_KEY) && result.getInt(Constants.SUCCESS_KEY) == 1) {
                            dlg.dismiss();
                            LogUtils.LOGD("Disclaimer put response", "" + result.getInt(Constants.SUCCESS_KEY));
                            // Read-modify-write of the stored user model, so the disclaimer is not
                            // shown again.
                            UserModel model = UserPreference.getUserData(getActivity());
                            model.setShowEductationDisclaimer(false);
                            UserPreference.setUserData(getActivity(),model);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, id);
    }
    @Override
    public void onHeaderInfoSelected(View headerInfo) {
        super.onHeaderInfoSelected(headerInfo);
        // The header info selection and the info click both open the same education popup.
        showModuleInfoPopup(getActivity(), headerInfo, "education");
    }

    //Header info button click
    @Override
    public void onInfoClick(ImageView headerInfo){
        showModuleInfoPopup(getActivity(), headerInfo, "education");
    }
}
