package com.selbevan.patientapp.ui.signin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the SSO sign-in page (CignaSSOFragment), which finishes this screen with the sign-in
 * token as the "result" extra for CignaPreSignInActivity.
 */
public class CignaSSOLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    new CignaSSOFragment()).commit();
        }
    }
}
