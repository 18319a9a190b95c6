package com.selbevan.patientapp;

import com.prinevio.ichframework.BaseFrameworkActivity;

/**
 * Base of the app's own screens shown to a signed-in user (TutorialActivity): the framework's
 * activity with its inactivity sign-out.
 */
public class BaseActivity extends BaseFrameworkActivity {
}
