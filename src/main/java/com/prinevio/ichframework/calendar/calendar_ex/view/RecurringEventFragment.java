/*
 * Lets the user edit a recurrence rule (frequency, interval, weekdays, month days, nth weekday,
 * months and an until date) and hands it back to the hosting activity as JSON. onCreateView reads
 * the rule from the activity's intent, builds the spinners, checkboxes and grids, and then pushes
 * the stored values into those widgets. Widget listeners call updateText, which rebuilds the
 * by-day, by-month-day, by-set-position and by-month lists in rruleSettingModel from the widgets,
 * then renders a readable sentence from the model. Display arrays and server-code arrays are kept
 * parallel, so an index found in one picks the matching entry in the other. The Done menu item
 * checks that a yearly rule has at least one month, returns the model with RESULT_OK and finishes
 * the activity.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.adapters.DateNameAdapter;
import com.prinevio.ichframework.calendar.calendar_ex.adapters.WeekdaysModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.RruleSettingModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.YearNameModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * frequencyPos and rruleSettingModel are shared by every listener below, so both must be set
 * before any listener can fire.
 */
public class RecurringEventFragment extends BaseFragment {


	/**
	 * Holds the checked state of the seven weekly checkboxes; updateText reads this model rather
	 * than the checkboxes themselves.
	 */
	WeekdaysModel weekdaysModel;
	Spinner frequencySpinner, everySpinner;
	/**
	 * Index into frequencyList and frequencyServerList: 0 daily, 1 weekly, 2 monthly, 3 yearly. It
	 * is set by the frequency spinner listener and while restoring in onCreateView, and updateText
	 * switches on it.
	 */
	int frequencyPos;
	LinearLayout weeklyLayout, monthlyLayout, yearlyLayout;
	LinearLayout ontheYearlyLayout, ontheDateLayout;
	/**
	 * Same order in both arrays: the spinner shows the first, and the model stores the code at the
	 * same index from the second.
	 */
	String[] frequencyList, frequencyServerList;
	/**
	 * numberServerList holds the set-position values for the ordinal labels in numberList, with
	 * the last label mapping to -1.
	 */
	String[] numberList, numberServerList;
	/**
	 * dayNameList has ten entries: seven days starting on Sunday, then every day, weekday and
	 * weekend at indexes 7, 8 and 9. dayNameServerList has only the seven day codes, so only
	 * indexes 0 to 6 map directly.
	 */
	String[] dayNameList, dayNameListWeekly, dayNameServerList, dayNameServerListWeekDay, dayNameServerListWeekend;
	Spinner numberSpinnerYearly, daysSpinnerYearly, numberSpinnerMonthly, daysSpinnerMonthly;
	RecyclerView yearNameRecyclerView, dateRecyclerView;
	/**
	 * yearNameModels holds twelve localized month labels and yearNameServerModels holds the month
	 * numbers "1" to "12" in the same order. dateNameModels holds the day numbers "1" to "31".
	 */
	ArrayList<YearNameModel> yearNameModels, dateNameModels, yearNameServerModels;
	DateNameAdapter yearNameAdapter, dateNameAdapter;
	TextView frequencyTextDetail, dateUntilTextLayout;
	LinearLayout linearLayoutUntil;
	ImageView imgCross;


	RadioButton monthlyEachRadioButton, monthlyOntheRadioButton;
	SwitchCompat yearlyOnTheRadioButton;
	/**
	 * Prefix sentence shown on its own whenever the frequency changes, until updateText writes the
	 * full summary.
	 */
	String textDetails = "";
	/**
	 * Interval read from the incoming rule. It is used to restore everySpinner each time that
	 * spinner is rebuilt; for example, an interval of 3 selects position 2, the "3" entry.
	 */
	int intervalGlobal;
	/**
	 * Label of the selected every-spinner entry; it is only written in the shown code.
	 */
	String txtEvery;


	CheckBox checkBoxSun, checkBoxMon, checkBoxTue, checkBoxWed, checkBoxThur, checkBoxFri, checkBoxSat;

	RruleSettingModel rruleSettingModel;
	AddRecurringEventCalendarViewFragmentDialog showCalendarBottomDialogFragment;
	/**
	 * Start of the event, parsed from the intent; it is passed to the until-date dialog.
	 */
	Calendar startDateTimeCalObject;
	/**
	 * Copy of the last until date chosen through updateDateText.
	 */
	Calendar untilDateTimeCalObject;


    public static RecurringEventFragment newInstance() {
        return new RecurringEventFragment();
    }

    /**
     * Fills every label and code array. It must run before any spinner or grid is built, since
     * those read these arrays, and it needs an attached activity for getActivity.
     */
    void initLists()
	{
		frequencyList = new String[]{getActivity().getString(R.string.calex_daily),
				getActivity().getString(R.string.calex_Weekly),
				getActivity().getString(R.string.calex_Monthly),
				getActivity().getString(R.string.calex_Yearly)
		};

		// Positions match frequencyList, so a spinner position maps straight to the frequency
		// code.
		frequencyServerList = new String[]{"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};


		numberList = new String[]{getActivity().getString(R.string.calex_First),
				getActivity().getString(R.string.calex_Second),
				getActivity().getString(R.string.calex_Third),
				getActivity().getString(R.string.calex_Fourth),
				getActivity().getString(R.string.calex_Fifth),
				getActivity().getString(R.string.calex_last)};

		// Positions match numberList. The chosen entry is parsed with Integer.parseInt into the
		// set position, so "Last" at index 5 becomes -1.
		numberServerList = new String[]{"1", "2", "3", "4", "5", "-1"};

		// Order matters: indexes 0 to 6 line up with dayNameServerList, and updateText and the
		// restore code test indexes 7, 8 and 9 for the group entries.
		dayNameList = new String[]{getActivity().getString(R.string.sunday),
				getActivity().getString(R.string.monday),
				getActivity().getString(R.string.tuesday),
				getActivity().getString(R.string.wednesday),
				getActivity().getString(R.string.thursday),
				getActivity().getString(R.string.friday),
				getActivity().getString(R.string.saturday),
				getActivity().getString(R.string.newCal_allday),
				getActivity().getString(R.string.calex_weekday),
				getActivity().getString(R.string.calex_weekend)};


		// Same seven day labels as dayNameList, without the three group entries.
		dayNameListWeekly = new String[]{getActivity().getString(R.string.sunday),
				getActivity().getString(R.string.monday),
				getActivity().getString(R.string.tuesday),
				getActivity().getString(R.string.wednesday),
				getActivity().getString(R.string.thursday),
				getActivity().getString(R.string.friday),
				getActivity().getString(R.string.saturday)
		};

		dayNameServerList = new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
		// Five codes for the weekday group; the restore code recognises a by-day list of size 5 as
		// this group.
		dayNameServerListWeekDay = new String[]{"MO", "TU", "WE", "TH", "FR"};
		// Two codes for the weekend group; a by-day list of size 2 is restored as this group.
		dayNameServerListWeekend = new String[]{"SA","SU"};

	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.excal_recuring_event_layout, container, false);
		// Needed so onCreateOptionsMenu runs and adds the Done item.
		setHasOptionsMenu(true);
		context = getActivity();

		// Arrays first, because initView's listeners and every init method below read them.
		initLists();
		textDetails = getActivity().getString(R.string.calex_event_will_occur)+" ";

		initView(v);

		// The rule arrives as a JSON string extra. Gson returns null for a null string, so the
		// check below falls back to an empty model when no rule was passed.
		String showRruleSettingModelObj = getActivity().getIntent().getStringExtra("rruleSettingModelObject");
		rruleSettingModel = new Gson().fromJson(showRruleSettingModelObj, RruleSettingModel.class);
		if(rruleSettingModel == null)
		{
			rruleSettingModel = new RruleSettingModel();
		}

		String startCalendarDate = getActivity().getIntent().getStringExtra("startDate");
		// Parsed in the local time zone; the until dialog receives it so it can relate the until
		// date to the start.
		startDateTimeCalObject = DateUtils.getCalendarFromServerFormatLocalTimeZone(startCalendarDate);

		// Order matters: spinners, grids and radio listeners must exist before the restore block
		// below selects items in them. The model was created above because these listeners call
		// updateText, which writes into it.
		initFrequencySpinner();
		initDaysSpinner();
		initNumberSpinner();
		initRecyclerView();
		yearlyRadioCheckedListener();
		monthlyRadioCheckedListener();
		initWeekdays(v);

		//update the ui
		intervalGlobal = rruleSettingModel.getInterval();
		String freq = rruleSettingModel.getFreq();
		// A null frequency means a new rule. The widgets then keep their defaults: monthly
		// each-day mode and the yearly on-the switch off.
		if(freq != null)
		{
			// Maps the stored code to its spinner position; for example, "MONTHLY" gives 2.
			frequencyPos = Arrays.asList(frequencyServerList).indexOf(freq);
			frequencySpinner.setSelection(frequencyPos);
			// The interval is 1-based and the spinner is 0-based, so interval 1 selects the first
			// entry.
			everySpinner.setSelection(intervalGlobal -1);

			// Weekly: each matching checkbox is checked. Its listener updates weekdaysModel and
			// calls updateText, which replaces the model's by-day list. The loop keeps iterating
			// the list it fetched before that, so it still sees every stored code.
			if(frequencyPos == 1)
			{
				ArrayList<String> byDays = rruleSettingModel.getByweekday();
				for(String day: byDays)
				{
					if(day.equalsIgnoreCase("MO"))
					{
						checkBoxMon.setChecked(true);
					}else if(day.equalsIgnoreCase("TU"))
					{
						checkBoxTue.setChecked(true);
					}
					else if(day.equalsIgnoreCase("WE"))
					{
						checkBoxWed.setChecked(true);
					}else if(day.equalsIgnoreCase("TH"))
					{
						checkBoxThur.setChecked(true);
					}
					else if(day.equalsIgnoreCase("FR"))
					{
						checkBoxFri.setChecked(true);
					}else if(day.equalsIgnoreCase("SA"))
					{
						checkBoxSat.setChecked(true);
					}
					else if(day.equalsIgnoreCase("SU"))
					{
						checkBoxSun.setChecked(true);
					}
				}
			}
			else if(frequencyPos == 2) //MONTHLY
			{
				// In monthly mode, a null by-day list marks each-day mode (dates from 1 to 31);
				// otherwise the rule is in on-the mode (nth weekday).
				ArrayList<String> byDays = rruleSettingModel.getByweekday();
				ArrayList<Integer> byMonthDay = rruleSettingModel.getBymonthday();
				Integer bySetPos = rruleSettingModel.getBysetpos();

				if(byDays == null)
				{
					// Checking the radio button fires its listener, which shows the date grid and
					// hides the on-the spinners.
					monthlyEachRadioButton.setChecked(true);
					// Marks the grid cell whose text equals each stored date; for example, 15
					// matches the cell "15".
					for(Integer date :byMonthDay)
					{
						for(YearNameModel model: dateNameModels)
						{
							if(model.getText().equalsIgnoreCase(""+date))
							{
								model.setSelected(true);
							}
						}
					}
					// Redraws the grid so the restored selections appear.
					dateNameAdapter.notifyDataSetChanged();

				}else
				{
					monthlyOntheRadioButton.setChecked(true);

					//set number spinner
					int positionTmp;
					// The ordinal comes from the first month day when one is present, otherwise
					// from the set position. Rules written by updateText use the set position, so
					// -1 finds "-1" at index 5 and selects "Last".
					if(byMonthDay != null)
					{
						positionTmp = Arrays.asList(numberServerList).indexOf(String.valueOf(byMonthDay.get(0)));
						numberSpinnerMonthly.setSelection(positionTmp);
					}else
					{
						positionTmp = Arrays.asList(numberServerList).indexOf(""+bySetPos);
						numberSpinnerMonthly.setSelection(positionTmp);
					}

					//set day Spinner;
					if(byDays.size() == 1)
					{
						positionTmp = Arrays.asList(dayNameServerList).indexOf(byDays.get(0));
						daysSpinnerMonthly.setSelection(positionTmp);
					}else if(byDays.size() == 7)
					{
						daysSpinnerMonthly.setSelection(7);
					}else if(byDays.size() == 5)
					{
						daysSpinnerMonthly.setSelection(8);
					}else if(byDays.size() == 2)
					{
						daysSpinnerMonthly.setSelection(9);
					}
				}
			}else if(frequencyPos == 3) //yearly
			{
				// Yearly: months are restored first, then the optional on-the part.
				ArrayList<String> byDays = rruleSettingModel.getByweekday();
				ArrayList<Integer> byMonthDay = rruleSettingModel.getBymonthday();
				Integer bySetPos = rruleSettingModel.getBysetpos();
				ArrayList<Integer> byMonths = rruleSettingModel.getBymonth();

				// Each stored month number is found in yearNameServerModels, and the label at the
				// same index is selected; for example, 3 is at index 2, so the third label is
				// selected.
				for(Integer month :byMonths)
				{
					for(int i = 0; i < yearNameServerModels.size(); i++)
					{
						if(yearNameServerModels.get(i).getText().equalsIgnoreCase(""+month))
						{
							yearNameModels.get(i).setSelected(true);
						}
					}
				}
				yearNameAdapter.notifyDataSetChanged();

				// A by-day list means on-the mode. The switch is checked only after both spinners
				// are set, and its listener then shows the on-the layout and calls updateText.
				if(byDays != null)
				{
					int position;
					if(byMonthDay != null)
					{
						position = Arrays.asList(numberServerList).indexOf(String.valueOf(byMonthDay.get(0)));
						numberSpinnerYearly.setSelection(position);
					}else
					{
						position = Arrays.asList(numberServerList).indexOf(""+bySetPos);
						numberSpinnerYearly.setSelection(position);
					}



					//set day Spinner;
					if(byDays.size() == 1)
					{
						position = Arrays.asList(dayNameServerList).indexOf(byDays.get(0));
						daysSpinnerYearly.setSelection(position);
					}else if(byDays.size() == 7)
					{
						daysSpinnerYearly.setSelection(7);
					}else if(byDays.size() == 5)
					{
						daysSpinnerYearly.setSelection(8);
					}else if(byDays.size() == 2)
					{
						daysSpinnerYearly.setSelection(9);
					}

					yearlyOnTheRadioButton.setChecked(true);
				}
			}

			// An empty until value means the rule has no end date. The clear icon is shown only
			// when a date is set. getUntil is dereferenced here, so it must not be null.
			if(!rruleSettingModel.getUntil().equalsIgnoreCase(""))
			{
				String mediumFormatdate =  DateUtils.getMediumDateFormat(rruleSettingModel.getUntil());
				dateUntilTextLayout.setText(mediumFormatdate);
				imgCross.setVisibility(View.VISIBLE);
			}else
			{
				imgCross.setVisibility(View.GONE);
			}
		}

        return v;
    }

	/**
	 * Binds every view field and sets up the until-date row and its clear icon. The on-the layouts
	 * start hidden until a mode shows them.
	 */
	void initView(View v)
	{
		dateUntilTextLayout = v.findViewById(R.id.dateUntilTextLayout);
		imgCross = v.findViewById(R.id.imgCross);
		imgCross.setVisibility(View.GONE);
		linearLayoutUntil = v.findViewById(R.id.linearLayoutUntil);

		dateRecyclerView = v.findViewById(R.id.dateRecyclerView);
		yearNameRecyclerView = v.findViewById(R.id.yearNameRecyclerView);
		numberSpinnerMonthly = v.findViewById(R.id.numberSpinnerMonthly);
		daysSpinnerMonthly = v.findViewById(R.id.daysSpinnerMonthly);
		numberSpinnerYearly = v.findViewById(R.id.numberSpinnerYearly);
		daysSpinnerYearly = v.findViewById(R.id.daysSpinnerYearly);
		frequencyTextDetail = v.findViewById(R.id.txtResult);
		ontheYearlyLayout = v.findViewById(R.id.ontheYearlyLayout);
		ontheYearlyLayout.setVisibility(View.GONE);
		ontheDateLayout = v.findViewById(R.id.ontheDateLayout);
		everySpinner = v.findViewById(R.id.everySpinner);

		monthlyEachRadioButton = v.findViewById(R.id.monthlyEachRadioButton);
		monthlyOntheRadioButton = v.findViewById(R.id.monthlyOntheRadioButton);
		yearlyOnTheRadioButton = v.findViewById(R.id.yearlyOnTheRadioButton);

		frequencySpinner = v.findViewById(R.id.frequencySpinner);
		weeklyLayout = v.findViewById(R.id.weeklyLayout);
		monthlyLayout = v.findViewById(R.id.monthlyLayout);
		yearlyLayout = v.findViewById(R.id.yearlyLayout);

		linearLayoutUntil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new dialog and hands it this fragment and the start date,
				// then shows it through the child fragment manager.
				showCalendarBottomDialogFragment = AddRecurringEventCalendarViewFragmentDialog.newInstance("startDate");
				showCalendarBottomDialogFragment.setNotifyManager(RecurringEventFragment.this);
				showCalendarBottomDialogFragment.setStartDateTimeObject(startDateTimeCalObject);
				showCalendarBottomDialogFragment.show(getChildFragmentManager(), "dialog");

				// When an until date exists, it is converted from server format to medium format
				// and then to a Calendar, so the dialog opens on the stored date.
				if(!rruleSettingModel.getUntil().equalsIgnoreCase(""))
				{
					String mediumFormatdate =  DateUtils.getMediumDateFormat(rruleSettingModel.getUntil());
					Calendar untilCalendar = DateUtils.getCalendarFromMediumFormat(mediumFormatdate);
					showCalendarBottomDialogFragment.setSelectedDate(untilCalendar);
				}
			}
		});

		imgCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the until value to the empty string, which the rest of the class reads as
				// no end date.
				rruleSettingModel.setUntil("");
				dateUntilTextLayout.setText("");
				imgCross.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Public so code outside this class can pass back the chosen until date.
	 */
	public void updateDateText(Calendar calendar)
	{
		// Cloned so later changes to the caller's Calendar do not alter the stored until date.
		untilDateTimeCalObject = (Calendar)calendar.clone();
		String date = DateUtils.convertDateToMediumFormat(untilDateTimeCalObject.getTime());
		dateUntilTextLayout.setText(date);
		imgCross.setVisibility(View.VISIBLE);

		// The text field shows medium format, while the model stores the server format.
		String serverDate = DateUtils.convertDateToServerFormat2(untilDateTimeCalObject.getTime());
		if(rruleSettingModel != null)
		{
			rruleSettingModel.setUntil(serverDate);
		}
	}


	/**
	 * Binds the seven weekday checkboxes. Each listener copies its state into weekdaysModel and
	 * calls updateText, so the model's by-day list always follows the boxes.
	 */
	void initWeekdays(View v)
	{
		weekdaysModel = new WeekdaysModel();
		checkBoxSun = v.findViewById(R.id.checkBoxSun);
		checkBoxMon = v.findViewById(R.id.checkBoxMon);
		checkBoxTue = v.findViewById(R.id.checkBoxTue);
		checkBoxWed = v.findViewById(R.id.checkBoxWed);
		checkBoxThur = v.findViewById(R.id.checkBoxThur);
		checkBoxFri = v.findViewById(R.id.checkBoxFri);
		checkBoxSat = v.findViewById(R.id.checkBoxSat);

		checkBoxSun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekdaysModel.setCheckBoxSun(isChecked);
				updateText();
			}
		});

		checkBoxMon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekdaysModel.setCheckBoxMon(isChecked);
				updateText();
			}
		});

		checkBoxTue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekdaysModel.setCheckBoxTue(isChecked);
				updateText();
			}
		});

		checkBoxWed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekdaysModel.setCheckBoxWed(isChecked);
				updateText();
			}
		});

		checkBoxThur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekdaysModel.setCheckBoxThur(isChecked);
				updateText();
			}
		});

		checkBoxFri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekdaysModel.setCheckBoxFri(isChecked);
				updateText();
			}
		});

		checkBoxSat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekdaysModel.setCheckBoxSat(isChecked);
				updateText();
			}
		});

	}

	/**
	 * Rebuilds the rule's by-fields from the widgets. All four start as null, and only those used
	 * by the current frequency are filled, so switching frequency clears values left from another
	 * mode; daily leaves all four null. The model is updated and the summary is then re-rendered.
	 */
	public void updateText() {
		String text = "";

		ArrayList<Integer> byMonthDay = null;
		ArrayList<String> byDay = null;
		ArrayList<Integer> byMonth= null;
		Integer bySetpos = null;
		switch (frequencyPos) {
			// Weekly: codes are added in Sunday-first order, whatever order the boxes were clicked
			// in; checking Friday and Monday gives ["MO","FR"]. With no box checked, the list is
			// empty rather than null.
			case 1:
				byDay = new ArrayList<>();
				if(weekdaysModel != null)
				{
					if (weekdaysModel.isCheckBoxSun()) {
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						text += " Sunday";
						byDay.add("SU");
					}
					if (weekdaysModel.isCheckBoxMon()) {
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						text += " Monday";
						byDay.add("MO");
					}
					if (weekdaysModel.isCheckBoxTue()) {
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						text += " Tuesday";
						byDay.add("TU");
					}
					if (weekdaysModel.isCheckBoxWed()) {
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						text += " Wednesday";
						byDay.add("WE");
					}
					if (weekdaysModel.isCheckBoxThur()) {
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						text += " Thursday";
						byDay.add("TH");
					}
					if (weekdaysModel.isCheckBoxFri()) {
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						text += " Friday";
						byDay.add("FR");
					}
					if (weekdaysModel.isCheckBoxSat()) {
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						byDay.add("SA");
					}
				}

				break;
			case 2:
				//monthly
				if (monthlyEachRadioButton.isChecked()) //1..31
				{
					byMonthDay = new ArrayList<>();
					for (YearNameModel selectedModel : dateNameModels) {
						if (selectedModel.isSelected()) {
							int day = Integer.parseInt(selectedModel.getText());
							byMonthDay.add(day);
							String dayName = getNumberOrdinal(Integer.parseInt(selectedModel.getText()));
							if (!TextUtils.isEmpty(text)) {
								text += ",";
							}
							text += " " + dayName;
						}
					}
				} else if (monthlyOntheRadioButton.isChecked()) //Nth
				{
					byDay = new ArrayList<>();


					// Both spinner values are read back as labels and turned into indexes with
					// indexOf, so the labels must match dayNameList and numberList exactly.
					String selectedItemNumber = numberSpinnerMonthly.getSelectedItem().toString();
					String selectedItem = daysSpinnerMonthly.getSelectedItem().toString();

					// Indexes 0 to 6 give one day code, and 7, 8 and 9 expand to all seven days,
					// the five weekdays or the two weekend days; for example, "weekday" at 8 gives
					// MO to FR.
					int position = Arrays.asList(dayNameList).indexOf(selectedItem);
					if (position <= 6) {
						byDay.add(dayNameServerList[position]);
					} else if (position == 7) //every day
					{
						for (String day : dayNameServerList) {
							byDay.add(day);
						}
					} else if (position == 8) //weekdays
					{
						for (String day : dayNameServerListWeekDay) {
							byDay.add(day);
						}
					} else if (position == 9) //weekend
					{
						for (String day : dayNameServerListWeekend) {
							byDay.add(day);
						}
					}

					// The ordinal label's index selects the server code, which is parsed to the
					// set position; "Last" at index 5 gives -1.
					position = Arrays.asList(numberList).indexOf(selectedItemNumber);
					int dayNumBytmp = Integer.parseInt(numberServerList[position]);
					bySetpos = dayNumBytmp;
				}
				break;

			case 3:
				// Yearly: pos counts every month model, selected or not, so it stays aligned with
				// yearNameServerModels. If only the third label is selected, pos is 2 and month 3
				// is added.
				byMonth = new ArrayList<>();
				int pos = 0;
				for (YearNameModel selectedModel : yearNameModels) {
					if (selectedModel.isSelected()) {
						int month = Integer.parseInt(yearNameServerModels.get(pos).getText());
						byMonth.add(month);
						String monthName = selectedModel.getText();
						if (!TextUtils.isEmpty(text)) {
							text += ",";
						}
						text += " " + monthName;
					}
					pos++;
				}

				// The on-the part is filled only while the switch is on; otherwise the by-day list
				// and set position stay null.
				if (yearlyOnTheRadioButton.isChecked()) {
					String selectedItemNumber = numberSpinnerYearly.getSelectedItem().toString();
					String selectedItem = daysSpinnerYearly.getSelectedItem().toString();

					int position;
					position = Arrays.asList(dayNameList).indexOf(selectedItem);
					byDay = new ArrayList<>();

					// Same index-to-code expansion as in the monthly on-the branch.
					if (position <= 6) {
						byDay.add(dayNameServerList[position]);
					} else if (position == 7) //every day
					{
						for (String day : dayNameServerList) {
							byDay.add(day);
						}
					} else if (position == 8) //weekdays
					{
						for (String day : dayNameServerListWeekDay) {
							byDay.add(day);
						}
					} else if (position == 9) //weekend
					{
						for (String day : dayNameServerListWeekend) {
							byDay.add(day);
						}
					}


					position = Arrays.asList(numberList).indexOf(selectedItemNumber);
					int dayNumBytmp = Integer.parseInt(numberServerList[position]);
					bySetpos = dayNumBytmp;
				}

				break;

		}

		// All four fields are written, nulls included, so fields unused by the current frequency
		// are cleared in the model.
		rruleSettingModel.setByweekday(byDay);
		rruleSettingModel.setBymonthday(byMonthDay);
		rruleSettingModel.setBysetpos(bySetpos);
		rruleSettingModel.setBymonth(byMonth);
		Log.e("RrulleSettingModel", new Gson().toJson(rruleSettingModel));

		makeRecurringTextRRuleSetting();
	}

	/**
	 * Builds the summary from the model, not from the widgets: prefix, interval number, unit, then
	 * the mode details. The frequency is dereferenced, so it must be set before this runs.
	 */
	void makeRecurringTextRRuleSetting()
	{
		String textRecurr = getActivity().getString(R.string.calex_event_will_occur)+" ";
		textRecurr += rruleSettingModel.getInterval();
		String freq = rruleSettingModel.getFreq();
		if(freq.equalsIgnoreCase("DAILY"))
		{
			textRecurr += " "+getActivity().getString(R.string.calex_days);

		}else if(freq.equalsIgnoreCase("WEEKLY"))
		{
			textRecurr += " "+getActivity().getString(R.string.calex_weeks);
			ArrayList<String> byDays = rruleSettingModel.getByweekday();
			String daystext =  "";
			if(byDays!= null) {
				// Day names are joined with ", ", with the localized "and" before the last one;
				// [SU,MO,WE] becomes "Sunday, Monday and Wednesday".
				for (int i = 0; i < byDays.size(); i++) {
					if (!TextUtils.isEmpty(daystext)) {
						if(i != (byDays.size() -1)) {
							daystext += ", ";
						}else
						{
							daystext += " "+getActivity().getString(R.string.calex_and)+" ";
						}
					}
					// Each code's index in dayNameServerList picks its label in dayNameList.
					daystext += dayNameList[Arrays.asList(dayNameServerList).indexOf(byDays.get(i))];
				}
				textRecurr += " "+getActivity().getString(R.string.calex_on)+" "+daystext;
			}
		}else if(freq.equalsIgnoreCase("MONTHLY"))
		{
			textRecurr += " "+getActivity().getString(R.string.calex_months);
			ArrayList<String> byDays = rruleSettingModel.getByweekday();
			ArrayList<Integer> byMonthDay = rruleSettingModel.getBymonthday();
			Integer bySetPos = rruleSettingModel.getBysetpos();

			String daystext =  "";
			// Each-day mode: month days become ordinals joined by commas; [1,22] gives "1st,
			// 22nd".
			if(byDays == null) {
				for (Integer temp : byMonthDay) {
					if (!TextUtils.isEmpty(daystext)) {
						daystext += ", ";
					}
					String position =  getNumberOrdinal(temp);
					daystext += position;
				}
				textRecurr += " "+getActivity().getString(R.string.calex_on)+" "+daystext;
			}else
			{
				int position ;
				String numberText;
				// On-the mode: the ordinal comes from the first month day if present, otherwise
				// from the set position. Day names follow, separated by spaces, so a weekday group
				// lists all five names; set position 2 with [TU] gives "on the Second Tuesday".
				if(byMonthDay != null) {
					position = Arrays.asList(numberServerList).indexOf(String.valueOf(byMonthDay.get(0)));
					numberText = numberList[position];
				}else
				{
					position = Arrays.asList(numberServerList).indexOf(""+bySetPos);
					numberText = numberList[position];
				}
				String daystextHere =  "";
				for(int i = 0; i < byDays.size(); i++) {
					position = Arrays.asList(dayNameServerList).indexOf(byDays.get(i));
					daystextHere += dayNameList[position]+" ";
				}
				textRecurr += " "+getActivity().getString(R.string.calex_on_the)+" "+numberText+" "+daystextHere.trim();
			}

		}else if(freq.equalsIgnoreCase("YEARLY"))
		{
			textRecurr += " "+getActivity().getString(R.string.calex_years);
			ArrayList<String> byDays = rruleSettingModel.getByweekday();
			ArrayList<Integer> byMonthDay = rruleSettingModel.getBymonthday();
			Integer bySetPos = rruleSettingModel.getBysetpos();
			ArrayList<Integer> byMonths = rruleSettingModel.getBymonth();
			String monthtext =  "";
			// Each month number is mapped to the label at the same index and joined by ", ". The
			// loop stops at the first match, so each number adds one label.
			for(Integer temp: byMonths)
			{
				if (!TextUtils.isEmpty(monthtext)) {
					monthtext += ", ";
				}
				for(int i = 0; i < yearNameServerModels.size(); i++)
				{
					if(yearNameServerModels.get(i).getText().equalsIgnoreCase(""+temp))
					{
						monthtext +=yearNameModels.get(i).getText();
						break;
					}

				}

			}

			if(byDays != null) {
				int position;
				String numberText;
				if(byMonthDay != null) {
					 position = Arrays.asList(numberServerList).indexOf(String.valueOf(byMonthDay.get(0)));
					 numberText = numberList[position];
				}else
				{
					position = Arrays.asList(numberServerList).indexOf(""+bySetPos);
					numberText = numberList[position];
				}
				String daystextHere =  "";
				for(int i = 0; i < byDays.size(); i++) {
					position = Arrays.asList(dayNameServerList).indexOf(byDays.get(i));
					daystextHere += dayNameList[position]+" ";
				}
				// On-the form: "on the <ordinal> <days> of <months>".
				textRecurr += " "+getActivity().getString(R.string.calex_on_the)+" "+numberText+" "+daystextHere+" "+ getActivity().getString(R.string.calex_of)+" "+monthtext;
			}else
			{
				// Without the on-the part, only the selected months are listed.
				textRecurr += " "+getActivity().getString(R.string.calex_on)+" "+monthtext;
			}
		}
		frequencyTextDetail.setText(textRecurr);
	}

	/**
	 * The switch is turned off before its listener is attached, so this reset triggers no
	 * listener. Toggling it later shows or hides the on-the spinners and re-renders the summary.
	 */
	void yearlyRadioCheckedListener()
	{
		yearlyOnTheRadioButton.setChecked(false);
		yearlyOnTheRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ontheYearlyLayout.setVisibility(View.VISIBLE);
				} else {
					ontheYearlyLayout.setVisibility(View.GONE);
				}
				updateText();
			}
		});


	}


	/**
	 * Keeps the two separate radio buttons exclusive by hand: checking one unchecks the other and
	 * swaps which control is visible. Initial states are set before the listeners are attached, so
	 * they trigger nothing.
	 */
	void monthlyRadioCheckedListener()
	{
		monthlyEachRadioButton.setChecked(true);
		monthlyOntheRadioButton.setChecked(false);
		ontheDateLayout.setVisibility(View.GONE);

		monthlyEachRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dateRecyclerView.setVisibility(View.VISIBLE);
					ontheDateLayout.setVisibility(View.GONE);
					// Unchecking the other button fires its listener with false, which only calls
					// updateText; the listener that is checked then calls it again.
					monthlyOntheRadioButton.setChecked(!isChecked);

				}
				updateText();
			}
		});

		monthlyOntheRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dateRecyclerView.setVisibility(View.GONE);
					ontheDateLayout.setVisibility(View.VISIBLE);
					monthlyEachRadioButton.setChecked(!isChecked);
				}
				updateText();
			}
		});
	}


	/**
	 * Data lists are built before their adapters. Months use a 4-column grid (three rows) and
	 * dates a 7-column grid. onCreateView later marks models in these lists and calls
	 * notifyDataSetChanged.
	 */
	void initRecyclerView()
	{
		initYearDataInModel();
		yearNameAdapter = new DateNameAdapter(yearNameModels, context, this);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
		yearNameRecyclerView.setHasFixedSize(true);
		yearNameRecyclerView.setLayoutManager(gridLayoutManager);
		yearNameRecyclerView.setAdapter(yearNameAdapter);

		initDateDataInModel();
		dateNameAdapter = new DateNameAdapter(dateNameModels, context, this);
		GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 7);
		dateRecyclerView.setHasFixedSize(true);
		dateRecyclerView.setLayoutManager(gridLayoutManager2);
		dateRecyclerView.setAdapter(dateNameAdapter);
	}

	/**
	 * Two parallel lists of twelve: the labels are shown in the grid, and the numbers at the same
	 * index are used for the by-month values.
	 */
	void initYearDataInModel()
	{
		yearNameModels = new ArrayList<>();
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_jan)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_fab)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_mar)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_apr)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_may)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_jun)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_jul)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_aug)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_sep)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_oct)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_nov)));
		yearNameModels.add(new YearNameModel(getActivity().getString(R.string.calex_dec)));

		// Index i here matches index i in yearNameModels; updateText and the restore code both
		// rely on this.
		yearNameServerModels = new ArrayList<>();
		yearNameServerModels.add(new YearNameModel("1"));
		yearNameServerModels.add(new YearNameModel("2"));
		yearNameServerModels.add(new YearNameModel("3"));
		yearNameServerModels.add(new YearNameModel("4"));
		yearNameServerModels.add(new YearNameModel("5"));
		yearNameServerModels.add(new YearNameModel("6"));
		yearNameServerModels.add(new YearNameModel("7"));
		yearNameServerModels.add(new YearNameModel("8"));
		yearNameServerModels.add(new YearNameModel("9"));
		yearNameServerModels.add(new YearNameModel("10"));
		yearNameServerModels.add(new YearNameModel("11"));
		yearNameServerModels.add(new YearNameModel("12"));


	}

	void initDateDataInModel()
	{
		// Cell texts are parsed with Integer.parseInt in updateText, so they must stay plain
		// numbers.
		dateNameModels = new ArrayList<>();
		dateNameModels.add(new YearNameModel("1"));
		dateNameModels.add(new YearNameModel("2"));
		dateNameModels.add(new YearNameModel("3"));
		dateNameModels.add(new YearNameModel("4"));
		dateNameModels.add(new YearNameModel("5"));
		dateNameModels.add(new YearNameModel("6"));
		dateNameModels.add(new YearNameModel("7"));
		dateNameModels.add(new YearNameModel("8"));
		dateNameModels.add(new YearNameModel("9"));
		dateNameModels.add(new YearNameModel("10"));
		dateNameModels.add(new YearNameModel("11"));
		dateNameModels.add(new YearNameModel("12"));
		dateNameModels.add(new YearNameModel("13"));
		dateNameModels.add(new YearNameModel("14"));
		dateNameModels.add(new YearNameModel("15"));
		dateNameModels.add(new YearNameModel("16"));
		dateNameModels.add(new YearNameModel("17"));
		dateNameModels.add(new YearNameModel("18"));
		dateNameModels.add(new YearNameModel("19"));
		dateNameModels.add(new YearNameModel("20"));
		dateNameModels.add(new YearNameModel("21"));
		dateNameModels.add(new YearNameModel("22"));
		dateNameModels.add(new YearNameModel("23"));
		dateNameModels.add(new YearNameModel("24"));
		dateNameModels.add(new YearNameModel("25"));
		dateNameModels.add(new YearNameModel("26"));
		dateNameModels.add(new YearNameModel("27"));
		dateNameModels.add(new YearNameModel("28"));
		dateNameModels.add(new YearNameModel("29"));
		dateNameModels.add(new YearNameModel("30"));
		dateNameModels.add(new YearNameModel("31"));

	}

	/**
	 * Shows the localized frequency labels; selecting one drives all the mode layouts through the
	 * listener set below.
	 */
	private void initFrequencySpinner() {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item, frequencyList); //selected item will look like a spinner set from XML
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		frequencySpinner.setAdapter(spinnerArrayAdapter);

		setFrequencyItemSelectedListner();
	}

	private void setFrequencyItemSelectedListner()
	{
		frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Stores the position and the matching server code, then shows only the layout for
				// that frequency and resets the summary to its prefix.
				frequencyPos = position;
				rruleSettingModel.setFreq(frequencyServerList[position]);
				if(position == 0)
				{
					weeklyLayout.setVisibility(View.GONE);
					monthlyLayout.setVisibility(View.GONE);
					yearlyLayout.setVisibility(View.GONE);
					frequencyTextDetail.setText(textDetails);

					ArrayList<String> everytimeList = new ArrayList<>();
					// Entries for 1 to 99, so the list index is always the interval minus one.
					for(int i = 1; i < 100; i++) //number of days
					{
						String dayText = i+" "+getActivity().getString(R.string.calex_days);
						everytimeList.add(dayText);
					}
					initEverySpinner(everytimeList);

				}else if(position == 1)
				{
					weeklyLayout.setVisibility(View.VISIBLE);
					monthlyLayout.setVisibility(View.GONE);
					yearlyLayout.setVisibility(View.GONE);
					frequencyTextDetail.setText(textDetails);

					ArrayList<String> everytimeList = new ArrayList<>();
					for(int i = 1; i < 100; i++) //number of weeks
					{
						String dayText = i+" "+getActivity().getString(R.string.calex_weeks);
						everytimeList.add(dayText);
					}
					initEverySpinner(everytimeList);

				}else if(position == 2)
				{
					weeklyLayout.setVisibility(View.GONE);
					monthlyLayout.setVisibility(View.VISIBLE);
					yearlyLayout.setVisibility(View.GONE);
					frequencyTextDetail.setText(textDetails);

					ArrayList<String> everytimeList = new ArrayList<>();
					for(int i = 1; i < 100; i++)  //number of month
					{
						String dayText = i+" "+getActivity().getString(R.string.calex_months);
						everytimeList.add(dayText);
					}
					initEverySpinner(everytimeList);

				}else if(position == 3)
				{
					weeklyLayout.setVisibility(View.GONE);
					monthlyLayout.setVisibility(View.GONE);
					yearlyLayout.setVisibility(View.VISIBLE);
					frequencyTextDetail.setText(textDetails);

					ArrayList<String> everytimeList = new ArrayList<>();
					for(int i = 1; i < 100; i++) //number of years
					{
						String dayText = i+" "+getActivity().getString(R.string.calex_years);
						everytimeList.add(dayText);
					}
					initEverySpinner(everytimeList);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Gets a new adapter on every frequency change, so the unit label follows the frequency.
	 * Selecting position p sets the interval to p + 1; position 0 gives 1.
	 */
	private void initEverySpinner(ArrayList<String> everytimeList) {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item, everytimeList); //selected item will look like a spinner set from XML
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		everySpinner.setAdapter(spinnerArrayAdapter);
		everySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				rruleSettingModel.setInterval(position +1);
				txtEvery = everytimeList.get(position);
				updateText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// The frequency listener calls setFreq before reaching this, so the frequency is set on
		// that path and the interval read in onCreateView is selected again.
		if(rruleSettingModel.getFreq() != null) {
			everySpinner.setSelection(intervalGlobal -1);
		}
	}

	/**
	 * Gives both ordinal spinners their own adapter over numberList. Their listeners only
	 * re-render, because updateText reads each spinner's selected item itself.
	 */
	private void initNumberSpinner() {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item, numberList); //selected item will look like a spinner set from XML
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		numberSpinnerYearly.setAdapter(spinnerArrayAdapter);
		numberSpinnerYearly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				updateText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


		ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item, numberList); //selected item will look like a spinner set from XML
		spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		numberSpinnerMonthly.setAdapter(spinnerArrayAdapter2);
		numberSpinnerMonthly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				updateText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Same for both day spinners over dayNameList. updateText finds the chosen label with indexOf,
	 * so these spinners must show exactly the dayNameList entries.
	 */
	private void initDaysSpinner() {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item, dayNameList); //selected item will look like a spinner set from XML
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		daysSpinnerYearly.setAdapter(spinnerArrayAdapter);
		daysSpinnerYearly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				updateText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item, dayNameList); //selected item will look like a spinner set from XML
		spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		daysSpinnerMonthly.setAdapter(spinnerArrayAdapter2);
		daysSpinnerMonthly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				updateText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * The suffix is picked by the last digit, except that 11, 12 and 13 (by value mod 100) always
	 * take "th". For example, 22 gives "22nd", 12 gives "12th" and 31 gives "31st".
	 */
	public static String getNumberOrdinal(int i) {
		String suffixes[] = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
		switch (i % 100) {
			case 11:
			case 12:
			case 13:
				return i + "th";
			default:
				return i + suffixes[i % 10];

		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The save item's title is replaced by the localized "done" text, then styled with the app
		// font and color.
		inflater.inflate(R.menu.save_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_save);
		menuItem.setTitle(getActivity().getString(R.string.done));

		Utils.applyFontToMenuItem(getActivity(), menuItem, Utils.getColor(getActivity(), R.color.cigna_water_blue));
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * On Done, a yearly rule with no month shows a message and returns false, leaving the screen
	 * open. Otherwise the model goes back as JSON in the "result" extra with RESULT_OK and the
	 * activity finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_save) {
			String freq = rruleSettingModel.getFreq();
			if(freq != null) {
				// This local variable shadows the field and is recomputed from the model's
				// frequency code.
				int frequencyPos = Arrays.asList(frequencyServerList).indexOf(freq);
				if(frequencyPos == 3) { //yearly
					if(rruleSettingModel.getBymonth() == null || rruleSettingModel.getBymonth().size() == 0)
					{
						Toast.makeText(getActivity(), getString(R.string.calex_error_text_month), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result", new Gson().toJson(rruleSettingModel));
			getActivity().setResult(Activity.RESULT_OK,returnIntent);
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
