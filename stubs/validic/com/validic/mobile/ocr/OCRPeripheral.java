// Stand-in for the Validic mobile SDK: a peripheral read from a photo of its display (VitalSnap).
package com.validic.mobile.ocr;

import com.validic.mobile.Peripheral;

/**
 * A device whose display is read from a photo.
 */
public class OCRPeripheral extends Peripheral {

    public OCRPeripheral(int id, String manufacturer, String model, PeripheralType type) {
        super(id, manufacturer, model, type, ConnectionType.OCR);
    }
}
