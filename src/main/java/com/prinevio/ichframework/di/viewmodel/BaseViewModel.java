package com.prinevio.ichframework.di.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Base of the view models whose repositories come from the ApiComponent. Each subclass injects
 * itself through MainApplication's component.
 */
public class BaseViewModel extends ViewModel {
}
