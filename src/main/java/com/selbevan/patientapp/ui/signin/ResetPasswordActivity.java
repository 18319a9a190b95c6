package com.selbevan.patientapp.ui.signin;

import android.os.Bundle;

import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.network.UserWebService;

/**
 * Opened by a reset-password link (InAppDeepLinkingActivity): hosts ResetPasswordFragment with the
 * link's "token" extra.
 */
public class ResetPasswordActivity extends BaseLoginActivity {
    public static final String EXTRA_TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A service kept from an earlier screen would run its requests on that screen.
        UserWebService.destroy();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    ResetPasswordFragment.newInstance(getIntent().getStringExtra(EXTRA_TOKEN))).commit();
        }
    }
}
