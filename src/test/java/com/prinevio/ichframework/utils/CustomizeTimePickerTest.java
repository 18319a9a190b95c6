/*
 * Shows a CustomizeTimePicker dialog with a 15-minute interval, finds its minute wheel in the view
 * tree, and checks both the wheel's values and the minute passed to the listener.
 * TIME_PICKER_INTERVAL is static, so the @After hook sets it back to 1 for later tests.
 */
package com.prinevio.ichframework.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Event times are picked in quarter hours: with TIME_PICKER_INTERVAL 15 the minute wheel offers
 * 00/15/30/45, opens on the nearest quarter and hands on the real minute, not the wheel's step.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTimePickerTest {

    @After
    public void resetInterval() {
        CustomizeTimePicker.TIME_PICKER_INTERVAL = 1;
    }

    /**
     * Searches the views depth first for a NumberPicker whose displayed values start with "00",
     * returning the first match, or null if there is none.
     */
    private static NumberPicker minuteWheel(View view) {
        if (view instanceof NumberPicker && ((NumberPicker) view).getDisplayedValues() != null
                && ((NumberPicker) view).getDisplayedValues()[0].equals("00"))
            return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = minuteWheel(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void theMinuteWheelStepsByTheIntervalAndTheListenerGetsTheRealMinute() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An array, so that the lambda can write the hour and minute back.
        final int[] picked = new int[2];
        CustomizeTimePicker.TIME_PICKER_INTERVAL = 15;

        TimePickerDialog dialog = new CustomizeTimePicker(activity, (view, hourOfDay, minute) -> {
            picked[0] = hourOfDay;
            picked[1] = minute;
        }, 22, 52).showPicker();
        // Idles the main looper so the dialog's views exist before the search.
        shadowOf(Looper.getMainLooper()).idle();

        NumberPicker wheel = minuteWheel(dialog.getWindow().getDecorView());
        assertNotNull(wheel);
        assertArrayEquals(new String[]{"00", "15", "30", "45"}, wheel.getDisplayedValues());
        // 52 rounds to the nearest quarter: 45 is 7 minutes away and 60 is 8 away, so the wheel
        // sits at index 3.
        assertEquals(3, wheel.getValue());

        // Index 2 is the 30 step, so the listener must get 2 × 15 = 30 and not the index 2.
        wheel.setValue(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, picked[0]);
        assertEquals(30, picked[1]);
    }
}
