/*
 * Builds the form that creates or edits a single 30-minute appointment with one attendee, and
 * sends it through the view model shared with the activity. On creation it reads the intent's edit
 * flag, starts observing the view model's loader flag and requests the calendar contacts. When the
 * contacts arrive, the "Provider" group fills the attendee spinners, and in edit mode the event
 * JSON from the intent is bound to the form. The date dialog returns the chosen start through
 * updateDateText, and the save menu item validates the form and then posts or updates the event
 * depending on isEdit.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointmentFragment extends BaseFragment {

    /**
     * Obtained with the activity as scope, so the date dialog is handed this same instance through
     * setViewModel and both work on shared state.
     */
    AddAppointmentFragmentViewModel addAppointmentFragmentViewModel;
    LinearLayout progressbar_layout,common_layout,dateTimeLayout,attendeeLayout;
    EditText edtTitle;
    TextView btnDelete;
    SwitchCompat switchVideoCall, switchReminder;
    EditText edtNotes;
    Spinner availabilitySpinner,attendeeSpinner1,attendeeSpinner2;
    /**
     * The order matters: initSpinners shows the attendee layout for index 0 and the date/time
     * layout for index 1.
     */
    String[] availabilityList = new String[]{"Attendee","Date/Time"};
    /**
     * The single attendee sent on save; either attendee spinner replaces it on selection, and the
     * first date field refuses to open while it is null.
     */
    AttendeesModel attendeeModel;
    /**
     * The start time most recently set through updateDateText; it stays null until a date is
     * picked or an edited event is bound, and save stops while it is null.
     */
    Calendar startDateTimeCalObject;
    TextView dateTimeTextLayout1,dateTimeTextLayout2;
    AddAppointmentCalendarViewFragmentDialog showCalendarBottomDialogFragment;
    /**
     * Server id of the event being edited, set in bindData and passed to the update call on save.
     */
    private String eventId;
    boolean isEdit;
    /**
     * Set to true in bindData once an existing event has been loaded into the form.
     */
    boolean isFirstEditMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.excal_add_appointment, container, false);
        // Scoping to the activity rather than the fragment lets the dialog fragments opened below
        // reach the same view model.
        addAppointmentFragmentViewModel = new ViewModelProvider(getActivity()).get(AddAppointmentFragmentViewModel.class);

        setHasOptionsMenu(true);
        context = getActivity();
        Intent intent = getActivity().getIntent();
        // This must be read before getCalendarContacts, because that callback chooses between
        // binding an event and setting a default title from this flag.
        isEdit = intent.getBooleanExtra("isEdit", false);
        initView(view);

        // Assigned before preserveProgressLoader registers its observer, which changes this view's
        // visibility.
        common_layout = view.findViewById(R.id.common_layout);

        preserveProgressLoader();
        getCalendarContacts();

        return view;
    }

    /**
     * Observes the view model's progress flag with the activity as lifecycle owner, showing
     * common_layout while the flag is true and hiding it while it is false.
     */
    void preserveProgressLoader(){
        addAppointmentFragmentViewModel.progressbarObservable().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if(isShow){
                    common_layout.setVisibility(View.VISIBLE);
                }else{
                    common_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Looks up the form views, keeps delete hidden until an event is bound, and wires both date
     * fields to open the calendar dialog with this fragment as the callback target.
     */
    void initView(View view) {
        progressbar_layout = view.findViewById(R.id.common_layout);

        edtTitle = view.findViewById(R.id.edtTitle);
        btnDelete = view.findViewById(R.id.btnDelete);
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
                // The dialog for the first field needs an attendee id, so taps are ignored until
                // one of the attendee spinners has set attendeeModel.
                if (attendeeModel == null) {
                    return;
                }
                // The tag passed here comes back through updateDateText and decides which text
                // view is filled.
                showCalendarBottomDialogFragment = AddAppointmentCalendarViewFragmentDialog.newInstance("dateText1");
                showCalendarBottomDialogFragment.setNotifyManager(AddAppointmentFragment.this);
                showCalendarBottomDialogFragment.setAttendeeId(attendeeModel.getId());
                showCalendarBottomDialogFragment.setViewModel(addAppointmentFragmentViewModel);
                showCalendarBottomDialogFragment.show(getChildFragmentManager(), "dialog");
            }
        });

        dateTimeTextLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No attendee id is passed here; a date picked from this field instead triggers
                // the free/busy attendee lookup.
                showCalendarBottomDialogFragment = AddAppointmentCalendarViewFragmentDialog.newInstance("dateText2");
                showCalendarBottomDialogFragment.setNotifyManager(AddAppointmentFragment.this);
                showCalendarBottomDialogFragment.setViewModel(addAppointmentFragmentViewModel);
                showCalendarBottomDialogFragment.show(getChildFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Called back by the dialog and by bindData. For either tag it formats the time into the
     * matching text view and keeps the calendar as the start used on save; for "dateText2" it also
     * reloads the attendees free at that time. Any other tag only stores the time.
     */
    public void updateDateText(Calendar startDateTimeCalObject, String tag) {
        String dateTimeStr = DateUtils.convertDateTimeToMediumFormat(startDateTimeCalObject.getTime());
        this.startDateTimeCalObject = startDateTimeCalObject;
        if (tag.equalsIgnoreCase("dateText1")) {
            dateTimeTextLayout1.setText(dateTimeStr);
        } else if (tag.equalsIgnoreCase("dateText2")) {
            dateTimeTextLayout2.setText(dateTimeStr);
            // The same calendar object is passed on, which is why the lookup below clones it
            // before moving the day.
            getAttendeesByDateTime(startDateTimeCalObject);
        }
    }

    /**
     * Requests free/busy attendees for a one-day window and rebuilds attendeeSpinner2 from the
     * reply. For example, a start at 14:00 on the 10th gives start as the 10th, stop as the 11th,
     * and dateTime as the full moment in server format.
     */
    void getAttendeesByDateTime(Calendar startDateTimeCalObject) {
        String start="";
        String stop="";
        String dateTime="";
        start=CalendarUtils.yyyymmddDateFormat(startDateTimeCalObject);
        dateTime= DateUtils.convertDateToServerFormat(startDateTimeCalObject.getTime());
        // Work on a copy so the chosen start date/time is not moved
        Calendar stopCalendar = (Calendar) startDateTimeCalObject.clone();
        stopCalendar.add(Calendar.DATE, 1);
        stop=CalendarUtils.yyyymmddDateFormat(stopCalendar);


        // Each lookup attaches a new observer, with the activity as owner, to the LiveData
        // returned by the view model.
        addAppointmentFragmentViewModel.getFreeBusyAttendee(start,stop,dateTime).observe(getActivity(), new Observer<FreeBusyAttendeeResponse>() {
            @Override
            public void onChanged(FreeBusyAttendeeResponse freeBusyAttendeeResponse) {

                // Each message entry carries one attendee, and the loop flattens them into
                // memberModel in the server's order.
                ArrayList<AttendeeMessageModel> attendeeMessageModelArrayList = freeBusyAttendeeResponse.getMessage();
                ArrayList<AttendeesModel> memberModel = new ArrayList<>();

                for (AttendeeMessageModel attendeeMessageModel : attendeeMessageModelArrayList) {

                    AttendeesModel model = attendeeMessageModel.getAttendee();
                    memberModel.add(model);

                }

                ArrayAdapter<AttendeesModel> adapter2 = new ArrayAdapter<AttendeesModel>(getActivity(), android.R.layout.simple_spinner_item, memberModel);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                attendeeSpinner2.setAdapter(adapter2);

                // Unlike the first spinner, selecting here stores the server's attendee object
                // directly in attendeeModel.
                attendeeSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int pos, long id) {

                        attendeeModel = memberModel.get(pos);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

            }
        });

    }

    /**
     * Loads calendar contacts and, for the provider group, fills both attendee spinners. It then
     * either binds the event from the intent (edit mode) or sets a default title.
     */
    void getCalendarContacts() {

        addAppointmentFragmentViewModel.getCalendarContacts().observe(getActivity(), new Observer<CalendarContactResponse>() {
            @Override
            public void onChanged(CalendarContactResponse calendarContactResponse) {

                ArrayList<ContactMembersModel> list2 = calendarContactResponse.getMessage();
                for (ContactMembersModel object : list2) {
                    // Only groups whose member type equals "Provider", ignoring case, are used; if
                    // several groups match, each rebuilds the spinners and reruns the edit or
                    // title step, so the last one wins.
                    if (object.getMemberType().equalsIgnoreCase("Provider")) {
                        ArrayList<MembersModel> membersModels = object.getMembers();

                        // This fills the availability spinner and gives attendeeSpinner2 the same
                        // members as a starting list until a free/busy lookup replaces it.
                        initSpinners(membersModels);

                        ArrayAdapter<MembersModel> adapter1 = new ArrayAdapter<MembersModel>(getActivity(), android.R.layout.simple_spinner_item, membersModels);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        attendeeSpinner1.setAdapter(adapter1);

                        // A selection builds a fresh AttendeesModel carrying only the member's id
                        // and full name.
                        attendeeSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                       int pos, long id) {

                                // Spinner reports its initial selection after layout, so with a
                                // non-empty list attendeeModel is set to the first member without
                                // any user action.
                                MembersModel model = membersModels.get(pos);
                                attendeeModel = new AttendeesModel();
                                attendeeModel.setId(model.getId());
                                attendeeModel.setFullName(model.getFullName());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });

                        if (isEdit) {
                            // Any exception while reading or binding the event shows a message
                            // and closes the screen.
                            try {
                                // The "event_object" extra holds the event as a JSON string, which
                                // Gson turns into the same model type used for saving.
                                String eventData = getActivity().getIntent().getStringExtra("event_object");
                                Gson gson = new Gson();
                                GetEventAppointmentModel evtObject= gson.fromJson(eventData, GetEventAppointmentModel.class);
                                ArrayList<AttendeesModel> list = evtObject.getAttendees();
                                // Only the first attendee is matched, by full name ignoring case;
                                // if no member matches, the spinner keeps its current selection.
                                // An empty attendee list throws here and lands in the catch below.
                                String name = list.get(0).getFullName();
                                // Counts positions in membersModels so the match can be turned
                                // into a spinner index.
                                int i = 0;
                                for (MembersModel memberModel : membersModels) {
                                    if (memberModel.getFullName().equalsIgnoreCase(name)) {
                                        attendeeSpinner1.setSelection(i);
                                        break;
                                    }
                                    i = i + 1;
                                }

                                // Runs after the spinner selection, so the bound form shows both
                                // the event's fields and its attendee.
                                bindData(evtObject);
                            } catch (Exception e) {
                                Log.e("AddAppointment", "Unable to bind event", e);
                                Toast.makeText(getActivity(), "Unable to load appointment", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }

                        } else {
                            // New appointments get a generated title instead of bound data.
                            initTitle();
                        }

                    }
                }
            }
        });
    }

    /**
     * Copies an existing event into the form, keeps its id for the update call, and shows a delete
     * button that removes the event after confirmation. A null field read here throws to the
     * caller's catch, which closes the screen.
     */
    private void bindData(GetEventAppointmentModel getEventAppointmentModel) {
        isFirstEditMode = true;
        eventId = getEventAppointmentModel.getId();
        edtTitle.setText(getEventAppointmentModel.getTitle());

        // Any of the three video spellings turns the switch on, and every other type turns it off.
        // On save, the switch writes back only "Virtual Visit" or "Appointment".
        if ( getEventAppointmentModel.getCalendarType().equalsIgnoreCase("Virtual Visit") ||  getEventAppointmentModel.getCalendarType().equalsIgnoreCase("videoVisit") ||  getEventAppointmentModel.getCalendarType().equalsIgnoreCase("Video Visit")) {
            switchVideoCall.setChecked(true);
        } else {
            switchVideoCall.setChecked(false);
        }
        switchReminder.setChecked(getEventAppointmentModel.isReminder());
        edtNotes.setText(getEventAppointmentModel.getNotes());
        String dateText = getEventAppointmentModel.getEventStart();
        // Going through updateDateText with "dateText1" both shows the date and fills
        // startDateTimeCalObject, so an edit can be saved without picking a new date.
        Calendar calendar = DateUtils.getCalendarFromServerFormat(dateText);
        updateDateText(calendar, "dateText1");

        btnDelete.setVisibility(View.VISIBLE);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button gets the alert_noo text and only dismisses, while the
                // negative button gets alert_yess and performs the delete.
                new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        addAppointmentFragmentViewModel.deleteCalendarEvent(getEventAppointmentModel.getId()).observe(getActivity(), new Observer<DeleteResponseModel>() {
                            @Override
                            public void onChanged(DeleteResponseModel deleteResponseModel) {
                                // A null response counts as a failure: the message is shown and
                                // the screen stays open.
                                if (deleteResponseModel == null) {
                                    Toast.makeText(getActivity(), getString(R.string.request_error_msg), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(),getString(R.string.newCal_event_removed), Toast.LENGTH_SHORT).show();
                                // RESULT_OK tells the calling activity that the calendar changed.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }
                }).setTitle(getActivity().getResources().getString(R.string.calendernew))
                        .setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_delete_text)).setPositiveButton(getActivity().getResources().getString(R.string.alert_noo)).setNegativeButton(getActivity().getResources().getString(R.string.alert_yess)).showDialog();
            }
        });
    }

    /**
     * Builds the default title from the app name, the words " Virtual Visit " and the stored
     * user's full name.
     */
    private void initTitle() {
        String userName = UserPreference.getUserData(context).getFullName();
        String title = getString(R.string.app_name) + " Virtual Visit " + userName;
        edtTitle.setText(title);
    }

    /**
     * Sets up the spinner that switches between choosing by attendee and choosing by date/time,
     * and gives attendeeSpinner2 its starting member list.
     */
    private void initSpinners(ArrayList<MembersModel> members) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, availabilityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        availabilitySpinner.setAdapter(adapter);

        availabilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long id) {
                // Position 0 ("Attendee") shows the attendee picker and position 1 ("Date/Time")
                // shows the date/time picker, matching the order of availabilityList.
                if (pos == 0) {
                    attendeeLayout.setVisibility(View.VISIBLE);
                    dateTimeLayout.setVisibility(View.GONE);
                } else if (pos == 1) {
                    attendeeLayout.setVisibility(View.GONE);
                    dateTimeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // This adapter is replaced as soon as a date is picked in the second date field.
        ArrayAdapter<MembersModel> adapter2 = new ArrayAdapter<MembersModel>(getActivity(), android.R.layout.simple_spinner_item, members);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        attendeeSpinner2.setAdapter(adapter2);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_save);
        // Styles the save item with the app font and colour through Utils.
        Utils.applyFontToMenuItem(getActivity(), menuItem, Utils.getColor(getActivity(), R.color.cigna_water_blue));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the save item starts a save; every item is still passed on to the superclass.
        if (item.getItemId() == R.id.menu_save) {
            setDataForPostEvent();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form, then builds the event model and sends it. The title must not be empty
     * and a start time must be set, otherwise a toast is shown and nothing is sent.
     */
    void setDataForPostEvent() {
        String title = edtTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(context, getString(R.string.newCal_title_shuld_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // "Appointment" is the default type; the video switch changes it to "Virtual Visit", one
        // of the spellings bindData recognises.
        String calendarType = "Appointment";
        boolean isVirtualVisit = switchVideoCall.isChecked();
        if (isVirtualVisit) {
            calendarType = "Virtual Visit";
        }

        if (startDateTimeCalObject == null) {
            Toast.makeText(context, getString(R.string.calex_date_time_should_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String eventStart = DateUtils.convertDateToServerFormat2(startDateTimeCalObject.getTime());
        // End is start plus 30 minutes on a clone, so the stored start is left unchanged; for
        // example, a 09:45 start gives a 10:15 end, and a 23:50 start rolls over to 00:20 the next
        // day.
        Calendar endDateTimeCalObject = (Calendar) startDateTimeCalObject.clone();
        endDateTimeCalObject.add(Calendar.MINUTE, 30);
        String eventEnd = DateUtils.convertDateToServerFormat2(endDateTimeCalObject.getTime());

        boolean isRemider = switchReminder.isChecked();
        String notes = edtNotes.getText().toString().trim();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(null, null);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RruleSettingModel rruleSettingModel = new RruleSettingModel();
        rruleSettingModel.setUntil(null);
        rruleSettingModel.setDtstart(null);
        rruleSettingModel.setBymonth(null);
        rruleSettingModel.setBysetpos(null);
        rruleSettingModel.setByweekday(null);
        rruleSettingModel.setBymonthday(null);
        rruleSettingModel.setFreq(null);
        rruleSettingModel.setInterval(null);

        GetEventAppointmentModel postEventModel = new GetEventAppointmentModel();

        postEventModel.setRruleSetting(null);
        postEventModel.setCalendarType(calendarType);
        postEventModel.setEventStart(eventStart);
        postEventModel.setEventEnd(eventEnd);
        postEventModel.setNotes(notes);
        // Sent as the string "30", matching the 30 minutes added to the end time above.
        postEventModel.setDuration("" + 30);
        postEventModel.setLocation("");
        postEventModel.setTitle(title);
        postEventModel.setAllDay(false);
        postEventModel.setReminder(isRemider);
        postEventModel.setRecurring(false);

        ArrayList<AttendeesModel> attendeesArraryList = new ArrayList<>();
        // The list always holds exactly one entry, the current attendeeModel.
        attendeesArraryList.add(attendeeModel);
        postEventModel.setAttendees(attendeesArraryList);
        Gson gson = new Gson();

        String postData = gson.toJson(postEventModel);
        Log.e("Test", postData);
        // Edit mode sends an update for eventId, while a new appointment is posted; both paths
        // close the screen with RESULT_OK only on a non-null response.
        if (!isEdit) {
            addAppointmentFragmentViewModel.postEventCalendar(postEventModel).observe(getActivity(), new Observer<PostEventResponse>() {
                @Override
                public void onChanged(PostEventResponse postEventResponse) {
                    // A null response leaves the form open with an error toast so the user can try
                    // again.
                    if (postEventResponse != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        Toast.makeText(getActivity(),
                                getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),
                                "No appointment add successfully", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // eventId was set by bindData, which runs only in edit mode, so the update always has
            // the loaded event's id.
            addAppointmentFragmentViewModel.updateCalendarEventAppointment(postEventModel, eventId).observe(getActivity(), new Observer<PostEventResponse>() {
                @Override
                public void onChanged(PostEventResponse postEventResponse) {
                    if (postEventResponse != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        Toast.makeText(getActivity(),
                                getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),
                                "No appointment updated successfully", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
