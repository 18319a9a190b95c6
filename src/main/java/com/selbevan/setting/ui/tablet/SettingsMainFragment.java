/*
 * Builds a settings screen that shows a list of setting sections and loads the chosen section's
 * fragment into the moduledetailslayout container. On view creation it reads the live-help flag
 * from shared preferences. That flag picks which string array feeds the adapter and which position
 * mapping callSettingScreens applies, and position 0 is opened at once. It also starts a status
 * request that updates an icon, and tapping the status layout opens the status page in a
 * full-screen web view. Callbacks from child fragments (notification clicks, device management)
 * add detail fragments into the same container.
 */
package com.selbevan.setting.ui.tablet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.ui.AffilationCodeFragment;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.GetStatusResponse;
import com.prinevio.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.patientapp.SettingManageDevicesFragment;
import com.selbevan.setting.ui.AboutSettingFragment;
import com.selbevan.setting.ui.GoogleFitSettingFragment;
import com.selbevan.setting.ui.LegalSettingFragment;
import com.selbevan.setting.ui.NotificationMainFragment;
import com.selbevan.setting.ui.ReminderSettingFragment;
import com.selbevan.setting.ui.SettingAdapter;
import com.selbevan.setting.ui.SoundSettingFragment;
import com.selbevan.vitals.validic.fragment.FitBitConnectFragment;
import com.selbevan.vitals.validic.fragment.ValidicMainContainerFragment;

import java.util.ArrayList;

/**
 * Implements the notification and manage-devices listener interfaces so child fragments can call
 * back into this screen; only NotificationMainFragment is registered with this instance here.
 */
public class SettingsMainFragment extends BaseFragment implements View.OnClickListener, MsSettingsFragment.NotificationClickListener, SettingManageDevicesFragment.ManageDevicesClickListener {

	/**
	 * Set in getUiControls from getActivity() and read later by the status request and the status
	 * click listener, so it must be assigned before initView runs.
	 */
	private Context ctx;
	public static final String TAG = SettingsMainFragment.class.getSimpleName();
	private static final String URI_SCHEME = "actions";
	private static final String URI_AUTHORITY = "settings";
	/**
	 * Combines the two constants above into a scheme-and-authority URI with no path; it is public
	 * and static, so it is built when the class loads.
	 */
	public static final Uri FINAL_URI = new Uri.Builder().scheme(URI_SCHEME)
			.authority(URI_AUTHORITY).build();

	/**
	 * Each of these holds the fragment most recently created by its load method; every load
	 * creates a fresh instance and overwrites the field.
	 */
	ReminderSettingFragment reminderSettingFragment;
	SoundSettingFragment soundsSettingFragment;
	LegalSettingFragment legalSettingFragment;
	AboutSettingFragment aboutSettingFragment;
	LiveHelpSettingsFragment livehelpSettingFragment;
	ArrayList<String> moduleIfo = new ArrayList<>();
	ListView listView;
	/**
	 * Created in initView before the first callSettingScreens call, which calls setSelection on
	 * it, so it must exist before any section is loaded.
	 */
	private SettingAdapter settingAdapter;
	LinearLayout appStatusLayout;
	ImageView appStatusIv;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(com.selbevan.patientapp.R.layout.setting_fragment, container, false);

		getUiControls(view);
		initHeader();
		return view;
	}

	private void getUiControls(View view) {
		// ctx is assigned here before initView, which needs it for the shared
		// preference reads and the status request.
		ctx = getActivity();
		initView(view);
	}

	private void initView(View view) {

		listView = view.findViewById(com.selbevan.patientapp.R.id.lv_settings);
		appStatusLayout = view.findViewById(com.selbevan.patientapp.R.id.appStatusLayout);
		appStatusLayout.setOnClickListener(statusClickListner);
		appStatusIv = view.findViewById(com.selbevan.patientapp.R.id.appStatusIv);
		// The flag decides both the adapter's entries and the switch branch, and the two mappings
		// are shifted by one: with live help, position 0 is live help and notifications move to 1.
		if (AppSharedPref.getLiveHelpFlag(ctx)) {
			settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(com.selbevan.patientapp.R.array.settings_array_with_live_help));
			// Opens the first section immediately so the detail container is filled without a tap;
			// here that is the live-help section.
			callSettingScreens(0, AppSharedPref.getLiveHelpFlag(ctx));
		} else {
			settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(com.selbevan.patientapp.R.array.settings_array));
			// Without live help, position 0 opens the notification section.
			callSettingScreens(0, false);
		}

		listView.setAdapter(settingAdapter);
		listView.setOnItemClickListener((parent, view1, position, id) -> {

			// The flag is read again on every tap rather than cached, so the position is mapped
			// with its current value.
			callSettingScreens(position, AppSharedPref.getLiveHelpFlag(ctx));
		});


		// Runs after appStatusIv is bound, because that view is handed to the request to show the
		// result.
		callStatusIndicatorWebservice();


	}

	/**
	 * Maps a list position to a section loader. For example, position 3 opens sounds when live
	 * help is visible, but manage devices when it is not. Positions with no case load nothing.
	 */
	private void callSettingScreens(int position, boolean liveHelpvisible) {
		if (liveHelpvisible) {
			switch (position) {
				case 0:
					loadLiveHelpSettingSection();
					break;
				case 1:
					loadNotificationMainFragment();
					break;
				case 2:
					loadLegalSettingSection();
					break;
				case 3:
					loadSoundsSettingSection();
					break;
				case 4:
					loadManageDevicesListFragment();
					break;
				case 5:
					loadReminderSettingSection();
					break;
				case 6:
					loadAffilateFragment();
					break;
				case 7:
					loadAboutSettingSection();
					break;
			}
		} else {
			switch (position) {
				case 0:
					loadNotificationMainFragment();
					break;
				case 1:
					loadLegalSettingSection();
					break;
				case 2:
					loadSoundsSettingSection();
					break;
				case 3:
					loadManageDevicesListFragment();
					break;
				case 4:
					loadReminderSettingSection();
					break;
				case 5:
					loadAffilateFragment();
					break;
				case 6:
					loadAboutSettingSection();
					break;
			}
		}

		// Highlights the row even when no case matched.
		settingAdapter.setSelection(position);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {


		}
	}


	/**
	 * Like the other section loaders, this replaces whatever is in moduledetailslayout with a new
	 * instance and uses the slide animations. Its plain commit() throws IllegalStateException if
	 * called after the activity has saved its state.
	 */
	private void loadReminderSettingSection() {
		reminderSettingFragment = new ReminderSettingFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.patientapp.R.id.moduledetailslayout, reminderSettingFragment)
				.commit();

	}

	private void loadSoundsSettingSection() {
		soundsSettingFragment = new SoundSettingFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.patientapp.R.id.moduledetailslayout, soundsSettingFragment)
				.commit();
	}

	private void loadLegalSettingSection() {
		legalSettingFragment = new LegalSettingFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.patientapp.R.id.moduledetailslayout, legalSettingFragment)
				.commit();
	}

	private void loadLiveHelpSettingSection() {
		livehelpSettingFragment = new LiveHelpSettingsFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.patientapp.R.id.moduledetailslayout, livehelpSettingFragment)
				.commit();
	}

	private void loadAboutSettingSection() {
		aboutSettingFragment = new AboutSettingFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.patientapp.R.id.moduledetailslayout, aboutSettingFragment)
				.commit();
	}


	/**
	 * Callback from a child fragment that opens the Google Fit settings over the detail container.
	 */
	@Override
	public void googleFitListener() {
		loadGoogleFitFragment();
	}

	@Override
	public void manageDeviceListener() {
		loadFitBitAuthFragment();
	}

	/**
	 * Added for affilate Code
	 */

	private void loadAffilateFragment() {
		AffilationCodeFragment fragment = new AffilationCodeFragment();
		Bundle bundle = new Bundle();
		// The affiliation fragment receives isSettingScreen as true in its arguments.
		bundle.putBoolean("isSettingScreen", true);
		fragment.setArguments(bundle);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Uses commitAllowingStateLoss, so unlike the other loaders it does not throw when the
		// state is already saved. It is tagged with this class's TAG, the same tag used for the
		// device-list and notification fragments.
		fragmentTransaction.replace(com.selbevan.patientapp.R.id.moduledetailslayout, fragment, TAG).commitAllowingStateLoss();

	}


	/**
	 * For Google fit ...
	 */
	private void loadGoogleFitFragment() {
		GoogleFitSettingFragment fragment = new GoogleFitSettingFragment();
		// Looks for an earlier fragment tagged with this class's name and removes it in its own
		// committed transaction before adding a new one.
		if (getActivity().getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) != null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager()
					.findFragmentByTag(fragment.getClass().getName())).commit();
		}
		FragmentUtils.addFragment(getActivity(), fragment, com.selbevan.patientapp.R.id.moduledetailslayout);
	}


	/**
	 * For FitBit and other devices
	 */
	private void loadManageDevicesListFragment() {
		// Obtained through the Kotlin companion's newInstance factory instead of a constructor.
		FitBitConnectFragment fragment = FitBitConnectFragment.Companion.newInstance();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The same FitBitConnectFragment is opened here by replace, and by addFragment when the
		// manageDeviceListener callback fires.
		fragmentTransaction.replace(com.selbevan.patientapp.R.id.moduledetailslayout, fragment, TAG).commit();


	}

	private void loadManageDevicesFragment() {
		ValidicMainContainerFragment fragment = new ValidicMainContainerFragment();
		// The container is marked as opened from settings before it is added; it then follows the
		// same remove-then-add pattern as the Google Fit loader.
		fragment.setCallFromSettings(true);
		if (getActivity().getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) != null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager()
					.findFragmentByTag(fragment.getClass().getName())).commit();
		}	FragmentUtils.addFragment(getActivity(), fragment, com.selbevan.patientapp.R.id.moduledetailslayout);
	}

	private void loadFitBitAuthFragment() {
		FitBitConnectFragment fragment = FitBitConnectFragment.Companion.newInstance();
		FragmentUtils.addFragment(getActivity(), fragment, com.selbevan.patientapp.R.id.moduledetailslayout);
	}


	private void loadNotificationMainFragment() {
		NotificationMainFragment fragment = new NotificationMainFragment();
		// Registering this fragment is what routes notification taps back into onNotificationClick
		// below.
		fragment.setOnNotificationClickListener(this);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(com.selbevan.patientapp.R.id.moduledetailslayout, fragment, TAG)
				.commit();
	}


	@Override
	public void onNotificationClick(MsNotificationModel msNotificationModel, MsNotificationResponse msNotificationResponse) {
		// Opens the detail fragment for a tapped notification and passes both the single model and
		// the whole response as Serializable arguments.
		MsSettingsDetailsFragment settingsDetailsFragment = new MsSettingsDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_notification", msNotificationModel);
		bundle.putSerializable("key_all", msNotificationResponse);
		// Flags the detail fragment as opened from patient settings.
		bundle.putBoolean("key_patient_settings", true);

		settingsDetailsFragment.setArguments(bundle);
		// Any existing detail fragment found under its class-name tag is removed before the new
		// one is added, using the same pattern as the Google Fit loader.
		if (getActivity().getSupportFragmentManager().findFragmentByTag(settingsDetailsFragment.getClass().getName()) != null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager()
					.findFragmentByTag(settingsDetailsFragment.getClass().getName())).commit();
		}
		FragmentUtils.addFragment(getActivity(), settingsDetailsFragment, com.selbevan.patientapp.R.id.moduledetailslayout);
	}


	// for calling status page api

	private void callStatusIndicatorWebservice() {
		// The request gets the context and the status icon; the icon is updated inside
		// GetStatusResponse, not in this class.
		GetStatusResponse getStatusResponse = new GetStatusResponse(ctx, appStatusIv);
		// The path is concatenated directly onto STATUS_PAGE_URL, so that base must end with a
		// path separator for the request URL to be well formed.
		getStatusResponse.execute(Constants.STATUS_PAGE_URL + "api/v2/components.json");
	}

	/**
	 * Created as a field initializer before initView attaches it. It reads ctx only when clicked,
	 * by which time getUiControls has set it.
	 */
	private View.OnClickListener statusClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(ctx, FullScreenWebViewActivity.class);
			intent.putExtra(FullScreenWebViewActivity.INTENT_URL, Constants.STATUS_PAGE_URL);
			// The title string comes from the framework's R class, while the layouts and views
			// above come from the patient app's R.
			intent.putExtra(FullScreenWebViewActivity.INTENT_TITLE, ctx.getString(R.string.status));
			ctx.startActivity(intent);
		}
	};

}
