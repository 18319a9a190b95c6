/*
 * Empty open `ViewModel` that `MyPlanProblemsViewModel` extends; it adds no state.
 */
package com.prinevio.ichframework.myplans.viewmodels

import androidx.lifecycle.ViewModel

open class MyPlanBaseViewModel : ViewModel()
