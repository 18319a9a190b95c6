/*
 * Hosts the vitals module. onCreateView inflates the container and then places the device-specific
 * screen into module_frag: VitalsManualEntry with initHeader on a tablet, and
 * VitalFragmentMainContainer with setHeader otherwise. Both header info taps open the module info
 * popup with the "vitals" key.
 */
package com.selbevan.vitals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.tablet.ui.VitalsManualEntry;
import com.selbevan.vitals.ui.VitalFragmentMainContainer;

/**
 * The vitals module (module 100) as the home screen opens it: on a phone the module with its five
 * tabs (VitalFragmentMainContainer), on a tablet the vitals tiles (VitalsManualEntry), placed in
 * module_frag with the module's header.
 */
public class VitalCoreContainerFragment extends ModuleContainer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_core_container, container, false);
        // The transaction is only committed here and runs later, after this view has been
        // returned.
        initView();
        return view;
    }

    private void initView() {
        // Uses the activity's fragment manager, so the module screen belongs to the activity
        // rather than being a child of this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        if (Utils.isTablet(getActivity())) {
            // The two device types differ in header style: a tablet gets initHeader with black and
            // this fragment as handler, and a phone gets setHeader with the blue icon colour.
            initHeader(R.drawable.vitals_icon, getVitalTitle(ctx), this, R.color.black);
            // commitAllowingStateLoss lets the swap happen even after the activity has saved its
            // state, but the swap is then missing from that saved state.
            transaction.replace(R.id.module_frag, new VitalsManualEntry(), VitalsManualEntry.class.getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            setHeader(R.drawable.vitals_icon, getVitalTitle(ctx), getResources().getColor(R.color.blue_icon));
            transaction.replace(R.id.module_frag, new VitalFragmentMainContainer(),
                    VitalFragmentMainContainer.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "vitals");
    }

    @Override
    public void onInfoClick(ImageView view) {
        // Opens the same popup as the header info tap.
        showModuleInfoPopup(getActivity(), view, "vitals");
    }
}
