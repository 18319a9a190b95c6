/*
 * Shows the rewards program details fragment in a toolbar activity styled as a dialog, with the
 * header title set after the base setup.
 */
package com.selbevan.cigna

import android.os.Bundle
import com.prinevio.ichframework.ui.BaseToolBarActivity
import com.selbevan.patientapp.R

class GamificationDetailsActivity : BaseToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setAsDialog()
        super.onCreate(savedInstanceState)
        headerText.text=getString(R.string.rewards_program)
        setRightToDialog()
        addFragment(GamificationDetailsFragment.newInstance())
    }
}
