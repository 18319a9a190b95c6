package com.selbevan.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.navigation.NavigationViewHolder;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRule;

/** The home shell as the signed-in patient reaches a module from it. */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /**
     * AppContainer (with no guided session waiting, so it opens on the dashboard), then the drawer
     * row of that title tapped. Destroy the home after the test.
     */
    public static ActivityController<AppContainer> openFromTheDrawer(BackendRule backend, String title) {
        backend.store().section("guidedSession").remove("sessionSteps");
        ActivityController<AppContainer> home = Robolectric.buildActivity(AppContainer.class).setup();
        RecyclerView drawer = home.get().findViewById(R.id.nav_recycleview);
        for (int i = 1; i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            NavigationViewHolder row = (NavigationViewHolder) drawer.findViewHolderForAdapterPosition(i);
            if (title.contentEquals(row.text.getText())) {
                row.container.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return home;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }
}
