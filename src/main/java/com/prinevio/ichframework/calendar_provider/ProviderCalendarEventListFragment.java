package com.prinevio.ichframework.calendar_provider;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The provider calendar's list page. The week views use its date test and its row click
 * callbacks.
 */
public class ProviderCalendarEventListFragment extends Fragment {

    /** Callbacks for taps and long presses on RecyclerView rows. */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * True when date1 is on or before date2, both as "yyyy-MM-dd". Text that cannot be parsed
     * returns false.
     */
    public static boolean isBeforeDate(String date1, String date2) {
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            return !dates.parse(date1).after(dates.parse(date2));
        } catch (ParseException e) {
            return false;
        }
    }
}
