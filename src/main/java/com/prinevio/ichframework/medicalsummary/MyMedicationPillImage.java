/*
 * Declares an empty class with no fields or methods.
 */
package com.prinevio.ichframework.medicalsummary;

public class MyMedicationPillImage {

}
