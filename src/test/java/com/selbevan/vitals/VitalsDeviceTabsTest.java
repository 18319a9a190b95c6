/*
 * Robolectric test that hosts ValidicMainContainerFragment in a bare activity, the way settings
 * open it, after signing in through VitalsTestSupport. It checks the labels of the two tabs and
 * waits for the pager to add each page's child fragment: FitBitConnectFragment first, then
 * SettingManageDevicePeripherialTypeFragment after paging to the second tab. It then taps the back
 * view and waits until the container fragment is no longer added.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.fragment.FitBitConnectFragment;
import com.selbevan.vitals.validic.fragment.SettingManageDevicePeripherialTypeFragment;
import com.selbevan.vitals.validic.fragment.ValidicMainContainerFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** Manage devices from settings: the connected services and direct devices tabs, and back. */
@RunWith(RobolectricTestRunner.class)
public class VitalsDeviceTabsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    @Test
    public void settingsShowConnectedServicesAndDirectDevicesAndGoBack() throws Exception {
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ValidicMainContainerFragment devices = new ValidicMainContainerFragment();
        // The flag is set before the fragment is added, so it is already in place when the views
        // are built; with it, the back view is expected to be visible.
        devices.setCallFromSettings(true);
        // The fragment goes on the back stack under "devices". The test ends by waiting until the
        // back view's click has removed it.
        settings.getSupportFragmentManager().beginTransaction().add(android.R.id.content, devices)
                .addToBackStack("devices").commit();
        // commit is asynchronous, so the tab layout is polled for instead of being read at once.
        waitFor(() -> settings.findViewById(R.id.tab_layout) != null);
        TabLayout tabs = settings.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        // The tab labels live in each tab's custom view, which is cast to TextView here.
        assertEquals("Connected services", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Direct devices", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // The pager adds page fragments to the container's child fragment manager, so the test
        // waits until the first page's fragment is among them.
        waitFor(() -> devices.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FitBitConnectFragment));
        ((ViewPager) settings.findViewById(R.id.pager)).setCurrentItem(1);
        // After moving to the second page, the test waits for that page's fragment to be added
        // too.
        waitFor(() -> devices.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SettingManageDevicePeripherialTypeFragment));

        View back = settings.findViewById(R.id.iv_dialog_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        waitFor(() -> !devices.isAdded());
    }
}
