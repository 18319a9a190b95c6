package com.prinevio.ichframework.calendar.model;

/**
 * An upcoming event of the legacy calendar; the same fields as AddEventModel.
 */
public class GetupcomingEventModel extends AddEventModel {
}
