/*
 * A fragment that loads the user's latest vitals from a web service and shows one tile per vital
 * type in a grid. onCreateView stores the activity in the static ctx and wires the buttons, then
 * calls getVitalData, which shows a progress bar and sends the request with callback. The callback
 * parses the reply into vitalsData and calls fillGrid. fillGrid builds the tiles via
 * getListOfDevices and setVitalData, then hands them to a new TileAdapter. ctx, adapter and
 * deviceList are static, so they outlive the instance until onDestroy clears them.
 */
package com.selbevan.vitals.tablet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.VitalsWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.model.ManageDevice;
import com.selbevan.vitals.tablet.adapter.BluetoothValues;
import com.selbevan.vitals.tablet.adapter.RemeasureDeviceGetStartdClickListner;
import com.selbevan.vitals.tablet.adapter.TileAdapter;
import com.selbevan.vitals.tablet.adapter.VitalDataParser;
import com.selbevan.vitals.tablet.adapter.VitalModal;
import com.selbevan.vitals.validic.fragment.ValidicFragment;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

public class VitalsManualEntry extends ModuleContainer implements View.OnFocusChangeListener, View.OnClickListener {

    GridView grid;
    View view;
    /**
     * Same codes as VitalUtils' TYPE_ constants; passed as the state of each ManageDevice tile.
     */
    public final static int HEART_RATE = 0;
    public final static int OXYGEN = 1;
    public final static int TEMPERATURE = 2;
    public final static int WEIGHT = 3;
    public final static int BLOOD_PRESSURE = 4;
    public final static int BLOOD_SUGAR = 5;
    public final static int OTHERS = 6;

    public static BluetoothValues valueHr;
    public static BluetoothValues valueOxygen;
    public static BluetoothValues valueWeight;
    public static BluetoothValues valueTemp;
    public static BluetoothValues valueBp;
    Button manageDevices;
    Button programChartButton;
    public static Hashtable<Integer, Hashtable<String , ArrayList<BluetoothValues>>> valueMap = new Hashtable<>();
    /**
     * Replaced by every fillGrid call and cleared in onDestroy.
     */
    public static TileAdapter adapter;
    VitalModal vitalsData;
    /**
     * Set in onCreateView and read by setVitalData for the unit preference, by getVitalData for
     * the Google Fit check, and by getDialogView.
     */
    public static Context ctx;
    public static int tileGraphClicked = 0;
    public static String tileGraphCharacteristic = "";
    /**
     * Reassigned to a fresh list by each getListOfDevices call, so an older adapter keeps the list
     * it was built with.
     */
    public static ArrayList<ManageDevice> deviceList = new ArrayList<ManageDevice>();
    RemeasureDeviceGetStartdClickListner remeasureStartClcikListner;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Must be set before getVitalData, which reads ctx for the Google Fit check.
        ctx = getActivity();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        view = inflater.inflate(R.layout.vitals,container,false);
        // Runs before getVitalData so the progress-bar layout is registered before showProgressBar
        // is called.
        getUiControls(view);
        getVitalData();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop the shared references to this activity; the next onCreateView sets them again.
        // Not on onDestroyView: a reply that comes while this fragment sits on the back stack
        // still fills the grid and reads ctx.
        if (ctx == getActivity()) {
            ctx = null;
            adapter = null;
        }
    }

    private void getUiControls(View view) {
        manageDevices = (Button) view.findViewById(R.id.manage_button);
        programChartButton = (Button) view.findViewById(R.id.program_charts);
        manageDevices.setOnClickListener(this);
        programChartButton.setOnClickListener(this);
        // Gives the inflated root to the base class's progress-bar setup; getVitalData and the
        // callback then show and hide it.
        setProgressBarLayout(view);


    }

    private void sendBroadcast(Context context, String title, String from) {
        Utils.navigationGraphBroadcast(context, title, from);
    }

    /**
     * Called only from the callback after vitalsData is assigned, since setVitalData reads it;
     * each call swaps in a new static adapter.
     */
    public void fillGrid(View view){
        grid = (GridView) view.findViewById(R.id.grid);
        ArrayList<ManageDevice> listOfDevice = getListOfDevices();
        adapter = new TileAdapter(getActivity(), listOfDevice , this,remeasureStartClcikListner);
        grid.setAdapter(adapter);
    }

    public ArrayList<ManageDevice> getListOfDevices(){

        // A fresh list per call stops a second response from appending a duplicate set of tiles.
        deviceList = new ArrayList<>();

        // The call order fixes the tile order in the grid: weight, heart rate, temperature, blood
        // pressure, oxygen, blood sugar. OTHERS gets no tile.
        setVitalData(WEIGHT,vitalsData);
        setVitalData(HEART_RATE,vitalsData);
        setVitalData(TEMPERATURE,vitalsData);
        setVitalData(BLOOD_PRESSURE,vitalsData);
        setVitalData(OXYGEN,vitalsData);
        setVitalData(BLOOD_SUGAR,vitalsData);
        return deviceList;
    }


    /**
     * Starts from a default tile, then the matching branch sets its name, unit, image and a
     * current value of "N/A" via getManageDevice. It fills prevValue, hasPreviousData and
     * prevConnectedTime from vitalsData, treating a stored zero as no reading. A state with no
     * branch still appends the default tile.
     */
    private void setVitalData(int state,VitalModal vitalsData) {
        ManageDevice manageDevice = new ManageDevice(0,false,false,true,"","","","",getResources().getDrawable(R.drawable.vitals_nonin),false,"",state);
        if(state == WEIGHT){
            String unitMesaurements = AppSharedPref.getUnitMeasurement(ctx);

            // Any preference other than "standard", compared ignoring case, falls back to the
            // metric unit string.
            String unit = (unitMesaurements.equalsIgnoreCase("standard")) ? getResources().getString(R.string.vital_weight_standard_unit) : getResources().getString(R.string.vital_weight_matric_unit);
            // A weight of 0 counts as missing and shows "N/A" with hasPreviousData left as
            // constructed.
            if(vitalsData.getWeight()!=0) {
                if(unitMesaurements.equalsIgnoreCase("standard")){
                    manageDevice.prevValue = ""+Utils.convertKgtoLB(vitalsData.getWeight());
                }else {
                    manageDevice.prevValue = "" + vitalsData.getWeight();
                }
                manageDevice.hasPreviousData = true;
                manageDevice.prevConnectedTime = vitalsData.getWeightDate();
            }else{
                manageDevice.prevValue = "N/A";
            }
            manageDevice = getManageDevice(1,getResources().getString(R.string.vital_tile_weight),unit,getResources().getDrawable(R.drawable.vitals_weight),manageDevice,"N/A");
        }else if(state == HEART_RATE){
            manageDevice = getManageDevice(1,getResources().getString(R.string.vital_tile_heart_rate),"BPM",getResources().getDrawable(R.drawable.heart_rate),manageDevice,"N/A");
            if(vitalsData.getHeartRate()!=0) {
                manageDevice.prevValue = ""+vitalsData.getHeartRate();
                manageDevice.hasPreviousData = true;
                manageDevice.prevConnectedTime = vitalsData.getHeartRateDate();
            }else{
                manageDevice.prevValue = "N/A";
            }
        }else if(state == OXYGEN){
            manageDevice = getManageDevice(1,getResources().getString(R.string.vital_tile_oxygen),getResources().getString(R.string.vital_tile_ox_unit),getResources().getDrawable(R.drawable.oxygen_levels),manageDevice,"N/A");
            if(vitalsData.getOxygen()!=0) {
                manageDevice.prevValue = ""+vitalsData.getOxygen();
                manageDevice.hasPreviousData = true;
                manageDevice.prevConnectedTime = vitalsData.getOxygenDate();
            }else{
                manageDevice.prevValue = "N/A";
            }
        }else if(state == TEMPERATURE){
            // The conversion happens here, but the zero test below reads the raw value, so a
            // missing reading shows "N/A" in both unit systems.
            double temp = vitalsData.getTemperature();
            String unitMesaurements = AppSharedPref.getUnitMeasurement(ctx);
            String unit;
            if(unitMesaurements.equalsIgnoreCase("standard")){
                temp = Utils.convertCelicusToFahrenheit(temp);
                unit = "\u00B0F";
            }else {
                unit = "\u00B0C";
            }
            manageDevice = getManageDevice(1,getResources().getString(R.string.vital_tile_temp),unit.toUpperCase(),getResources().getDrawable(R.drawable.temperature_vitals),manageDevice,"N/A");
            if(vitalsData.getTemperature()!=0) {
                manageDevice.prevValue = ""+temp;
                manageDevice.hasPreviousData = true;
                manageDevice.prevConnectedTime = vitalsData.getTemperatureDate();
            }else{
                manageDevice.prevValue = "N/A";
            }
        }else if(state == BLOOD_PRESSURE) {
            manageDevice = getManageDevice(1,getResources().getString(R.string.vital_tile_bp),getResources().getString(R.string.vital_tile_sys_dias),getResources().getDrawable(R.drawable.blood_pressure),manageDevice,"N/A");
            // Unlike the other branches, there is no zero test: the tile is always flagged as
            // having previous data. It shows the two getters joined by a slash, so 120 and 80 give
            // "120/80".
            manageDevice.prevValue = vitalsData.getBloodPressure_Systolic() + "/" + vitalsData.getBloodPressure_Diastolic();
            manageDevice.prevConnectedTime = vitalsData.getBloodPressureDate();
            manageDevice.hasPreviousData = true;
        }else if(state == BLOOD_SUGAR){
            manageDevice = getManageDevice(1,getResources().getString(R.string.vital_tile_bs),"mg/dL",getResources().getDrawable(R.drawable.blood_sugar),manageDevice,"N/A");
            if(vitalsData.getBloodSugar()!=0) {
                manageDevice.prevValue = ""+vitalsData.getBloodSugar();
                manageDevice.hasPreviousData = true;
                manageDevice.prevConnectedTime = vitalsData.getBloodSugarDate();
            }else{
                manageDevice.prevValue = "N/A";
            }
        }


        // Each call appends exactly one tile, so getListOfDevices returns six.
        deviceList.add(manageDevice);

    }



    /**
     * Mutates and returns the same instance passed in. Every caller here passes tile state 1 and
     * value "N/A".
     */
    public ManageDevice getManageDevice(int type, String name, String unit, Drawable image, ManageDevice manageDevice,String value){
        manageDevice.setTileState(type);
        manageDevice.setTileName(name);
        manageDevice.setTileUnit(unit);
        manageDevice.setTileDrawable(image);
        manageDevice.setValue(value);
        return manageDevice;

    }
    /**
     * Builds, shows and returns a borderless, cancelable dialog sized to its content. It uses the
     * static ctx, so it only works while that is set.
     */
    private Dialog getDialogView(View view) {

        Dialog dialogs = new Dialog(ctx);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.setCancelable(true);
        dialogs.setContentView(view);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copying the current attributes first means only width and height change when they are
        // set back.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialogs.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogs.getWindow().setAttributes(lWindowParams);

        dialogs.setContentView(view);
        dialogs.show();

        return dialogs;
    }

    /**
     * date must be epoch milliseconds as a decimal string; a non-numeric or null value makes
     * Long.parseLong throw NumberFormatException. Format 0 gives month-day-year with dashes, 1
     * adds 24-hour hours:minutes, and 2 or any other code gives month/day/year. The output uses
     * the device's default time zone.
     */
    public static String getTime(String date , int dateFormat) {
        SimpleDateFormat simpleDateFormat = null;
        String strDate;
        if(dateFormat == 0){
            simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        }else if(dateFormat == 1){
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.US);
        } else if(dateFormat == 2){
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        }
        long dates = Long.parseLong(date);
        strDate = simpleDateFormat.format(new Timestamp(dates));
        System.out.println(strDate);
        return strDate;
    }

    /**
     * Hides the progress bar before the isAdded check, so it is dismissed even when the fragment
     * has been detached. A null response leaves the grid as it was. Any exception while parsing or
     * filling is printed and likewise leaves the grid unchanged.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            hideProgressBar();
            if(!isAdded()){
                return;
            }
            try {

                if(response != null){
                    VitalDataParser vitalDataParser = new VitalDataParser(response);
                    vitalsData = vitalDataParser.getVitalModal();
                    // Uses the root view saved in onCreateView, which still exists while the
                    // fragment sits on the back stack.
                    fillGrid(view);
                }
            } catch (Exception e) {e.printStackTrace();}


        }

    };

    private void getVitalData(){
        String url = getActivity().getResources().getString(R.string.vitals_get_api);
        VitalsWebservice.destroy();
        showProgressBar();
        // With Google Fit selected, no request is sent from here, so the grid is not filled on
        // this path.
        if(!AppSharedPref.isGoogleFitSelected(ctx)) {
            VitalsWebservice.getInstance(getActivity()).getData(false, callback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), url);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.manage_button){
            // add rather than replace keeps this fragment in place under ValidicFragment, so its
            // callback can still arrive. VitalsFragmentMain's simple name serves as both the tag
            // and the back-stack entry name.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.my_community_slide_in_left,R.anim.my_community_slide_out_right);
            ValidicFragment validicFragment = new ValidicFragment();
            ft.add(R.id.module_frag,validicFragment,VitalsFragmentMain.class.getSimpleName())
                    .addToBackStack(VitalsFragmentMain.class.getSimpleName())
                    .commit();
        }else if(v.getId() == R.id.program_charts){
            // Passes a null title with "vital" as the source of the chart navigation broadcast.
            sendBroadcast(v.getContext(), null, "vital");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only gaining focus changes the soft-input mode; losing focus leaves the keyboard mode as
        // set.
        if(hasFocus == true){
             getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
