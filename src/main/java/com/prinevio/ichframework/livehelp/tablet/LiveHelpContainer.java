/*
 * Hosts the live help module: each time its view is created it puts a fresh LiveHelpFragment into
 * the child slot and logs a contacts screen view. The header uses a black icon and colour on
 * tablets and a themed header without the right menu on phones. Two other routes lead to the same
 * load. One sends the user to the overlay settings screen under request code 121 and reloads when
 * that code comes back. The other asks for the runtime permissions in the array under code 16 and
 * loads when the first one is granted.
 */
package com.prinevio.ichframework.livehelp.tablet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.linphone.LinphoneService;
import com.prinevio.ichframework.livehelp.phone.LiveHelpFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

import java.util.List;

public class LiveHelpContainer extends ModuleContainer {
    private Context mContext;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this container's own
     * permission request.
     */
    private final int PERMISSION_REQUEST_CODE = 16;

    /**
     * Requested as one batch; the order matters because only grantResults[0], the camera result,
     * decides whether live help loads.
     */
    public static final String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
            Manifest.permission.USE_SIP
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        View view = inflater.inflate(R.layout.live_help_container_fragment_layout, container, false);
        // Runs on every view creation, so a recreated view gets a new LiveHelpFragment rather than
        // reusing the old child.
        loadLiveHelpFragment();
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_CONTACTS);
        return view;
    }

    public void checkDrawOverlayPermission(){
        // Settings.canDrawOverlays exists only from API 23, so older versions skip the check and
        // load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                // Request code 121 must match the check at the top of onActivityResult, which
                // reloads the fragment on it.
                getActivity().startActivityForResult(intent, 121);
            }else{
                loadLiveHelpFragment();
            }
        }else{
            loadLiveHelpFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablets pass this container to initHeader with a black colour; phones get a themed
        // header and lose the right menu.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.nav_icon_livehelp, getLiveHelpTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.nav_icon_livehelp_white, getLiveHelpTitle(ctx),
                    getResources().getColor(R.color.color_live_help_theme));
            hideRightMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LinphoneService.isReady();
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "video");
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(), view, "video");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for 121 reloads, including a cancelled trip to the overlay settings
        // screen.
        if (requestCode == 121) {
            loadLiveHelpFragment();
        }else if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment1 : fragments) {
                        if (fragment1 != null) {
                            fragment1.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }
    /**
     * Loads at once if all permissions are already held; otherwise the outcome arrives later in
     * onRequestPermissionsResult.
     */
    private void requestPermissionsToLoadLiveHelp() {
        if (Utils.hasPermissions(getActivity(), permissions)) {
            loadLiveHelpFragment();
        } else {
            requestRequiredPermissions();
        }
    }

    private void loadLiveHelpFragment(){
        LiveHelpFragment liveHelpFragment = new LiveHelpFragment();
        String tag = LiveHelpFragment.TAG;
        // replace removes whatever child is in the slot, so repeated loads leave one
        // LiveHelpFragment under its tag.
        getChildFragmentManager().beginTransaction().replace(R.id.live_help_module_frag, liveHelpFragment, tag).commit();
    }

    private void requestRequiredPermissions() {
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Only the first requested permission decides whether live help is loaded
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadLiveHelpFragment();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access live help.", Toast.LENGTH_LONG).show();
                }
                // Request codes other than PERMISSION_REQUEST_CODE fall through the switch without
                // any action.
                return;
            }
        }
    }
}
