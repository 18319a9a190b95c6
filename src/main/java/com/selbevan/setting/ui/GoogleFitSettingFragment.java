/*
 * Holds a switch that turns Google Fit syncing on or off and keeps its state in AppSharedPref. The
 * switch starts from the stored flag; switching it on asks for BODY_SENSORS when that is not
 * granted and builds a GoogleApiClient for the recording and history APIs, while switching it off
 * clears the flag and releases the client. The flag is set true only in onConnected, so a failed
 * connection leaves it unset. The client is released again in onStop and onDestroy. On tablets a
 * toolbar back arrow pops the fragment back stack.
 */
package com.selbevan.setting.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

public class GoogleFitSettingFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "GoogleFitFragment";

    /**
     * Static, so it keeps counting across fragment instances in the process; each new client takes
     * the next value as its enableAutoManage id, and a new client never reuses the id of the one
     * just stopped.
     */
    private static int clientId;
    private SwitchCompat googleFitSwitch;
    private GoogleApiClient mGoogleApiClient = null;
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Below API 21 the inflater is cloned with a ProfileTheme wrapper so the layout inflates
        // under that theme; from API 21 on, the layout is inflated with the activity context and
        // no parent.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ProfileTheme)).inflate(
                        R.layout.setting_googlefit_fragment, container, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view = View.inflate(getActivity(), R.layout.setting_googlefit_fragment, null);
        }

        getControls(view);
        return view;
    }

    private void getControls(View view) {
        googleFitSwitch = (SwitchCompat) view.findViewById(R.id.googleFitSwitch);
        // The stored state is applied before setActions attaches the listener, so restoring a
        // checked switch does not ask for permission or build a client.
        setPreStatus();

        // On tablets the framework toolbar is shown with an empty title and a back icon tinted
        // black_11, and a tap on the icon goes to onClick.
        if (Utils.isTablet(getActivity())) {
            this.view.findViewById(com.prinevio.ichframework.R.id.anim_toolbar).setVisibility(View.VISIBLE);
            ((TextView) this.view.findViewById(com.prinevio.ichframework.R.id.tv_header_title)).setText("");
            ImageView closeDialog = ((ImageView) this.view.findViewById(com.prinevio.ichframework.R.id.iv_dialog_back));
            closeDialog.setVisibility(View.VISIBLE);
            closeDialog.setOnClickListener(this);
            Drawable drawable = ContextCompat.getDrawable(getActivity(), com.prinevio.ichframework.R.drawable.icon_back);
            drawable.setColorFilter(getActivity().getResources().getColor(com.prinevio.ichframework.R.color.black_11), PorterDuff.Mode.SRC_ATOP);
            closeDialog.setImageDrawable(drawable);
        }
    }

    private void setPreStatus() {

        if (AppSharedPref.isGoogleFitSelected(getActivity())) {
            googleFitSwitch.setChecked(true);
        } else {
            googleFitSwitch.setChecked(false);
        }
        setActions();
    }

    private void setActions() {
        googleFitSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // When the permission is missing the request is sent, but buildFitnessClient still
                // runs at once; a later grant builds a fresh client again in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(6);
                }
                buildFitnessClient();
            } else {
                // Turning the switch off clears the preference and releases the existing client.
                AppSharedPref.setGoogleFitSelected(getActivity(), false);
                stopAutoManage();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6:
                // Code 6 matches the request sent by requestPermissions(int). An empty result
                // array, as from a cancelled request, takes the denied branch and builds no
                // client.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_granted), Toast.LENGTH_SHORT).show();
                    buildFitnessClient();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_denied), Toast.LENGTH_SHORT).show();

                }
                break;

            default:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_granted), Toast.LENGTH_SHORT).show();

        }
    }

    private void buildFitnessClient() {
        // Raises the id and releases any previous client first. After two builds, ids 1 and 2 have
        // been used and only the second client is still auto-managed.
        clientId++;
        stopAutoManage();

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.i(TAG, "Connected!!!");
                        // Only place the preference is set true, so the switch state is remembered
                        // only after a successful connection.
                        AppSharedPref.setGoogleFitSelected(getActivity(), true);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // Only network loss and service disconnection are logged; any other cause
                        // passes silently.
                        if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                            Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                            Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                        }
                    }
                })
                .enableAutoManage(getActivity(), clientId, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.i(TAG, "Google Play services connection failed. Cause: " + result.toString());
                    }
                })
                .build();

        mGoogleApiClient.connect();
    }

    /**
     * Does nothing before the first client is built. The field is not cleared afterward, so onStop
     * and onDestroy both act on the last client built.
     */
    private void stopAutoManage() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Overload taking only a request code: code 6 becomes a BODY_SENSORS request through the
     * Fragment's requestPermissions(String[], int), and any other code is ignored.
     */
    public void requestPermissions(int requestCode) {
        switch (requestCode) {
            case 6:
                requestPermissions(
                        new String[]{Manifest.permission.BODY_SENSORS},
                        6);
                break;
            default:
        }
    }

    @Override
    public void onStop() {
        stopAutoManage();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAutoManage();
    }

    @Override
    public void onClick(View v) {
        // Back arrow handler: pops the top entry of the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
