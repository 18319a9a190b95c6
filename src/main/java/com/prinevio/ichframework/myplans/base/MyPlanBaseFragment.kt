/*
 * A base fragment for screens with a shared header. setHeaderView binds ivBack and txtHeader from
 * the given view, and setHeaderTitle must come after it because tvTitle is lateinit.
 */
package com.prinevio.ichframework.myplans.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prinevio.ichframework.R

open class MyPlanBaseFragment : Fragment() {
    lateinit var backButton: ImageView
    lateinit var tvTitle: TextView
    fun setHeaderView(view: View) {
        backButton = view.findViewById(R.id.ivBack)
        tvTitle = view.findViewById(R.id.txtHeader)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Back finishes the whole hosting activity, not just this fragment; the check
                // skips the call while detached.
                if (activity != null) {
                    activity!!.finish()
                }
            }
        })
    }

    fun setHeaderTitle(title: String) {
        tvTitle.setText(title)
    }
}
