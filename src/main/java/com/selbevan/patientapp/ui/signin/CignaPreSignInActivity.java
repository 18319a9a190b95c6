/*
 * Pre-sign-in screen, built on LoginActivity, that offers two routes. The app's own sign-in starts
 * LoginActivity and closes this screen. An SSO button opens the SSO login activity for a result.
 * When that activity returns RESULT_OK with a "result" extra of more than one character,
 * onActivityResult resets UserWebService and logs in with that token through the inherited
 * loginCallback; otherwise it shows an error dialog. Disclaimers raised during login are shown in
 * a DisclaimerFragment placed in fm_container.
 */
package com.selbevan.patientapp.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinevio.ichframework.login.DisclaimerFragment;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.utils.SpannableUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.List;

public class CignaPreSignInActivity extends LoginActivity {
    /**
     * Pairs the SSO launch with the check in onActivityResult; any value works as long as both use
     * this field.
     */
    private final int CIGNA_SSO_REQUEST_CODE = 11980;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cigna_pre_signin_activity_view);
        getUiControls();
    }

    private View.OnClickListener cignaSSOClickListener = view -> {
        Intent loginScreen = new Intent(this, CignaSSOLoginActivity.class);
        startActivityForResult(loginScreen, CIGNA_SSO_REQUEST_CODE);
    };

    /**
     * Uses the application context and finishes this activity, so the pre-sign-in screen is not
     * left under the login screen.
     */
    private View.OnClickListener selbevanSignInClickListener = view -> {
        Intent loginScreen = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(loginScreen);
        finish();
    };

    private void getUiControls() {
        LinearLayout btn = findViewById(R.id.cignaSSOBtn);
        // The SSO button is hidden but still gets its listener, so it only responds if something
        // later makes it visible.
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(cignaSSOClickListener);
        Button btnSelbevanSignIn = findViewById(R.id.selbevanSignIn);
        btnSelbevanSignIn.setOnClickListener(selbevanSignInClickListener);
        setSelbevanFooter();
        showRegistrationFragment();

        List<SpannableUtils.SpannableModel> spannableModels = new ArrayList<>();
        spannableModels.add(new SpannableUtils.SpannableModel(this.getString(R.string.cigna_footer_msg_one) + " ",
                "fonts/Montserrat_Bold.ttf", R.color.black00));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only this screen's SSO request that ended with RESULT_OK and carried a "result"
        // extra; anything else is left to the superclass call above.
        if (requestCode == CIGNA_SSO_REQUEST_CODE && resultCode == RESULT_OK &&
                data.hasExtra("result")) {
            String token = data.getStringExtra("result");
            // A token of length 0 or 1 is treated as invalid. For example, "x" shows the SSO error
            // dialog, while "ab" proceeds to login.
            if (token != null && token.length() > 1) {
                UserWebService.destroy();
                // The login outcome arrives at loginCallback, which this class inherits from
                // LoginActivity.
                UserWebService.getInstance(this).doLoginProceed(true, loginCallback, token);
            } else {
                Utils.showCustomDialog(this, "", getString(R.string.cigna_sso_error));
            }
        }
    }

    @Override
    public void showDisclaimersView(boolean isLogin, Disclaimers disclaimers) {
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        disclaimerFragment.setDisclaimerCallBack(this);
        disclaimerFragment.initFragment(null, isLogin, disclaimers, registrationType);

        // If the current layout has no fm_container, no transaction is made and the disclaimers
        // are not shown; otherwise the fragment is placed on the back stack as "Disclaimer", so
        // back removes it.
        if (findViewById(R.id.fm_container) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_container,
                    disclaimerFragment,
                    "Disclaimer").addToBackStack("Disclaimer").commit();
        }
    }

    private void showRegistrationFragment() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
