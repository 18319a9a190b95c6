/*
 * Shows the chosen photo device's type and name. The photo button launches the camera for a
 * thumbnail bitmap. That bitmap goes to a VitalSnapController together with the user's preferred
 * weight, temperature and glucose units from UserData. The controller reports back to this
 * activity as its listener: onSuccess broadcasts the result and closes the screen, while onCancel
 * does nothing and leaves the user on the instructions.
 */
package com.selbevan.vitals.validic.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.ocr.VitalSnapController;
import com.validic.mobile.record.Record;

/**
 * How to photograph the device's display, then the photo: VitalSnap reads the reading from it,
 * and the reading goes by local broadcast (with "peripheral_type", the peripheral, the record and
 * the photo) to the vitals screen, or to the guided session with "fromGuidedDashboard".
 */
public class VitalSnapInstructionsActivity extends AppCompatActivity implements VitalSnapController.VitalSnapListener {

    /** VitalFragmentMainContainer.VALIDIC_BORADCAST_RECEIVER: the vitals screen listens to it. */
    private static final String VALIDIC_BORADCAST_RECEIVER = "validic_listener";

    /** GuidedDashboardVitalFragment.GUIDED_VALIDIC_BORADCAST_RECEIVER: the guided session's vital step listens to it. */
    private static final String GUIDED_VALIDIC_BORADCAST_RECEIVER = "guided_validic_listener";

    /**
     * Ties onActivityResult back to the camera launch in takePhoto.
     */
    private static final int REQUEST_PHOTO = 201;

    private OCRPeripheral mPeripheral;
    private boolean mFromGuided;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vital_snap_instructions_activity);
        // The extra is cast to OCRPeripheral, so this screen expects a photo device.
        mPeripheral = (OCRPeripheral) getIntent().getSerializableExtra("peripheral");
        mFromGuided = getIntent().getBooleanExtra("fromGuidedDashboard", false);
        ((TextView) findViewById(R.id.peripherialName)).setText(mPeripheral.getPeripheralType());
        ((TextView) findViewById(R.id.peripherialModel)).setText(mPeripheral.getName());
        findViewById(R.id.cancelButton).setOnClickListener(v -> finish());
        findViewById(R.id.takePhotoButton).setOnClickListener(v -> takePhoto());
    }

    private void takePhoto() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, the controller is started with a null image
        // instead of a camera photo.
        if (camera.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(camera, REQUEST_PHOTO);
        } else {
            readPhoto(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture that is cancelled or fails skips reading entirely and leaves the instructions
        // showing.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            // The camera's small preview bitmap comes back under the "data" extra; a missing
            // intent or missing extras gives null.
            Bitmap photo = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
            readPhoto(photo);
        }
    }

    private void readPhoto(Bitmap photo) {
        UserData units = UserData.getInstance();
        // A new controller is made for each photo; this activity is both its context and the
        // listener that receives onSuccess or onCancel.
        new VitalSnapController(this, mPeripheral, this).readFromImage(photo, units.getPreferredWeightUnit(),
                units.getPreferredTemperatureUnit(), units.getPreferredGlucoseUnit());
    }

    @Override
    public void onSuccess(OCRPeripheral peripheral, Record record, byte[] image) {
        Intent reading = new Intent(mFromGuided ? GUIDED_VALIDIC_BORADCAST_RECEIVER
                : VALIDIC_BORADCAST_RECEIVER);
        reading.putExtra("peripheral_type", peripheral.getPeripheralType());
        reading.putExtra("peripheral", peripheral);
        reading.putExtra("record", record);
        reading.putExtra("image", image);
        LocalBroadcastManager.getInstance(this).sendBroadcast(reading);
        // Finished after broadcasting, so the receiving screen shows next.
        finish();
    }

    @Override
    public void onCancel(OCRPeripheral peripheral) {
    }
}
