/*
 * Fills one row per vital record with its title, update time, value and unit, using the generated
 * CignaVitalItemBinding. onCreateViewHolder wraps the inflated binding in CustomViewHolder, and
 * onBindViewHolder casts it back to set each field from the record at that position.
 */
package com.selbevan.cigna.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.vitals.model.VitalsDataModel
import com.selbevan.common.CustomViewHolder
import com.selbevan.patientapp.databinding.CignaVitalItemBinding

class VitalListAdapter(val vitals: List<VitalsDataModel>, val context: Context) : RecyclerView.Adapter<CustomViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = CignaVitalItemBinding.inflate(layoutInflater,parent,false)
        return CustomViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val vitals = vitals[position]
        // The cast holds because onCreateViewHolder only creates CignaVitalItemBinding instances.
        val binding = holder.binding as CignaVitalItemBinding
        binding.vitalName.text = vitals.title
        binding.vitalRecordTime.text = vitals.getUpdateDateTime(context)
        binding.vitalValue.text = vitals.value
        binding.vitalUnit.text = vitals.unit

        // Runs any pending binding work now instead of on the next frame, so the row shows these
        // values as soon as it is bound.
        binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return vitals.size
    }
}
