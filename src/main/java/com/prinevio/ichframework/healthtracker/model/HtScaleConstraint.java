package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;

/**
 * The range of a scale question; nothing reads its fields yet.
 */
public class HtScaleConstraint implements Serializable {
}
