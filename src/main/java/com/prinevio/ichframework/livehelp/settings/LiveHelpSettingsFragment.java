/*
 * Loads and saves a user's live-help call preferences: three video-call flags and three forwarding
 * numbers (home, cell, emergency), each number with an active switch. onCreateView binds the
 * widgets in setUpViews and then asks LiveHelpWebService for the current preferences, whose reply
 * fills the switches and number fields. Toggling a number switch enables or disables its field
 * through onCheckedChanged. Saving starts from the header save text on tablets or the options-menu
 * item on phones; it reads the widgets, sends the flags plus a JSON array of the three numbers,
 * and webServiceCallback reports the outcome. In the doctor app the staff and patient video rows
 * replace the general video-call row.
 */
package com.prinevio.ichframework.livehelp.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveHelpSettingsFragment extends Fragment implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {



  private SwitchCompat mAcceptVideoCallSwitch;

  private SwitchCompat mAcceptVideoCallStaffSwitch;

  private SwitchCompat mAcceptVideoCallPatientSwitch;

  private SwitchCompat mEmergencySwitch;

  private TextView mEmergencyEditText;

  private SwitchCompat mCellPhoneSwitch;

  private TextView mCellPhoneEditText;

  private SwitchCompat mHomePhoneSwitch;

  private TextView mHomePhoneEditText;

  private Button mSaveBT;

  private LinearLayout acceptVideoCallsTableRow;

  private TableRow acceptVideoCallsStaffTableRow;

  private TableRow acceptVideoCallsPatientTableRow;

  /**
   * These three flags are written by the load reply and again by saveSettings from the switch
   * states, so they hold only the most recently loaded or saved values and are never read back
   * into the UI.
   */
  private boolean acceptVideoCalls = false;

  private boolean acceptVideoCallsStaff = false;

  private boolean acceptVideoCallsPatient = false;

  /**
   * Header title, save text and header layout come from this fragment's own layout and are visible
   * only on tablets.
   */
  private TextView TvTitle;
  private TextView textSave;
  private RelativeLayout headerLayout;

  /**
   * On phones only, clears the action bar title and writes headerName into the activity's backText
   * view instead; context must be an AppCompatActivity with a support action bar.
   */
  public void setHeaderName(String headerName, Context context) {
    if (!Utils.isTablet(getActivity())) {
      ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
      TextView title = (TextView) getActivity().findViewById(R.id.backText);
      title.setText(headerName);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.live_help_settings_fragment_layout, null);
    // Views must be bound before the load request, because its callback writes straight into the
    // switch and field references.
    setUpViews(view);

    loadCallPreferences();

    return view;
  }

  private void loadCallPreferences() {
    // The shared service instance is handed the current activity before each request, on both the
    // load and the save path.
    LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());
    WebServiceV2.WebServiceCallback webServiceCallback =
        new WebServiceV2.WebServiceCallback() {
          @Override
          public void onResponseRecieved(JSONObject jsonObject) {
            // A null reply shows a generic error dialog; a reply whose success is not 1 shows the
            // server's message text in the dialog.
            if (jsonObject != null) {
              int success = jsonObject.optInt("success");
              if (success == 1) {
                try {
                  JSONObject messageObject = jsonObject.getJSONObject("message");
                  // optBoolean yields false for a missing key, so any absent flag leaves its
                  // switch unchecked.
                  acceptVideoCalls = messageObject.optBoolean("acceptVideoCalls");
                  acceptVideoCallsStaff = messageObject.optBoolean("acceptVideoCallsStaff");
                  acceptVideoCallsPatient = messageObject.optBoolean("acceptVideoCallsPatient");
                  // The number switches already have listeners from setUpViews, so setChecked on
                  // them also fires onCheckedChanged; the explicit setEnabled calls below give the
                  // same result.
                  mAcceptVideoCallSwitch.setChecked(acceptVideoCalls);
                  mAcceptVideoCallStaffSwitch.setChecked(acceptVideoCallsStaff);
                  mAcceptVideoCallPatientSwitch.setChecked(acceptVideoCallsPatient);
                  // Each entry is matched by description ignoring case, and unknown descriptions
                  // are skipped. If two entries share a description, the later one wins. For
                  // example, {"description":"cell phone","number":"123","active":false} sets the
                  // cell switch off and shows "123" in a disabled field.
                  JSONArray forwardNumbersArray = messageObject.optJSONArray("forwardNumbers");
                  if (forwardNumbersArray != null && forwardNumbersArray.length() > 0) {
                    for (int i = 0; i < forwardNumbersArray.length(); i++) {
                      JSONObject forwardNumber = forwardNumbersArray.getJSONObject(i);
                      String description = forwardNumber.optString("description");
                      String number = forwardNumber.optString("number");
                      boolean active = forwardNumber.optBoolean("active");
                      if (description.equalsIgnoreCase("Home Phone")) {
                        mHomePhoneSwitch.setChecked(active);
                        mHomePhoneEditText.setText(number);
                        mHomePhoneEditText.setEnabled(active);
                      } else if (description.equalsIgnoreCase("Cell Phone")) {
                        mCellPhoneSwitch.setChecked(active);
                        mCellPhoneEditText.setText(number);
                        mCellPhoneEditText.setEnabled(active);
                      } else if (description.equalsIgnoreCase("Emergency Phone")) {
                        mEmergencySwitch.setChecked(active);
                        mEmergencyEditText.setText(number);
                        mEmergencyEditText.setEnabled(active);
                      }

                    }
                  } else {
                    // A missing or empty array disables all three fields and leaves their switches
                    // and text at the layout defaults.
                    mHomePhoneEditText.setEnabled(false);
                    mCellPhoneEditText.setEnabled(false);
                    mEmergencyEditText.setEnabled(false);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else {
                String message = jsonObject.optString("message");
                MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "Error", message);
              }
            } else {
              MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "Error", "Error has occured while retrieving data from server. Please try again.");
            }
          }
        };
    // The request carries the session token from the stored user data.
    LiveHelpWebService.getInstance(getActivity()).getCallPrefereces(true, webServiceCallback,
        UserPreference.getUserData(getActivity()).getSessionToken());
  }

  private void setUpViews(View rootView) {
    TvTitle = (TextView) rootView.findViewById(R.id.tv_header_title);
    textSave = (TextView) rootView.findViewById(R.id.tv_ms_setting_save);
    headerLayout=(RelativeLayout)rootView.findViewById(R.id.anim_toolbar);

    // Tablets show the in-layout header with its save text; phones hide it and register an options
    // menu, whose save item is the phone save path.
    if (Utils.isTablet(getActivity())) {
        headerLayout.setVisibility(View.VISIBLE);
    } else {
        headerLayout.setVisibility(View.GONE);
        setHasOptionsMenu(true);
    }
    textSave.setVisibility(View.VISIBLE);
    TvTitle.setText(getResources().getString(R.string.call));
    mAcceptVideoCallSwitch = (SwitchCompat) rootView.findViewById(R.id.accept_video_calls);
    mAcceptVideoCallStaffSwitch = (SwitchCompat) rootView.findViewById(R.id.accept_video_calls_staff);
    mAcceptVideoCallPatientSwitch = (SwitchCompat) rootView.findViewById(R.id.accetp_video_calls_patient);
    mEmergencySwitch = (SwitchCompat) rootView.findViewById(R.id.emergency_switch);
    mEmergencyEditText = (TextView) rootView.findViewById(R.id.emergency_edittext);
    mCellPhoneSwitch = (SwitchCompat) rootView.findViewById(R.id.cell_phone_switch);
    mHomePhoneSwitch = (SwitchCompat) rootView.findViewById(R.id.home_phone_switch);
    mHomePhoneEditText = (TextView) rootView.findViewById(R.id.home_phone_edittext);
    mSaveBT = (Button) rootView.findViewById(
        R.id.save_video_settings_button);
      // The button stays hidden, so saving always goes through textSave or the menu item.
      mSaveBT.setVisibility(View.GONE);
    textSave.setOnClickListener(this);

    if(AppSharedPref.isDoctorApp(getActivity())){
      mSaveBT.setBackgroundColor(getActivity().getResources().getColor(R.color.doctor_livehelp_save_bg));
    }else {
      mSaveBT.setBackgroundColor(getActivity().getResources().getColor(R.color.app_color));
    }

    mCellPhoneEditText = (TextView) rootView.findViewById(R.id.cell_phone_edittext);
    acceptVideoCallsTableRow = (LinearLayout) rootView.findViewById(R.id.acceptVideoCallsTableRow);
    acceptVideoCallsStaffTableRow = (TableRow) rootView.findViewById(R.id.acceptVideoCallsStaffTableRow);
    acceptVideoCallsPatientTableRow = (TableRow) rootView.findViewById(R.id.acceptVideoCallsPatientTableRow);
    // Only these four switches get the listener; the staff and patient switches have no linked
    // field and are read only at save time.
    mAcceptVideoCallSwitch.setOnCheckedChangeListener(this);
    mEmergencySwitch.setOnCheckedChangeListener(this);
    mCellPhoneSwitch.setOnCheckedChangeListener(this);
    mHomePhoneSwitch.setOnCheckedChangeListener(this);

    // Doctor builds show the separate staff and patient rows; all other builds show the single
    // general row.
    if (AppSharedPref.isDoctorApp(getActivity())) {
      acceptVideoCallsTableRow.setVisibility(View.GONE);
      acceptVideoCallsStaffTableRow.setVisibility(View.VISIBLE);
      acceptVideoCallsPatientTableRow.setVisibility(View.VISIBLE);
    } else {
      acceptVideoCallsTableRow.setVisibility(View.VISIBLE);
      acceptVideoCallsStaffTableRow.setVisibility(View.GONE);
      acceptVideoCallsPatientTableRow.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // textSave is the only view registered with this click listener.
    if(v.getId()==textSave.getId()) {
      saveSettings();
    }
  }

  private void saveSettings() {
    // Values come from the widgets' current state, not from the fields filled at load time.
    acceptVideoCalls = mAcceptVideoCallSwitch.isChecked();
    // The doctor app always accepts video calls
    if (AppSharedPref.isDoctorApp(getActivity())) {
      acceptVideoCalls = true;
    }
    acceptVideoCallsStaff = mAcceptVideoCallStaffSwitch.isChecked();
    acceptVideoCallsPatient = mAcceptVideoCallPatientSwitch.isChecked();
    // Numbers are trimmed and sent even when empty.
    String homePhone = mHomePhoneEditText.getText().toString().trim();
    boolean homePhoneSwitch = mHomePhoneSwitch.isChecked();
    String cellPhone = mCellPhoneEditText.getText().toString().trim();
    boolean cellPhoneSwitch = mCellPhoneSwitch.isChecked();
    String emergencyPhone = mEmergencyEditText.getText().toString().trim();
    boolean emergencySwitch = mEmergencySwitch.isChecked();
    // Clears any error markers left on the three fields before the request is built.
    mHomePhoneEditText.setError(null);
    mCellPhoneEditText.setError(null);
    mEmergencyEditText.setError(null);

    String userToken = UserPreference.getUserData(getActivity()).getSessionToken();

    // The array is always ordered home, cell, emergency, using the same descriptions the load path
    // matches on. A switched-on home field holding "555" becomes {"description":"Home
    // Phone","number":"555","active":true}.
    JSONArray array = new JSONArray();
    try {
      JSONObject homePhoneJSONObject = new JSONObject();
      homePhoneJSONObject.put("description", "Home Phone");
      homePhoneJSONObject.put("number", homePhone);
      homePhoneJSONObject.put("active", homePhoneSwitch);

      JSONObject cellPhoneJSONObject = new JSONObject();
      cellPhoneJSONObject.put("description", "Cell Phone");
      cellPhoneJSONObject.put("number", cellPhone);
      cellPhoneJSONObject.put("active", cellPhoneSwitch);

      JSONObject emergencyPhoneJSONObject = new JSONObject();
      emergencyPhoneJSONObject.put("description", "Emergency Phone");
      emergencyPhoneJSONObject.put("number", emergencyPhone);
      emergencyPhoneJSONObject.put("active", emergencySwitch);
      array.put(homePhoneJSONObject);
      array.put(cellPhoneJSONObject);
      array.put(emergencyPhoneJSONObject);
    } catch(Exception exception){
      exception.printStackTrace();
    }
    // The service receives the array as a JSON string, not as a JSONArray.
    String forwardingNumbersArray = array.toString();
    LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());
    LiveHelpWebService.getInstance(getActivity()).saveLiveHelpSettings(true, webServiceCallback, userToken,
        acceptVideoCalls, acceptVideoCallsStaff, acceptVideoCallsPatient, forwardingNumbersArray);
  }

  /**
   * Callback for the save request only. A null reply shows an error dialog, as the load path does.
   * Nothing is shown once the fragment is no longer attached.
   */
  WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject jsonObject) {
      if (getActivity() == null) {
        return;
      }
      if(jsonObject!=null) {
        int success = jsonObject.optInt("success");
        // Success shows the saved string resource; any other value shows the server's message as a
        // long toast.
        if(success==1) {
          Toast.makeText(getActivity(), getActivity().getString(R.string.call_forward_saved), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
        }
      } else {
        MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "Error", "Error has occured while saving data to server. Please try again.");
      }
    }
  };

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Matches the sender by view id. The general video-call switch matches none of the branches,
    // so toggling it only changes its own checked state.
    int id = buttonView.getId();
    if (id == mEmergencySwitch.getId()) {
      mEmergencyEditText.setEnabled(isChecked);
    } else if (id == mCellPhoneSwitch.getId()) {
      mCellPhoneEditText.setEnabled(isChecked);
    } else if (id == mHomePhoneSwitch.getId()) {
      mHomePhoneEditText.setEnabled(isChecked);
    }
  }


  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    menu.findItem(R.id.menu_save);
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onCreateOptionsMenu (Menu menu,  MenuInflater inflater) {
    // Styles the first menu item, which relies on item 0 of save_menu being the save entry.
    inflater.inflate(R.menu.save_menu,menu);
    MenuItem item=menu.getItem(0);
    Utils.applyFontToMenuItem(getActivity(),item, Utils.getColor(getActivity(),R.color.black_11));
    super.onCreateOptionsMenu(menu,inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The phone save path. The event still goes to super, so the method returns super's result,
    // which is false by default for a Fragment.
    if (item.getItemId() == R.id.menu_save) {
      saveSettings();
    }

    return super.onOptionsItemSelected(item);
  }
}
