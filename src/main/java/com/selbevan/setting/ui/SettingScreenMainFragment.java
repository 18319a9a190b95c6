/*
 * Shows the phone settings list and routes each tapped row to the screen it stands for. initView
 * fills the list from one of two string arrays, chosen by the stored live-help flag. It also wires
 * the row clicks and the status row, and starts a status request that is given the status icon. A
 * row click reads the flag again and maps the position through callSettingScreens to a
 * SettingsType, which callActivity turns into an Intent. onResume reloads the matching array so
 * that labels and positions keep lining up.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.GetStatusResponse;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.patientapp.R;

public class SettingScreenMainFragment extends BaseFragment {
    /**
     * Set from getActivity() in onCreateView. The flag reads, the status click and the status
     * request all use it, so none of them may run before onCreateView.
     */
    private Context ctx;
    private View view;
    private ListView lvSettings;
    private SettingAdapter settingAdapter;
    LinearLayout appStatusLayout;
    ImageView appStatusIv;

    public SettingScreenMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        setHeader(R.drawable.draw_icon_settings, getResources().getString(R.string.setting_title), getResources().getColor(R.color.app_color));

        view = inflater.inflate(R.layout.setting_screen, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        lvSettings = view.findViewById(R.id.lv_settings);
        appStatusLayout=view.findViewById(R.id.appStatusLayout);
        appStatusLayout.setOnClickListener(statusClickListner);
        appStatusIv=view.findViewById(R.id.appStatusIv);

        // callSettingScreens treats the live-help array as having an extra live-help row first.
        // Every other entry sits one position later when the flag is set.
        if (AppSharedPref.getLiveHelpFlag(ctx))
            settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(R.array.settings_array_with_live_help));
        else
            settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(R.array.settings_array));

        lvSettings.setAdapter(settingAdapter);

        // The flag is read again at tap time instead of being captured, so the mapping follows the
        // current preference, the same value onResume last applied to the list.
        lvSettings.setOnItemClickListener((parent, view1, position, which_item) -> callSettingScreens(position, AppSharedPref.getLiveHelpFlag(ctx)));

        callStatusIndicatorWebservice();
    }

    /**
     * Example: position 2 opens LEGAL when the flag is set but SOUNDS when it is not. A position
     * past the last case (7 with live help, 6 without) matches neither switch, and nothing opens.
     */
    private void callSettingScreens(int position, boolean liveHelpFlag) {
        if (liveHelpFlag) {
            switch (position) {
                case 0:
                    callActivity(Constants.SettingsType.LIVEHELP);
                    break;

                case 1:
                    callActivity(Constants.SettingsType.NOTIFICATION);
                    break;

                case 2:
                    callActivity(Constants.SettingsType.LEGAL);
                    break;

                case 3:
                    callActivity(Constants.SettingsType.SOUNDS);
                    break;

                case 4:
                    callActivity(Constants.SettingsType.MANAGEDEVICES);
                    break;

                case 5:
                    callActivity(Constants.SettingsType.REMINDER);
                    break;

                case 6:
                    callActivity(Constants.SettingsType.AFFILATION);
                    break;

                case 7:
                    callActivity(Constants.SettingsType.ABOUT);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    callActivity(Constants.SettingsType.NOTIFICATION);
                    break;

                case 1:
                    callActivity(Constants.SettingsType.LEGAL);
                    break;

                case 2:
                    callActivity(Constants.SettingsType.SOUNDS);
                    break;

                case 3:
                    callActivity(Constants.SettingsType.MANAGEDEVICES);
                    break;

                case 4:
                    callActivity(Constants.SettingsType.REMINDER);
                    break;

                case 5:
                    callActivity(Constants.SettingsType.AFFILATION);
                    break;

                case 6:
                    callActivity(Constants.SettingsType.ABOUT);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is applied again here from the flag's current value, so it matches the click order.
        if (AppSharedPref.getLiveHelpFlag(ctx)) {
            if (settingAdapter != null && lvSettings != null)
                settingAdapter.updateList(getResources().getStringArray(R.array.settings_array_with_live_help));
        } else if (settingAdapter != null && lvSettings != null) {
            settingAdapter.updateList(getResources().getStringArray(R.array.settings_array));
        }
    }

    /**
     * MANAGEDEVICES skips SettingsActivity and opens its own connect activity. Every other type is
     * sent as its enum ordinal under "screenType", and SettingsActivity turns it back with
     * SettingsType.values(). Both classes therefore depend on the same constant order.
     */
    private void callActivity(Constants.SettingsType type) {
        if (type.equals(Constants.SettingsType.MANAGEDEVICES)) {
            startActivity(new Intent(getActivity(), FitbitConnectActivity.class));
        } else {
            Intent i = new Intent(getActivity(),
                    SettingsActivity.class);
            // Sending ordinal() rather than the name means that reordering SettingsType would
            // silently change which screen opens.
            i.putExtra("screenType", type.ordinal());
            startActivity(i);
        }

    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
    }

    /**
     * Opens the status page URL in the in-app web view, titled with the status string. It uses
     * ctx, so it relies on onCreateView having run.
     */
    private View.OnClickListener statusClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ctx, IchWebViewActivity.class);
            intent.putExtra(IchWebViewActivity.INTENT_URL, Constants.STATUS_PAGE_URL);
            intent.putExtra(IchWebViewActivity.INTENT_TITLE,
                    ctx.getString(R.string.status));
            ctx.startActivity(intent);
        }
    };

    private void callStatusIndicatorWebservice() {
        // The request URL is the status page base with a components JSON path appended. The base
        // value comes from Constants and is not built here.
        String doctorStatusPage = Constants.STATUS_PAGE_URL + "api/v2/components.json";
        // The status ImageView is handed to GetStatusResponse together with the URL. This fragment
        // does nothing with the response itself.
        new GetStatusResponse(ctx, appStatusIv)
                .execute(doctorStatusPage
                );

    }

}
