/*
 * Hosts one settings screen, chosen by the "screenType" extra, and handles navigation inside it.
 * onCreate turns the extra's ordinal back into a SettingsType, and callFragment sends it to a
 * loader that sets the toolbar title and adds the fragment. Top-level screens use addFragment.
 * Screens opened from inside another screen use addFragmentWithStack so that Back returns to the
 * screen that opened them. The activity listens to the notification and manage-devices fragments,
 * which call back into it to open those nested screens. backHandler restores the notification
 * title after a details page is left.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.ui.AffilationCodeFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Constants.SettingsType;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.SettingManageDevicesFragment;
import com.selbevan.vitals.validic.fragment.FitBitConnectFragment;
import com.selbevan.vitals.validic.fragment.ValidicMainContainerFragment;

public class SettingsActivity extends BaseToolBarActivity implements
        MsSettingsFragment.NotificationClickListener, SettingManageDevicesFragment.ManageDevicesClickListener {
    public static final String TAG = "settingActivity";
    private TextView tv_my_profile_title = null;
    private SettingsType screenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.module_background);
        // A missing extra gives 0, the first SettingsType constant. The range check accepts only
        // indices that fall inside values().
        int paramIndex = getIntent().getIntExtra("screenType", 0);
        if (paramIndex >= 0 && paramIndex < SettingsType.values().length) {
            screenType = SettingsType.values()[paramIndex];
        }
        callFragment(screenType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_settings item is consumed here with no further action. Every other item goes
        // to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void callFragment(SettingsType settingsType) {
        // Each constant has its own loader, and each loader sets the toolbar title before adding
        // its fragment.
        switch (settingsType) {
            case REMINDER:
                loadReminderFragment();
                break;

            case LIVEHELP:
                loadLiveHelpFragment();
                break;

            case SOUNDS:
                loadSoundFragment();
                break;

            case LEGAL:
                loadLegalFragment();
                break;

            case ABOUT:
                loadAboutFragment();
                break;

            case AFFILATION:
                loadAffilateFragment();
                break;

            case MANAGEDEVICES:
                loadManageDevicesListFragment();
                break;
            case NOTIFICATION:
                loadNotificationMainFragment();
                break;

        }
    }

    /**
     * Writes to tv_my_profile_title when that field is set and otherwise to the toolbar. Nothing
     * in this class assigns the field, so here the toolbar title is the one used.
     */
    public void setHeaderName(String name) {

        if (tv_my_profile_title != null) {
            tv_my_profile_title.setText(name);
        } else {
            setToolbarTitle(name);
        }

    }

    private void loadLiveHelpFragment() {
        // The title is element 0 of the live-help settings array, the same label that appears in
        // the first list row when live help is on.
        setToolbarTitle(getResources().getStringArray(R.array.settings_array_with_live_help)[0]);

        addFragment(new LiveHelpSettingsFragment());
    }

    private void loadReminderFragment() {
        setToolbarTitle(getString(R.string.reminder_title));

        addFragment(new ReminderSettingFragment());

    }

    private void loadSoundFragment() {
        setToolbarTitle(getString(R.string.sounds_title));

        addFragment(new SoundSettingFragment());
    }

    private void loadAboutFragment() {
        setToolbarTitle(getString(R.string.about_title));

        addFragment(new AboutSettingFragment());
    }

    private void loadLegalFragment() {
        setToolbarTitle(getString(R.string.legal_title));

        addFragment(new LegalSettingFragment());
    }

    private void loadAffilateFragment() {
        setToolbarTitle(getString(R.string.affiliation_title));
        // The arguments bundle is attached before addFragment, because a fragment's arguments have
        // to be in place before it is added.
        AffilationCodeFragment affilationCodeFragment = new AffilationCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettingScreen", true);
        affilationCodeFragment.setArguments(bundle);
        addFragment(affilationCodeFragment);
    }

    /**
     * Reached through googleFitListener from the manage-devices list. It is kept on the back stack
     * so that Back returns to that list.
     */
    private void loadGoogleFitFragment() {
        setToolbarTitle(getString(R.string.googlefit_title));
        addFragmentWithStack(new GoogleFitSettingFragment());
    }

    private void loadManageDevicesListFragment() {
        setToolbarTitle(getString(R.string.manage_medical_device));
        SettingManageDevicesFragment manageDevicesFragment = new SettingManageDevicesFragment();
        // Registering this activity lets the list call googleFitListener and manageDeviceListener,
        // which open the nested screens defined below.
        manageDevicesFragment.setMangeDevicesClickListener(this);
        addFragment(manageDevicesFragment);
    }

    private void loadManageDevicesFragment() {
        setToolbarTitle(getString(R.string.manage_medical_device));
        addFragmentWithStack(new ValidicMainContainerFragment());
    }

    private void loadFitBitAuthFragment() {
        setToolbarTitle(getString(R.string.manage_medical_device));
        // Like the other nested screens, this one goes on the back stack, so leaving it returns to
        // the device list.
        addFragmentWithStack(FitBitConnectFragment.Companion.newInstance());
    }

    private void loadNotificationMainFragment() {
        setToolbarTitle(getString(R.string.notificaiton_title));
        NotificationMainFragment notificationMainFragment = new NotificationMainFragment();
        // Registering this activity routes item taps to onNotificationClick, which pushes the
        // details screen over this one.
        notificationMainFragment.setOnNotificationClickListener(this);
        addFragment(notificationMainFragment);
    }

    @Override
    public void onNotificationClick(MsNotificationModel model, MsNotificationResponse response) {
        // The toolbar switches to the chosen item's title. backHandler switches it back to the
        // notification title once the user returns.
        setToolbarTitle(model.getTitle());
        MsSettingsDetailsFragment msSettingsDetailsFragment = new MsSettingsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_notification", model);
        bundle.putSerializable("key_all", response);
        // This flag is stored as a boxed Boolean through putSerializable, so the reading fragment
        // has to fetch it as a serializable value.
        bundle.putSerializable("key_patient_settings", true);
        msSettingsDetailsFragment.setArguments(bundle);

        // The lookup tag is the details class's full name, so a match means a details fragment
        // already added under that tag.
        Fragment previous = getSupportFragmentManager().findFragmentByTag(msSettingsDetailsFragment.getClass().getName());

        // Drop any earlier details screen before showing the new one
        if (previous != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(msSettingsDetailsFragment.getClass().getName())).commit();
        }
        addFragmentWithStack(msSettingsDetailsFragment);
    }

    @Override
    public void backHandler() {
        super.backHandler();
        // Only the notification screen pushes titled sub-screens, so only that type gets its title
        // restored. Other types keep whatever title is current.
        if (screenType == SettingsType.NOTIFICATION) {
            setToolbarTitle(getString(R.string.notificaiton_title));
        }
    }


    @Override
    public void googleFitListener() {
        loadGoogleFitFragment();
    }

    @Override
    public void manageDeviceListener() {
        loadFitBitAuthFragment();
    }
}
