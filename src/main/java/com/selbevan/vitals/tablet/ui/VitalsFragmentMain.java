package com.selbevan.vitals.tablet.ui;

/**
 * Names the back-stack entry of the screens opened over the tablet vitals tiles.
 */
public class VitalsFragmentMain {
}
