/*
 * Builds the screen that creates or edits a calendar appointment with exactly one attendee, then
 * saves it through the shared view model. onCreateView reads the edit flag, wires the views and
 * loads contacts. Only members of "Provider" groups fill the attendee spinner, and in edit mode
 * the event JSON from the intent prefills the form. The availability spinner switches between two
 * flows. In attendee-first, a member is picked and then a time in the calendar dialog. In
 * date-first, a time is picked and the free attendees for it come from the server. Both flows
 * write the shared startDateTimeCalObject and attendeeModel, which the save menu validates and
 * sends.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.AttendeeMessageModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.AttendeesModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.CalendarContactResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.ContactMembersModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.DeleteResponseModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.FreeBusyAttendeeResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.MembersModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.PostEventResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.RruleSettingModel;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.AddAppointmentFragmentViewModel;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that spinner listeners and the calendar dialog callback write, and
 * that setDataForPostEvent reads at save time.
 */
public class AddAppointmentFragment extends BaseFragment {
    EditText edtTitle;
    EditText edtNotes;
    TextView btnDelete;
    SwitchCompat switchVideoCall, switchReminder;
    LinearLayout dateTimeLayout, attendeeLayout, linearLayoutCalendar;
    TextView dateTimeTextLayout1, dateTimeTextLayout2;
    Spinner availabilitySpinner, attendeeSpinner1, attendeeSpinner2;
    String[] availabilityList;
    AddAppointmentFragmentViewModel addAppointmentFragmentViewModel;
    AddAppointmentCalendarViewFragmentDialog showCalendarBottomDialogFragment;
    LinearLayout progressbar_layout;
    /**
     * Selected start of the appointment, always a private clone made in updateDateText. Null means
     * no time picked yet, which blocks saving.
     */
    Calendar startDateTimeCalObject;
    MembersModel membersModel;
    /**
     * Attendee that will be sent. It is rebuilt from attendeeSpinner1 picks, replaced by
     * date-first picks, and reset to null when new free/busy results arrive.
     */
    AttendeesModel attendeeModel;
    boolean isEdit;
    /**
     * Id of the event being edited, set only by bindData and used for the update request.
     */
    private String eventId;
    RelativeLayout videoCallLayout;
    View videoCallLayoutDivider;
    private boolean isVideoCallAvail;
    LinearLayout common_layout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.excal_add_appointment, container, false);
        // The view model is scoped to the activity, so this fragment and the calendar dialog it is
        // handed to work on the same instance.
        addAppointmentFragmentViewModel = new ViewModelProvider(getActivity()).get(AddAppointmentFragmentViewModel.class);
        setHasOptionsMenu(true);
        context = getActivity();

        // Index 0 is attendee-first and index 1 is date/time-first. The availability spinner
        // listener in initSpinners depends on this order.
        availabilityList = new String[]{getString(R.string.calex_Attendee), getString(R.string.date_time)};
        // Missing extra means create mode. The flag also chooses the menu title and whether save
        // posts or updates.
        isEdit = getActivity().getIntent().getBooleanExtra("isEdit", false);
        isVideoCallAvail = AppSharedPref.getLiveHelpFlag(getActivity());
        initView(view);

        // Both branches leave the switch unchecked and differ only in visibility. When hidden, the
        // switch stays unchecked unless bindData checks it, so calendarType falls back to
        // "Appointment".
        if(isVideoCallAvail) {
            videoCallLayoutDivider.setVisibility(View.VISIBLE);
            videoCallLayout.setVisibility(View.VISIBLE);
            switchVideoCall.setChecked(false);
        } else {
            videoCallLayoutDivider.setVisibility(View.GONE);
            videoCallLayout.setVisibility(View.GONE);
            switchVideoCall.setChecked(false);
        }
        // This is the same view id that initView stored in progressbar_layout.
        common_layout=(LinearLayout)view.findViewById(R.id.common_layout) ;
        // The progress observer is registered before the contacts request starts, so loading state
        // during that request toggles the layout.
        preserveProgressLoader();
        getCalendarContacts();
        return view;
    }

    /**
     * The activity is the lifecycle owner, and the observer lives as long as the activity. True
     * shows common_layout and false hides it. Each call adds another observer to the same
     * observable.
     */
    void preserveProgressLoader(){
        addAppointmentFragmentViewModel.progressbarObservable().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    common_layout.setVisibility(View.VISIBLE);
                }else {
                    common_layout.setVisibility(View.GONE);
                }

            }
        });
    }

    void initView(View view) {
        videoCallLayoutDivider = view.findViewById(R.id.videoCallLayoutDivider);
        videoCallLayout = view.findViewById(R.id.videoCallLayout);
        progressbar_layout = view.findViewById(R.id.common_layout);
        edtTitle = view.findViewById(R.id.edtTitle);
        btnDelete = view.findViewById(R.id.btnDelete);
        // Delete stays hidden in create mode. bindData shows it only when an existing event is
        // loaded.
        btnDelete.setVisibility(View.GONE);
        switchVideoCall = view.findViewById(R.id.switchVideoCall);
        switchReminder = view.findViewById(R.id.switchReminder);
        edtNotes = view.findViewById(R.id.edtNotes);
        dateTimeLayout = view.findViewById(R.id.dateTimeLayout);
        attendeeLayout = view.findViewById(R.id.attendeeLayout);
        availabilitySpinner = view.findViewById(R.id.availabilitySpinner);
        attendeeSpinner1 = view.findViewById(R.id.attendeeSpinner1);
        attendeeSpinner2 = view.findViewById(R.id.attendeeSpinner2);
        dateTimeTextLayout1 = view.findViewById(R.id.dateText1);
        dateTimeTextLayout2 = view.findViewById(R.id.dateText2);
        dateTimeTextLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No attendee yet (contacts not loaded or empty)
                if (attendeeModel == null) {
                    Toast.makeText(getActivity(), getString(R.string.calex_No_attendee_selected), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tag "dateText1" comes back through updateDateText and selects the branch
                // that only shows the text. Passing the current start lets the dialog open on the
                // last picked time.
                showCalendarBottomDialogFragment = AddAppointmentCalendarViewFragmentDialog.newInstance("dateText1");
                showCalendarBottomDialogFragment.setNotifyManager(AddAppointmentFragment.this);
                showCalendarBottomDialogFragment.setAttendeeId(attendeeModel.getId());
                showCalendarBottomDialogFragment.setViewModel(addAppointmentFragmentViewModel);
                showCalendarBottomDialogFragment.setSelectedDate(startDateTimeCalObject);
                showCalendarBottomDialogFragment.show(getChildFragmentManager(), "dialog");

            }
        });

        dateTimeTextLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date-first path passes no attendee id, because the attendee is chosen
                // afterwards from the free/busy results the "dateText2" callback requests.
                showCalendarBottomDialogFragment = AddAppointmentCalendarViewFragmentDialog.newInstance("dateText2");
                showCalendarBottomDialogFragment.setNotifyManager(AddAppointmentFragment.this);
                showCalendarBottomDialogFragment.setViewModel(addAppointmentFragmentViewModel);
                showCalendarBottomDialogFragment.setSelectedDate(startDateTimeCalObject);
                showCalendarBottomDialogFragment.show(getChildFragmentManager(), "dialog");

            }
        });
    }

    /**
     * Stores a clone so the caller's calendar can change afterwards without moving the start.
     * getAttendeesByDateTime adds a day to the very object passed here. An ids value other than
     * the two tags still sets the start but updates no text.
     */
    public void updateDateText(Calendar calendar, String ids) {
        String dateString = DateUtils.convertDateTimeToMediumFormat(calendar.getTime());
        startDateTimeCalObject=(Calendar) calendar.clone();
        if (ids.equalsIgnoreCase("dateText1")) {
            dateTimeTextLayout1.setText(dateString);
        } else if (ids.equalsIgnoreCase("dateText2")) {
            dateTimeTextLayout2.setText(dateString);
            // Each date-first pick registers the progress observer again before the free/busy
            // request starts.
            preserveProgressLoader();
            getAttendeesByDateTime(calendar);
        }
    }

    /**
     * Asks the server which attendees are free for a whole-day window plus the exact picked
     * instant, and rebinds attendeeSpinner2 with the answer.
     */
    void  getAttendeesByDateTime(Calendar calendar){
        String startDate =CalendarUtils.yyyymmddDateFormat(calendar);
        // dateTime must be formatted before the add below. Otherwise it would point one day later.
        // For example, a pick at 10:30 on day D gives startDate D, dateTime D 10:30 and endDate
        // D+1.
        String dateTime =DateUtils.convertDateToServerFormat(calendar.getTime());
        // This mutates the caller's calendar. That is acceptable only because updateDateText
        // already kept its own clone as the start.
        calendar.add(Calendar.DATE,1);
        String endDate=CalendarUtils.yyyymmddDateFormat(calendar);

        addAppointmentFragmentViewModel.getFreeBusyAttendee(startDate,endDate,dateTime).observe(getActivity(), new Observer<FreeBusyAttendeeResponse>() {
            @Override
            public void onChanged(FreeBusyAttendeeResponse freeBusyAttendeeResponse) {
                ArrayList<AttendeesModel> membersModels = new ArrayList<>();
                for (AttendeeMessageModel attendeeMessageModel : freeBusyAttendeeResponse.getMessage()) {
                    membersModels.add(attendeeMessageModel.getAttendee());
                }

                // An empty answer still binds an empty adapter below, so attendees from a previous
                // time do not stay visible.
                if(membersModels.size()<=0){
                    Toast.makeText(getActivity(),getString(R.string.calex_No_attendee_available),Toast.LENGTH_SHORT).show();
                }

                // Clears the previous choice so it cannot be saved against the new time. The
                // spinner's item callback sets it again, and with no items it stays null and save
                // is refused.
                attendeeModel = null;
                ArrayAdapter dataAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, membersModels);
                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                attendeeSpinner2.setAdapter(dataAdapter2);
                attendeeSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        attendeeModel = membersModels.get(i);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });

    }

    /**
     * Flattens the response in its order, keeping members only from groups whose member type
     * equals "Provider" regardless of case, then binds them.
     */
    void getCalendarContacts() {
        addAppointmentFragmentViewModel.getCalendarContacts().observe(getActivity(), new Observer<CalendarContactResponse>() {
            @Override
            public void onChanged(CalendarContactResponse calendarContactResponse) {
                ArrayList<MembersModel> membersModels = new ArrayList<>();
                for (ContactMembersModel contactMembersModel : calendarContactResponse.getMessage()) {
                    if (contactMembersModel.getMemberType().equalsIgnoreCase("Provider")) {
                        for (MembersModel membersModel : contactMembersModel.getMembers()) {
                            membersModels.add(membersModel);
                        }
                    }
                }
                bindContacts(membersModels);
            }
        });
    }

    /**
     * initSpinners runs first, so attendeeSpinner2 starts with the same contact list. Then
     * attendeeSpinner1 is bound and a member is preselected for edit or create mode.
     */
    private void bindContacts(ArrayList<MembersModel> memberConList) {
        initSpinners(memberConList);
        ArrayAdapter dataAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, memberConList);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        attendeeSpinner1.setAdapter(dataAdapter1);
        attendeeSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The member is kept in membersModel so switching back to attendee-first can
                // rebuild the attendee without a new pick.
                membersModel = memberConList.get(i);
                attendeeModel = new AttendeesModel();
                attendeeModel.setId(membersModel.getId());
                attendeeModel.setFullName(membersModel.getFullName());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        String selectedMembersId = "";
        // In edit mode the first attendee of the event is preselected. Any exception, such as a
        // missing extra or an empty attendee list, leaves the form unfilled and selectedMembersId
        // empty, so no member matches.
        if (isEdit) {
            try {
                Intent intent = getActivity().getIntent();
                String intentExtra = intent.getStringExtra("event_object");;
                Gson gson = new Gson();
                GetEventAppointmentModel getEventAppointmentModel = gson.fromJson(intentExtra,GetEventAppointmentModel.class);
                selectedMembersId = ((AttendeesModel) getEventAppointmentModel.getAttendees().get(0)).getId();
                bindData(getEventAppointmentModel);

            } catch (Exception e) {

            }
        } else {
            // Doctor app builds preselect the user, and other builds preselect the user's primary
            // care provider.
            UserModel userModel = UserPreference.getUserData(getActivity());
            // PCP if patient else | User id if doctor
            selectedMembersId = AppSharedPref.isDoctorApp(getActivity()) ? userModel.getId() : userModel.getPrimaryCareProvider().getId();
            initTitle();
        }
        // Linear search with a case-insensitive id match, where the first match wins. For example,
        // with members [A, B, C] and C's id, position reaches 2 and setSelection(2) is called.
        // With no match the spinner keeps its default selection.
        int position = 0;
        for (MembersModel membersModel : memberConList) {
            if (membersModel.getId().equalsIgnoreCase(selectedMembersId)) {
                attendeeSpinner1.setSelection(position);
                break;
            }
            position++;
        }
    }
    /**
     * Set by bindData so the first availability callback in edit mode keeps the prefilled date
     * instead of resetting it.
     */
    boolean isFirstEditMode;
    /**
     * Copies a stored event into the form. Three calendar type spellings count as a video visit.
     */
    private void bindData(GetEventAppointmentModel getEventAppointmentModel) {
        isFirstEditMode=true;
        eventId = getEventAppointmentModel.getId();
        edtTitle.setText(getEventAppointmentModel.getTitle());
        if (getEventAppointmentModel.getCalendarType().equalsIgnoreCase("Virtual Visit") || getEventAppointmentModel.getCalendarType().equalsIgnoreCase("videoVisit") || getEventAppointmentModel.getCalendarType().equalsIgnoreCase("Video Visit")) {
            switchVideoCall.setChecked(true);
        } else {
            switchVideoCall.setChecked(false);
        }
        switchReminder.setChecked(getEventAppointmentModel.isReminder());
        edtNotes.setText(getEventAppointmentModel.getNotes());
        // The "dateText1" tag sets the start and its text without a free/busy request.
        updateDateText(DateUtils.getCalendarFromServerFormat(getEventAppointmentModel.getEventStart()), "dateText1");
        btnDelete.setVisibility(View.VISIBLE);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Button roles are swapped relative to their labels. The positive button, labeled
                // no, only dismisses, and the negative button, labeled yes, sends the delete.
                CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        // Deletes by the id in the event model from the intent, not by the eventId
                        // field. Both come from the same model.
                        addAppointmentFragmentViewModel.deleteCalendarEvent(getEventAppointmentModel.getId()).observe(getActivity(), new Observer<DeleteResponseModel>() {
                            @Override
                            public void onChanged(DeleteResponseModel deleteResponseModel) {
                                // Any callback value dismisses the dialog. Only a non-null value
                                // reports removal and finishes with RESULT_OK.
                                dialog.dismiss();
                                if (deleteResponseModel == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), getString(R.string.newCal_event_removed), Toast.LENGTH_SHORT).show();
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }
                });
                customizeAlertDialog.setTitle(getActivity().getResources().getString(R.string.calendernew))
                        .setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_delete_text))
                        .setPositiveButton(getActivity().getResources().getString(R.string.alert_noo))
                        .setNegativeButton(getActivity().getResources().getString(R.string.alert_yess))
                        .showDialog();


            }
        });
    }


    /**
     * Builds the default create-mode title from the app name, the virtual-visit label and the
     * user's full name, joined by single spaces.
     */
    private void initTitle() {
        String titleWithUserName=getString(R.string.app_name)+" "+getString(R.string.calex_virtual_visit)+" "+UserPreference.getUserData(context).getFullName();
        edtTitle.setText(titleWithUserName);
    }

    /**
     * Binds the availability spinner, whose position switches which layout is shown. It also gives
     * attendeeSpinner2 the contact list, without a listener, until a free/busy answer replaces it.
     */
    private void initSpinners(ArrayList<MembersModel> mMembersModels) {
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, availabilityList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        availabilitySpinner.setAdapter(dataAdapter);
        availabilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Attendee-first mode shows the attendee picker and hides the date-first controls.
                if (position == 0) {
                    attendeeLayout.setVisibility(View.VISIBLE);
                    dateTimeLayout.setVisibility(View.GONE);
                    if(!isFirstEditMode){
                        // Returning to attendee-first mode drops any picked time and resets both
                        // date fields, unless this is the first callback in edit mode. The attendee
                        // is rebuilt from the member chosen in attendeeSpinner1.
                        startDateTimeCalObject=null;
                        dateTimeTextLayout1.setText(getString(R.string.select));
                    }else {
                        isFirstEditMode=false;
                    }

                    // The date-first text is always reset, because a time picked in that mode does
                    // not carry over.
                    dateTimeTextLayout2.setText(getString(R.string.select));
                    // membersModel stays null until attendeeSpinner1 reports a selection. Until
                    // then attendeeModel is left as it is.
                    if(membersModel!=null){
                        attendeeModel = new AttendeesModel();
                        attendeeModel.setId(membersModel.getId());
                        attendeeModel.setFullName(membersModel.getFullName());
                    }
                } else if (position == 1) {
                    attendeeLayout.setVisibility(View.GONE);
                    dateTimeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // No listener is set here, so a choice in this initial list does not change attendeeModel.
        ArrayAdapter dataAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, mMembersModels);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        attendeeSpinner2.setAdapter(dataAdapter2);
    }

    /**
     * The save item's title shows update in edit mode and save otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        menu.getItem(0);
        MenuItem menuItem = menu.findItem(R.id.menu_save);
        if (isEdit) {
            menuItem.setTitle(getActivity().getString(R.string.calex_update));
        } else {
            menuItem.setTitle(getActivity().getString(R.string.save));
        }
        Utils.applyFontToMenuItem(getActivity(),menuItem, Utils.getColor(getActivity(),R.color.cigna_water_blue));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            setDataForPostEvent();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: title, then start, then attendee. The first failure shows a toast and
     * returns without any request. The duration is read before the checks, and getUserData must
     * return a user here.
     */
    void setDataForPostEvent() {
        String title = edtTitle.getText().toString();
        UserModel userModel= UserPreference.getUserData(getActivity());
        int appointmentDuration=userModel.getAppointmentDuration();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(context, getString(R.string.newCal_title_shuld_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // A checked video switch sends "Virtual Visit" and anything else sends "Appointment".
        String calendarType = switchVideoCall.isChecked() ? "Virtual Visit" : "Appointment";
        if (startDateTimeCalObject== null) {
            Toast.makeText(context, getString(R.string.calex_date_time_should_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if(attendeeModel==null){
            Toast.makeText(context, getString(R.string.calex_No_attendee_selected), Toast.LENGTH_SHORT).show();
            return;
        }
        String eventStart = DateUtils.convertDateToServerFormat2(startDateTimeCalObject.getTime());
        // End time is computed on a copy so the selected start stays unchanged
        Calendar eventEndCal = (Calendar) startDateTimeCalObject.clone();
        // The duration is in minutes. For example, a 10:00 start with a duration of 30 gives
        // eventEnd 10:30.
        eventEndCal.add(Calendar.MINUTE,appointmentDuration);
        String eventEnd = DateUtils.convertDateToServerFormat2(eventEndCal.getTime());
        boolean isReminder = switchReminder.isChecked();
        String notes = edtNotes.getText().toString().trim();
        JSONObject rrule_setting = new JSONObject();
        try {
            rrule_setting.put(null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Location is empty, the event is not all-day and never recurring, and the model's
        // recurrence setting is null.
        String location = "";
        boolean allDay = false;
        boolean isRecurring = false;
        RruleSettingModel rruleSettingModel = new RruleSettingModel();
        rruleSettingModel.setUntil(null);
        rruleSettingModel.setDtstart(null);
        rruleSettingModel.setBymonth(null);
        rruleSettingModel.setBysetpos(null);
        rruleSettingModel.setByweekday(null);
        rruleSettingModel.setBymonthday(null);
        rruleSettingModel.setFreq(null);
        rruleSettingModel.setInterval(null);


        GetEventAppointmentModel getEventAppointmentModel = new GetEventAppointmentModel();
        getEventAppointmentModel.setRruleSetting(null);
        getEventAppointmentModel.setCalendarType(calendarType);
        getEventAppointmentModel.setEventStart(eventStart);
        getEventAppointmentModel.setEventEnd(eventEnd);
        getEventAppointmentModel.setNotes(notes);
        getEventAppointmentModel.setLocation(location);
        getEventAppointmentModel.setTitle(title);
        getEventAppointmentModel.setAllDay(allDay);
        getEventAppointmentModel.setReminder(isReminder);
        getEventAppointmentModel.setRecurring(isRecurring);
        ArrayList<AttendeesModel> attendeesModelList = new ArrayList<>();

        // Strips name, status and type from the shared attendeeModel itself, so the request
        // carries its id. The null check always passes, because the null case returned earlier.
        if(attendeeModel!=null){
            attendeeModel.setFullName(null);
            attendeeModel.setStatus(null);
            attendeeModel.setType(null);
        }

        // The request always has exactly one attendee.
        attendeesModelList.add(attendeeModel);
        getEventAppointmentModel.setAttendees(attendeesModelList);

        Gson gson = new Gson();
        // Logs the full request JSON under the tag "Test".
        LogUtils.LOGE("Test",gson.toJson(getEventAppointmentModel));

        // Create posts a new event, and edit updates by the eventId from bindData. In both, a
        // non-null response sets RESULT_OK and finishes the activity. A null response only shows a
        // failure toast and leaves the form open.
        if (!isEdit) {
            addAppointmentFragmentViewModel.postEventCalendar(getEventAppointmentModel).observe(getActivity(), new Observer<PostEventResponse>() {
                @Override
                public void onChanged(PostEventResponse postEventResponse) {
                    if (postEventResponse != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        Toast.makeText(getActivity(), getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.calex_No_appointment_add), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            addAppointmentFragmentViewModel.updateCalendarEventAppointment(getEventAppointmentModel, eventId).observe(getActivity(), new Observer<PostEventResponse>() {
                @Override
                public void onChanged(PostEventResponse postEventResponse) {
                    if (postEventResponse != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        Toast.makeText(getActivity(), getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.calex_No_appointment_updated), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
