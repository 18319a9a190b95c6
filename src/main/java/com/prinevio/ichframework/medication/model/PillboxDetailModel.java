package com.prinevio.ichframework.medication.model;

/**
 * A medication of the day's pillbox, as the guided medication session lists it.
 */
public class PillboxDetailModel {
}
