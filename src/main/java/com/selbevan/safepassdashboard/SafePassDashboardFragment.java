/*
 * Shows the dashboard's resources card and a loader over it. The card is a ResourceItemFragment
 * placed in the container_resource slot, and this fragment is its listener, so the card's
 * showLoading calls toggle the loader. After the fragment is recreated, the restored child is
 * found again and this fragment is set as its listener once more.
 */
package com.selbevan.safepassdashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbevan.cigna.callback.ILoaderCallback;
import com.selbevan.patientapp.R;
import com.selbevan.safepassdashboard.resource.ResourceItemFragment;

/**
 * The SafePass variant's dashboard: the care team's resources card, with a loader until it has
 * answered.
 */
public class SafePassDashboardFragment extends Fragment implements ILoaderCallback {

    /**
     * The progress bar from the inflated layout. It stays null until onCreateView runs, which is
     * why showLoading checks it.
     */
    private View mLoader;

    public static SafePassDashboardFragment newInstance() {
        return new SafePassDashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safepass_dashboard, container, false);
        mLoader = view.findViewById(R.id.progressBar);
        // The child card is only created on a first start. Otherwise the fragment manager restores
        // the earlier one, and adding another would stack a duplicate card.
        if (savedInstanceState == null) {
            ResourceItemFragment resources = ResourceItemFragment.newInstance(1);
            resources.setListener(this);
            getChildFragmentManager().beginTransaction().replace(R.id.container_resource, resources).commit();
        } else {
            // The restored card has lost its listener, because listeners are not saved with
            // fragment state. Without this step the loader would never change after a rotation.
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.container_resource);
            if (restored instanceof ResourceItemFragment) {
                ((ResourceItemFragment) restored).setListener(this);
            }
        }
        return view;
    }

    @Override
    public void showLoading(boolean isLoading) {
        // The loader is hidden with GONE, not INVISIBLE, so it takes no space once loading ends.
        if (mLoader != null) mLoader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
