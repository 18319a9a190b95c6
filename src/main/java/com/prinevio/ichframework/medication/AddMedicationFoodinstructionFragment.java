/*
 * Collects the food instruction, dose hours and reminder switch for a medication being added or
 * edited, as one step of a flow hosted by AddMedicationContainer. State is shared through
 * AddMedicationHelper: the stored food instruction and EditEventModel are read in onCreate, shown
 * on the wheel and the hour grid, and written back by getSelectedData when the user moves on.
 * Wheel options come from a lookup web service whose callback replaces a placeholder list and
 * reselects the stored value. The hour grid rests on three parallel 24-entry lists, so a grid
 * index always maps to one fixed English label, which becomes the stored "H:mm" time.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.TimeListHorizontalRecyclerAdapter;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.medication.model.EditEventModel;
import com.prinevio.ichframework.medication.model.TimeModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMedicationFoodinstructionFragment extends Fragment{
    Context mContext;
    CustomFontTextView txtNext;
    WheelView wheel_food;
    ArrayList<String> timeArrayListEnglish;
    ArrayList<String> timeArrayList;
    ArrayList<TimeModel> timeModelArrayList;
    TimeListHorizontalRecyclerAdapter tabletAdapter;

    /**
     * Food instruction options shown on the wheel. Until foodInstructionCallback replaces it with
     * the strings from the response's "message" array, it holds one empty placeholder.
     */
    private ArrayList<Object> fromList;
    /**
     * foodPos holds the selected instruction text, not an index. It follows the wheel and is reset
     * to the first option whenever the wheel is rebuilt. strFoodInstruction only receives a copy
     * of it in getSelectedData.
     */
    String foodPos,strFoodInstruction;
    EditEventModel editEventModel;
    private RelativeLayout alertReminderContainer;
    private LinearLayout timeContainer;
    /**
     * Set from the "isEditMode" argument and passed on to AddMedicationPharmacy, so the next step
     * also runs in edit mode.
     */
    private boolean isEditMode;
    GridView timeGrid;
    SwitchCompat toggleButton;
    String foodInstruction;
    /**
     * Read in onCreateView. When true, initViews disables the alert switch and the food wheel.
     */
    boolean isAddMedicationLock;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = this.getArguments();
        if(bundle != null){
            isEditMode = bundle.getBoolean("isEditMode");
        }
        // Requires AddMedicationHelper to already hold the medication being edited. The stored
        // value is kept here so that setFoodInstructionData can preselect it once the options are
        // loaded.
        foodInstruction = AddMedicationHelper.getEditMedication().getFoodInstruction();
        // initData needs mContext set first, because it checks the device's 24-hour setting and
        // builds the hour grid adapter.
        initData();
        editEventModel = AddMedicationHelper.getEditEventModel();
        // The lookup result is handled in foodInstructionCallback. The placeholder list below
        // gives initViews something to build the wheel from before that result arrives.
        initWheelData();
        fromList = new ArrayList<>();
        fromList.add("");
    }

    /**
     * Must run after initViews, because it touches the grid, the switch and the wheel. With no
     * EditEventModel nothing is restored, and every hour stays off.
     */
    private void bindData(){
        if(editEventModel == null){
            return;
        }
        setTimeData();
        boolean isAllowAlert = editEventModel.getNeedAlert();
        toggleButton.setChecked(isAllowAlert);
        setFoodInstructionData();
    }

    /**
     * Moves the wheel to the entry equal to the stored instruction. With no match, foodPos keeps
     * its default, which is normally the first option. It is called again after each wheel
     * rebuild, because the rebuild resets foodPos.
     */
    private void setFoodInstructionData() {
        if(foodInstruction==null)
            return;

        int pos = -1;
        // The loop has no break, so if the instruction appears twice, the last matching index
        // wins. For example, options ["Before food", "After food"] with "After food" stored give
        // pos 1.
        for(int i = 0; i < fromList.size(); i++)
        {
            if(fromList.get(i).equals(foodInstruction)){
                pos = i;
            }
        }

        if(pos>=0) {
            // wheel_food is null until initViews has run. In that case only foodPos is updated,
            // and initViews later rebuilds the wheel and reselects the entry through
            // setWheelAdapter.
            if(wheel_food != null) {
                wheel_food.setCurrentItem(pos);
            }
            foodPos =  foodInstruction;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_medication_food_instruction, container, false);
        setHasOptionsMenu(true);
        // The lock flag must be read before initViews, which enables or disables the controls from
        // it.
        isAddMedicationLock = UserPreference.getUserData(getActivity()).isLockMedications();
        initViews(view);
        bindData();
        return view;
    }

    OnWheelChangedListener wheelchangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Reads the wheel's current item rather than newValue. It stores the option text, so
            // getSelectedData can save it without knowing any index.
            int currentItem = wheel_food.getCurrentItem();
            foodPos = fromList.get(currentItem).toString();
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows the save item with the "next" string in blue, so the menu works as a second Next
        // button.
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem item = menu.getItem(0);
        MenuItem saveMenu = menu.findItem(R.id.menu_save);
        if (saveMenu != null) {
            SpannableString s = new SpannableString(getActivity().getResources().getString(R.string.mdcn_next));
            s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            saveMenu.setTitle(s);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Same flow as onNextClick. The choices are written to the shared models before
        // validation, so they are kept even when validation fails and the step stays open.
        if (itemId == R.id.menu_save) {
            AddMedicationPharmacy addMedicationPharmacy = new AddMedicationPharmacy();
            if(isEditMode){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode",true);
                addMedicationPharmacy.setArguments(bundle);
            }
            getSelectedData();
            boolean isSelected = validate();

            // As-needed medications skip the hour check, since their time controls are hidden.
            // Otherwise at least one hour must be chosen.
            if (!isTakenAsNeeded() && !isSelected) {
                Toast.makeText(getActivity(), mContext.getResources().getString(R.string.mdcn_pleaseSelect), Toast.LENGTH_SHORT).show();
                // Returning false marks the menu click as not handled while the step is blocked.
                return false;
            } else {
                Fragment addMedicationContainer = getParentFragment();
                // The pharmacy step is pushed with tag "C" only when the parent is an
                // AddMedicationContainer. Under any other parent nothing happens.
                if (addMedicationContainer instanceof AddMedicationContainer) {
                    ((AddMedicationContainer) addMedicationContainer).addFragment(addMedicationPharmacy, "C");
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews(View view) {
        txtNext = view.findViewById(R.id.txtNext);
        txtNext.setOnClickListener(onNextClick);

        timeGrid = view.findViewById(R.id.timeListView);

        wheel_food = (WheelView) view.findViewById(R.id.wheel_food1);
        wheel_food.addChangingListener(wheelchangeListener);
        toggleButton = view.findViewById(R.id.toggleButton);
        alertReminderContainer = view.findViewById(R.id.alert_reminder_container);
        timeContainer = view.findViewById(R.id.timeLayout);
        // As-needed doses have no fixed hours or reminders, so both sections are hidden. With no
        // EditEventModel they stay visible.
        if(editEventModel!=null && editEventModel.getAsNeeded() == true){
            timeContainer.setVisibility(View.GONE);
            alertReminderContainer.setVisibility(View.GONE);
        }else{
            timeContainer.setVisibility(View.VISIBLE);
            alertReminderContainer.setVisibility(View.VISIBLE);
        }

        // Shows the adapter built in initData, with every hour off. setTimeData later replaces it
        // with one that reflects the stored times.
        timeGrid.setAdapter(tabletAdapter);

        if(fromList!=null){
            // Builds the wheel from whatever fromList holds at this point: the placeholder, or
            // options already fetched.
            setWheelAdapter();

        }

        if (!isAddMedicationLock) {
            toggleButton.setEnabled(true);
            wheel_food.setEnabled(true);
        } else {
            toggleButton.setEnabled(false);
            wheel_food.setEnabled(false);
        }

    }

    /**
     * timeArrayListEnglish and timeArrayList must both hold the 24 hours in the same order. Index i
     * in the display list maps to index i in the fixed English list, which is what gets converted
     * to stored times.
     */
    private void initData() {
        // Fixed English labels that are parsed into stored times. For example, index 0 "12AM"
        // becomes "0:00", index 12 "12PM" becomes "12:00" and index 13 "1PM" becomes "13:00".
        timeArrayListEnglish = new ArrayList<>();
        timeArrayListEnglish.add("12AM");
        timeArrayListEnglish.add("1AM");
        timeArrayListEnglish.add("2AM");
        timeArrayListEnglish.add("3AM");
        timeArrayListEnglish.add("4AM");
        timeArrayListEnglish.add("5AM");
        timeArrayListEnglish.add("6AM");
        timeArrayListEnglish.add("7AM");
        timeArrayListEnglish.add("8AM");
        timeArrayListEnglish.add("9AM");
        timeArrayListEnglish.add("10AM");
        timeArrayListEnglish.add("11AM");
        timeArrayListEnglish.add("12PM");
        timeArrayListEnglish.add("1PM");
        timeArrayListEnglish.add("2PM");
        timeArrayListEnglish.add("3PM");
        timeArrayListEnglish.add("4PM");
        timeArrayListEnglish.add("5PM");
        timeArrayListEnglish.add("6PM");
        timeArrayListEnglish.add("7PM");
        timeArrayListEnglish.add("8PM");
        timeArrayListEnglish.add("9PM");
        timeArrayListEnglish.add("10PM");
        timeArrayListEnglish.add("11PM");

        // Only the display labels follow the device's 24-hour setting. Stored values always come
        // from the English list, so the display format never changes what is saved.
        if(DateFormat.is24HourFormat(mContext)) {
            timeArrayList = new ArrayList<>();
            timeArrayList.add("0:00");
            timeArrayList.add("01:00");
            timeArrayList.add("02:00");
            timeArrayList.add("03:00");
            timeArrayList.add("04:00");
            timeArrayList.add("05:00");
            timeArrayList.add("06:00");
            timeArrayList.add("07:00");
            timeArrayList.add("08:00");
            timeArrayList.add("09:00");
            timeArrayList.add("10:00");
            timeArrayList.add("11:00");
            timeArrayList.add("12:00");
            timeArrayList.add("13:00");
            timeArrayList.add("14:00");
            timeArrayList.add("15:00");
            timeArrayList.add("16:00");
            timeArrayList.add("17:00");
            timeArrayList.add("18:00");
            timeArrayList.add("19:00");
            timeArrayList.add("20:00");
            timeArrayList.add("21:00");
            timeArrayList.add("22:00");
            timeArrayList.add("23:00");
        }else{
            timeArrayList = new ArrayList<>();
            // Each 12-hour label joins the hour number with the localized AM or PM string.
            timeArrayList.add("12"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("1"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("2"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("3"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("4"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("5"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("6"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("7"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("8"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("9"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("10"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("11"+getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("12"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("1"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("2"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("3"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("4"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("5"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("6"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("7"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("8"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("9"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("10"+getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("11"+getActivity().getResources().getString(R.string.PM));
        }

        // One TimeModel per displayed hour, all off at first. getSelectedData and setTimeData read
        // and set isEnable on these models by index, matching timeArrayListEnglish.
        timeModelArrayList = new ArrayList<>();
        for(int i=0; i<timeArrayList.size(); i++){
            TimeModel timeModel = new TimeModel();
            timeModel.setTime(timeArrayList.get(i));
            timeModel.setIsEnable(false);
            timeModelArrayList.add(timeModel);
        }

        tabletAdapter = new TimeListHorizontalRecyclerAdapter(mContext,timeModelArrayList);

    }

    private void initWheelData() {
        // Requests the lookup with the user's session token. The result is handled in
        // foodInstructionCallback.
        MedicationWebservices.destroy();
        MedicationWebservices webservice = MedicationWebservices.getInstance(mContext);
        webservice.getFoodInstructionLookup(true, UserPreference.getUserData(mContext).getSessionToken(), foodInstructionCallback);
    }

    /**
     * Rebuilds the wheel from fromList and sets foodPos to the first option before trying to
     * reselect the stored instruction. It returns early before the views exist, and initViews
     * calls it again once they do.
     */
    private void setWheelAdapter() {
        if(wheel_food==null){
            return;
        }
        // The String[] target type works because every entry added to fromList is a String.
        String[] fromStrArray = fromList.toArray(new String[fromList.size()]);
        ArrayWheelAdapter<String> fromAdapter = new ArrayWheelAdapter<>(mContext, fromStrArray);
        fromAdapter.setItemResource(R.layout.add_medication_wheel_text_item);
        fromAdapter.setItemTextResource(R.id.text);
        wheel_food.setViewAdapter(fromAdapter);
        wheel_food.setCyclic(false);
        if (fromList.size() > 0) {
            foodPos = fromList.get(0).toString();
        }
        setFoodInstructionData();

    }


    /**
     * Runs the same validate-then-advance path as the save menu item, without a return value.
     */
    View.OnClickListener onNextClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AddMedicationPharmacy addMedicationPharmacy = new AddMedicationPharmacy();
            if(isEditMode){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode",true);
                addMedicationPharmacy.setArguments(bundle);
            }
            getSelectedData();
            boolean isSelected = validate();

            if (!isTakenAsNeeded() && !isSelected) {
                Toast.makeText(getActivity(), mContext.getResources().getString(R.string.mdcn_pleaseSelect), Toast.LENGTH_SHORT).show();
            } else {
                Fragment addMedicationContainer = getParentFragment();
                if (addMedicationContainer instanceof AddMedicationContainer) {
                    ((AddMedicationContainer) addMedicationContainer).addFragment(addMedicationPharmacy, "C");
                }
            }

        }
    };

    /**
     * False when there is no EditEventModel, so the hour check then applies.
     */
    private boolean isTakenAsNeeded() {
        return editEventModel != null && editEventModel.getAsNeeded();
    }

    /**
     * True only for a non-null, non-empty times array. With no EditEventModel, both this check and
     * isTakenAsNeeded are false, so Next only shows the toast.
     */
    private boolean validate() {
        String[] timeArray = editEventModel != null ? editEventModel.getTimes() : null;
        if(timeArray!=null && timeArray.length!=0){
            return true;
        }else {
            return false;
        }
    }

    private void getSelectedData() {
        // A null foodPos leaves the stored instruction unchanged. The alert flag and the times
        // below also need an EditEventModel.
        if(foodPos!=null) {
           strFoodInstruction = foodPos;
            foodInstruction = foodPos;
            AddMedicationHelper.getEditMedication().setFoodInstruction(foodInstruction);
        }
        if(editEventModel == null){
            return;
        }
        boolean isNeedAlert = toggleButton.isChecked();
        editEventModel.setNeedAlert(isNeedAlert);

        ArrayList<String> timeList = new ArrayList<>();
        // Walks the grid models by index and converts the matching English label, never the
        // display label. For example, enabled index 20 is "8PM", which parses with "hha" to
        // "20:00".
        for(int i=0; i<timeModelArrayList.size(); i++){
            TimeModel timeModel = timeModelArrayList.get(i);
            if(timeModel.isEnable()) {
                String timeStr = ConvertDateFomat(timeArrayListEnglish.get(i),
                        new SimpleDateFormat("hha", Locale.ENGLISH), new SimpleDateFormat("H:mm"));
                timeList.add(timeStr);
            }
        }

        String times[] = timeList.toArray(new String[timeList.size()]);
        // Replaces the whole times array, so hours switched off are dropped. An empty selection
        // stores an empty array, which validate rejects.
        editEventModel.setTimes(times);
        Log.e("MY Addd JSON:",new Gson().toJson(AddMedicationHelper.getEditEventModel()));
    }

    /**
     * Reverses getSelectedData. Each hour's stored form is computed the same way and compared as
     * an exact string, so a stored time written another way, such as "08:00", or one not on the
     * hour, matches no entry.
     */
    private void setTimeData() {
        if(editEventModel == null){
            return;
        }

        String[] times = editEventModel.getTimes();
        if(times == null){
            return;
        }
        for(int i=0; i<timeModelArrayList.size(); i++){
            TimeModel timeModel = timeModelArrayList.get(i);
            String timeTemp = ConvertDateFomat(timeArrayListEnglish.get(i),
                    new SimpleDateFormat("hha", Locale.ENGLISH), new SimpleDateFormat("H:mm"));
            for(int j=0; j<times.length; j++){
                if(timeTemp.equals(times[j])){
                    timeModel.setIsEnable(true);
                }
            }

        }

        // A new adapter is set so the grid redraws with the enabled hours.
        tabletAdapter = new TimeListHorizontalRecyclerAdapter(getContext(),timeModelArrayList);
        timeGrid.setAdapter(tabletAdapter);
    }

    /**
     * Parses dateStr with fromDateFormat and formats the result with toDateFormat, e.g. "12AM"
     * with "hha" to "H:mm" gives "0:00". Null or one-character input returns "". A parse failure
     * also returns "", after printing the stack trace.
     */
    public static String ConvertDateFomat(String dateStr, SimpleDateFormat fromDateFormat, SimpleDateFormat toDateFormat) {
        if(dateStr==null || dateStr.length()<=1){
            return "";
        }
        String convertedStr = "";
        try {
            Date date = fromDateFormat.parse(dateStr);
            convertedStr = toDateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedStr;
    }

    /**
     * Expects the food instruction options as a JSON array of strings under "message".
     */
    WebServiceV2.WebServiceCallback  foodInstructionCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if(jsonObject!=null) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("message");

                    // Builds a fresh list, so the placeholder entry is dropped.
                    fromList = new ArrayList<>();
                    for(int i=0; i<jsonArray.length(); i++){
                        String name = jsonArray.getString(i);
                        fromList.add(name);
                    }
                    setWheelAdapter();

                    if (fromList.size() > 0) {
                        foodPos = fromList.get(0).toString();
                    }
                } catch (Exception e) {
                }
            }
            // setWheelAdapter already reselected the stored instruction, but the line above resets
            // foodPos to the first option, so this call restores it. It also runs for a null
            // response.
            setFoodInstructionData();
        }
    };

}
