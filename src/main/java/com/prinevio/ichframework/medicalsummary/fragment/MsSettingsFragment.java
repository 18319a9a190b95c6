/*
 * Builds a notification-settings screen: it fetches a settings response, groups its notifications
 * by type into headed rows, and sends the edited response back on save. onCreateView runs
 * getUiControls, which sets ctx and the views; onActivityCreated then calls getNotifications,
 * whose callback parses the JSON with Gson into notificationResponse and inflates one header per
 * type and one row per notification into childLayout. currentScreen picks the fetch and save
 * routes, the days array each spinner uses, and whether a row is editable, read-only, or has an
 * enable switch. It is read while the view is built and fetched, so a host must set it before the
 * fragment creates its view. The row controls write days, time and enabled flags into the models,
 * and callPutApi sends notificationResponse.getMessage().
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.MsReminderListAdapter;
import com.prinevio.ichframework.medicalsummary.model.ReminderModel;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.model.PhoneNumbersModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.SettingNotificationWebserviceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomSpinnerAdapter;
import com.prinevio.ichframework.utils.TimePickerDialog;
import com.prinevio.ichframework.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings fragment that also serves as the reminder-list listener and a generic checked-change
 * listener; those callbacks only record a position or call enableSaveButton.
 */
public class MsSettingsFragment extends MedicalSummaryBaseFragment implements MsReminderListAdapter.ReminderListListener, CompoundButton.OnCheckedChangeListener {

    public static final String KEY_NOTIFICATION = "key_notification";
    public static final String KEY_MEDICAL_SUMMARY = "key_medical_summary";
    public static final String KEY_PATIENT_SETTINGS = "key_patient_settings";
    public static final String KEY_ALL_DATA = "key_all";
    /**
     * Notification type name that the fetch callback looks up in the grouped map of sections.
     */
    private static final String KEY_REMINDER = "Reminders";
    private final ArrayList<ReminderModel> reminders = null;
    private final MsReminderListAdapter msReminderListAdapter = null;
    /**
     * Display format for times: 12-hour with an AM/PM marker, so "14:05" parsed by time_24_Format
     * shows as "02:05 PM" in an English default locale.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    /**
     * Storage format for times: the models and the time picker use zero-padded 24-hour "HH:mm"
     * strings.
     */
    private final DateFormat time_24_Format = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Save item of the options menu, captured in onPrepareOptionsMenu and hidden in onDestroy;
     * null until the menu has been prepared.
     */
    private MenuItem menuItem;
    /**
     * Last position reported by the reminder-list callbacks.
     */
    private int selectedPosition;
    /**
     * Optional host callback for row taps; the row click listener checks it for null before
     * calling it.
     */
    public NotificationClickListener mListener;
    private LinearLayout childLayout;
    /**
     * Activity context, assigned in getUiControls and again in getNotifications, used to inflate
     * rows and show toasts.
     */
    private Context ctx;
    /**
     * Screen codes for currentScreen; PATIENT_SUMMARY is the default, and any value other than
     * PATIENT_SUMMARY and PATIENT_SETTINGS gets the doctor-settings layout with enable switches.
     */
    private final int PATIENT_SUMMARY = 100;
    public final int DOCTOR_SETTINGS = 101;
    public final int PATIENT_SETTINGS =102;
    public int currentScreen = PATIENT_SUMMARY;
    /**
     * Parsed fetch result; it stays null until a fetch succeeds, and callPutApi sends nothing
     * while it is null.
     */
    private MsNotificationResponse notificationResponse;

    // email and mobile number
    private TextView txtEmailAddress;
    /**
     * Shows the cell phone from the response, or a prompt that depends on the screen.
     */
    private TextView txtMobileNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the fragment machinery
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.ms_notification, container, false);
        getUiControls(view);
        return view;
    }

    /**
     * In the doctor app, patient summary or any tablet gets an in-layout toolbar whose save text
     * calls callPutApi; other doctor screens get an options-menu save item instead. Other apps get
     * neither from this method.
     */
    private void getUiControls(View view) {
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);

        if (AppSharedPref.isDoctorApp(ctx)) {
            if (currentScreen == PATIENT_SUMMARY || Utils.isTablet(ctx)) {
                view.findViewById(R.id.anim_toolbar).setVisibility(View.VISIBLE);
                TextView tvHeaderTitle = view.findViewById(R.id.tv_header_title);
                tvHeaderTitle.setVisibility(View.VISIBLE);
                TextView tvSettingsSave = view.findViewById(R.id.tv_ms_setting_save);
                tvSettingsSave.setVisibility(View.VISIBLE);
                tvSettingsSave.setOnClickListener(saveClickListener);
            } else {
                // Makes the fragment take part in the options menu, so onCreateOptionsMenu and
                // onPrepareOptionsMenu run and the save item appears.
                setHasOptionsMenu(true);
            }
        }
        txtEmailAddress =  view.findViewById(R.id.txtEmailAddress);
        txtMobileNumber = view.findViewById(R.id.txtMobile);
        // Container that the fetch callback fills with headers and rows, in order.
        childLayout = view.findViewById(R.id.ms_notification_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts after the view exists, because its callback writes into
        // txtEmailAddress, txtMobileNumber and childLayout.
        getNotifications();
    }

    /**
     * Patient summary fetches the per-patient settings route. Other screens fetch the signed-in
     * user's notification details with the session token. Both paths report to
     * getNotificationCallBack.
     */
    private void getNotifications() {
        ctx = getActivity();
        if (currentScreen == PATIENT_SUMMARY) {
            // The route string resource is a format pattern that takes the doctor-patient value
            // from AppSharedPref.
            String route = String.format(getResources().getString(R.string.ms_settings_v2_route), AppSharedPref.getDoctorPatient(getActivity()));
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), true, getNotificationCallBack, route);
        } else {
            SettingNotificationWebserviceV2.destroy();
            SettingNotificationWebserviceV2.getInstance(ctx).getNotificationsDetail(true, UserPreference.getUserData(ctx).getSessionToken(), getNotificationCallBack);
        }
    }

    /**
     * Acts only on a response whose success key equals 1; any other response is ignored.
     */
    private final WebServiceV2.WebServiceCallback getNotificationCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            try {
                if(response!=null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY)==1){

                    // The response can arrive after the fragment is detached, and getString or
                    // getResources would then throw, so the callback stops here.
                    if(!isAdded()){
                        return;
                    }

                    Gson gson = new Gson();
                    notificationResponse = gson.fromJson(response.toString(), MsNotificationResponse.class);

                    // LinkedHashMap keeps the sections in the order each type first appears. For
                    // types A, B, A the notifications 1, 2, 3 group as A:[1, 3] then B:[2].
                    LinkedHashMap<String, ArrayList<MsNotificationModel>> sectionDataMap = new LinkedHashMap<>();

                    if(notificationResponse.getMessage() != null){

                        String emailAddress = notificationResponse.getMessage().getEmailAddress();
                        String selectedPhone=notificationResponse.getMessage().getSelectedPhone();
                        // A null or whitespace-only email shows a prompt instead: a missing-email
                        // notice on patient summary, or a request to add one to the profile
                        // elsewhere.
                        if(emailAddress!=null && !emailAddress.trim().isEmpty()){
                            txtEmailAddress.setText(emailAddress);
                        }else{
                            txtEmailAddress.setText(currentScreen== PATIENT_SUMMARY ?getString(R.string.email_not_exist_for_this_patient) : getString(R.string.add_email_in_profile));

                        }

                        ArrayList<String> phoneList = new ArrayList<>();
                        ArrayList<String> newPhoneList = new ArrayList<>();
                        phoneList.add("Select phone");
                        newPhoneList.add("Select phone");


                        PhoneNumbersModel phoneNumbersModel = notificationResponse.getMessage().getPhoneNumbers();


                        // Without a phone-numbers object the mobile text keeps whatever the layout
                        // already shows.
                        if (phoneNumbersModel != null) {

                            if(phoneNumbersModel.getCellPhone()!=null && !phoneNumbersModel.getCellPhone().equalsIgnoreCase("")){
                                txtMobileNumber.setText(phoneNumbersModel.getCellPhone());
                            }else{
                                txtMobileNumber.setText(currentScreen== PATIENT_SUMMARY ? getString(R.string.mob_not_exist_for_this_patient) : getString(R.string.add_mobile_number_in_profile));

                            }

                        }


                        // A null list throws NullPointerException at size(), which the catch at
                        // the end of this callback prints, so no rows are drawn.
                        ArrayList<MsNotificationModel> notificationList = notificationResponse.getMessage().getNotifications();

                        // group the notifications by their type, keeping the server order
                        for (int i = 0; i < notificationList.size(); i++) {
                            String section = notificationList.get(i).getType();
                            // A notification without a type is left out of every section and gets
                            // no row.
                            if (section == null)
                                continue;
                            if (!sectionDataMap.containsKey(notificationList.get(i).getType())) {
                                ArrayList<MsNotificationModel> list = new ArrayList<>();
                                list.add(notificationList.get(i));
                                sectionDataMap.put(section, list);
                            } else {
                                sectionDataMap.get(section).add(notificationList.get(i));
                            }
                        }


                        sectionDataMap.containsKey(KEY_REMINDER);

                        // With no typed notifications, no header or row is added.
                        if (sectionDataMap.size() > 0) {

                            for (Map.Entry<String, ArrayList<MsNotificationModel>> itr : sectionDataMap.entrySet()
                            ) {
                                String headerName = itr.getKey();

                                // Each type's header is added before its rows. A header is still
                                // added when every row under it is filtered out below.
                                addHeader(headerName);
                                for (MsNotificationModel model : itr.getValue()) {
                                    // Notifications keyed invitationReminder or
                                    // reactivationReminder, in any letter case, get no row.
                                    if (!model.getKey().equalsIgnoreCase("invitationReminder") &&
                                            !model.getKey().equalsIgnoreCase("reactivationReminder")
                                    )
                                        addNotificationItem(model, notificationResponse);

                                }
                            }

                        }
                    }

                }
            } catch (JSONException e) {
                // Parse and null errors are only printed; any headers and rows already added stay
                // on screen.
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Only records which time window was tapped.
     */
    @Override
    public void onTimeWindowClick(int position) {
        selectedPosition = position;
    }


    /**
     * Clears the reminder's time by setting it to an empty string, then redraws the adapter so the
     * row shows no time.
     */
    @Override
    public void onTimeWindowDelete(int position) {
        selectedPosition = position;
        reminders.get(position).setTime("");
        msReminderListAdapter.notifyDataSetChanged();
        enableSaveButton();


    }

    @Override
    public void onDaySelected() {
        enableSaveButton();
    }


    /**
     * Save text in the in-layout toolbar; it sends the current settings through callPutApi.
     */
    private final View.OnClickListener saveClickListener = view -> {
        callPutApi();
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        enableSaveButton();
    }


    /**
     * Inflated with a null root, so the header's root layout params from its XML are not applied
     * when it is appended.
     */
    private void addHeader(String headerName) {
        View notificationHeaderView = LayoutInflater.from(ctx).inflate(R.layout.settings_notification_header, null);
        ((TextView) notificationHeaderView.findViewById(R.id.tv_header_name)).setText(headerName);
        childLayout.addView(notificationHeaderView);
    }

    /**
     * Chooses among three row forms. Patient settings shows read-only coloured text. Patient
     * summary shows editable days and time without a switch. Any other screen adds an enable
     * switch that dims and disables the controls. Rows with neither days nor time show only a
     * title.
     */
    private void addNotificationItem(MsNotificationModel notificationModel, MsNotificationResponse responseModel) {
        View notificationView = LayoutInflater.from(ctx).inflate(R.layout.ms_reminder_list_item, null);

        TextView tvNotificationName = notificationView.findViewById(R.id.tv_notification_name);
        TextView tvThru = notificationView.findViewById(R.id.tv_thru);
        TextView tvReminderSelectedTime = notificationView.findViewById(R.id.tv_reminder_selected_time);
        LinearLayout llDaysTimeContainer = notificationView.findViewById(R.id.ll_days_time_container);
        LinearLayout llDaysContainer = notificationView.findViewById(R.id.ll_days_container);
        LinearLayout llTimeContainer = notificationView.findViewById(R.id.ll_time_container);
        CheckBox reminderCheckBox = notificationView.findViewById(R.id.cb_reminder);
        AppCompatSpinner notificationDaysSpinner = notificationView.findViewById(R.id.spinner_notification_day_reminder);

        SwitchCompat switchBtn = notificationView.findViewById(R.id.switch_btn);
        LinearLayout switchLayout = notificationView.findViewById(R.id.switchLayout);

        // The switch starts hidden and is shown only in the doctor-settings branch below.
        switchLayout.setVisibility(View.GONE);

        if (reminderCheckBox != null) {
            reminderCheckBox.setVisibility(View.GONE);
        }

        // A row gets day and time controls when its model has days, time, or both.
        if (isDateAndTimeAvailable(notificationModel)) {
            if (currentScreen == PATIENT_SETTINGS) {
                llDaysTimeContainer.setVisibility(View.GONE);
                String daysDesc;
                // Zero days reads as everyday on its own line; otherwise the count is prefixed,
                // e.g. 3 becomes "3 " plus the day_s string.
                if (notificationModel.getDays() == 0)
                    daysDesc = "\n" + getString(R.string.setting_everyday);
                else
                    daysDesc = notificationModel.getDays() + " " + getString(R.string.day_s);
                // Builds one spanned line: the title in black, then the days, the "at" word and
                // the display time, with days and time in gray.
                tvNotificationName.setText(TextUtils.concat(CarePlanUtils.getChangedColorOfText(notificationModel.getTitle(), Utils.getColor(ctx, R.color.black_11)), " ",
                        CarePlanUtils.getChangedColorOfText(daysDesc, Utils.getColor(ctx, R.color.cigna_gray_text)), " ",getString(R.string.at), " ",
                        CarePlanUtils.getChangedColorOfText(getTime(notificationModel), Utils.getColor(ctx, R.color.cigna_gray_text))));
            } else {
                if (currentScreen == PATIENT_SUMMARY) {
                    tvNotificationName.setText(notificationModel.getTitle());
                    llDaysTimeContainer.setVisibility(View.VISIBLE);

                    // The days and time blocks show only where the model's hasDays and hasTime
                    // flags ask for them.
                    if (notificationModel.isHasDays()) {
                        llDaysContainer.setVisibility(View.VISIBLE);
                    } else {
                        llDaysContainer.setVisibility(View.GONE);
                    }

                    if (notificationModel.isHasTime()) {
                        tvThru.setVisibility(View.VISIBLE);
                        tvThru.setText(getString(R.string.at));
                        llTimeContainer.setVisibility(View.VISIBLE);
                    } else {
                        llTimeContainer.setVisibility(View.GONE);
                    }
                    // Patient summary fills the spinner from its own days array and shows the
                    // stored time or a select-time prompt.
                    bindSpinner(notificationDaysSpinner, notificationModel, getResources().getStringArray(R.array.doctor_patient_summary_days_array));
                    setTime(tvReminderSelectedTime, notificationModel);
                } else {
                    tvNotificationName.setText(notificationModel.getTitle());
                    llDaysTimeContainer.setVisibility(View.VISIBLE);

                    if (notificationModel.isHasDays()) {
                        llDaysContainer.setVisibility(View.VISIBLE);
                    } else {
                        llDaysContainer.setVisibility(View.GONE);
                    }

                    if (notificationModel.isHasTime()) {
                        tvThru.setVisibility(View.VISIBLE);
                        llTimeContainer.setVisibility(View.VISIBLE);
                    } else {
                        llTimeContainer.setVisibility(View.GONE);
                    }
                    bindSpinner(notificationDaysSpinner, notificationModel, getResources().getStringArray(R.array.doctor_notification_days_array));
                    setTime(tvReminderSelectedTime, notificationModel);

                    switchLayout.setVisibility(View.VISIBLE);
                    switchBtn.setChecked(notificationModel.isEnabled());
                    // Toggling enables or disables the title, spinner, "at" text, time and time
                    // container, and sets them fully opaque or to half alpha. It then sets the
                    // enabled flag on every entry of notificationResponse's list that equals()
                    // this row's model, so the saved payload carries the switch state.
                    switchBtn.setOnCheckedChangeListener((compoundButton, b) -> {

                        tvNotificationName.setEnabled(b);
                        notificationDaysSpinner.setEnabled(b);
                        tvThru.setEnabled(b);
                        tvReminderSelectedTime.setEnabled(b);
                        llDaysTimeContainer.setEnabled(b);
                        llDaysTimeContainer.setClickable(b);
                        if(b){
                            tvNotificationName.setAlpha(1.0F);
                            notificationDaysSpinner.setAlpha(1.0F);
                            tvThru.setAlpha(1.0F);
                            tvReminderSelectedTime.setAlpha(1.0F);
                        }else{
                            tvNotificationName.setAlpha(0.5F);
                            notificationDaysSpinner.setAlpha(0.5F);
                            tvThru.setAlpha(0.5F);
                            tvReminderSelectedTime.setAlpha(0.5F);
                        }

                        for (int counter = 0; counter < responseModel.getMessage().getNotifications().size(); counter++) {
                            if (responseModel.getMessage().getNotifications().get(counter).equals(notificationModel)) {
                                notificationResponse.getMessage().getNotifications().get(counter).setEnabled(b);
                            }
                        }


                    });
                    // Sets the initial look and enabled state from the model before any toggle, so
                    // they match what the switch listener would produce for the same value.
                    if(notificationModel.isEnabled()){
                        tvNotificationName.setAlpha(1.0F);
                        notificationDaysSpinner.setAlpha(1.0F);
                        tvThru.setAlpha(1.0F);
                        tvReminderSelectedTime.setAlpha(1.0F);
                    }else{
                        tvNotificationName.setAlpha(0.5F);
                        notificationDaysSpinner.setAlpha(0.5F);
                        tvThru.setAlpha(0.5F);
                        tvReminderSelectedTime.setAlpha(0.5F);
                    }
                    // Enable and Disable condition
                    tvNotificationName.setEnabled(notificationModel.isEnabled());
                    notificationDaysSpinner.setEnabled(notificationModel.isEnabled());
                    tvThru.setEnabled(notificationModel.isEnabled());
                    tvReminderSelectedTime.setEnabled(notificationModel.isEnabled());
                    llDaysTimeContainer.setEnabled(notificationModel.isEnabled());
                    llDaysTimeContainer.setClickable(notificationModel.isEnabled());

                }
            }
        } else {

            // Rows without days or time show just the title, except on patient settings below.
            tvNotificationName.setVisibility(View.VISIBLE);
            tvNotificationName.setText(notificationModel.getTitle());

            if (currentScreen == PATIENT_SETTINGS) {
                // When both attempts and cadence are present, the title line becomes
                // "<title><after text> <cadence> <day_s> <attempts text> <attempts>", with the
                // cadence and attempt values in gray.
                if (notificationModel.getSchedule().getAttempts() != null && notificationModel.getSchedule().getCadence() != null) {
                    String cadence = notificationModel.getSchedule().getCadence();
                    String attempts = notificationModel.getSchedule().getAttempts();

                    tvNotificationName.setText(TextUtils.concat(CarePlanUtils.getChangedColorOfText(notificationModel.getTitle() + getString(R.string.notification_reminder_after) + " ", Utils.getColor(ctx, R.color.black_11)), " ",
                            CarePlanUtils.getChangedColorOfText(cadence + " " + getString(R.string.day_s), Utils.getColor(ctx, R.color.cigna_gray_text)), " " + getString(R.string.notification_attempts_no) + " ",
                            CarePlanUtils.getChangedColorOfText(attempts, Utils.getColor(ctx, R.color.cigna_gray_text))));
                }
            }
        }
        // Writes the checkbox state into the model; the checkbox itself was hidden above and is
        // disabled on patient settings.
        reminderCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            notificationModel.setEnabled(b);
        });

        // A tap on the row hands the host the row's model together with the whole response.
        notificationView.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onNotificationClick(notificationModel, responseModel);
        });
        // setOnClickListener makes the container clickable again, but a disabled View performs no
        // click. Whether the picker opens is therefore decided by the enabled state set by the
        // switch or by disableComponentsForPatientSettings.
        llDaysTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog();
                timePickerDialog.setTimePickerListener((hourOfDay, minute) -> {
                    // Stores the picked time as zero-padded 24-hour text, e.g. hour 9 minute 5
                    // gives "09:05", then redisplays it through setTime as "09:05 AM".
                    String selectedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
                    notificationModel.setTime(selectedTime);
                    setTime(tvReminderSelectedTime, notificationModel);
                });
                // The child fragment manager ties the dialog to this fragment rather than to the
                // activity.
                timePickerDialog.show(getChildFragmentManager(), "timePicker");
            }
        });

        // Runs after all listeners are attached, so patient settings ends up with the spinner,
        // checkbox and time container disabled.
        if (currentScreen == PATIENT_SETTINGS) {
            disableComponentsForPatientSettings(reminderCheckBox, notificationDaysSpinner, llDaysTimeContainer);
        }

        childLayout.addView(notificationView);
    }

    /**
     * Makes a patient-settings row read-only.
     */
    private void disableComponentsForPatientSettings(CheckBox reminderCheckBox, AppCompatSpinner notificationDaysSpinner, LinearLayout llDaysTimeContainer) {
        notificationDaysSpinner.setEnabled(false);
        reminderCheckBox.setEnabled(false);
        llDaysTimeContainer.setEnabled(false);
        llDaysTimeContainer.setClickable(false);
    }

    /**
     * Converts the stored "HH:mm" time to the 12-hour display. An empty time shows "-" on patient
     * settings and a select-time prompt elsewhere. An unparsable time leaves the text unchanged
     * after printing the error.
     */
    private void setTime(TextView tvReminderSelectedTime, MsNotificationModel notificationModel) {
        try {

            if (!notificationModel.getTime().trim().isEmpty()) {
                Date time = time_24_Format.parse(notificationModel.getTime());
                tvReminderSelectedTime.setText(timeFormat.format(time));
            } else {
                if (currentScreen == PATIENT_SETTINGS) {
                    tvReminderSelectedTime.setText("-");
                } else {
                    tvReminderSelectedTime.setText(getString(R.string.select_time));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored time as is when the device uses 24-hour format; otherwise converts it,
     * e.g. "14:05" to "02:05 PM". It returns "" for an empty time and " " when parsing fails.
     */
    private String getTime(MsNotificationModel notificationModel) {
        try {
            if (!notificationModel.getTime().trim().isEmpty()) {
                if (android.text.format.DateFormat.is24HourFormat(ctx)) {
                    return notificationModel.getTime();
                } else {
                    Date time = time_24_Format.parse(notificationModel.getTime());
                    return timeFormat.format(time);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return " ";
        }
        return "";
    }

    /**
     * Returns false for a null or empty list. The first checked reminder with zero days or an
     * empty time shows a toast naming it and returns false. Otherwise it returns true. For
     * [unchecked, checked with 2 days at "08:00"] the result is true.
     */
    private boolean isValidate() {
        boolean isValidate = false;


        if (reminders != null && reminders.size() > 0)

            for (ReminderModel reminder : reminders
            ) {

                if (reminder.isChecked()) {

                    if (reminder.getDays() == 0) {

                        Toast.makeText(ctx, "Please SelectDays from " + reminder.getTitle(), Toast.LENGTH_LONG).show();
                        isValidate = false;
                        return isValidate;
                    } else if (reminder.getTime().equals("")) {

                        Toast.makeText(ctx, "Please SelectTime from " + reminder.getTitle(), Toast.LENGTH_LONG).show();
                        isValidate = false;
                        return isValidate;
                    }

                }
                isValidate = true;


            }

        return isValidate;
    }


    /**
     * Fills the spinner from the given days array and preselects the model's current day count.
     */
    private void bindSpinner(AppCompatSpinner notificationDaysSpinner, MsNotificationModel notificationModel, String[] days) {

        CustomSpinnerAdapter arrayAdapter = new CustomSpinnerAdapter(ctx, R.layout.setting_spinner_item, Arrays.asList(days));
        arrayAdapter.setDropDownViewResource(R.layout.setting_spinner_item);
        notificationDaysSpinner.setAdapter(arrayAdapter);
        try {
            // Entry n of the list stands for n + 1 days, as the listener below stores it.
            notificationDaysSpinner.setSelection(notificationModel.getDays() - 1, true);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Writes the choice back as position + 1, so the first entry stores 1 day and the third
        // stores 3.
        notificationDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notificationModel.setDays(position + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows or hides the save menu item, and does nothing until onPrepareOptionsMenu has captured
     * it.
     */
    private void menuVisibility(boolean visible) {
        if (menuItem != null)
            menuItem.setVisible(visible);

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Captures the save item each time the menu is prepared, so menuItem points at the current
        // menu.
        menuItem = menu.findItem(R.id.menu_settings);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the settings menu and applies the app font in black to its first item.
        int color = Color.BLACK;
        int settings = R.menu.settings_menu;
        inflater.inflate(settings, menu);
        MenuItem item = menu.getItem(0);
        Utils.applyFontToMenuItem(getActivity(), item, color);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The save menu item sends the settings; the super call still runs for every item.
        if (itemId == R.id.menu_settings) {
            callPutApi();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the captured save item so it does not stay in the host's menu once this fragment
        // is gone.
        if (menuItem != null)
            menuItem.setVisible(false);
    }

    /**
     * Implemented by hosts that want row taps; it gets the tapped model and the full response.
     */
    public interface NotificationClickListener {
        void onNotificationClick(MsNotificationModel model, MsNotificationResponse notificationResponse);
    }

    /**
     * Host hook for row taps; it replaces any earlier listener.
     */
    public void setOnNotificationClickListener(NotificationClickListener listener) {
        mListener = listener;
    }

    /**
     * True when the row needs scheduling controls, that is when it has days, time or both.
     */
    private boolean isDateAndTimeAvailable(MsNotificationModel notificationModel) {
        return notificationModel.isHasDays() || notificationModel.isHasTime();
    }



    private void enableSaveButton(){

    }


    /**
     * Sends notificationResponse.getMessage(), which the switches, spinners and time pickers edit
     * in place. Nothing is sent until a successful fetch has set notificationResponse.
     */
    private void callPutApi() {
        if (notificationResponse == null) {
            return;
        }

        // Patient summary saves to the same per-patient route its fetch used. Other screens save
        // to the fixed notification-settings path with the session token.
        if (currentScreen == PATIENT_SUMMARY) {
            String route = String.format(getResources().getString(R.string.ms_settings_v2_route), AppSharedPref.getDoctorPatient(getActivity()));
            SettingNotificationWebserviceV2.destroy();
            SettingNotificationWebserviceV2.getInstance(ctx).putNotificationsSettings(true, UserPreference.getUserData(ctx).getSessionToken(), route, putNotificationCallBack,notificationResponse.getMessage());

        } else {
            SettingNotificationWebserviceV2.destroy();
            SettingNotificationWebserviceV2.getInstance(ctx).putNotificationsSettings(true, UserPreference.getUserData(ctx).getSessionToken(), "v2/settings/notificationsettings", putNotificationCallBack,notificationResponse.getMessage());
        }

    }

    /**
     * Shows a success toast only for a success value of 1 while the fragment is attached; other
     * responses produce no message.
     */
    private final WebServiceV2.WebServiceCallback putNotificationCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonResponse) {
            try {
                if(jsonResponse!=null && jsonResponse.has(Constants.SUCCESS_KEY) && jsonResponse.getInt(Constants.SUCCESS_KEY)==1){

                    if(!isAdded()){
                        return;
                    }

                    String message = getResources().getString(R.string.notification_succcess);
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
