package com.selbevan.home;

import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.SignInTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRule;

/** The home shell as the signed-in patient reaches a module from it. */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** AppContainer of the signed-in patient, with no guided session waiting, so it opens on the dashboard. */
    public static ActivityController<AppContainer> home(BackendRule backend) {
        backend.store().section("guidedSession").remove("sessionSteps");
        return Robolectric.buildActivity(AppContainer.class).setup();
    }

    /** The home, then the drawer row of that title tapped. Destroy the home after the test. */
    public static ActivityController<AppContainer> openFromTheDrawer(BackendRule backend, String title) {
        ActivityController<AppContainer> home = home(backend);
        SignInTestSupport.openFromDrawer(home.get(), title);
        return home;
    }
}
