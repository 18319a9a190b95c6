/*
 * Collects a reason for deactivating a user in UserDeactivationReasonFragment. The fragment
 * reports back through the OnDeactivateListener it is given. backHandler then either pops one back
 * stack entry or, when the stack is empty, finishes with the reported result code and the
 * launching intent as result data. Failures in that step are logged and the screen stays open.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.UserDeactivationReasonFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

public class UserDeactivationReasonActivity extends BaseToolBarActivity {

    private static final String TAG = UserDeactivationReasonActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only phones get the dialog styling, applied before super.onCreate. Tablets keep the
        // default window.
        if (!Utils.isTablet(UserDeactivationReasonActivity.this))
            setAsDialog();

        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.reason_for_deactivation));

        loadFragment();
    }

    private void loadFragment() {

        UserDeactivationReasonFragment userDeactivationReasonFragment = new UserDeactivationReasonFragment();
        // The listener field is set when the instance is created, before onCreate runs, so it is
        // never null here.
        userDeactivationReasonFragment.setListener(onDeactivate);
        addFragment(userDeactivationReasonFragment);
    }

    /**
     * The fragment calls finish(resultCode) on this listener, which routes the code to
     * backHandler.
     */
    OnDeactivateListener onDeactivate = resultCode -> {
        backHandler(resultCode);
    };

    public void backHandler(int resultCode) {

        try {
            // With entries on the back stack, this restores the white up arrow and pops one entry,
            // and the result code is not used. Only an empty stack ends the activity with that
            // code.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                final Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
                }
                getSupportFragmentManager().popBackStack();
            } else {
                // The launching intent itself is sent back as the result data.
                setResult(resultCode,getIntent());
                finish();
            }
        }catch (Exception e){
            // Any exception is logged and swallowed, so the activity stays open and no result is
            // set.
            LogUtils.LOGE(TAG,"backHandler() "+e);
        }
    }

    /**
     * The interface's finish(int) is separate from Activity.finish(); it is implemented by
     * onDeactivate above.
     */
    public interface OnDeactivateListener {
        void finish(int resultCode);
    }
}
