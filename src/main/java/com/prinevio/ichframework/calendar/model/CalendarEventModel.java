package com.prinevio.ichframework.calendar.model;

/**
 * An event as the legacy week list reads it; the same fields as AddEventModel.
 */
public class CalendarEventModel extends AddEventModel {
}
