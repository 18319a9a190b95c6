package com.prinevio.ichframework.medicalsummary.lab;

/**
 * The detailed lab graph answer; nothing reads its fields yet.
 */
public class LabGraphListApiResponse {
}
