/*
 * Builds a GetEventAppointmentModel from the form and sends it through the activity-scoped
 * AddEventFragmentViewModel, which also supplies the type list, the progress state and the delete
 * call. The start and end Calendars are the shared state: the date sheet writes them back through
 * updateDateText, and both the repeat and save paths need a start first. The repeat rule travels
 * as JSON to AddAppointmentEventActivity and comes back through recurringLauncher. In edit mode
 * bindData fills the form before getEventTypes runs, so the stored type can be preselected once
 * the type list arrives.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.AttendeesModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.DeleteResponseModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.PostEventResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.RruleSettingModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.RruleSettingModelForPost;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.AddEventFragmentViewModel;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Page 1 of AddEventAppointmentFragment: creates or edits a general event (title, event type,
 * start and end or all day, repeat rule, location, notes, reminder). Edit mode and the event come
 * from the activity's "isEdit" and "event_object" extras, as for the appointment page. Save posts
 * a new event or patches the edited one; on success the activity finishes with RESULT_OK.
 */
public class AddEventFragment extends Fragment {

    EditText edtTitle, edtLocation, edtNotes;
    Spinner eventTypeSpinner;
    SwitchCompat switchAllDay, switchReminder;
    TextView txtStartDate, txtEndDate, txtRepeat, btnDelete;
    LinearLayout common_layout;
    /**
     * Taken from the activity's ViewModelProvider, so this page and the date sheet it opens share
     * one view model instance.
     */
    AddEventFragmentViewModel addEventFragmentViewModel;
    /**
     * Null until a start is chosen or loaded; setting a start also sets the end when the end is
     * missing or earlier, so once a start exists the end is non-null too.
     */
    Calendar startDateTimeCalObject, endDateTimeCalObject;
    /** The repeat rule, or null for a single event. */
    RruleSettingModel rruleSettingModel;
    /** Event type keys and their shown names, in the spinner's order. */
    final ArrayList<String> typeKeys = new ArrayList<>();
    /**
     * Parallel to typeKeys: spinner position i shows typeNames[i] and selects typeKeys[i].
     */
    final ArrayList<String> typeNames = new ArrayList<>();
    /**
     * The chosen type key. For an edited event it holds the stored type before the list arrives,
     * then the key actually selected; it stays null for a new event when no types arrive, which
     * blocks saving.
     */
    String selectedType;
    boolean isEdit;
    /**
     * Id of the edited event, used by both the patch and the delete calls; null when creating.
     */
    String eventId;

    /**
     * The recurrence editor answers with the rule as JSON under "result".
     */
    ActivityResultLauncher<Intent> recurringLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled editor or a result without data leaves the current rule
                    // untouched.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        RruleSettingModel rule = new Gson().fromJson(result.getData().getStringExtra("result"), RruleSettingModel.class);
                        // A rule without a frequency is treated as never repeating, so the page
                        // falls back to a single event; a missing result string gives a null rule
                        // from Gson and clears it too.
                        rruleSettingModel = rule != null && rule.getFreq() != null ? rule : null;
                        showRepeat();
                    }
                }
            });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout first, since initView and bindData below write into its views.
        View view = inflater.inflate(R.layout.excal_add_event, container, false);
        // Scoped to the activity, not the fragment, so it outlives this view and is the same
        // object handed to the date sheet.
        addEventFragmentViewModel = new ViewModelProvider(getActivity()).get(AddEventFragmentViewModel.class);
        setHasOptionsMenu(true);
        // Edit mode comes from the hosting activity's intent rather than fragment arguments, so
        // every page on that activity sees the same flag.
        isEdit = getActivity().getIntent().getBooleanExtra("isEdit", false);
        initView(view);
        preserveProgressLoader();
        if (isEdit) {
            // A missing extra gives a null string, which Gson turns into null, leaving the form
            // empty as for a new event.
            GetEventAppointmentModel model = new Gson().fromJson(getActivity().getIntent().getStringExtra("event_object"), GetEventAppointmentModel.class);
            if (model != null) {
                bindData(model);
            }
        }
        // Runs after bindData so selectedType already holds the stored type when the list is
        // applied.
        getEventTypes();
        return view;
    }

    /**
     * Binds the views and their click handlers; must run before bindData, which fills these views.
     */
    void initView(View view) {
        common_layout = view.findViewById(R.id.common_layout);
        edtTitle = view.findViewById(R.id.edtTitle);
        eventTypeSpinner = view.findViewById(R.id.eventTypeSpinner);
        switchAllDay = view.findViewById(R.id.switchAllDay);
        txtStartDate = view.findViewById(R.id.txtStartDate);
        txtEndDate = view.findViewById(R.id.txtEndDate);
        txtRepeat = view.findViewById(R.id.txtRepeat);
        edtLocation = view.findViewById(R.id.edtLocation);
        edtNotes = view.findViewById(R.id.edtNotes);
        switchReminder = view.findViewById(R.id.switchReminder);
        btnDelete = view.findViewById(R.id.btnDelete);
        // Hidden by default; only bindData, that is edit mode with a parsed event, shows it.
        btnDelete.setVisibility(View.GONE);
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSheet("startDate");
            }
        });
        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end sheet only offers times after the start, so a start comes first.
                if (startDateTimeCalObject == null) {
                    Toast.makeText(getActivity(), getString(R.string.calex_date_time_should_not_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                showDateSheet("endDate");
            }
        });
        txtRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recurrence editor receives the start as its first occurrence, so a start is
                // required before it opens.
                if (startDateTimeCalObject == null) {
                    Toast.makeText(getActivity(), getString(R.string.calex_date_time_should_not_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), AddAppointmentEventActivity.class);
                // Sends a null extra when no rule is set, so the editor opens empty; otherwise the
                // current rule as JSON to edit.
                intent.putExtra("rruleSettingModelObject", rruleSettingModel == null ? null : new Gson().toJson(rruleSettingModel));
                intent.putExtra("startDate", DateUtils.convertDateToServerFormat2(startDateTimeCalObject.getTime()));
                recurringLauncher.launch(intent);
            }
        });
        // Shows the never text until a rule is loaded or returned.
        showRepeat();
    }

    void preserveProgressLoader() {
        // Observed with the activity as lifecycle owner; true shows common_layout and false hides
        // it.
        addEventFragmentViewModel.progressbarObservable().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                common_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    void showDateSheet(String which) {
        // The sheet receives this fragment, the shared view model and both current moments, and
        // answers by calling updateDateText with the chosen Calendar and the same key.
        AddEventCalendarViewFragmentDialog sheet = AddEventCalendarViewFragmentDialog.newInstance(which);
        sheet.setNotifyManager(this);
        sheet.setViewModel(addEventFragmentViewModel);
        sheet.setStartDateTimeObject(startDateTimeCalObject);
        sheet.setEndDateTimeObject(endDateTimeCalObject);
        sheet.show(getChildFragmentManager(), "dialog");
    }

    /**
     * Called back by the date sheet: "startDate" sets the start (and moves an end that would fall
     * before it to one hour after it), any other key sets the end.
     */
    public void updateDateText(Calendar calendar, String which) {
        if ("startDate".equalsIgnoreCase(which)) {
            // Cloned so later changes to the sheet's Calendar cannot move the stored start.
            startDateTimeCalObject = (Calendar) calendar.clone();
            // Example: moving the start to 15:00 while the end is 14:30 gives an end of 16:00; an
            // end of 17:00 would be kept as is.
            if (endDateTimeCalObject == null || endDateTimeCalObject.before(startDateTimeCalObject)) {
                endDateTimeCalObject = (Calendar) startDateTimeCalObject.clone();
                endDateTimeCalObject.add(Calendar.HOUR_OF_DAY, 1);
            }
        } else {
            // The end is taken as given; an end before the start is only caught at save time.
            endDateTimeCalObject = (Calendar) calendar.clone();
        }
        // Both labels redraw on either change; this needs a start to exist, which the end click
        // handler ensures before the end sheet can call back.
        txtStartDate.setText(DateUtils.convertDateTimeToMediumFormat(startDateTimeCalObject.getTime()));
        txtEndDate.setText(DateUtils.convertDateTimeToMediumFormat(endDateTimeCalObject.getTime()));
    }

    /**
     * Builds the repeat label from the current rule: a frequency name, optionally followed by the
     * until date.
     */
    void showRepeat() {
        if (rruleSettingModel == null) {
            txtRepeat.setText(getString(R.string.calendar_repeat_never));
            return;
        }
        // Parallel arrays: freqs[i] is shown as the string names[i], matched without regard to
        // case.
        String[] freqs = {"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
        int[] names = {R.string.calex_daily, R.string.calex_Weekly, R.string.calex_Monthly, R.string.calex_Yearly};
        // An unknown frequency matches nothing in the loop and is shown as its raw text.
        String text = rruleSettingModel.getFreq();
        for (int i = 0; i < freqs.length; i++) {
            if (freqs[i].equalsIgnoreCase(rruleSettingModel.getFreq())) {
                text = getString(names[i]);
            }
        }
        // Appended only when an until value exists, giving the frequency name, a comma, the until
        // word and the date in medium format.
        if (!TextUtils.isEmpty(rruleSettingModel.getUntil())) {
            text = text + ", " + getString(R.string.calendar_until) + " " + DateUtils.getMediumDateFormat(rruleSettingModel.getUntil());
        }
        txtRepeat.setText(text);
    }

    /**
     * Fills the type spinner from {"message":{"key":{"value":name,…},…}}. The edited event's type
     * (or the first one) is selected.
     */
    void getEventTypes() {
        addEventFragmentViewModel.getCalendarType().observe(getActivity(), new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                // Cleared on each emission so a repeated answer replaces the entries rather than
                // adding duplicates.
                typeKeys.clear();
                typeNames.clear();
                // A null answer, or one without a message object, leaves both lists empty and the
                // spinner blank.
                JSONObject message = jsonObject == null ? null : jsonObject.optJSONObject("message");
                if (message != null) {
                    Iterator<String> keys = message.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject type = message.optJSONObject(key);
                        typeKeys.add(key);
                        // Falls back to the key itself when an entry is not an object or has no
                        // value field.
                        typeNames.add(type != null ? type.optString("value", key) : key);
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, typeNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                eventTypeSpinner.setAdapter(adapter);
                // An unknown stored type gives indexOf -1, clamped to 0, so the first type is
                // picked instead; with keys [a, b] and stored type b, position 1 is selected.
                int position = selectedType == null ? 0 : Math.max(0, typeKeys.indexOf(selectedType));
                // With no types nothing is selected and selectedType keeps its earlier value, null
                // for a new event, which stops saving at the type check.
                if (!typeKeys.isEmpty()) {
                    eventTypeSpinner.setSelection(position);
                    // Set here directly because the selection listener is only attached below,
                    // after this selection is made.
                    selectedType = typeKeys.get(position);
                }
                eventTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedType = typeKeys.get(i);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        });
    }

    /**
     * Copies the edited event into the form and state fields; called only when an event was parsed
     * from the intent.
     */
    private void bindData(GetEventAppointmentModel model) {
        eventId = model.getId();
        // Stored before the type list is applied so getEventTypes can preselect it.
        selectedType = model.getCalendarType();
        edtTitle.setText(model.getTitle());
        edtLocation.setText(model.getLocation());
        edtNotes.setText(model.getNotes());
        switchAllDay.setChecked(model.isAllDay());
        switchReminder.setChecked(model.isReminder());
        if (model.isRecurring() && model.getRruleSetting() != null) {
            // Round-trips the stored rule through JSON to turn it into a RruleSettingModel; a
            // non-recurring event keeps the rule null even if one is stored.
            rruleSettingModel = new Gson().fromJson(new Gson().toJson(model.getRruleSetting()), RruleSettingModel.class);
        }
        showRepeat();
        if (model.getEventStart() != null) {
            // The end is set before the start so updateDateText keeps it unless it is missing or
            // earlier; a missing end becomes the start plus one hour.
            endDateTimeCalObject = model.getEventEnd() == null ? null : DateUtils.getCalendarFromServerFormat(model.getEventEnd());
            updateDateText(DateUtils.getCalendarFromServerFormat(model.getEventStart()), "startDate");
        }
        // The delete button appears only in edit mode.
        btnDelete.setVisibility(View.VISIBLE);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the appointment page, the "yes" text is on the negative button, which
                // deletes.
                new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                        // A null answer counts as failure and keeps the page open; any non-null
                        // answer counts as deleted, whatever its content.
                        addEventFragmentViewModel.deleteCalendarEvent(eventId).observe(getActivity(), new Observer<DeleteResponseModel>() {
                            @Override
                            public void onChanged(DeleteResponseModel deleteResponseModel) {
                                if (deleteResponseModel == null) {
                                    Toast.makeText(getActivity(), getString(R.string.calendar_event_not_saved), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(), getString(R.string.newCal_event_removed), Toast.LENGTH_SHORT).show();
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }
                }).setTitle(getString(R.string.calendernew))
                        .setSubTitle(getString(R.string.are_you_sure_delete_text))
                        .setPositiveButton(getString(R.string.alert_noo))
                        .setNegativeButton(getString(R.string.alert_yess))
                        .showDialog();
            }
        });
    }

    /**
     * Checks run in this order: title, start, end after start, type. Each failure shows a toast
     * and sends nothing. An all-day event runs from the start day's 00:00 to the end day's 23:59.
     */
    void setDataForPostEvent() {
        // Trimmed, so a title of only spaces counts as empty.
        String title = edtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getActivity(), getString(R.string.newCal_title_shuld_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (startDateTimeCalObject == null) {
            Toast.makeText(getActivity(), getString(R.string.calex_date_time_should_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Works on clones so the all-day adjustment does not change the chosen moments when the
        // save is rejected or the switch is turned off again.
        Calendar start = (Calendar) startDateTimeCalObject.clone();
        // Non-null here because setting a start always sets an end too.
        Calendar end = (Calendar) endDateTimeCalObject.clone();
        boolean allDay = switchAllDay.isChecked();
        // Example: day 3 10:30 to day 4 09:00 with all day on becomes day 3 00:00 to day 4 23:59,
        // seconds zeroed; milliseconds are left as they were.
        if (allDay) {
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            start.set(Calendar.SECOND, 0);
            end.set(Calendar.SECOND, 0);
        }
        // Equal start and end pass; only a strictly earlier end is rejected. With all day on, any
        // end day on or after the start day passes.
        if (end.before(start)) {
            Toast.makeText(getActivity(), getString(R.string.calendar_end_before_start), Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedType == null) {
            Toast.makeText(getActivity(), getString(R.string.calendar_no_event_type), Toast.LENGTH_SHORT).show();
            return;
        }
        GetEventAppointmentModel model = new GetEventAppointmentModel();
        model.setTitle(title);
        model.setCalendarType(selectedType);
        model.setEventStart(DateUtils.convertDateToServerFormat2(start.getTime()));
        model.setEventEnd(DateUtils.convertDateToServerFormat2(end.getTime()));
        model.setLocation(edtLocation.getText().toString().trim());
        model.setNotes(edtNotes.getText().toString().trim());
        model.setAllDay(allDay);
        model.setReminder(switchReminder.isChecked());
        // The recurring flag follows whether a rule is set; without a rule the event is sent as
        // non-recurring with no rule attached.
        model.setRecurring(rruleSettingModel != null);
        if (rruleSettingModel != null) {
            // Copied through JSON into the post form of the rule, whose start is then the event's
            // own start string, so the series begins at the saved, possibly all-day adjusted,
            // start.
            RruleSettingModelForPost rule = new Gson().fromJson(new Gson().toJson(rruleSettingModel), RruleSettingModelForPost.class);
            rule.setDtstart(model.getEventStart());
            // An empty until is sent as null rather than as an empty string.
            if (TextUtils.isEmpty(rule.getUntil())) {
                rule.setUntil(null);
            }
            model.setRruleSetting(rule);
        }
        // Always an empty attendee list; this page has no attendee picker.
        model.setAttendees(new ArrayList<AttendeesModel>());

        Observer<PostEventResponse> done = new Observer<PostEventResponse>() {
            @Override
            public void onChanged(PostEventResponse postEventResponse) {
                // Any non-null answer counts as saved; its success field is not checked.
                if (postEventResponse != null) {
                    Toast.makeText(getActivity(), getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.calendar_event_not_saved), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Edit patches the event by eventId, otherwise a new event is posted; both use the same
        // result handling.
        if (isEdit) {
            addEventFragmentViewModel.updateCalendarEventAppointment(model, eventId).observe(getActivity(), done);
        } else {
            addEventFragmentViewModel.postEventCalendar(model).observe(getActivity(), done);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_save);
        // The same save item uses the update label in edit mode and the save label otherwise.
        menuItem.setTitle(getString(isEdit ? R.string.calex_update : R.string.save));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // Validation and sending happen inside; the item is consumed even when validation
            // stops the save.
            setDataForPostEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
