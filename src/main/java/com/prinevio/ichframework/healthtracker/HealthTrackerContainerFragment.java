/*
 * Hosts the health tracker module screen. When its view is created it reads the tablet flag from
 * resources, then `initView` swaps either the tablet container or the phone main fragment into the
 * `module_frag` slot with slide animations, and sets the matching header. It also logs a screen
 * view to Firebase analytics. Both the header info action and the info icon open the module info
 * popup under the "healthcheck" key.
 */
package com.prinevio.ichframework.healthtracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.tablet.HtTabletContainerFragment;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

public class HealthTrackerContainerFragment extends ModuleContainer implements View.OnClickListener {

  private boolean isTablet;
  /**
   * Set only on the phone path in `initView`; it stays null on tablets.
   */
  private HealthTrackerMainFragment healthTrackerMainFragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.health_tracker_container, container, false);

    // Must be read before `initView`, which branches on this flag to choose both the child
    // fragment and the header style.
    isTablet = getResources().getBoolean(R.bool.IS_TABLET);
    initView();
    FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_HEALTH_TRACKER);
    return view;
  }

  private void initView() {
    // Uses the activity's fragment manager, so the new fragment goes into the activity's
    // `module_frag` container rather than becoming a child of this fragment.
    FragmentTransaction transaction =
        getActivity().getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.my_community_slide_in_left,
        R.anim.my_community_slide_out_right);
    if (isTablet) {
      HtTabletContainerFragment fragment = new HtTabletContainerFragment();
      // The tag is the class's simple name, so `findFragmentByTag` can look it up later.
      // `commitAllowingStateLoss` lets the commit run even after state is saved, but then the
      // change is not restored.
      transaction.replace(R.id.module_frag, fragment, HtTabletContainerFragment.class.getSimpleName())
              .commitAllowingStateLoss();
      // The tablet header goes through `initHeader` with a black colour and this fragment as
      // listener. The phone branch instead calls `setHeader` with the theme colour and a larger
      // icon.
      initHeader(R.drawable.draw_icon_healthtarcker, getHTTitle(ctx), this, R.color.black);
    } else {
      setHeader(R.drawable.health_tracker_icon_big, getHTTitle(ctx),
          getResources().getColor(R.color.color_health_tracker_theme));
      healthTrackerMainFragment = new HealthTrackerMainFragment();
      transaction.replace(R.id.module_frag, healthTrackerMainFragment,
              HealthTrackerMainFragment.class.getSimpleName()).commitAllowingStateLoss();
    }
  }

  @Override public void onLeftMenuSelected() {
    super.onLeftMenuSelected();
  }

  @Override public void onClick(View view) {
  }

  @Override public void onHeaderInfoSelected(View view) {
    super.onHeaderInfoSelected(view);
    // Runs the base header handling first, then shows the same "healthcheck" popup as
    // `onInfoClick`, so both entry points display identical info.
    showModuleInfoPopup(getActivity(), view, "healthcheck");
  }

  @Override public void onInfoClick(ImageView view) {
    showModuleInfoPopup(getActivity(), view, "healthcheck");
  }
}
