/*
 * Collects the details of one or more medications, one per tab of a ViewPager, and sends them to
 * the backend through AddMedicationDetailViewModel. The form's listeners write into
 * listModels.get(globalTabPosition), so the shared current-tab index decides which model an edit
 * lands in. Selecting a tab rebuilds the time-dose rows and refills the fields from that tab's
 * model. Time-dose rows are kept in three lists filled together by onAddView, and the model's
 * recurrence setting holds one of those lists as its schedule. In edit mode the form is built only
 * after the stored medication arrives; otherwise it is built at once from the intent's models.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationPagerAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.AddMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.model.RruleSettingModel;
import com.prinevio.ichframework.medication.anew_medication.model.Schedule;
import com.prinevio.ichframework.medication.anew_medication.model.ViewScheduleModel;
import com.prinevio.ichframework.medication.anew_medication.services.MedicationUtils;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.AddMedicationDetailViewModel;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.MedicationMainContainerViewModel;
import com.prinevio.ichframework.medication.model.DoctorDetailModel;
import com.prinevio.ichframework.medication.model.PharmacyDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The whole form is held in package-private fields shared by the listeners. context and TAG are
 * not declared here, so they come through the BaseFragment hierarchy. The save menu item checks
 * the current tab's schedule and calls setDataValueInModel, which either moves the pager to the
 * next tab or finishes the activity.
 */
public class AddMedicationDetailFragment extends BaseFragment {

    View rootView;
    SwitchCompat switchReminder;
    EditText edtRxNumber, edtSpecialInstruction, edtStrength, edtUnit;

    TextView txtFoodInstruction, txtTotalQuantity;
    ViewPager pager;

    TextView txtRxNumber;
    LinearLayout layoutStrength, layoutUnits, bottomLayout;
    TextView txtFrequency, txtSubtract, txtAdd, txtStartDate, txtUnit, txtStrength, txtEndDate,
            txtCountTextView, txtRoute, everyCountText, txtViewCloseDetails, doctor_warning, pharma_warning;

    MedicationColorPickerFragment colorPicker;

    TabLayout tabLayout;
    PagerAdapter adapter;

    /**
     * One model per tab, in pager order. The form's listeners write to
     * listModels.get(globalTabPosition), so that index must be updated before a tab's fields are
     * rebound. setDataValueInModel also sends only the model at that index.
     */
    ArrayList<PillboxMedicationScheduleDetailModel> listModels;
    /**
     * One ViewScheduleModel per time-dose row, appended by onAddView in step with timeDoseMapList.
     * Each entry holds the row's view, its Schedule, its id and its delete icon. The delete
     * handler finds a row's position here by id, and updateTime and updateDelete walk these
     * entries in row order.
     */
    ArrayList<ViewScheduleModel> viewScheduleModels;
    /**
     * isOnlyOne lets onAddView give the 08:00 default time only to the first row added after the
     * flag is cleared. Later rows start without a time until updateTime or their picker sets one,
     * and rows still without a time are dropped when saving. isEdit and isFromDashboard come from
     * intent extras and choose the save path and parts of the date and frequency setup.
     */
    boolean isOnlyOne, isEdit, isFromDashboard, isCustomForm;
    LinearLayout layoutContainerTimeDose, layoutFormColor, layoutRoute;
    DatePicker datePickerEnd, datePickerStart;
    RelativeLayout startDateLayout, endDateLayout, formAndcolorLayout;
    FrameLayout calendarContainerStart, calendarContainerEnd;
    TextView minusButton, plusButton, monButtonMain, tueButtonMain, wedButtonMain, thuButtonMain, friButtonMain, satButtonMain, sunButtonMain;
    /**
     * Day flags are -1 when off and 1 when on. A click multiplies the flag by -1, so each tap
     * flips the state, and getSelectedWeekDays treats only the value 1 as selected.
     */
    int monFlag = -1, tueFlag = -1, wedFlag = -1, thuFlag = -1, friFlag = -1, satFlag = -1, sunFlag = -1;
    String frequency,med_id;
    String[] frequencyStr;
    LinearLayout frequencyInnerLayout, pharmaInfoInnerLayout, prescribingDocInnerLayout;
    LinearLayout skipDayLayout, weekDaysLayout, foodInstructionInnerLayout;
    RelativeLayout frequencyLayout, routeLayout, rxNumberLayout, specialInstructionLayout, foodInstructionLayout, pharmaInfoLayout, prescribingDocLayout;
    /**
     * Mirrors the every-N-days value last written to the model's interval. The every-day,
     * pick-days and as-needed choices reset it to 1.
     */
    int skipDayInterval = 1;
    Spinner routeSpinner, frequencySpinner, prescribingDocSpinner, pharamaInfoSpinner, foodInstructionSpinner;
    LinearLayout routeSpinnerLayout;

    AddMedicationDetailViewModel addMedicationDetailViewModel;

    /**
     * Value shown by the every-N-days stepper. The minus and plus buttons keep it between 1 and
     * 999, and choosing the interval entry starts it at the stored interval or at 2.
     */
    int counter;
    ImageView strengthArrow, unitArrow, rxArrow, specialInstructionArrow, foodInstArrow, pharmaInfoArrow, doctorArrow;
    LinearLayout preview_container;
    ImageView formColorArrow;
    /**
     * globalTabPosition is the tab whose model the form edits. globalTabPositionTemp holds the tab
     * that was current before the last selection, and the adapter rebuild methods return the pager
     * to it.
     */
    int globalTabPosition;
    int globalTabPositionTemp;
    MenuItem item;
    /**
     * While true, each onAddView call re-spreads row times through updateTime. It starts false in
     * edit mode. Deleting a specific row turns it off, as does changing the time of an opened row
     * while more than one row exists, or updateTime finding that no whole-hour gap fits. It is
     * turned back on when the row count drops to one.
     */
    boolean isDefaultTimeNeed = true;
    ImageView routeArrow, frequencyArrow;
    ArrayList<String> routeList, foodInstructionList;
    private String strRoute;
    private String strFoodInstruction;
    ImageView startDateArrow, endDateArrow;

    /**
     * Running id handed to each new time-dose row and never reset. Ids therefore stay unique
     * across rebuilds, and the delete icon can find its row by id rather than by position.
     */
    int index;

    /**
     * Start and end date at midnight, as last accepted by the pickers. isValidEnddate needs
     * startDateCalendar to be set and compares the end against it.
     */
    private Calendar startDateCalendar;
    private Calendar endDateCalendar;
    LinearLayout layoutTimeDose;

    RelativeLayout tabletTimeDoseLayout;

    ArrayList<PharmacyDetailModel> pharmacyDetailModelArrayList;
    ArrayList<DoctorDetailModel> doctorDetailModelArrayList;
    ArrayList<String> pharacyName, doctorName;
    String docId = "";
    String pharmacyID = "";

    ArrayList<View> tabTimeDoseList;
    ArrayList<Schedule> timeDoseMapList;
    /**
     * tabletCounter is the number of time-dose rows shown in txtCountTextView. The add and
     * subtract buttons keep it between 1 and 24, and it is reset from the schedule size when rows
     * are rebuilt. tabletCounterHowMany is the quantity prefilled in a new row, taken from the
     * first stored schedule.
     */
    int tabletCounter;
    double tabletCounterHowMany = 1.0;
    /**
     * Measurement units offered for forms other than pill, tablet, ointment, patch and spray. A
     * spinner position indexes straight into this array, so the array's order is the spinner's
     * order.
     */
    String[] units = {"g", "IU", "mcg", "mcg/hr", "mcg/mL", "mEq", "mg", "mg/g", "mg/mL", "mg/cm2", "mL", "%"};

    public AddMedicationDetailFragment() {
    }

    /**
     * Inflates the layout and reads the intent flags. It then either waits for the stored
     * medication (edit mode) or prepares the intent's models and builds the form right away. The
     * view is returned at once in both cases, so in edit mode it stays unbound until the view
     * model delivers.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ex_medication_addmed_detail_screen, container, false);
        setHasOptionsMenu(true);
        context = getActivity();
        frequencyStr = context.getResources().getStringArray(R.array.frequencyArray);
        frequency = getString(R.string.mdcn_everyday);
        // Scoped to the activity, so any other fragment of this activity that asks for
        // AddMedicationDetailViewModel gets this same instance.
        addMedicationDetailViewModel = new ViewModelProvider(getActivity()).get(AddMedicationDetailViewModel.class);
        isEdit = getActivity().getIntent().getBooleanExtra("isEdit", false);
        med_id = getActivity().getIntent().getStringExtra("med_id");
        isFromDashboard = getActivity().getIntent().getBooleanExtra("isFromDashboard", false);
        isCustomForm = getActivity().getIntent().getBooleanExtra("isCustomMed", false);
        if (isEdit) {
            // Edited medications keep their stored dose times, so automatic spreading of times is
            // off from the start. initView runs later, from getEditMedicationData.
            isDefaultTimeNeed = false;
            getEditMedicationData();
        } else {
            // fresh recurrence settings for the models passed in the intent
            listModels = (ArrayList<PillboxMedicationScheduleDetailModel>) getActivity().getIntent().getSerializableExtra("med_model");
            // Each model gets a new, empty recurrence setting that replaces whatever it carried.
            // The rest of the form assumes getRruleSetting() is non-null. The med_model extra must
            // be present here, since the loop dereferences listModels.
            for (PillboxMedicationScheduleDetailModel model : listModels) {
                RruleSettingModel rruleSettingModel = new RruleSettingModel();
                model.setRruleSetting(rruleSettingModel);
            }
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Binds the views, wires the expand and collapse toggles, and builds the pager and color
     * picker, then runs the section setups in order. initTabTimeDose must come before any
     * rebinding: onAddView adds rows to layoutContainerTimeDose, and updateScheduleData writes
     * txtCountTextView. The network lookups started here later call back into setDataInListModel.
     */
    void initView(View rootView) {

        txtFoodInstruction = rootView.findViewById(R.id.txtFoodInstruction);
        txtTotalQuantity = rootView.findViewById(R.id.txtTotalQuantity);
        strengthArrow = rootView.findViewById(R.id.strengthArrow);
        unitArrow = rootView.findViewById(R.id.unitArrow);
        frequencyArrow = rootView.findViewById(R.id.frequencyArrow);
        startDateArrow = rootView.findViewById(R.id.startDateArrow);
        endDateArrow = rootView.findViewById(R.id.endDateArrow);

        routeArrow = rootView.findViewById(R.id.routeArrow);
        formColorArrow = rootView.findViewById(R.id.formColorArrow);
        foodInstArrow = rootView.findViewById(R.id.foodInstArrow);
        pharmaInfoArrow = rootView.findViewById(R.id.pharmaInfoArrow);
        doctorArrow = rootView.findViewById(R.id.doctorArrow);
        rxArrow = rootView.findViewById(R.id.rxArrow);
        specialInstructionArrow = rootView.findViewById(R.id.specialInstructionArrow);
        everyCountText = rootView.findViewById(R.id.everyCountText);
        txtCountTextView = rootView.findViewById(R.id.txtCountTextView);
        pickDaysList = new ArrayList<>();
        layoutFormColor = rootView.findViewById(R.id.layoutFormColor);
        layoutRoute = rootView.findViewById(R.id.layoutRoute);
        switchReminder = rootView.findViewById(R.id.switchReminder);
        preview_container = rootView.findViewById(R.id.preview_container);
        // Collapsible sections start closed. Each toggle below shows or hides its inner view and
        // turns its arrow 180 degrees while open.
        preview_container.setVisibility(View.GONE);

        edtStrength = rootView.findViewById(R.id.edtStrength);
        edtStrength.setVisibility(View.GONE);
        edtUnit = rootView.findViewById(R.id.edtUnit);
        edtUnit.setVisibility(View.GONE);

        layoutStrength = rootView.findViewById(R.id.layoutStrength);
        layoutUnits = rootView.findViewById(R.id.layoutUnits);
        txtUnit = rootView.findViewById(R.id.txtUnit);
        txtStrength = rootView.findViewById(R.id.txtStrength);
        formAndcolorLayout = rootView.findViewById(R.id.formAndcolorLayout);
        txtViewCloseDetails = rootView.findViewById(R.id.txtViewCloseDetails);
        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        // Custom medications open with the extra-details section expanded and the link reading
        // close details. Other medications start with it collapsed.
        if (isCustomForm) {
            txtViewCloseDetails.setText(getString(R.string.Close_details1));
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            txtViewCloseDetails.setText(getString(R.string.View_details));
            bottomLayout.setVisibility(View.GONE);
        }

        // The tag given to each EditText selects which model field its watcher writes, so these
        // strings must match the branches in setTextWatcher.
        setTextWatcher(edtStrength, "Strength");
        setTextWatcher(edtUnit, "Units");

        // Writes the switch state into the current tab's model. bindWithField calls setChecked
        // when a tab is bound, which also reaches this listener when the state changes, so the
        // model keeps the value it was bound from.
        switchReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listModels.get(globalTabPosition).setReminder(isChecked);
            }
        });

        // Closing the strength editor copies its text into the label and the current model. The
        // pager adapter is rebuilt on every click, opening or closing, so its pages show the new
        // strength.
        layoutStrength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtStrength.getVisibility() == View.VISIBLE) {
                    edtStrength.setVisibility(View.GONE);
                    String value = edtStrength.getText().toString();
                    txtStrength.setText(value);
                    PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                    model1.setStrength(value);
                    strengthArrow.setRotation(0);
                } else {
                    edtStrength.setVisibility(View.VISIBLE);
                    strengthArrow.setRotation(180);
                }
                updateFormAndKey();

            }
        });


        layoutUnits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtUnit.getVisibility() == View.VISIBLE) {
                    edtUnit.setVisibility(View.GONE);
                    unitArrow.setRotation(0);
                } else {
                    edtUnit.setVisibility(View.VISIBLE);
                    unitArrow.setRotation(180);
                }
            }
        });


        formAndcolorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preview_container.getVisibility() == View.GONE) {
                    preview_container.setVisibility(View.VISIBLE);
                    formColorArrow.setRotation(180);
                } else {
                    preview_container.setVisibility(View.GONE);
                    formColorArrow.setRotation(0);
                }
            }
        });
        txtViewCloseDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    txtViewCloseDetails.setText(getString(R.string.Close_details1));
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    txtViewCloseDetails.setText(getString(R.string.View_details));
                }
            }
        });

        tabLayout = rootView.findViewById(R.id.tab_layout);
        pager = rootView.findViewById(R.id.photos_viewpager);
        // Padding with clipToPadding off lets the neighbouring pages show at the sides. ViewPager
        // raises an offscreen limit below 1 to 1, so the zero here still keeps one page on each
        // side alive.
        pager.setClipToPadding(false);
        pager.setPadding(27, 0, 27, 0);
        pager.setPageMargin(50);
        pager.setOffscreenPageLimit(0);
        // The pager needs its adapter before the tab layout is attached below. The color picker is
        // given listModels and the starting tab, so both steps need listModels set before this
        // point.
        initPagerAdapterWithData();
        addPreviewFragment();

        initFrequency(rootView);
        initTabTimeDose(rootView);
        initDatePicketLayout(rootView);
        initRoute(rootView);
        initRXNumberAndSpecialInstructions(rootView);
        initPharmaAndDocInfo(rootView);

        // In edit mode, getEditMedicationData calls initFoodInstructions itself right after
        // initView, so skipping it here keeps the food section from being wired twice.
        if (!isEdit)
            initFoodInstructions(rootView);

        // With auto refresh on, the tabs are regenerated whenever the pager's adapter is replaced,
        // which the update methods below do after many edits.
        tabLayout.setupWithViewPager(pager, true);
        // Selecting a tab is what moves globalTabPosition. Elsewhere only getEditMedicationData
        // assigns it, setting it to 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                updateViewOnTabSelected(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The strength and units rows start hidden; the route row is shown.
        hideAndShowLayout(false, layoutStrength);
        hideAndShowLayout(true, layoutRoute);
        hideAndShowLayout(false, layoutUnits);

    }

    /**
     * Records the previous tab, points the color picker at the new one and relabels the menu item.
     * The last tab's item reads save and earlier tabs read next: with three models, tab 2 shows
     * save and tabs 0 and 1 show next. isOnlyOne is cleared so the first rebuilt row gets the
     * default time unless a stored schedule overrides it. setDataInListModel then redraws the rows
     * and fields from the selected model.
     */
    void updateViewOnTabSelected(int pos) {

        globalTabPositionTemp = globalTabPosition;
        globalTabPosition = pos;
        colorPicker.updateMedicationDetailPos(globalTabPosition);
        if (item != null) {
            if (globalTabPosition == listModels.size() - 1) {
                item.setTitle(context.getResources().getString(R.string.save));
            } else {
                item.setTitle(context.getResources().getString(R.string.mdcn_next));
            }

            Utils.applyFontToMenuItem(getActivity(), item, Utils.getColor(getActivity(), R.color.app_color));
        }
        isOnlyOne = false;
        setDataInListModel();
    }

    void hideAndShowLayout(boolean show, View view) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The route choices come from the server. The spinner stays hidden until the route row is
     * tapped, and routeCallback fills it when the lookup answers.
     */
    void initRoute(View view) {
        routeLayout = view.findViewById(R.id.routeLayout);
        routeSpinner = view.findViewById(R.id.routeSpinner);
        routeSpinnerLayout = view.findViewById(R.id.routeSpinnerLayout);
        routeSpinnerLayout.setVisibility(View.GONE);
        txtRoute = view.findViewById(R.id.txtRoute);
        routeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeSpinnerLayout.getVisibility() == View.VISIBLE) {
                    routeSpinnerLayout.setVisibility(View.GONE);
                    routeArrow.setRotation(0);
                } else {
                    routeSpinnerLayout.setVisibility(View.VISIBLE);
                    routeArrow.setRotation(180);
                }
            }
        });

        initRouteSpinnerData();

    }

    void initFoodInstructions(View view) {
        foodInstructionLayout = view.findViewById(R.id.foodInstructionLayout);
        foodInstructionInnerLayout = view.findViewById(R.id.foodInstructionInnerLayout);
        foodInstructionInnerLayout.setVisibility(View.GONE);
        foodInstructionSpinner = view.findViewById(R.id.foodInstructionSpinner);

        foodInstructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foodInstructionInnerLayout.getVisibility() == View.VISIBLE) {
                    foodInstructionInnerLayout.setVisibility(View.GONE);
                    foodInstArrow.setRotation(0);
                } else {
                    foodInstructionInnerLayout.setVisibility(View.VISIBLE);
                    foodInstArrow.setRotation(180);
                }
            }
        });

        initFoodSpinnerData();

    }

    /**
     * Requests the food instruction lookup with the current session token; the answer arrives in
     * foodInstructionCallback.
     */
    private void initFoodSpinnerData() {
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(context).getFoodInstructionLookup(true, UserPreference.getUserData(context).getSessionToken(), foodInstructionCallback);
    }

    private void initRouteSpinnerData() {
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(context).getRouteLookup(true, UserPreference.getUserData(context).getSessionToken(), routeCallback);
    }

    /**
     * Expects a message array of strings and shows them, in order, in the food spinner. Outside
     * the dashboard flow this answer also triggers setDataInListModel, so the new and edit screens
     * bind the current tab's rows and fields only after the food lookup returns. A null response
     * binds nothing. A parse failure is swallowed, and binding still runs.
     */
    WebServiceV2.WebServiceCallback foodInstructionCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    JSONArray array = jsonObject.getJSONArray("message");
                    foodInstructionList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String str = array.getString(i);
                        foodInstructionList.add(str);
                    }
                    setFoodSpinnerAdapter(foodInstructionList);

                } catch (Exception e) {

                }
                if (!isFromDashboard) {
                    setDataInListModel();
                }
            }
        }
    };
    /*
    * Fills the route spinner from the route lookup response
    * */
    WebServiceV2.WebServiceCallback routeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    // message is an object whose values are route names; its keys are ignored. A
                    // model without a route first gets the other string written to it, so the
                    // current route is always in the set and setRouteSpinnerAdapter can find its
                    // position. The HashSet drops duplicates but has no fixed order, so the
                    // spinner order need not match the response. For example, a model route of
                    // Oral with values Oral and Topical gives a list of two entries in set order.
                    JSONObject routes = jsonObject.getJSONObject("message");
                    HashSet<String> hashSet = new HashSet<>();
                    // The model's current route is always part of the list
                    strRoute = listModels.get(globalTabPosition).getRoute();
                    if (strRoute == null || strRoute.equalsIgnoreCase("")) {
                        strRoute = getString(R.string.other);
                        listModels.get(globalTabPosition).setRoute(strRoute);
                    }
                    hashSet.add(strRoute);
                    Iterator<String> iter = routes.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String str = routes.getString(key);
                        hashSet.add(str);
                    }

                    routeList = new ArrayList<>(hashSet);
                    setRouteSpinnerAdapter(routeList);

                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Puts the lookup strings in the food spinner and preselects the first one for new
     * medications. Edited medications keep their stored instruction until bindWithField selects
     * it. An empty list makes str[0] throw after the adapter is set but before the listener is
     * attached; the callback's catch absorbs the exception.
     */
    private void setFoodSpinnerAdapter(ArrayList<String> arrayList) {
        String[] str = arrayList.toArray(new String[arrayList.size()]);
        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, str);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        foodInstructionSpinner.setAdapter(aa);
        strFoodInstruction = str[0];
        if (!(isEdit)) {
            listModels.get(globalTabPosition).setFoodInstruction(strFoodInstruction);
        }
        // A spinner reports its current item once laid out and on every setSelection that changes
        // it. This listener therefore also writes the food instruction into whichever model is
        // current at that moment, not only after a user pick.
        foodInstructionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                strFoodInstruction = str[position];
                listModels.get(globalTabPosition).setFoodInstruction(strFoodInstruction);
                txtFoodInstruction.setText(strFoodInstruction);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Builds the route spinner from routeList and selects strRoute, which routeCallback always
     * adds to the list, so indexOf returns a real position. Picking an item writes the route into
     * the current model and the route label.
     */
    private void setRouteSpinnerAdapter(ArrayList<String> arrayList) {
        String[] str = arrayList.toArray(new String[arrayList.size()]);
        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, str);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        routeSpinner.setAdapter(aa);
        int spinnerPosition = routeList.indexOf(strRoute);
        routeSpinner.setSelection(spinnerPosition);
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                strRoute = str[position];
                listModels.get(globalTabPosition).setRoute(strRoute);
                txtRoute.setText(strRoute);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Both warnings show the same message, built from three strings with the last two in bold and
     * joined by a >, rendered through Html.fromHtml. The callbacks show a warning only when the
     * server returns no entries.
     */
    void initPharmaAndDocInfo(View view) {
        Context context = getActivity();
        String pharmacyMsg = context.getString(R.string.pharmacy1) + " "
                + "<b>" + context.getString(R.string.pharmacy2)
                + " > "
                + context.getString(R.string.pharmacy3) + " " + "</b>";

        pharmaInfoLayout = view.findViewById(R.id.pharmaInfoLayout);
        prescribingDocLayout = view.findViewById(R.id.prescribingDocLayout);
        pharmaInfoInnerLayout = view.findViewById(R.id.pharmaInfoInnerLayout);
        pharmaInfoInnerLayout.setVisibility(View.GONE);
        prescribingDocInnerLayout = view.findViewById(R.id.prescribingDocInnerLayout);
        prescribingDocInnerLayout.setVisibility(View.GONE);
        pharamaInfoSpinner = view.findViewById(R.id.pharamaInfoSpinner);
        prescribingDocSpinner = view.findViewById(R.id.prescribingDocSpinner);
        pharma_warning =  view.findViewById(R.id.pharma_warning);
        doctor_warning =  view.findViewById(R.id.doctor_warning);
        pharma_warning.setText(Html.fromHtml(pharmacyMsg));
        doctor_warning.setText(Html.fromHtml(pharmacyMsg));

        pharmaInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pharmaInfoInnerLayout.getVisibility() == View.VISIBLE) {
                    pharmaInfoInnerLayout.setVisibility(View.GONE);
                    pharmaInfoArrow.setRotation(0);
                } else {
                    pharmaInfoInnerLayout.setVisibility(View.VISIBLE);
                    pharmaInfoArrow.setRotation(180);
                }
            }
        });

        prescribingDocLayout.setOnClickListener(v -> {
            if (prescribingDocInnerLayout.getVisibility() == View.VISIBLE) {
                prescribingDocInnerLayout.setVisibility(View.GONE);
                doctorArrow.setRotation(0);
            } else {
                prescribingDocInnerLayout.setVisibility(View.VISIBLE);
                doctorArrow.setRotation(180);
            }
        });

        // Spinner position i maps to pharmacyDetailModelArrayList.get(i), because the callback
        // adds names and models in the same order with the placeholder at 0. Choosing the
        // placeholder stores an empty pharmacy id. The null check covers selections reported
        // before the list exists.
        pharamaInfoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (pharmacyDetailModelArrayList == null)
                    return;
                PharmacyDetailModel pharmacyDetailModel = pharmacyDetailModelArrayList.get(position);
                pharmacyID = pharmacyDetailModel.getId();
                listModels.get(globalTabPosition).setPharmacyId(pharmacyID);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Same position mapping as the pharmacy spinner. Position 0 is the placeholder and stores
        // an empty doctor id on the current model.
        prescribingDocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (doctorDetailModelArrayList == null)
                    return;
                DoctorDetailModel doctorDetailModel = doctorDetailModelArrayList.get(position);
                docId = doctorDetailModel.getId();
                listModels.get(globalTabPosition).setDoctorId(docId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The lists survive when initView runs again, so each lookup is repeated only while it has
        // not yet succeeded.
        if (pharmacyDetailModelArrayList == null)
            getPharamcyDetails();
        if (doctorDetailModelArrayList == null)
            getDoctorDetailsNewAPI();

    }


    /**
     * In the doctor app the path carries the patient id from AppSharedPref as an id query
     * parameter; otherwise the path has no id. Offline, only a toast is shown and no request is
     * made, so pharmacyDetailModelArrayList stays null and the next initView call tries again.
     */
    public void getPharamcyDetails() {
        if (Utils.isOnline(context)) {
            String apiName;
            if (AppSharedPref.isDoctorApp(getActivity())) {
                apiName = "v2/profile/pharmacy?id=" + AppSharedPref.getDoctorPatient(context);
            } else {
                apiName = "v2/profile/pharmacy";
            }

            MedicationWebservices.getInstance(context).getPharmacyDetail(false, UserPreference.getUserData(context).getSessionToken(), pharmacyDetailCallback, apiName);
        } else
            Toast.makeText(context, context.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as the pharmacy request, but for care providers. The doctor app adds the patient id,
     * and offline only a toast is shown, leaving doctorDetailModelArrayList null for a later
     * retry.
     */
    public void getDoctorDetailsNewAPI() {
        if (Utils.isOnline(context)) {
            String apiName;
            if (AppSharedPref.isDoctorApp(getActivity())) {
                apiName = "v2/profile/careprovider?id=" + AppSharedPref.getDoctorPatient(context);
            } else {
                apiName = "v2/profile/careprovider";
            }
            MedicationWebservices.getInstance(context).getDoctorDetailNewAPI(true, UserPreference.getUserData(context).getSessionToken(), doctorDetailNewApiCallback, apiName);
        } else
            Toast.makeText(context, context.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
    }

    /*
     * Fills the pharmacy spinner from the backend response
     * */
    WebServiceV2.WebServiceCallback pharmacyDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    // Only a success value of the string 1 rebuilds the lists. Any other value, or
                    // any parse error, is logged, and the previous lists and adapter stay.
                    // optString yields an empty string for a missing key, so incomplete entries
                    // still get a row.
                    String success = jsonObject.getString("success");
                    if (success.equals("1")) {
                        // Index 0 is a placeholder entry with an empty id and the select-pharmacy
                        // label, kept in both lists so names and models share positions. With two
                        // pharmacies in the response the spinner has three rows, and row 2 is the
                        // second pharmacy.
                        pharmacyDetailModelArrayList = new ArrayList<>();
                        pharacyName = new ArrayList<>();
                        PharmacyDetailModel pharmmodel = new PharmacyDetailModel();
                        pharmmodel.setId("");
                        pharmmodel.setName(context.getResources().getString(R.string.mdcn_select_pharmacy));
                        pharmmodel.setPhone("");
                        pharmmodel.setCity("");
                        pharmacyDetailModelArrayList.add(pharmmodel);
                        pharacyName.add(context.getResources().getString(R.string.mdcn_select_pharmacy));
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        if (jsonArray.length() > 0){
                            pharma_warning.setVisibility(View.GONE);
                        } else {
                            pharma_warning.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            String id = jObj.optString("id");
                            String name = jObj.optString("name");
                            String phone = jObj.optString("phone");
                            String city = jObj.optString("city");

                            PharmacyDetailModel model = new PharmacyDetailModel();
                            model.setId(id);
                            model.setName(name);
                            model.setPhone(phone);
                            model.setCity(city);
                            pharmacyDetailModelArrayList.add(model);
                            pharacyName.add(name);
                        }

                        ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_spinner_item, pharacyName);
                        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        //Setting the ArrayAdapter data on the Spinner
                        pharamaInfoSpinner.setAdapter(aa);

                    } else {
                        LogUtils.LOGE("Fail to success:", success);
                    }
                } catch (Exception e) {
                    LogUtils.LOGE("Exception in:", e.toString());
                }


            }
        }
    };


    /*
     * Fills the prescribing doctor spinner from the backend response
     *
     */

    WebServiceV2.WebServiceCallback doctorDetailNewApiCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            if (jsonObject != null) {
                try {
                    // Same contract as the pharmacy callback: success must be the string 1, and
                    // index 0 is a placeholder with an empty id. Each doctor is listed as first
                    // name, a space and last name, so an entry missing both names shows as a
                    // single space.
                    String success = jsonObject.getString("success");
                    if (success.equals("1")) {
                        doctorDetailModelArrayList = new ArrayList<>();
                        doctorName = new ArrayList<>();
                        DoctorDetailModel doctorDetailModel = new DoctorDetailModel();
                        doctorDetailModel.setId("");
                        doctorDetailModel.setFirstName(context.getResources().getString(R.string.mdcn_select_pharmacy));
                        doctorDetailModel.setLastName("");
                        doctorDetailModel.setPhone("");
                        doctorDetailModel.setAddress1("");
                        doctorDetailModel.setAddress2("");
                        doctorDetailModel.setCity("");
                        doctorDetailModel.setState("");
                        doctorDetailModelArrayList.add(doctorDetailModel);
                        doctorName.add(context.getResources().getString(R.string.mdcn_select_pharmacy));
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        if (jsonArray.length() > 0){
                            doctor_warning.setVisibility(View.GONE);
                        } else {
                            doctor_warning.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            String id = jObj.optString("id");
                            String firstName = jObj.optString("firstName");
                            String lastName = jObj.optString("lastName");
                            String phone = jObj.optString("phone");
                            String address1 = jObj.optString("address1");
                            String address2 = jObj.optString("address2");
                            String city = jObj.optString("city");
                            String state = jObj.optString("state");


                            DoctorDetailModel model = new DoctorDetailModel();
                            model.setId(id);
                            model.setFirstName(firstName);
                            model.setLastName(lastName);
                            model.setPhone(phone);
                            model.setAddress1(address1);
                            model.setAddress2(address2);
                            model.setCity(city);
                            model.setState(state);


                            doctorName.add(firstName + " " + lastName);
                            doctorDetailModelArrayList.add(model);

                        }

                        ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_spinner_item, doctorName);
                        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        prescribingDocSpinner.setAdapter(aa);


                    } else {
                        LogUtils.LOGE("Fail to success:", success);

                    }
                } catch (Exception e) {
                    LogUtils.LOGE("Exception in:", e.toString());

                }


            }
        }
    };

    /**
     * The Rx number and special instruction editors start hidden. Their watchers write every
     * keystroke into the current model, and the Rx number is also mirrored into its label.
     */
    void initRXNumberAndSpecialInstructions(View view) {

        rxNumberLayout = view.findViewById(R.id.rxNumberLayout);
        edtRxNumber = view.findViewById(R.id.edtRxNumber);
        edtRxNumber.setVisibility(View.GONE);
        specialInstructionLayout = view.findViewById(R.id.specialInstructionLayout);
        edtSpecialInstruction = view.findViewById(R.id.edtSpecialInstruction);
        edtSpecialInstruction.setVisibility(View.GONE);
        txtRxNumber = view.findViewById(R.id.txtRxNumber);
        setTextWatcher(edtRxNumber, "rx-number");
        setTextWatcher(edtSpecialInstruction, "special-instruction");
        rxNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtRxNumber.getVisibility() == View.VISIBLE) {
                    edtRxNumber.setVisibility(View.GONE);
                    rxArrow.setRotation(0);
                } else {
                    edtRxNumber.setVisibility(View.VISIBLE);
                    rxArrow.setRotation(180);
                }
            }
        });
        specialInstructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtSpecialInstruction.getVisibility() == View.VISIBLE) {
                    edtSpecialInstruction.setVisibility(View.GONE);
                    specialInstructionArrow.setRotation(0);
                } else {
                    edtSpecialInstruction.setVisibility(View.VISIBLE);
                    specialInstructionArrow.setRotation(180);
                }
            }
        });
    }


    /**
     * Sets up the start and end date pickers and seeds them from the current model. Opening one
     * picker closes the other, so only one is open at a time. Every accepted date is set to
     * midnight and written into the model's recurrence setting as dtstart or until. The end date
     * is optional, and an empty until means none. For dashboard tabs, bindWithField calls this
     * again on each tab so the pickers follow that tab's model.
     */
    void initDatePicketLayout(View view) {
        datePickerEnd = view.findViewById(R.id.datePickerEnd);
        datePickerEnd.setVisibility(View.GONE);
        datePickerStart = view.findViewById(R.id.datePickerStart);
        datePickerStart.setVisibility(View.GONE);
        txtStartDate = view.findViewById(R.id.txtStartDate);
        txtEndDate = view.findViewById(R.id.txtEndDate);
        calendarContainerStart = view.findViewById(R.id.calendar_containerStart);
        calendarContainerEnd = view.findViewById(R.id.calendar_containerEnd);
        startDateLayout = view.findViewById(R.id.startDateLayout);
        endDateLayout = view.findViewById(R.id.endDateLayout);

        ImageView imgCloseEndDate = view.findViewById(R.id.imgCloseEndDate);
        imgCloseEndDate.setVisibility(View.GONE);
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicationUtils.closeKeyboard(getActivity());
                if (datePickerStart.getVisibility() == View.VISIBLE) {
                    datePickerStart.setVisibility(View.GONE);
                    startDateArrow.setRotation(0);
                } else {
                    datePickerStart.setVisibility(View.VISIBLE);
                    startDateArrow.setRotation(180);
                }
                datePickerEnd.setVisibility(View.GONE);
                endDateArrow.setRotation(0);
            }
        });
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicationUtils.closeKeyboard(getActivity());
                if (datePickerEnd.getVisibility() == View.VISIBLE) {
                    datePickerEnd.setVisibility(View.GONE);
                    endDateArrow.setRotation(0);
                } else {
                    datePickerEnd.setVisibility(View.VISIBLE);
                    endDateArrow.setRotation(180);
                }
                datePickerStart.setVisibility(View.GONE);
                startDateArrow.setRotation(0);
            }
        });

        /*
         * Calendar for Start and end date
         * */
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // Edited and dashboard medications start from their stored dates. A missing start becomes
        // today, which is also the earliest selectable day. A stored start sets both pickers'
        // minimum, so neither can go earlier. If the model has no recurrence setting, this block
        // is skipped and startDateCalendar stays as it was.
        if (isEdit || isFromDashboard) {
            RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
            if (setting != null) {
                String startDate = setting.getDtstart();
                String endDate = setting.getUntil();
                if (startDate != null) {
                    calendarStart = DateUtils.getCalendarFromServerFormat(startDate);
                    txtStartDate.setText(DateUtils.getMediumDateFormat(startDate));
                } else {
                    calendarStart = Calendar.getInstance();
                    calendarStart.setTimeInMillis(System.currentTimeMillis());
                    datePickerStart.setMinDate(calendarStart.getTimeInMillis());
                }

                if (endDate == null || TextUtils.isEmpty(endDate)) {
                    txtEndDate.setText(getString(R.string.No_date_set));
                    imgCloseEndDate.setVisibility(View.GONE);
                } else {
                    calendarEnd = DateUtils.getCalendarFromServerFormat(endDate);
                    txtEndDate.setText(DateUtils.getMediumDateFormat(endDate));
                    endDateCalendar = calendarEnd;
                    imgCloseEndDate.setVisibility(View.VISIBLE);
                }

                // Whatever its source, the start is set to midnight, shown, and written back as
                // dtstart. The label set from the stored string above is replaced here, and
                // opening an edited medication rewrites its start even if the user changes
                // nothing.
                datePickerStart.setMinDate(calendarStart.getTimeInMillis());
                datePickerEnd.setMinDate(calendarStart.getTimeInMillis());
                startDateCalendar = calendarStart;
                startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startDateCalendar.set(Calendar.MINUTE, 0);
                startDateCalendar.set(Calendar.SECOND, 0);
                startDateCalendar.set(Calendar.MILLISECOND, 0);
                txtStartDate.setText(DateUtils.convertDateToMediumFormatWithoutTimeZone(startDateCalendar.getTime()));
                String startDateStr = DateUtils.convertDateToServerFormat(startDateCalendar.getTime());
                listModels.get(globalTabPosition).getRruleSetting().setDtstart(startDateStr);
            }
        } else {
            // New medications start today at midnight, which is also the minimum for both pickers.
            calendarStart.setTimeInMillis(System.currentTimeMillis());
            datePickerStart.setMinDate(calendarStart.getTimeInMillis());
            datePickerEnd.setMinDate(calendarStart.getTimeInMillis());
            startDateCalendar = calendarStart;
            startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
            startDateCalendar.set(Calendar.MILLISECOND, 0);
            txtStartDate.setText(DateUtils.convertDateToMediumFormatWithoutTimeZone(startDateCalendar.getTime()));
            String startDateStr = DateUtils.convertDateToServerFormat(startDateCalendar.getTime());
            listModels.get(globalTabPosition).getRruleSetting().setDtstart(startDateStr);
        }

        // A day before today is rejected with a toast and leaves the model unchanged, although the
        // picker keeps showing that day. An accepted start replaces dtstart and becomes the end
        // picker's minimum.
        datePickerStart.init(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), calendarStart.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tempCalendar.set(Calendar.MONTH, month);
                        tempCalendar.set(Calendar.YEAR, year);
                        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        tempCalendar.set(Calendar.MINUTE, 0);
                        tempCalendar.set(Calendar.SECOND, 0);
                        tempCalendar.set(Calendar.MILLISECOND, 0);
                        boolean isValidDate = isValidStartDate(tempCalendar);
                        if (!isValidDate) {
                            return;
                        }
                        startDateCalendar = tempCalendar;
                        txtStartDate.setText(DateUtils.convertDateToMediumFormatWithoutTimeZone(tempCalendar.getTime()));
                        datePickerEnd.setMinDate(tempCalendar.getTimeInMillis());
                        startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startDateCalendar.set(Calendar.MINUTE, 0);
                        startDateCalendar.set(Calendar.SECOND, 0);
                        startDateCalendar.set(Calendar.MILLISECOND, 0);
                        String startDateStr = DateUtils.convertDateToServerFormat(startDateCalendar.getTime());
                        listModels.get(globalTabPosition).getRruleSetting().setDtstart(startDateStr);
                    }
                });

        // New medications start without an end date. Dashboard tabs keep the end date already
        // stored on their model when this method runs again to bind them.
        if (listModels.get(globalTabPosition).getRruleSetting() != null) {
            if (!isEdit && !isFromDashboard) {
                listModels.get(globalTabPosition).getRruleSetting().setUntil("");
            }
        }

        // An end date on or before the start, or any end while no start is set, clears until,
        // resets the label to no date set and hides the clear icon. Otherwise until becomes the
        // chosen day at midnight. For example, picking the start day itself is refused, while the
        // following day is stored.
        datePickerEnd.init(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tempCalendar.set(Calendar.MONTH, month);
                        tempCalendar.set(Calendar.YEAR, year);
                        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        tempCalendar.set(Calendar.MINUTE, 0);
                        tempCalendar.set(Calendar.SECOND, 0);
                        tempCalendar.set(Calendar.MILLISECOND, 0);

                        boolean isValidDate = isValidEnddate(tempCalendar);
                        if (!isValidDate) {
                            txtEndDate.setText(getString(R.string.No_date_set));
                            listModels.get(globalTabPosition).getRruleSetting().setUntil("");
                            imgCloseEndDate.setVisibility(View.GONE);
                            return;
                        }
                        endDateCalendar = tempCalendar;
                        txtEndDate.setText(DateUtils.convertDateToMediumFormatWithoutTimeZone(tempCalendar.getTime()));
                        endDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        endDateCalendar.set(Calendar.MINUTE, 0);
                        endDateCalendar.set(Calendar.SECOND, 0);
                        endDateCalendar.set(Calendar.MILLISECOND, 0);
                        String endDateStr = DateUtils.convertDateToServerFormat(endDateCalendar.getTime());
                        listModels.get(globalTabPosition).getRruleSetting().setUntil(endDateStr);
                        imgCloseEndDate.setVisibility(View.VISIBLE);
                    }
                });

        // The clear icon removes the end date from the model and closes the end picker; the
        // picker's shown date is not reset.
        imgCloseEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listModels.get(globalTabPosition).getRruleSetting().setUntil("");
                txtEndDate.setText(getString(R.string.No_date_set));
                imgCloseEndDate.setVisibility(View.GONE);
                datePickerEnd.setVisibility(View.GONE);
                endDateArrow.setRotation(0);
            }
        });
    }

    /**
     * Wires the frequency section: a spinner of the frequencyStr entries, weekday toggles and an
     * every-N-days stepper, all writing the current model's recurrence setting. The branches treat
     * entry 0 as every day, entry 1 as pick days, entry 2 as an interval and any other entry as
     * as-needed. Scheduled choices are stored with freq DAILY; the weekday list or the interval
     * carries the difference.
     */
    void initFrequency(View view) {

        frequencySpinner = view.findViewById(R.id.frequencySpinner);
        txtFrequency = view.findViewById(R.id.txtFrequency);
        frequencyLayout = view.findViewById(R.id.frequencyLayout);
        frequencyInnerLayout = view.findViewById(R.id.frequencyInnerLayout);
        frequencyInnerLayout.setVisibility(View.GONE);
        skipDayLayout = view.findViewById(R.id.skipDayLayout);
        weekDaysLayout = view.findViewById(R.id.weekDayLayout);
        // Opening the section shows the sub-panel that matches the label text. The label can also
        // read as a day list, an every-N-days count or the interval name, so a label matching none
        // of the first three entries opens with both sub-panels hidden.
        frequencyLayout.setOnClickListener(v -> {
            if (frequencyInnerLayout.getVisibility() == View.VISIBLE) {
                frequencyInnerLayout.setVisibility(View.GONE);
                skipDayLayout.setVisibility(View.GONE);
                weekDaysLayout.setVisibility(View.GONE);
                frequencyArrow.setRotation(0);
            } else {
                frequencyInnerLayout.setVisibility(View.VISIBLE);
                frequencyArrow.setRotation(180);
                String f = txtFrequency.getText().toString();
                if (f.equalsIgnoreCase(frequencyStr[0])) {
                    weekDaysLayout.setVisibility(View.GONE);
                    skipDayLayout.setVisibility(View.GONE);
                } else if (f.equalsIgnoreCase(frequencyStr[1])) {
                    weekDaysLayout.setVisibility(View.VISIBLE);
                    skipDayLayout.setVisibility(View.GONE);
                } else if (f.equalsIgnoreCase(frequencyStr[2])) {
                    weekDaysLayout.setVisibility(View.GONE);
                    skipDayLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        monButtonMain = view.findViewById(R.id.monButtonMain);
        // Each day button flips its flag and calls toggleDayButton, which repaints the button and
        // rewrites the weekday list and label from all seven flags.
        monButtonMain.setOnClickListener(v -> {

            monFlag = monFlag * (-1);
            toggleDayButton(monButtonMain, monFlag);

        });
        tueButtonMain = view.findViewById(R.id.tueButtonMain);
        tueButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tueFlag = tueFlag * (-1);
                toggleDayButton(tueButtonMain, tueFlag);

            }
        });
        wedButtonMain = view.findViewById(R.id.wedButtonMain);
        wedButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wedFlag = wedFlag * (-1);
                toggleDayButton(wedButtonMain, wedFlag);

            }
        });
        thuButtonMain = view.findViewById(R.id.thuButtonMain);
        thuButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                thuFlag = thuFlag * (-1);
                toggleDayButton(thuButtonMain, thuFlag);

            }
        });
        friButtonMain = view.findViewById(R.id.friButtonMain);
        friButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                friFlag = friFlag * (-1);
                toggleDayButton(friButtonMain, friFlag);

            }
        });
        satButtonMain = view.findViewById(R.id.satButtonMain);
        satButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                satFlag = satFlag * (-1);
                toggleDayButton(satButtonMain, satFlag);

            }
        });
        sunButtonMain = view.findViewById(R.id.sunButtonMain);
        sunButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sunFlag = sunFlag * (-1);
                toggleDayButton(sunButtonMain, sunFlag);

            }
        });


        minusButton = view.findViewById(R.id.everyMinusText);
        plusButton = view.findViewById(R.id.everyPlusText);
        counter = 1;
        // Stepping the interval writes it straight into the model with an empty weekday list and
        // freq DAILY. From 3, a tap on minus gives every 2 days; at 1, the tap does nothing. The
        // plus button mirrors this up to 999.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (counter > 1) {
                    counter = counter - 1;
                    everyCountText.setText(Integer.toString(counter));
                    txtFrequency.setText(getString(R.string.everyText) + " " + counter + " " + getString(R.string.daysTextNew));
                    skipDayInterval = counter;
                    RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
                    setting.setInterval(skipDayInterval);
                    ArrayList<String> pickDaysList = new ArrayList<>();
                    setting.setByweekday(pickDaysList);
                    setting.setFreq("DAILY");
                }


            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (counter < 999) {
                    counter = counter + 1;
                    everyCountText.setText(Integer.toString(counter));
                    txtFrequency.setText(getString(R.string.everyText) + " " + counter + " " + getString(R.string.daysTextNew));
                    skipDayInterval = counter;
                    RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
                    setting.setInterval(skipDayInterval);
                    ArrayList<String> pickDaysList = new ArrayList<>();
                    setting.setByweekday(pickDaysList);
                    setting.setFreq("DAILY");
                }

            }
        });

        // Until a model is bound, the label shows the every-day string set in onCreateView.
        txtFrequency.setText(frequency);
        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, frequencyStr);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        frequencySpinner.setAdapter(aa);

        // A new medication's current model starts as daily with interval 1 and no weekdays. An
        // edited one is left as stored, except that a model with no setting opens the section on
        // the last frequency entry.
        if (!isEdit) {
            RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
            setting.setInterval(1);
            ArrayList<String> pickDaysList = new ArrayList<>();
            setting.setByweekday(pickDaysList);
            setting.setFreq("DAILY");
        } else {
            if (listModels.get(globalTabPosition).getRruleSetting() == null) {
                frequencyInnerLayout.setVisibility(View.VISIBLE);
                frequencySpinner.setSelection(frequencyStr.length - 1);
            }
        }
        // Runs for user picks and for setSelection calls from bindWithField, so binding a tab
        // replays the branch for that tab's model. Each scheduled branch shows the time-dose
        // section and clears asNeeded. The final branch marks the model as needed and hides the
        // time, weekday and interval panels. The chosen label also goes into the fragment-wide
        // frequency field, which setDataValueInModel reads to decide as-needed.
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String item = frequencyStr[position];

                layoutTimeDose.setVisibility(View.VISIBLE);

                if (item.equalsIgnoreCase(frequencyStr[0])) {
                    weekDaysLayout.setVisibility(View.GONE);
                    skipDayLayout.setVisibility(View.GONE);
                    frequency = getString(R.string.mdcn_everyday);
                    skipDayInterval = 1;
                    txtFrequency.setText(frequency);
                    RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
                    if (setting != null) {
                        setting.setInterval(1);
                        ArrayList<String> pickDaysList = new ArrayList<>();
                        setting.setByweekday(pickDaysList);
                        setting.setFreq("DAILY");
                    }
                    PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                    model1.setAsNeeded(false);
                } else if (item.equalsIgnoreCase(frequencyStr[1]) || (item.contains(getString(R.string.everyText) + " ,"))) {
                    // This branch also accepts an entry containing the every text followed by a
                    // space and a comma. It leaves the stored setting untouched except through the
                    // Monday default below, which goes through toggleDayButton.
                    weekDaysLayout.setVisibility(View.VISIBLE);
                    skipDayLayout.setVisibility(View.GONE);
                    frequency = getString(R.string.mdcn_pickday);
                    skipDayInterval = 1;
                    txtFrequency.setText(frequency);
                    PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                    model1.setAsNeeded(false);
                    // Switching to pick days with no weekdays stored turns Monday on, so the
                    // weekday list holds at least Monday right after the switch.
                    ArrayList<String> storedDays = listModels.get(globalTabPosition).getRruleSetting().getByweekday();
                    if (storedDays == null || storedDays.isEmpty()) {
                        monFlag = 1;
                        toggleDayButton(monButtonMain, monFlag);
                    }

                } else if (item.equalsIgnoreCase(frequencyStr[2])) {
                    weekDaysLayout.setVisibility(View.GONE);
                    skipDayLayout.setVisibility(View.VISIBLE);
                    // Choosing an interval starts at the stored interval, or every 2 days when none
                    // above 1 is stored. The label ends up as the interval name, not the count.
                    int storedInterval = listModels.get(globalTabPosition).getRruleSetting().getInterval();
                    // For example, a stored interval of 3 restores 3, while a stored 1 or 0 starts
                    // at 2. The value then goes to the model with an empty weekday list.
                    counter = storedInterval > 1 ? storedInterval : 2;
                    skipDayInterval = counter;
                    everyCountText.setText(Integer.toString(counter));
                    txtFrequency.setText(getString(R.string.everyText) + " " + counter + " " + getString(R.string.daysTextNew));
                    frequency = getString(R.string.mdcn_Interval);
                    txtFrequency.setText(frequency);
                    PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                    model1.setAsNeeded(false);
                    RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
                    setting.setInterval(skipDayInterval);
                    ArrayList<String> pickDaysList = new ArrayList<>();
                    setting.setByweekday(pickDaysList);
                    setting.setFreq("DAILY");
                } else {
                    // As-needed leaves the model's recurrence setting as it is;
                    // setDataValueInModel drops it when saving.
                    frequency = getString(R.string.as_needed);
                    skipDayInterval = 1;
                    txtFrequency.setText(frequency);
                    PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                    model1.setAsNeeded(true);
                    layoutTimeDose.setVisibility(View.GONE);
                    weekDaysLayout.setVisibility(View.GONE);
                    skipDayLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    /**
     * Rebuilds the weekday codes and the label from the seven flags in Monday-to-Sunday order,
     * whatever order the days were tapped in. With Monday and Wednesday on, the list is MO, WE,
     * and the label is the every text, a space, the Monday string, a comma and space, then the
     * Wednesday string. With no day on, the list is empty and the label is the every text and a
     * space. The list is stored as byweekday with interval 1 and freq DAILY.
     */
    private ArrayList<String> getSelectedWeekDays() {
        JSONArray pickDaysJsonArray = new JSONArray();
        ArrayList<String> pickDaysList = new ArrayList<>();
        String currentTxt = getString(R.string.everyText) + " ";
        if (monFlag == 1) {
            pickDaysList.add("MO");
            // After trimming, the label equals the every text only until the first day is
            // appended, so the separator goes before each day except the first.
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ", ";
            }
            currentTxt = currentTxt + getString(R.string.mon);
        }
        if (tueFlag == 1) {
            pickDaysList.add("TU");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ", ";
            }
            currentTxt = currentTxt + getString(R.string.tue);
        }
        if (wedFlag == 1) {
            pickDaysList.add("WE");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ", ";
            }
            currentTxt = currentTxt + getString(R.string.wed);
        }
        if (thuFlag == 1) {
            pickDaysList.add("TH");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ", ";
            }
            currentTxt = currentTxt + getString(R.string.thu);
        }
        if (friFlag == 1) {
            pickDaysList.add("FR");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ", ";
            }
            currentTxt = currentTxt + getString(R.string.fri);
        }
        if (satFlag == 1) {
            pickDaysList.add("SA");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ", ";
            }
            currentTxt = currentTxt + getString(R.string.sat);
        }
        if (sunFlag == 1) {
            pickDaysList.add("SU");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ", ";
            }
            currentTxt = currentTxt + getString(R.string.sun);
        }

        txtFrequency.setText(currentTxt);
        pickDaysJsonArray.put((Object) pickDaysList);

        RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
        setting.setInterval(1);
        setting.setByweekday(pickDaysList);
        setting.setFreq("DAILY");
        return pickDaysList;
    }


    /**
     * Repaints a day button for its flag, 1 meaning selected, then recomputes the weekday list.
     * Each toggle therefore immediately updates the model and the frequency label.
     */
    private void toggleDayButton(View v, int flag) {

        int pickDaySelectImg = R.drawable.ex_medication_selected_pickday;
        int pickDayUnSelectImg = R.drawable.ex_medication_non_selected_pickday;

        if (flag == 1) {
            v.setBackgroundResource(pickDaySelectImg);
        } else {
            v.setBackgroundResource(pickDayUnSelectImg);
        }
        getSelectedWeekDays();
    }


    /**
     * Places a new MedicationColorPickerFragment in the preview container and hands it this
     * fragment, the shared listModels and the starting tab. replace swaps out any picker left from
     * an earlier initView run. updateViewOnTabSelected keeps the picker's tab position in step
     * afterwards.
     */
    private void addPreviewFragment() {
        colorPicker = new MedicationColorPickerFragment();
        colorPicker.setNotifyManager(this);
        colorPicker.setMedicationDetails(listModels, globalTabPosition);
        getChildFragmentManager().beginTransaction().replace(R.id.preview_container, colorPicker, "add_medication_color_picker")
                .commit();
    }

    /**
     * Builds the pager from listModels and hides the tab strip when there is a single model. With
     * no models, nothing is attached.
     */
    void initPagerAdapterWithData() {
        if (listModels != null) {
            if (listModels.size() == 1) {
                tabLayout.setVisibility(View.GONE);
            }
            adapter = new MedicationPagerAdapter(getActivity(), listModels, this);
            pager.setAdapter(adapter);
        }
    }


    /**
     * Replaces the pager adapter with a new MedicationPagerAdapter over the same listModels, so
     * the pages redraw from the models, then returns to globalTabPositionTemp.
     */
    public void updateFormAndKey() {
        adapter = new MedicationPagerAdapter(getActivity(), listModels, this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(globalTabPositionTemp);
    }

    /**
     * Rebuilds the pager adapter from listModels and returns to globalTabPositionTemp, as
     * updateFormAndKey does.
     */
    public void updateColor1() {
        adapter = new MedicationPagerAdapter(getActivity(), listModels, this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(globalTabPositionTemp);
    }

    /**
     * Rebuilds the pager adapter from listModels and returns to globalTabPositionTemp, as
     * updateFormAndKey does.
     */
    public void updateColor2() {
        adapter = new MedicationPagerAdapter(getActivity(), listModels, this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(globalTabPositionTemp);
    }

    /**
     * Same adapter rebuild, and it also points the color picker back at globalTabPosition.
     */
    public void bindingMedicationData() {
        adapter = new MedicationPagerAdapter(getActivity(), listModels, this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(globalTabPositionTemp);
        colorPicker.updateMedicationDetailPos(globalTabPosition);
    }

    /**
     * The single menu item reads next when there is more than one model and save otherwise;
     * updateViewOnTabSelected relabels it as tabs change. In edit mode listModels may still be
     * null here, which gives the save label.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        menu.getItem(0);
        item = menu.findItem(R.id.menu_save);
        if (item != null) {
            if (listModels != null && listModels.size() > 1) {
                item.setTitle(context.getResources().getString(R.string.mdcn_next));
            } else {
                item.setTitle(context.getResources().getString(R.string.save));
            }
        }
        Utils.applyFontToMenuItem(getActivity(), item, Utils.getColor(getActivity(), R.color.app_color));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the save item is handled; other items fall through to the superclass.
        if (item.getItemId() == R.id.menu_save) {
            /*Remove the blank time object*/
            RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
            // Schedules whose time is still null, such as extra rows that neither a picker nor
            // updateTime reached, are left out. The setting gets the filtered list in place of
            // timeDoseMapList.
            ArrayList<Schedule> scheduleList = setting.getSchedule();
            ArrayList<Schedule> duplicteList = new ArrayList<>();
            ArrayList<Schedule> cleanScheduleList = new ArrayList<>();
            for (Schedule schedule : scheduleList) {
                String date = schedule.getTime();
                if (date != null) {
                    cleanScheduleList.add(schedule);
                }
            }

            listModels.get(globalTabPosition).getRruleSetting().setSchedule(cleanScheduleList);

            /*Reject schedules that share the same hour*/
            boolean isDuplicate = false;
            ArrayList<Schedule> scheduleList1 = listModels.get(globalTabPosition).getRruleSetting().getSchedule();
            // Two schedules clash when their hours of day match, whatever the minutes. Each outer
            // schedule counts matches in the full list, itself included, and a second match sets
            // isDuplicate and leaves both loops. For times 08:00, 08:30 and 14:00, the first pass
            // finds two hour-8 entries, so nothing is saved and a toast asks for a different time.
            next:
            for (Schedule schedule : scheduleList1) {
                String date = schedule.getTime();
                if (date != null) {
                    Calendar calendar = DateUtils.getCalendarFromServerFormat(date);
                    int hr = calendar.get(Calendar.HOUR_OF_DAY);
                    int sameTimeCount = 1;
                    for (Schedule s : scheduleList1) {
                        String time = s.getTime();
                        if (time != null) {
                            Calendar cal = DateUtils.getCalendarFromServerFormat(time);
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            if (hr == hour) {
                                if (sameTimeCount > 1) {
                                    isDuplicate = true;
                                    break next;
                                }
                                sameTimeCount++;
                            }
                        }
                    }
                }
            }
            if (isDuplicate) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_set_a_different), Toast.LENGTH_SHORT).show();
            } else {
                /*
                 * Save the data
                 * */

                setDataValueInModel();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Accepts an end date only when a start exists and the end is strictly later. A missing start,
     * the same day or an earlier day each shows a toast and returns false. Both calendars are at
     * midnight, so the comparison works on whole days.
     */
    private boolean isValidEnddate(Calendar tempCalendar) {
        if (startDateCalendar == null) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectStartDate), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (startDateCalendar.equals(tempCalendar)) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectValidEndDate), Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean bAfter = tempCalendar.after(startDateCalendar);
        if (!bAfter) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectValidEndDate), Toast.LENGTH_SHORT).show();

        }
        return bAfter;
    }

    /**
     * Today at midnight and any later day pass; an earlier day shows a toast and fails.
     * tempCalendar must already be at midnight, because equality with today's midnight is what
     * lets today through.
     */
    private boolean isValidStartDate(Calendar tempCalendar) {

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        if (currentCalendar.equals(tempCalendar)) {
            return true;
        }
        boolean bAfter = currentCalendar.after(tempCalendar);
        if (bAfter) {
            Toast.makeText(getActivity(), context.getResources().getString(R.string.mdcn_pleaseSelectValidStartDate), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Resets the row lists, adds a first blank row for new medications and wires the row-count
     * stepper. tabletCounter is set to 1 after that first row, and adding stops at 24 rows.
     */
    void initTabTimeDose(View view) {
        timeDoseMapList = new ArrayList<>();
        viewScheduleModels = new ArrayList<>();
        layoutContainerTimeDose = view.findViewById(R.id.layoutContainerTimeDose);
        layoutTimeDose = view.findViewById(R.id.layoutTimeDose);
        tabTimeDoseList = new ArrayList<>();
        txtAdd = view.findViewById(R.id.txtAdd);
        txtSubtract = view.findViewById(R.id.txtSubtract);

        if (!isEdit) {
            onAddView(null);
        }

        tabletCounter = 1;

        txtSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting always drops the last row. When the count reaches 1, the rows are
                // rebuilt from the setting with automatic spreading back on, so the remaining row
                // and the delete icons are redrawn.
                if (tabletCounter > 1) {
                    removeViewByIndex();
                    --tabletCounter;
                    txtCountTextView.setText("" + tabletCounter);
                }
                if (tabletCounter == 1) {
                    isDefaultTimeNeed = true;
                    updateScheduleData();
                }
                updateDelete();
            }
        });


        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each added row is blank. onAddView then spreads the times if isDefaultTimeNeed
                // is still true.
                if (tabletCounter < 24) {
                    ++tabletCounter;
                    txtCountTextView.setText("" + tabletCounter);
                    onAddView(null);
                    updateDelete();
                }
            }
        });
    }

    /**
     * Inflates one time-dose row and backs it with a new Schedule. It copies quantity, unit and
     * time from schedule when one is given and uses defaults when it is null. The row is then
     * registered in tabTimeDoseList, timeDoseMapList and viewScheduleModels, and timeDoseMapList
     * becomes the current model's schedule. The total is recomputed and, if isDefaultTimeNeed
     * holds, times are re-spread. The row's listeners write into its own Schedule, so later edits
     * reach the model through that shared object.
     */
    void onAddView(Schedule schedule) {

        Schedule scheduleModel = new Schedule();
        View mainView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ex_medication_add_time_dose_view, null);

        LinearLayout layoutUnit = (LinearLayout) mainView.findViewById(R.id.layoutUnit);
        Spinner unitsSpinner = mainView.findViewById(R.id.unitsSpinner);
        EditText edtQuantity = mainView.findViewById(R.id.edtQuantity);
        ImageView timeDoseArrow = mainView.findViewById(R.id.timeDoseArrow);

        ImageView timeDoseArrow1 = mainView.findViewById(R.id.timeDoseArrow1);
        TextView txtTake = mainView.findViewById(R.id.txtTakeTablet);
        TextView txtTime = mainView.findViewById(R.id.txtTime);

        TimePicker simpleTimePicker = mainView.findViewById(R.id.simpleTimePicker);
        setTimePicketIntervel(simpleTimePicker);
        tabletTimeDoseLayout = mainView.findViewById(R.id.tabletTimeDoseLayout);
        LinearLayout tabletTimeDoseInnerLayout = mainView.findViewById(R.id.tabletTimeDoseInnerLayout);
        tabletTimeDoseInnerLayout.setVisibility(View.GONE);
        // Opening a row marks its picker tag as first; closing it clears the flag and hides the
        // keypad. onTimeChanged reads the flag to tell a user edit in an open row from other time
        // changes.
        tabletTimeDoseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabletTimeDoseInnerLayout.getVisibility() == View.VISIBLE) {
                    tabletTimeDoseInnerLayout.setVisibility(View.GONE);
                    timeDoseArrow1.setRotation(0);
                    ViewScheduleModel viewSchedule = (ViewScheduleModel) simpleTimePicker.getTag();
                    viewSchedule.setFirst(false);
                    Utils.hideKeypad(getActivity());
                } else {
                    tabletTimeDoseInnerLayout.setVisibility(View.VISIBLE);
                    timeDoseArrow1.setRotation(180);
                    ViewScheduleModel viewSchedule = (ViewScheduleModel) simpleTimePicker.getTag();
                    viewSchedule.setFirst(true);
                }
            }
        });

        // The row's id is stored on its delete icon. Deleting finds that id's position in
        // viewScheduleModels and removes the Schedule at the same position from timeDoseMapList.
        // Every row is then rebuilt from the setting, with spreading off so the remaining times
        // stay. With ids 4, 5 and 6 on screen, deleting id 5 removes position 1.
        timeDoseArrow.setTag(index);
        timeDoseArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Remove the specific medical schedule from array*/
                int ind = (int) timeDoseArrow.getTag();
                int j = 0;
                boolean found = false;
                for (ViewScheduleModel model : viewScheduleModels) {
                    if (model.getId() == ind) {
                        found = true;
                        break;
                    }
                    j++;
                }
                // fall back to the first entry when the id is not found
                if (!found) {
                    j = 0;
                }
                timeDoseMapList.remove(j);
                RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
                setting.setSchedule(timeDoseMapList);
                isDefaultTimeNeed = false;
                updateScheduleData();
                updateDelete();
            }
        });
        // Pill, tablet, ointment, patch and spray rows have no unit and keep a null measurement;
        // any other form gets the units spinner. The form is read when the row is built and reused
        // in the quantity label.
        String form = listModels.get(globalTabPosition).getForm();
        if (form.equalsIgnoreCase("Pill") || form.equalsIgnoreCase("Tablet") || form.equalsIgnoreCase("Ointment")
                || form.equalsIgnoreCase("Patch") || form.equalsIgnoreCase("Spray")) {

            layoutUnit.setVisibility(View.GONE);
            scheduleModel.setMeasurement(null);
        } else {
            layoutUnit.setVisibility(View.VISIBLE);
            ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, units);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //Setting the ArrayAdapter data on the Spinner
            unitsSpinner.setAdapter(aa);
            unitsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    scheduleModel.setMeasurement(units[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // A stored schedule selects its unit by case-insensitive match, falling back to the
            // first unit, g, when none matches.
            if (schedule != null) {
                String measure = schedule.getMeasurement();
                unitsSpinner.setSelection(0);
                scheduleModel.setMeasurement(units[0]);
                for (int i = 0; i < units.length; i++) {
                    if (units[i].equalsIgnoreCase(measure)) {
                        unitsSpinner.setSelection(i);
                        scheduleModel.setMeasurement(units[i]);
                        break;
                    }
                }
            }

        }


        // New rows prefill the quantity of the setting's first schedule. A stored 2 shows as 2.0,
        // since it goes through a double. A null schedule list resets the prefill to 1, while an
        // empty list keeps the previous value.
        if (listModels.get(globalTabPosition).getRruleSetting() != null) {
            RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
            ArrayList<Schedule> scheduleList = setting.getSchedule();
            if (scheduleList != null) {
                if (scheduleList.size() > 0) {
                    String qty = scheduleList.get(0).getQuantity();
                    tabletCounterHowMany = Double.valueOf(qty);
                }
            } else {
                tabletCounterHowMany = 1;
            }

            String txt = getString(R.string.Take) + " " + tabletCounterHowMany + " " + listModels.get(globalTabPosition).getForm();
            txtTake.setText(txt);
            edtQuantity.setText("" + tabletCounterHowMany);
            scheduleModel.setQuantity("" + tabletCounterHowMany);
        }

        // Only a positive number updates the row: the label, the row's quantity and the total
        // follow each keystroke. An empty, zero or unparsable entry leaves the last good quantity
        // in place, so typing 1.5 stores 1.5 and then deleting the text keeps it.
        edtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Double qty = 0.0;
                try {
                    qty = Double.valueOf(s.toString());
                } catch (Exception e) {

                }
                if (qty > 0) {
                    String txt = getString(R.string.Take) + " " + qty + " " + form;
                    txtTake.setText(txt);
                    scheduleModel.setQuantity(qty + "");
                    updateTotalQuantity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The default time is 08:00 today, with seconds left as they are. Only the first row built
        // after isOnlyOne is cleared gets it, and on dashboard tabs it is also shown in the label.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        if (!isOnlyOne) {
            simpleTimePicker.setCurrentHour(hour);
            simpleTimePicker.setCurrentMinute(minutes);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd HH.mm");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeStr = DateUtils.convertDateToServerFormat2(calendar.getTime());
            scheduleModel.setTime(timeStr);
            if (isFromDashboard) {
                txtTime.setText(DateUtils.getTimeStringFromServerFormatWithoutTimeZone(DateUtils.convertDateToServerFormatWithoutTimeZone(calendar.getTime())));
            }
            isOnlyOne = true;
        }
        simpleTimePicker.setTag(new ViewScheduleModel());
        simpleTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                // the minute spinner holds steps of TIME_PICKER_INTERVAL minutes
                int minuteValue = minute * TIME_PICKER_INTERVAL;
                Log.e("ex_minut", minute + "");
                ViewScheduleModel viewSchedule = (ViewScheduleModel) simpleTimePicker.getTag();
                // A time change in an open row, while more than one row exists, stops automatic
                // spreading, so later rebuilds do not overwrite the user's times.
                if (viewSchedule.isFirst() && (tabletCounter != 1)) {
                    isDefaultTimeNeed = false;
                }
                String hourStr = String.valueOf(hour);
                String minuteStr = String.valueOf(minuteValue);

                // The spinner index becomes minutes, so index 7 gives 35. Picking hour 9 and index
                // 7 stores 09:35 on today's date, shows it in the label and writes it to the row's
                // Schedule.
                Calendar currenCalendar = Calendar.getInstance();
                currenCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr));
                currenCalendar.set(Calendar.MINUTE, Integer.parseInt(minuteStr));
                String timeStr = DateUtils.convertDateToServerFormatWithoutTimeZone(currenCalendar.getTime());

                String displayTimeStr = DateUtils.getTimeStringFromServerFormatWithoutTimeZone(timeStr);
                txtTime.setText(displayTimeStr);

                String timeStr2 = DateUtils.convertDateToServerFormat2(currenCalendar.getTime());
                scheduleModel.setTime(timeStr2);
            }
        });

        /*
         *Set Value
         * */

        if (schedule != null) {
            // A stored schedule overrides the defaults, and its quantity is copied as given. Its
            // time is parsed with getCalendarFromServerFormatLocalTimeZone and shown as 12-hour
            // hours.minutes with AM/PM. On the picker the minutes become a spinner index by
            // dividing by 5, so 47 minutes shows as 45. The stored time string itself is kept, and
            // a parse failure leaves the default time.
            String q = schedule.getQuantity();
            edtQuantity.setText(schedule.getQuantity());
            scheduleModel.setQuantity(schedule.getQuantity());

            String txt1 = getString(R.string.Take) + " " + q + " " + listModels.get(globalTabPosition).getForm();
            txtTake.setText(txt1);

            SimpleDateFormat format = new SimpleDateFormat("HH.mm");
            SimpleDateFormat format2 = new SimpleDateFormat("hh.mm aa");
            String strTime = schedule.getTime();
            try {
                Calendar tempDate = DateUtils.getCalendarFromServerFormatLocalTimeZone(strTime);
                Date d = tempDate.getTime();
                txtTime.setText(format2.format(d));
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(d.getTime());
                int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
                int minutes2 = calendar2.get(Calendar.MINUTE);
                int minute2 = minutes2 / TIME_PICKER_INTERVAL;
                simpleTimePicker.setCurrentHour(hour2);
                simpleTimePicker.setCurrentMinute(minute2);
                scheduleModel.setTime(strTime);
            } catch (Exception e) {
            }
        }

        // The row is registered in all three lists together. The setting then holds
        // timeDoseMapList itself, so later removals from that list change the model's schedule
        // directly.
        layoutContainerTimeDose.addView(mainView);
        tabTimeDoseList.add(mainView);
        timeDoseMapList.add(scheduleModel);
        ViewScheduleModel viewSchedule = new ViewScheduleModel();
        viewSchedule.setSchedule(scheduleModel);
        viewSchedule.setView(mainView);
        viewSchedule.setId(index);
        viewSchedule.setTimeDoseDelete(timeDoseArrow);
        viewScheduleModels.add(viewSchedule);

        RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
        setting.setSchedule(timeDoseMapList);
        updateTotalQuantity();
        // With spreading on, each row after the first is re-timed from the row before it. This
        // also applies to rows just rebuilt from stored schedules.
        if (isDefaultTimeNeed) {
            updateTime();
        }
        index++;
    }

    /**
     * Hides every row's delete icon when a single schedule remains, so the last row cannot be
     * removed, and shows them all otherwise.
     */
    void updateDelete() {
        if (viewScheduleModels != null && viewScheduleModels.size() > 0) {
            for (ViewScheduleModel model : viewScheduleModels) {
                ImageView imgDelete = model.getTimeDoseDelete();
                if (timeDoseMapList.size() == 1) {
                    imgDelete.setVisibility(View.GONE);
                } else {
                    imgDelete.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Minute step of the time pickers. setTimePicketIntervel shrinks the minute spinner to 60
     * divided by this value, and the time listener multiplies the spinner index back by it.
     */
    final int TIME_PICKER_INTERVAL = 5;

    /**
     * Finds the platform's minute NumberPicker inside the TimePicker by its system id and limits
     * it to indexes 0 to 11. The indexes are labelled 0, 5 and so on up to 55, with %2d padding
     * single digits to width two. Any exception along the way, such as the view not being found,
     * is logged, and the picker keeps its usual minutes.
     */
    private void setTimePicketIntervel(TimePicker timePicker) {
        try {
            int timePickerMinutesId = Resources.getSystem().getIdentifier("minute", "id", "android");
            NumberPicker numberPicker = timePicker.findViewById(timePickerMinutesId);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%2d", i));
            }
            numberPicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            LogUtils.LOGE("Exception", e.toString());
        }
    }

    /**
     * Re-times rows 1 and up, each from the row before it, by a gap in whole hours. When the first
     * row is before noon and there are 2 to 13 rows, the gap is 12 divided by the row count minus
     * one. With the first row at 08:00, three rows give 14:00 and 20:00, and five rows give a gap
     * of 3, so 11:00, 14:00, 17:00 and 20:00.
     */
    void updateTime() {
        /*
        * Spread the default dose times after the first one over the day
        * */
        if (viewScheduleModels != null && viewScheduleModels.size() > 0) {
            int j = 0;
            for (ViewScheduleModel model : viewScheduleModels) {
                if (j > 0) {
                    int numberOfTime;

                    String timeS = viewScheduleModels.get(0).getSchedule().getTime();
                    if (timeS == null) {
                        break;
                    }
                    Calendar initialCalendar = DateUtils.getCalendarFromServerFormat(timeS);
                    Calendar noon = Calendar.getInstance();
                    noon.set(Calendar.HOUR_OF_DAY, 12);
                    noon.set(Calendar.MINUTE, 0);
                    noon.set(Calendar.SECOND, 0);
                    noon.set(Calendar.MILLISECOND, 0);
                    boolean isBeforeNoon = initialCalendar.before(noon);
                    if (tabletCounter > 1 && tabletCounter <= 13 && isBeforeNoon) {
                        numberOfTime = (12 / (tabletCounter - 1));
                    } else {
                        // Otherwise the gap is the hours left until 23 divided by the row count
                        // minus one. A first dose at 15:00 with three rows gives (23 - 15) / 2 =
                        // 4, so 19:00 and 23:00. A gap below one hour, such as 18:00 with ten
                        // rows, turns spreading off and leaves the times untouched.
                        numberOfTime = (23 - initialCalendar.get(Calendar.HOUR_OF_DAY)) / (tabletCounter - 1);
                        if (numberOfTime < 1) {
                            isDefaultTimeNeed = false;
                        }
                    }

                    if (isDefaultTimeNeed) {
                        View view1 = model.getView();
                        Schedule scheduleModel1 = model.getSchedule();


                        TextView txtTime = view1.findViewById(R.id.txtTime);
                        TimePicker simpleTimePicker = view1.findViewById(R.id.simpleTimePicker);
                        String time = viewScheduleModels.get(j - 1).getSchedule().getTime();
                        if (time != null) {
                            Calendar calendar = DateUtils.getCalendarFromServerFormat(time);
                            // Adding hours keeps the previous row's minutes, and the picker
                            // receives the minute as a spinner index. A base of 08:10 with a gap
                            // of 6 puts 14:10 on the picker as index 2.
                            calendar.add(Calendar.HOUR_OF_DAY, numberOfTime);

                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minutes = calendar.get(Calendar.MINUTE);
                            simpleTimePicker.setCurrentHour(hour);
                            simpleTimePicker.setCurrentMinute(minutes / TIME_PICKER_INTERVAL);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd HH.mm");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String timeStr2 = DateUtils.convertDateToServerFormat2(calendar.getTime());
                            scheduleModel1.setTime(timeStr2);

                            String str = DateUtils.getTimeStringFromServerFormat(timeStr2);
                            txtTime.setText(str);
                        }
                    }
                }
                j++;
            }
        }
    }

    /**
     * Sums the current model's schedule quantities and shows the total as a double: quantities 1.5
     * and 2 give 3.5. With no schedule list, the label keeps its previous value.
     */
    void updateTotalQuantity() {
        RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
        ArrayList<Schedule> scheduleList = setting.getSchedule();
        double tot = 0.0;
        if (scheduleList != null) {
            for (Schedule s : scheduleList) {
                String q = s.getQuantity();
                tot += Double.valueOf(q);
            }
            txtTotalQuantity.setText("" + tot);
        }
    }

    /**
     * Removes the last row from the container and from each of the three row lists. It then points
     * the setting at the shortened list and recomputes the total; with no rows, it only
     * recomputes.
     */
    void removeViewByIndex() {
        if (tabTimeDoseList != null && tabTimeDoseList.size() > 0) {
            View viewGetter = tabTimeDoseList.get(tabTimeDoseList.size() - 1);
            layoutContainerTimeDose.removeView(viewGetter);

            tabTimeDoseList.remove(viewGetter);
            timeDoseMapList.remove(timeDoseMapList.size() - 1);
            viewScheduleModels.remove(viewScheduleModels.size() - 1);
            RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
            setting.setSchedule(timeDoseMapList);
        }
        updateTotalQuantity();
    }

    ArrayList<String> pickDaysList;

    /**
     * Stores the tag on the view and, on each change, writes the text to the model field the tag
     * names. The units branch stores strength and unit together in the strength field. With 500 in
     * the strength editor and mg typed as the unit, the model's strength becomes 500 mg while the
     * unit label shows mg.
     */
    void setTextWatcher(EditText v, String tag) {
        v.setTag(tag);
        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Strength")) {
                    listModels.get(globalTabPosition).getForm();
                    txtStrength.setText(s);
                    PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                    model1.setStrength(s.toString());
                } else if (tag.equalsIgnoreCase("Units")) {
                    String str = edtStrength.getText().toString() + " " + s;
                    txtUnit.setText(s);
                    PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                    model1.setStrength(str);
                } else if (tag.equalsIgnoreCase("Route")) {
                    txtRoute.setText(s);
                    listModels.get(globalTabPosition).setRoute(s.toString());
                } else if (tag.equalsIgnoreCase("rx-number")) {
                    txtRxNumber.setText(s);
                    listModels.get(globalTabPosition).setRxNumber(s.toString());
                } else if (tag.equalsIgnoreCase("special-instruction")) {

                    listModels.get(globalTabPosition).setSpecialInstructions(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    HashMap<String, String> timeDosMap;

    /**
     * Copies the current tab's model into a new AddMedicationModel and sends it along one of four
     * paths. On the dashboard, the first save adds the medication and then deletes the EMR entry,
     * and later saves update by the stored EMR id. Elsewhere, a new medication is added and an
     * edited one is updated by med_id. Dashboard saves move to the next tab until the last one;
     * outside the dashboard a success finishes the activity with RESULT_OK. A null response shows
     * the network error.
     */
    void setDataValueInModel() {
        timeDosMap = new HashMap<>();
        PillboxMedicationScheduleDetailModel model = listModels.get(globalTabPosition);

        AddMedicationModel modelSave = new AddMedicationModel();

        String name = model.getName();
        String prescribeName = model.getPrescribeName();
        String strength = model.getStrength();
        String color1 = model.getColor1();
        String color2 = model.getColor2();
        String form = model.getForm();
        String route = model.getRoute();
        String freqStr = frequency;
        boolean isRemindeOn = model.isReminder();
        String rxNumber = model.getRxNumber();
        String specialInstruction = model.getSpecialInstructions();
        String foodInstructions = model.getFoodInstruction();
        String pharmaID = model.getPharmacyId();

        modelSave.setStrength(strength);
        modelSave.setName(name);
        modelSave.setPrescribeName(prescribeName);
        modelSave.setColor1(color1);
        modelSave.setColor2(color2);
        modelSave.setForm(form);
        modelSave.setRoute(route);
        modelSave.setReminder(isRemindeOn);
        modelSave.setFoodInstruction(foodInstructions);
        modelSave.setRxNumber(rxNumber);
        modelSave.setSpecialInstructions(specialInstruction);
        modelSave.setPharmacyId(pharmaID);
        modelSave.setDoctorId(model.getDoctorId());
        modelSave.setNdc_code(model.getNdcCode());
        // As-needed is decided by the fragment-wide frequency label, not by the model flag. It
        // sends no recurrence setting and forces the reminder off.
        if (freqStr.equalsIgnoreCase(getString(R.string.as_needed))) {
            RruleSettingModel rruleSettingModel = new RruleSettingModel();
            rruleSettingModel.setInterval(0);
            modelSave.setReminder(false);
            modelSave.setRruleSetting(null);
            modelSave.setAsNeeded(true);
        } else {
            // Scheduled medications send the model's own recurrence setting, with a null until
            // turned into an empty string.
            RruleSettingModel rruleSettingModel = model.getRruleSetting();
            if (rruleSettingModel.getUntil() == null) {
                rruleSettingModel.setUntil("");
            }
            modelSave.setRruleSetting(rruleSettingModel);
            modelSave.setAsNeeded(false);

        }

        // Whole quantities lose their decimal part: 2.0 becomes 2, while 1.5 and 2.50 stay as they
        // are. The Schedule objects are those of the model, so the trimmed values also stay in
        // listModels. A quantity without a dot is kept unchanged, and so is a non-numeric one,
        // since the exception is swallowed.
        if (!modelSave.isAsNeeded()) {
            ArrayList<Schedule> schedules = modelSave.getRruleSetting().getSchedule();
            if (schedules != null) {
                for (Schedule schedule : schedules) {
                    String value = schedule.getQuantity();
                    String[] parts = value.split("\\.");
                    try {
                        if (parts.length == 2) {
                            int wholePart = Integer.parseInt(parts[0]);
                            int fractionPart = Integer.parseInt(parts[1]);
                            if (fractionPart == 0) {
                                value = wholePart + "";
                            }
                        }
                    } catch (Exception e) {

                    }
                    schedule.setQuantity(value);
                }
            }
        }

        // Dashboard medications send the NDC from getNDC instead of getNdcCode.
        if (isFromDashboard) {
            modelSave.setNdc_code(model.getNDC());
        }


        JSONArray jsonArray = new JSONArray();

        Gson gson = new Gson();
        String jsonString = gson.toJson(modelSave);


        jsonArray.put(modelSave);
        final MedicationMainContainerViewModel medicationMainContainerViewModel = new ViewModelProvider(getActivity())
                .get(MedicationMainContainerViewModel.class);

        if (isFromDashboard) {
            if (!model.isDataInEditMode()) {
                // Once the add returns, the model is marked as in edit mode and given the new EMR
                // id, so saving the same tab again takes the update path instead of adding a
                // second record. A null message counts as success and triggers deleting the entry
                // by the model's id. A non-null message is shown as the error.
                addMedicationDetailViewModel.addMedication(modelSave).observe(getActivity(), new Observer<ResponseAddMedication>() {
                    @Override
                    public void onChanged(ResponseAddMedication responseAddMedication) {
                        if (responseAddMedication != null) {
                            model.setDataInEditMode(true);
                            model.setEmrMedId(responseAddMedication.get_id());
                            if (responseAddMedication.getMessage() == null) {
                                medicationMainContainerViewModel.deleteEMRMedication(model.getId()).observe(getActivity(), new Observer<Response<Void>>() {
                                    @Override
                                    public void onChanged(Response<Void> deleteResponse) {
                                        // Moving on or finishing happens only after a successful
                                        // delete; otherwise the error is shown and the screen stays
                                        // where it is.
                                        if (deleteResponse.isSuccessful()) {
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.medication_added), Toast.LENGTH_SHORT).show();
                                            if (globalTabPosition != listModels.size() - 1) {
                                                model.setDataInEditMode(true);
                                                pager.setCurrentItem(globalTabPosition + 1, true);
                                            } else {
                                                Intent output = new Intent();
                                                getActivity().setResult(Activity.RESULT_OK, output);
                                                getActivity().finish();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), R.string.request_error_msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } else {
                                Toast.makeText(getActivity(), responseAddMedication.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                // Later dashboard saves update the record created by the first add, using the
                // stored EMR id, and then advance or finish like the add path.
                addMedicationDetailViewModel.updateMedication(model.getEmrMedId(), modelSave).observe(getActivity(), new Observer<ResponseAddMedication>() {
                    @Override
                    public void onChanged(ResponseAddMedication responseAddMedication) {
                        if (responseAddMedication != null) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.medication_updated), Toast.LENGTH_SHORT).show();
                            if (globalTabPosition != listModels.size() - 1) {
                                model.setDataInEditMode(true);
                                pager.setCurrentItem(globalTabPosition + 1, true);
                            } else {
                                Intent output = new Intent();
                                getActivity().setResult(Activity.RESULT_OK, output);
                                getActivity().finish();
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {

            // Outside the dashboard, a new medication is added and an edited one is updated by the
            // med_id intent extra. Either success finishes the activity with RESULT_OK and an
            // empty result intent.
            if (!isEdit) {
                addMedicationDetailViewModel.addMedication(modelSave).observe(getActivity(), new Observer<ResponseAddMedication>() {
                    @Override
                    public void onChanged(ResponseAddMedication responseAddMedication) {
                        if (responseAddMedication != null) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.medication_added), Toast.LENGTH_SHORT).show();
                            Intent output = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, output);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                addMedicationDetailViewModel.updateMedication(med_id, modelSave).observe(getActivity(), new Observer<ResponseAddMedication>() {
                    @Override
                    public void onChanged(ResponseAddMedication responseAddMedication) {
                        if (responseAddMedication != null) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.medication_updated), Toast.LENGTH_SHORT).show();
                            Intent output = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, output);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }


    }


    /**
     * Rebuilds the current tab's rows, then its fields, then the delete icons. updateDelete must
     * come last because it walks the freshly built rows.
     */
    void setDataInListModel() {
        updateScheduleData();
        bindWithField();
        updateDelete();
    }

    /**
     * Clears the row container and row lists, then rebuilds one row per stored schedule of the
     * current model. tabletCounter is set to the stored count before the rows are added, so
     * updateTime sees the final count. A null schedule gives one blank row for new or as-needed
     * medications and none for an edited scheduled one; in both cases the counter shows 1.
     */
    void updateScheduleData() {
        timeDosMap = new HashMap<>();
        if (layoutContainerTimeDose != null) {
            layoutContainerTimeDose.removeAllViews();
        }
        timeDoseMapList = new ArrayList<>();
        viewScheduleModels = new ArrayList<>();
        RruleSettingModel setting = listModels.get(globalTabPosition).getRruleSetting();
        ArrayList<Schedule> scheduleList = setting.getSchedule();
        if (scheduleList == null) {
            scheduleList = new ArrayList<>();
            if (!isEdit || (listModels.get(globalTabPosition).getAsNeeded())) {
                onAddView(null);
            }
            tabletCounter = 1;
            txtCountTextView.setText("" + tabletCounter);
        } else {
            // The loop walks a copy because each onAddView installs timeDoseMapList as the
            // setting's schedule. An exception stops the rebuild part way and is only logged,
            // leaving the rows added so far.
            ArrayList<Schedule> tempScheduleList = new ArrayList<>(scheduleList);
            tabletCounter = tempScheduleList.size();
            try {
                for (Schedule schedule : tempScheduleList) {
                    onAddView(schedule);
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exceptions", e.toString());
            }
            txtCountTextView.setText("" + tabletCounter);
        }
    }

    /**
     * Refills the fields from the current tab's model. The frequency shown is chosen in this
     * order: as-needed, then a non-empty weekday list, then an interval above 1, then every day.
     * With weekdays MO and FR stored, pick days wins even if the interval is also above 1.
     */
    void bindWithField() {
        PillboxMedicationScheduleDetailModel model = listModels.get(globalTabPosition);

        RruleSettingModel setting = model.getRruleSetting();
        edtStrength.setText(model.getStrength());
        switchReminder.setChecked(model.isReminder());
        if (setting != null) {
            String freq = setting.getFreq();
            ArrayList<String> pickDaysList = setting.getByweekday();

            int everyDays = setting.getInterval();
            String freqValue;
            if (model.getAsNeeded()) {
                freqValue = getString(R.string.as_needed);
                txtFrequency.setText(freqValue);
            } else if (pickDaysList != null && pickDaysList.size() > 0) {
                freqValue = getString(R.string.mdcn_pickday);
                setPickDayData(pickDaysList);
            } else if (everyDays > 1) {
                freqValue = getString(R.string.mdcn_Interval);
                setInterValData(everyDays);
                txtFrequency.setText(freqValue);
            } else {
                freqValue = getString(R.string.mdcn_everyday);
                txtFrequency.setText(freqValue);
            }

            // The label is looked up among the spinner entries. When it is not one of them, j ends
            // at the array length and the selection is left as it is; a changed selection runs the
            // frequency listener for this model.
            int j = 0;
            for (String a : frequencyStr) {
                if (a.equalsIgnoreCase(freqValue)) {
                    break;
                }
                j++;
            }
            if (j != frequencyStr.length) {
                frequencySpinner.setSelection(j);

            }

            if (model.getAsNeeded()) {
                layoutTimeDose.setVisibility(View.GONE);
                frequencyInnerLayout.setVisibility(View.VISIBLE);
                frequencyArrow.setRotation(180);
            }
        }

        // Route and food selections follow the model's value. A model without one gets the first
        // list entry written into it, provided that lookup has already answered.
        strRoute = model.getRoute();
        txtRoute.setText(strRoute);
        if (strRoute != null) {
            int spinnerPosition = routeList.indexOf(strRoute);
            routeSpinner.setSelection(spinnerPosition);
        } else {
            routeSpinner.setSelection(0);
            if (routeList != null) {
                strRoute = routeList.get(0);
                listModels.get(globalTabPosition).setRoute(strRoute);
            }
        }

        // Dashboard tabs, unlike edits, re-seed the date pickers on each bind, so each tab shows
        // its own model's dates.
        if (isFromDashboard) {
            if (!isEdit)
                initDatePicketLayout(rootView);
        }


        if (model.getFoodInstruction() != null) {
            int spinnerPosition = foodInstructionList.indexOf(model.getFoodInstruction());
            foodInstructionSpinner.setSelection(spinnerPosition);
        } else {
            foodInstructionSpinner.setSelection(0);
            if (foodInstructionList != null) {
                strFoodInstruction = foodInstructionList.get(0);
                listModels.get(globalTabPosition).setFoodInstruction(strFoodInstruction);
            }
        }

        // The pharmacy is matched by id against the loaded list to get its current name, then
        // selected by name. With no id, no list or no match, the model's stored name is used;
        // without a name, the placeholder is selected.
        String currentPharmacyName = model.getPharmacyName();
        String pharmaId = model.getPharmacyId();
        if (pharmaId != null && pharmacyDetailModelArrayList != null) {
            for (PharmacyDetailModel pharmaModel : pharmacyDetailModelArrayList) {
                //Compare Pharmacy ID
                String id = pharmaModel.getId();
                if (pharmaId.equalsIgnoreCase(id)) {
                    currentPharmacyName = pharmaModel.getName();
                }
            }
        }
        if (currentPharmacyName != null && pharacyName != null) {
            int spinnerPosition = pharacyName.indexOf(currentPharmacyName);
            pharamaInfoSpinner.setSelection(spinnerPosition);
        } else {
            pharamaInfoSpinner.setSelection(0);
        }
        // The stored doctor is selected by its id, else the placeholder, so a save keeps it.
        int doctorPosition = 0;
        if (model.getDoctorId() != null && doctorDetailModelArrayList != null) {
            for (int i = 0; i < doctorDetailModelArrayList.size(); i++) {
                if (model.getDoctorId().equalsIgnoreCase(doctorDetailModelArrayList.get(i).getId())) {
                    doctorPosition = i;
                }
            }
        }
        prescribingDocSpinner.setSelection(doctorPosition);

        // Setting the editors' text runs their watchers, which write the same values back into the
        // model and the Rx label.
        edtRxNumber.setText(model.getRxNumber());
        edtSpecialInstruction.setText(model.getSpecialInstructions());


    }

    /**
     * Observes the stored medication for med_id. On each value it makes that medication the only
     * model, gives it an empty recurrence setting when it has none, selects tab 0 and builds the
     * form. Each later emission of the LiveData repeats the whole build.
     */
    void getEditMedicationData() {
        addMedicationDetailViewModel.getMedicationByIDLiveData(med_id).observe(getActivity(), new Observer<PillboxMedicationScheduleDetailModel>() {
            @Override
            public void onChanged(PillboxMedicationScheduleDetailModel medModel) {
                listModels = new ArrayList<>();
                listModels.add(medModel);
                PillboxMedicationScheduleDetailModel model1 = listModels.get(globalTabPosition);
                RruleSettingModel setting = model1.getRruleSetting();
                if (setting == null) {
                    for (PillboxMedicationScheduleDetailModel model : listModels) {
                        RruleSettingModel rruleSettingModel = new RruleSettingModel();
                        model.setRruleSetting(rruleSettingModel);
                    }
                }
                globalTabPosition = 0;
                initView(rootView);
                initFoodInstructions(rootView);
            }
        });
    }

    /**
     * Clears all day flags, then switches on the stored days. Each toggle writes the weekday list to
     * the model. The label is then rebuilt with fixed English day names and commas without spaces,
     * replacing the label the toggles set.
     */
    private void setPickDayData(ArrayList<String> pickDaysList) {

        monFlag = tueFlag = wedFlag = thuFlag = friFlag = satFlag = sunFlag = -1;
        for (TextView dayButton : new TextView[]{monButtonMain, tueButtonMain, wedButtonMain, thuButtonMain, friButtonMain, satButtonMain, sunButtonMain}) {
            dayButton.setBackgroundResource(R.drawable.ex_medication_non_selected_pickday);
        }
        // Codes other than MO to SU are ignored. Each toggle call writes the weekday list built so
        // far, so the model holds all the stored days once the loop finishes.
        for (String day : pickDaysList) {
            if (day.equals("MO")) {
                monFlag = 1;
                toggleDayButton(monButtonMain, monFlag);
            } else if (day.equals("TU")) {
                tueFlag = 1;
                toggleDayButton(tueButtonMain, tueFlag);
            } else if (day.equals("WE")) {
                wedFlag = 1;
                toggleDayButton(wedButtonMain, wedFlag);
            } else if (day.equals("TH")) {
                thuFlag = 1;
                toggleDayButton(thuButtonMain, thuFlag);
            } else if (day.equals("FR")) {
                friFlag = 1;
                toggleDayButton(friButtonMain, friFlag);
            } else if (day.equals("SA")) {
                satFlag = 1;
                toggleDayButton(satButtonMain, satFlag);
            } else if (day.equals("SU")) {
                sunFlag = 1;
                toggleDayButton(sunButtonMain, sunFlag);
            }

        }
        // With WE and MO stored, the label becomes the every text followed by Mon,Wed, since days
        // are emitted in Monday-to-Sunday order.
        String currentTxt;
        JSONArray pickDaysJsonArray = new JSONArray();
        ArrayList<String> pickDaysList1 = new ArrayList<>();
        currentTxt = getString(R.string.everyText) + " ";
        if (monFlag == 1) {
            pickDaysList1.add("MO");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ",";
            }
            currentTxt = currentTxt + "Mon";
        }
        if (tueFlag == 1) {
            pickDaysList1.add("TU");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ",";
            }
            currentTxt = currentTxt + "Tue";
        }
        if (wedFlag == 1) {
            pickDaysList1.add("WE");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ",";
            }
            currentTxt = currentTxt + "Wed";
        }
        if (thuFlag == 1) {
            pickDaysList1.add("TH");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ",";
            }
            currentTxt = currentTxt + "Thu";
        }
        if (friFlag == 1) {
            pickDaysList1.add("FR");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ",";
            }
            currentTxt = currentTxt + "Fri";
        }
        if (satFlag == 1) {
            pickDaysList1.add("SA");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ",";
            }
            currentTxt = currentTxt + "Sat";
        }
        if (sunFlag == 1) {
            pickDaysList1.add("SU");
            if (!currentTxt.trim().equalsIgnoreCase(getString(R.string.everyText))) {
                currentTxt = currentTxt + ",";
            }
            currentTxt = currentTxt + "Sun";
        }

        txtFrequency.setText(currentTxt);
        pickDaysJsonArray.put((Object) pickDaysList1);
        Log.d("Day selected: ", pickDaysJsonArray.toString());

    }

    /**
     * Restores the stepper to a stored interval by setting counter and its count text; the model
     * and the frequency label are left to the caller.
     */
    private void setInterValData(int interVal) {
        try {
            counter = interVal;
            everyCountText.setText("" + interVal);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setInterValData()" + e.getMessage());
        }
    }
}
