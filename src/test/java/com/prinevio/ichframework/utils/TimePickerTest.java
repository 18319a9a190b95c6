/*
 * Drives TimePicker without showing a dialog by calling onTimeSet directly, then builds a second
 * picker from the server value the first one kept. The listener, the field text and getServerDate
 * must agree across both pickers.
 */
package com.prinevio.ichframework.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A health tracker time answer: the question keeps the picker's server value, and a question
 * opened again with that value shows the same time.
 */
@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {

    @Test
    public void thePickedTimeIsKeptAsAServerValueThatShowsTheSameTimeAgain() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // A null third argument starts the picker with no stored value.
        TimePicker picker = new TimePicker(field.getContext(), field, null);
        final int[] heard = new int[2];
        picker.setTimeListener((hour, mins) -> {
            heard[0] = hour;
            heard[1] = mins;
        });

        // Passes no view, only the hour 14 and the minute 5.
        picker.onTimeSet(null, 14, 5);
        String kept = picker.getServerDate();
        assertEquals(14, heard[0]);
        assertEquals(5, heard[1]);
        // The field shows the kept value formatted without a time zone.
        assertEquals(DateUtils.getTimeStringFromServerFormatWithoutTimeZone(kept), field.getText().toString());

        EditText reopened = new EditText(field.getContext());
        // Built with the kept value, the new picker must show the same text and return the same
        // value.
        TimePicker again = new TimePicker(reopened.getContext(), reopened, kept);
        assertEquals(field.getText().toString(), reopened.getText().toString());
        assertEquals(kept, again.getServerDate());
    }
}
