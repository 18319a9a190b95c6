/*
 * Dashboard variant of the health tracker container. On phones it places the dashboard main
 * fragment into the activity's `module_frag` slot with slide animations; on tablets it adds no
 * fragment. It also logs the health tracker screen view. Info actions open the "healthcheck"
 * popup.
 */
package com.prinevio.ichframework.healthtracker.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

public class HTDashboardContainerFragment extends ModuleContainer implements View.OnClickListener {

  private boolean isTablet;
  /**
   * Holds the dashboard fragment placed on phones; it stays null on tablets.
   */
  private HTDashroadMainFragment healthTrackerMainFragment;

  /**
   * Factory with no arguments; it sets no bundle.
   */
  public static HTDashboardContainerFragment newInstance() {
    return new HTDashboardContainerFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                               Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.health_tracker_container, container, false);

    // Read before `initView`, which adds a fragment only when this is false.
    isTablet = getResources().getBoolean(R.bool.IS_TABLET);
    initView();
    FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_HEALTH_TRACKER);
    return view;
  }

  private void initView() {
    FragmentTransaction transaction =
            getActivity().getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.my_community_slide_in_left,
            R.anim.my_community_slide_out_right);
    // On tablets the transaction is never committed and no header is set, so `module_frag` keeps
    // whatever it already holds.
    if (!isTablet) {
      healthTrackerMainFragment = HTDashroadMainFragment.newInstance();
      // The tag is `HealthTrackerMainFragment`'s simple name, so looking up that tag returns this
      // dashboard fragment.
      transaction.replace(R.id.module_frag, healthTrackerMainFragment,
              HealthTrackerMainFragment.class.getSimpleName()).commitAllowingStateLoss();
    }
  }

  @Override
  public void onLeftMenuSelected() {
    super.onLeftMenuSelected();
  }

  @Override public void onClick(View view) {
  }

  @Override public void onHeaderInfoSelected(View view) {
    super.onHeaderInfoSelected(view);
    // Runs the base handling first, then opens the same popup that `onInfoClick` shows.
    showModuleInfoPopup(getActivity(), view, "healthcheck");
  }

  @Override public void onInfoClick(ImageView view) {
    showModuleInfoPopup(getActivity(), view, "healthcheck");
  }
}
