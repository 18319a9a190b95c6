/*
 * Tests DatePickerPopup on a bare EditText. The popup is built with a day, a month counted from 1
 * and a year, shown over the field, and closed with its done button. The picked date is read back
 * through DateUtils.getCalendarFromMediumFormat. The field helper puts the field on screen, and
 * pickDone presses done on the latest popup and idles the looper.
 */
package com.prinevio.ichframework.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The date fields of the profile and medical summary: the popup opens on the day the screen
 * passes (month counted from 1), writes the picked day back in the medium format the screens
 * parse, and keeps dates of birth and the like out of the future.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerPopupTest {

    private EditText field(AppCompatActivity activity) {
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // Idled so the field is attached before the popup is shown over it.
        shadowOf(Looper.getMainLooper()).idle();
        return field;
    }

    private PopupWindow pickDone() {
        // The popup is found through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.shared_date_picker_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void opensOnTheGivenDayAndWritesTheMediumDateTheScreensReadBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText field = field(activity);

        // Month 3 becomes Calendar.MARCH, whose value is 2.
        new DatePickerPopup(activity, "", field, 5, 3, 2020).show(field);
        DatePicker picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.shared_date_picker);
        assertEquals(2020, picker.getYear());
        assertEquals(Calendar.MARCH, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());

        PopupWindow popup = pickDone();
        Calendar read = DateUtils.getCalendarFromMediumFormat(field.getText().toString());
        assertEquals(2020, read.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, read.get(Calendar.MONTH));
        assertEquals(5, read.get(Calendar.DAY_OF_MONTH));
        // Pressing done also dismisses the popup.
        assertEquals(false, popup.isShowing());
    }

    @Test
    public void aFutureDayIsNotKeptWhenFutureDatesAreNotAllowed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText field = field(activity);
        Calendar today = Calendar.getInstance();

        // Today's day and month one year ahead, with the flags false and true; after done the
        // field must hold today's date, not the future one.
        new DatePickerPopup(activity, "", field, today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.YEAR) + 1, false, true).show(field);
        pickDone();

        Calendar read = DateUtils.getCalendarFromMediumFormat(field.getText().toString());
        assertEquals(today.get(Calendar.YEAR), read.get(Calendar.YEAR));
        // Comparing DAY_OF_YEAR checks the day and the month in one assertion.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), read.get(Calendar.DAY_OF_YEAR));
    }
}
