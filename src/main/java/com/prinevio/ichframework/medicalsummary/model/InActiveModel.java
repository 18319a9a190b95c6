package com.prinevio.ichframework.medicalsummary.model;

/**
 * The inactive medications of a period, in the same shape as the active ones.
 */
public class InActiveModel extends ActiveMedication {
}
