package com.selbevan.safepassdashboard.resource;

import androidx.lifecycle.ViewModel;

/**
 * The resources card's view model; the card loads its list itself and keeps nothing here.
 */
public class DashboardResourceViewModel extends ViewModel {
}
