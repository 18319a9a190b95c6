/*
 * Shows the user's latest vitals as tiles in a grid. Setup starts an asynchronous vital lookup,
 * and the dashboard vitals are observed only once that lookup calls back, so each vital can take
 * its unit and title from the lookup map. Each result hides the spinner, hides the container when
 * the list is empty, and otherwise converts values to the user's units, sorts them and sets a new
 * adapter. A broadcast receiver is registered in onViewCreated and unregistered in onDestroy; each
 * broadcast reruns the fetch with the spinner shown.
 */
package com.selbevan.cigna

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.db.AppSharedPref
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.recylerview_utils.SpaceItemDecoration
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils
import com.prinevio.vitals.model.VitalLookupContainer
import com.prinevio.vitals.model.VitalsDataModel
import com.selbevan.cigna.adapter.VitalListAdapter
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.patientapp.R
import com.selbevan.vitals.validic.model.UserData
import com.validic.mobile.record.Unit

class DashboardVitalFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var listener:ILoaderCallback

    /**viewmodel object*/
    private lateinit var viewModel: CignaDashboardViewModel
    private lateinit var rvVitalList: RecyclerView
    private lateinit var pBar: View
    private lateinit var viewLogData: View
    /**
     * Lookup metadata keyed by vital name. It starts empty and is replaced by the lookup callback,
     * so a broadcast that arrives before the lookup finds an empty map, and its vitals keep the
     * server's unit and title.
     */
    private lateinit var vitalDataHashMap: LinkedHashMap<String, VitalsDataModel>
    private lateinit var dashboardVitalContainer : View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard_vital_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CignaDashboardViewModel::class.java)
        viewLogData = view.findViewById(R.id.rlViewLogDataContainer)
        rvVitalList = view.findViewById(R.id.rvVitals)
        pBar=view.findViewById(R.id.progressBar)
        dashboardVitalContainer=view.findViewById(R.id.dashboardVitalContainer)
        // Phones keep the RecyclerView's existing layout manager and only add two-column spacing.
        // Tablets switch to a three-column grid with matching spacing. Both use 15dp gaps.
        if (!Utils.isTablet(requireContext())) {
            val spacing = Utils.dpToPx(15f)
            rvVitalList.addItemDecoration(SpaceItemDecoration(2, spacing, true))
        } else {
            val spacing = Utils.dpToPx(15f)
            rvVitalList.layoutManager = GridLayoutManager(context,3)
            rvVitalList.addItemDecoration(SpaceItemDecoration(3, spacing, true))
        }

        viewLogData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                Utility.navigationDrawerActionBroadcast(requireContext(), 100)
            }

        })
        // The map must exist before the lookup and the receiver start, because either one can lead
        // to bindData reading it.
        vitalDataHashMap=LinkedHashMap()
        callVitalsLookup()
        registerBroadcastReceiver()
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: ILoaderCallback) : DashboardVitalFragment {
            val fragment= DashboardVitalFragment()
            fragment.listener = listener
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcastReceiver()
    }

    private fun getVitals(){
        // If getDashboardVitals returns null, no observer is attached and the spinner keeps its
        // current state.
        viewModel.getDashboardVitals()?.observe(this,object : Observer<ApiResponse<ResponseWrapper<List<VitalsDataModel>>>?>{
            override fun onChanged(response: ApiResponse<ResponseWrapper<List<VitalsDataModel>>>?) {
                // Results that arrive after the fragment is detached are dropped, because the
                // later steps need requireContext and resources.
                if (isAdded){
                    showLoading(false)
                    // The listener is only set through newInstance and is absent after the system
                    // recreates the fragment.
                    if (::listener.isInitialized) listener.showLoading(false)
                    if (response != null) {
                       if (response.isSuccessful) {
                           val body = response.body
                           // A failed response, or one with a null body or message, leaves the
                           // previous list and container visibility unchanged.
                           if (body != null && body.message != null) {
                               val vitals = body.message
                               if (!vitals.isEmpty()){
                                   dashboardVitalContainer.visibility=View.VISIBLE
                                   bindData(vitals)
                               }else{
                                   dashboardVitalContainer.visibility=View.GONE
                               }
                           }
                       }
                    }
                }
            }
        })
    }

    /**
     * Only vitals whose name is in the lookup map get its unit and title and a unit conversion.
     * The others show the server's value and unit unchanged. A new adapter is built on every call
     * rather than updating the old one.
     */
    private fun bindData(vitals: List<VitalsDataModel>) {
        var filteredVitals=viewModel.getFilteredVitals(vitals)
        filteredVitals.forEach { vital->
            if (vitalDataHashMap.containsKey(vital.vital)){
                var vitalMetaDataModel = vitalDataHashMap.get(vital.vital)
                vital.unit=vitalMetaDataModel?.unit
                vital.title=vitalMetaDataModel?.title
                // The measurement preference is read again for each matched vital.
                var userSelectedUnit=AppSharedPref.getUnitMeasurement(context)
                converUnitMeasureMent(vital,userSelectedUnit)
            }
        }
        filteredVitals=filteredVitals.sortedWith(DashboardVitalFragmentBindDataComparator())
        rvVitalList.adapter= VitalListAdapter(filteredVitals,requireContext())
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showLoading(isShow:Boolean){
        if (isShow){
            pBar.visibility=View.VISIBLE
        }else{
            pBar.visibility=View.GONE
        }
    }

    private fun converUnitMeasureMent(vitalDataModel:VitalsDataModel, unitMeasureMent:String){
        //Weight---> KG and LB
        //Temperature --> C and F
        if (vitalDataModel.vital!=null && vitalDataModel.vital.equals("Weight",ignoreCase = true)){
            //standard unitMeasureMent then show weight in LB
            if (unitMeasureMent.equals("standard",ignoreCase = true)){
                if (vitalDataModel.value!=null){
                    vitalDataModel.value="${Utils.convertToSingleFraction(Utils.convertKgtoLB(vitalDataModel.value.toDouble()).toDouble())}"
                }
                vitalDataModel.unit=resources.getString(R.string.vital_weight_standard_unit)
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Pounds)
            }else{
                if (vitalDataModel.value!=null){
                    vitalDataModel.value="${Utils.convertToSingleFraction(vitalDataModel.value.toDouble())}"
                }
                vitalDataModel.unit=resources.getString(R.string.vital_weight_matric_unit)
                UserData.getInstance().savePreferredWeightUnit(Unit.Weight.Kilograms)
            }
        }else if(vitalDataModel.vital!=null && vitalDataModel.vital.equals("Temperature",ignoreCase = true)
            || vitalDataModel.vital.equals("SkinTemperature",ignoreCase = true)){
            //user selected Standard for temperature means in Fahrenheit
            if (unitMeasureMent.equals("standard",ignoreCase = true)){
                vitalDataModel.unit=resources.getString(R.string.vital_temp_statndard_unit)
                if (vitalDataModel.value!=null){
                    // The Fahrenheit result is used as convertCelicusToFahrenheit returns it,
                    // without the convertToSingleFraction step that the other branches apply.
                    vitalDataModel.value="${Utils.convertCelicusToFahrenheit(vitalDataModel.value.toDouble())}"
                }
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Fahrenheit)
            }else{
                if (vitalDataModel.value!=null){
                    vitalDataModel.value="${Utils.convertToSingleFraction(vitalDataModel.value.toDouble())}"
                }
                vitalDataModel.unit=resources.getString(R.string.vital_temp_matric_unit)
                UserData.getInstance().savePreferredTemperatureUnit(Unit.Temperature.Celsius)
            }
        }else if (vitalDataModel.vital!=null && vitalDataModel.vital.equals("BloodSugar",ignoreCase = true)){
            // Blood sugar follows the glucose unit stored in the user data, not the measurement
            // preference passed in.
            val userData = UserPreference.getUserData(requireContext())
            if (userData.glucoseUnit.equals("mg/dL",true)){
                if (vitalDataModel.value!=null && !(vitalDataModel.value.equals("null",ignoreCase = true))){
                    vitalDataModel.value="${Utils.convertToSingleFraction(vitalDataModel.value.toDouble())}"
                }
                vitalDataModel.unit="mg/dL"
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MGDL)
            }else {
                // Any glucose unit other than mg/dL (case-insensitive) selects mmol/L and converts
                // the value from milligrams.
                vitalDataModel.unit="mmol/L"
                if (vitalDataModel.value!=null && !(vitalDataModel.value.equals("null",ignoreCase = true))){
                    vitalDataModel.value="${Utils.convertMiliGramToMiliMoles(vitalDataModel.value.toDouble())}"
                }
                UserData.getInstance().savePreferredGlucoseUnit(Unit.Glucose.MMOLL)
            }
        }
    }

    private fun callVitalsLookup(){
        VitalLookupContainer().getVitalLookUp(context,vitalCallback)
    }

    private val vitalCallback: VitalLookupContainer.VitalCallback = object : VitalLookupContainer.VitalCallback {
        override fun vitalLinkedMap(vitalHashmapRef: LinkedHashMap<String, VitalsDataModel>?) {
            // A null map from the lookup throws here. The vitals are fetched only after the map is
            // stored, so the first bind can use the lookup metadata.
            vitalDataHashMap=vitalHashmapRef!!
            getVitals()
        }
    }

    /**
     * Register the receiver for vital update broadcasts
     */
    private fun registerBroadcastReceiver() {
        Utility.registerVitalBroadcastReceiver(requireContext(), broadcastReceiver)
    }

    /**
     * UnRegister broadcast
     */
    private fun unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), broadcastReceiver)
    }

    /**
     * Reloads the vitals when a vital update broadcast is received.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The spinner shown here is hidden by the observer in getVitals when the new result
            // arrives.
            showLoading(true)
            getVitals()
        }
    }

}
