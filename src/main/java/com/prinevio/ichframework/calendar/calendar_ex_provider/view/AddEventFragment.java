package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

/**
 * The doctor app's event page: the patient app's event editor. The attendee rows
 * (AttendeesAdapter) tell it when an attendee was removed.
 */
public class AddEventFragment extends com.prinevio.ichframework.calendar.calendar_ex.view.AddEventFragment {

    /**
     * Called after an attendee row was removed. The event page keeps no attendee list of its own,
     * so there is nothing to redraw.
     */
    public void updateCalendarContactList() {
    }
}
