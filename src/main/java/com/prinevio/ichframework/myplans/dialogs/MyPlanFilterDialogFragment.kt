/*
 * Lets the user pick plan status filters with three check boxes and reports the choice back.
 * setListener and setDefaultFilters have to be called before the view is created, because
 * onViewCreated reads defaultFilters to pre-tick the boxes. Apply reads the boxes into a list of
 * status keys, passes it to the listener and closes the dialog. The close icon only dismisses.
 */
package com.prinevio.ichframework.myplans.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontCheckBox
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.callback.IFilterApplyListener
import android.os.Bundle

class MyPlanFilterDialogFragment : DialogFragment() {
    /**
     * Holds a copy of the keys passed to setDefaultFilters; only "open", "inactive" and "complete"
     * affect the boxes, and any other value is ignored.
     */
    private var defaultFilters = ArrayList<String>()
    private lateinit var listener: IFilterApplyListener

    override fun onStart() {
        super.onStart()
        // Clears the window background so only the inflated layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.my_plan_filter_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindDefaultFilters()
        handleViews()
    }

    fun setListener(listener: IFilterApplyListener) {
        this.listener = listener
    }

    /**
     * Clears before adding, so a second call replaces the earlier keys instead of merging with
     * them.
     */
    fun setDefaultFilters(filters: ArrayList<String>) {
        defaultFilters.clear()
        defaultFilters.addAll(filters)
    }

    private fun bindDefaultFilters() {
        // Example: ["open", "complete"] ticks cbOpen and cbCompleted and leaves cbInProgress
        // unticked; a repeated key just ticks the same box again.
        for (filter in defaultFilters) {
            if (filter == "open") requireView().findViewById<CustomFontCheckBox>(R.id.cbOpen).isChecked = true
            // The "inactive" key maps to the cbInProgress box, both here and in the Apply handler.
            if (filter == "inactive") requireView().findViewById<CustomFontCheckBox>(R.id.cbInProgress).isChecked = true
            if (filter == "complete") requireView().findViewById<CustomFontCheckBox>(R.id.cbCompleted).isChecked = true
        }
    }

    private fun handleViews() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<CustomFontTextView>(R.id.btnApply).setOnClickListener {
            // Without a listener, tapping Apply does nothing and the dialog stays open.
            if (this::listener.isInitialized) {
                val filterOptions = ArrayList<String>()
                if (requireView().findViewById<CustomFontCheckBox>(R.id.cbOpen).isChecked) {
                    filterOptions.add("open")
                }
                if (requireView().findViewById<CustomFontCheckBox>(R.id.cbInProgress).isChecked) {
                    filterOptions.add("inactive")
                }
                if (requireView().findViewById<CustomFontCheckBox>(R.id.cbCompleted).isChecked) {
                    filterOptions.add("complete")
                }
                // The list keeps the order open, inactive, complete and is empty when no box is
                // ticked.
                listener.onFilterApplied(filterOptions)
                dismiss()
            }
        }
    }
}
