/*
 * Drives two screens under Robolectric with no server calls: the introduction slider and the
 * tutorial screen. The slider test pages forward twice with the right arrow and drains the main
 * looper so the pager settles. It then ticks the checkbox and taps get started, checking the
 * stored preference and the action of the intent that is started. The tutorial test registers the
 * image library's content provider first, then opens the screen with an asset image path and
 * closes it.
 */
package com.selbevan.patientapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.patientapp.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The introduction slides after sign-in, and a module's tutorial image. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    @Test
    public void theLastSlideTurnsTheIntroductionOffAndGetStartedOpensHome() {
        // setup() runs create, start and resume, so the layout and its click listeners exist
        // before any click.
        AppIntroductionActivity activity = Robolectric.buildActivity(AppIntroductionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The opt-out checkbox starts invisible while the first slide shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.checkBox).getVisibility());
        activity.findViewById(R.id.rightSlide).performClick();
        activity.findViewById(R.id.rightSlide).performClick();
        // The page changes from the clicks may be queued on the main looper; idling runs them
        // before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Two right taps from page 0 reach index 2, where skip is gone and the checkbox is used.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());

        activity.findViewById(R.id.checkBox).performClick();
        // The checkbox click stores the preference at once, before get started is tapped.
        assertTrue(AppSharedPref.getIntroSliderVisiblity(activity));
        activity.findViewById(R.id.getStarted).performClick();

        // Home is started by an action built from the package name rather than by an explicit
        // class, so the action is compared.
        assertEquals(activity.getPackageName() + ".dashboard", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTutorialOpensWithItsImageAndCloses() {
        // the system starts Picasso's provider with the app
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent().putExtra(TutorialActivity.EXTRA_IMAGE_PATH, "file:///android_asset/fonts/tutorial.png");
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
