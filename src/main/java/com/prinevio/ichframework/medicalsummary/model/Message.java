package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The personal profile handed to the edit-information screen.
 */
public class Message implements Serializable {
}
