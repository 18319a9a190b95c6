/*
 * Collects an e-mail address and posts it with the session token to the CCDA route. The address is
 * trimmed and checked before any request is made, and the screen closes only when the server
 * answers with a success key of 1.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utils;

import java.util.HashMap;

/**
 * Sends the patient's health record (CCDA) to an e-mail address.
 */
public class SendCCDAActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_send_ccda_view);
        getUiControls();
        setToolbarTitle(getString(R.string.ms_send_health_record));
        final EditText email = findViewById(R.id.emailEt);
        Button send = findViewById(R.id.sendButton);
        send.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            // A failed check shows a toast and returns, so no request is sent.
            if (!Utils.isValidEmail(address)) {
                Toast.makeText(this, R.string.invalid_email_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            // The trimmed address is the only parameter; the patient is not sent here, only the
            // session token passed below.
            params.put("email", address);
            MyProfileWebService.getInstance(this).postData(true, response -> {
                // A null response or any success value other than 1 keeps the screen open, and
                // this code shows no message for it.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    Toast.makeText(this, R.string.ms_health_record_sent, Toast.LENGTH_SHORT).show();
                    // The confirmation toast is created before finish, so it stays visible after
                    // the activity closes.
                    finish();
                }
            }, UserPreference.getSessionToken(this), this, getString(R.string.ms_send_ccda_route), params);
        });
    }
}
