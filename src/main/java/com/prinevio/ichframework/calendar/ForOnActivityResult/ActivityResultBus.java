package com.prinevio.ichframework.calendar.ForOnActivityResult;

import com.squareup.otto.Bus;

/**
 * The one Otto bus on which a host activity hands its activity results (ActivityResultEvent) to
 * the calendar fragments that registered for them.
 */
public class ActivityResultBus extends Bus {

    private static ActivityResultBus instance;

    public static synchronized ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }
}
