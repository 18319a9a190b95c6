/*
 * Camera-preview fragment that inflates its own layout and hands the CameraView found there to the
 * base class, so the base's resume and pause drive it. stopCameraPreview pauses that view and
 * detaches it from both classes. When the debug shared-preference flag is set, the options menu
 * offers three entries, and each slides a LogsFragment into the logs_fragment container as a child
 * fragment. RemoveLogsFragment closes that LogsFragment.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.MyCommunityUtils;

public class CameraPreviewFragment extends CameraPreviewBase {
    public static final String TAG = CameraPreviewFragment.class.getSimpleName();

    CameraView cameraView;
    private Context context;
    private LogsFragment lFrag;

    public boolean mVisible;

    Handler CamerPreviewHandler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_camera_preview, container, false);

        context = getActivity();

        cameraView = (CameraView) view.findViewById(R.id.video_preview);

        // Registers the inflated view with the base so its lifecycle forwarding reaches this view.
        setCameraView(cameraView);

        return view;
    }

    /**
     * After this runs, the cleared references make repeat calls and later base lifecycle calls
     * skip the camera; synchronized keeps two callers from pausing it at once.
     */
    public synchronized void stopCameraPreview() {

        if (cameraView != null) {

            cameraView.onPause();
            setCameraView(null);
            cameraView = null;
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is cleared first so only these debug entries appear; without the flag it stays
        // empty.
        menu.clear();

        if (MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
            menu.add(Menu.NONE, 0, 0, "Logs");
            menu.add(Menu.NONE, 1, 0, "Account");
            menu.add(Menu.NONE, 2, 0, "Settings");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        FragmentManager fm = null;
        // Ids 0, 1 and 2 all show a LogsFragment: id 0 always builds a new one, while 1 and 2
        // reuse the one held. Each transaction goes on the back stack, so Back removes it.
        switch (item.getItemId()) {
            case 0:
                fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.addToBackStack(null);
                ft.setCustomAnimations(R.anim.my_community_slide_in_up, R.anim.my_community_slide_out_up);
                lFrag = new LogsFragment();
                ft.replace(R.id.logs_fragment, lFrag).commit();

                break;
            case 1:
                fm = getChildFragmentManager();
                FragmentTransaction ftaccount = fm.beginTransaction();
                ftaccount.addToBackStack(null);
                ftaccount.setCustomAnimations(R.anim.my_community_slide_in_up, R.anim.my_community_slide_out_up);
                if (lFrag == null) {
                    lFrag = new LogsFragment();
                }
                ftaccount.replace(R.id.logs_fragment, lFrag).commit();
                break;
            case 2:
                fm = getChildFragmentManager();
                FragmentTransaction ftsettings = fm.beginTransaction();
                ftsettings.addToBackStack(null);
                ftsettings.setCustomAnimations(R.anim.my_community_slide_in_up, R.anim.my_community_slide_out_up);
                if (lFrag == null) {
                    lFrag = new LogsFragment();
                }
                ftsettings.replace(R.id.logs_fragment, lFrag).commit();
                break;
        }

        // Returns false for every item, handled or not.
        return false;
    }

    public void RemoveLogsFragment() {
        // The reference is dropped after closing, so menu ids 1 and 2 will build a new
        // LogsFragment.
        if (lFrag != null) {
            lFrag.CloseLogsFragment();
            lFrag = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
