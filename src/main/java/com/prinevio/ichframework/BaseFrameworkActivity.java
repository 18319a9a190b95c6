/*
 * Base activity that logs the user out after inactivity and offers shared permission-request
 * helpers. Two separate clocks are used. While the app is in the background, a CountDownTimer of
 * Constants.TIME_OUT minutes sets a flag when it finishes. On return to the foreground, that flag
 * causes a session-expired logout. While the activity is visible, a delayed Handler callback is
 * pushed back on every resume and user interaction, and it logs out if it ever runs. It is removed
 * in onStop, so the background timer covers the stopped period.
 */
package com.prinevio.ichframework;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Foreground;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.util.concurrent.TimeUnit;

public class BaseFrameworkActivity extends AppCompatActivity {
    private Context mContext = null;
    /**
     * Null until the app first goes to the background; after that the same instance is cancelled
     * and restarted rather than replaced.
     */
    private CountDownTimer mTimer = null;
    /**
     * Set true only by the timer's onFinish and cleared each time the timer is started, so it
     * means a full timeout elapsed during the latest background period.
     */
    private boolean isTimeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Each activity instance registers its own listener here and removes it in onDestroy;
        // otherwise a destroyed activity would keep reacting to app foreground changes.
        Foreground.get(this).addListener(myListener);
    }

    /**
     * The null check skips the first foreground event, before any background timer exists; it also
     * protects stopTimer, which dereferences mTimer.
     */
    private void logOutWhenTimeOut() {
        if (mTimer != null) {
            stopTimer();
            if (isTimeOut) {
                // The session is marked expired before logout, so that state is recorded before
                // Utility.logout runs.
                UserPreference.setSessionExpired(mContext,true);
                Utility.logout(BaseFrameworkActivity.this, true);
            }
        }
    }

    Foreground.Listener myListener = new Foreground.Listener() {

        public void onBecameForeground(){
            // Perform some action when back to foreground.
            logOutWhenTimeOut();
        }
        public void onBecameBackground(){
            // Starts or restarts the countdown each time the app is backgrounded.
            startTimer();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Foreground.get(this).removeListener(myListener);
    }

    /**
     * Codes 0 to 6 each pick a fixed permission set and pass the same code back as the request
     * code, e.g. 3 asks for RECORD_AUDIO with request code 3. Any other value does nothing.
     */
    public void requestPermissions(int requestCode){
        if( requestCode == 1) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_CONTACTS
                    }, 1);
        } else if( requestCode == 0) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else if( requestCode == 2) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.LOCATION_HARDWARE,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 2);
        } else if( requestCode == 3) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.RECORD_AUDIO
                    }, 3);
        } else if( requestCode == 4) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CALL_PHONE
                    }, 4);
        } else if( requestCode == 5) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 5);
        } else if( requestCode == 6) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.BODY_SENSORS
                    }, 6);
        }
    }

    /**
     * Asks only when Utils.hasPermissions reports any permission missing, and always uses request
     * code 7, which the int overload never uses.
     */
    public void requestPermissions(String[] permissions, Context context) {
        if (!Utils.hasPermissions(context, permissions)) {
            ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    7);
        }
    }

    public void startTimer() {
        isTimeOut = false;
        if (mTimer == null) {
            // The one-second tick interval has no effect because onTick is empty; only onFinish
            // matters.
            mTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(Constants.TIME_OUT), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    isTimeOut = true;
                }
            }.start();
        } else {
            // Cancelling first lets the existing timer restart from the full duration instead of
            // continuing its previous count.
            stopTimer();
            mTimer.start();
        }
    }

    /**
     * Precondition: mTimer must be non-null, i.e. startTimer has run at least once, or this throws
     * NullPointerException.
     */
    public void stopTimer() {
        mTimer.cancel();
    }
    /*
      User Inactivity
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the activity restarts the full inactivity window.
        resetDisconnectTimer();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity;
     * handleMessage is empty because only posted Runnables are used.
     */
    private Handler disconnectHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            // Perform any required operation on disconnect
            doLogout();
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // While stopped no inactivity logout is pending; the background timer takes over if the
        // whole app went to the background.
        stopDisconnectTimer();
        LogUtils.LOGD("USER_INACTIVITY", "Stop");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        LogUtils.LOGD("USER_INACTIVITY", "user intract");
        // Every touch or key event pushes the logout back by a full TIME_OUT period.
        resetDisconnectTimer();
    }

    public void resetDisconnectTimer() {
        // Removing first keeps at most one pending callback, so repeated resets do not stack
        // several logouts.
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, TimeUnit.MINUTES.toMillis(Constants.TIME_OUT));
    }

    public void stopDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    private void doLogout() {
        try {
            LogUtils.LOGD("USER_INTRACTION", "Going to logout");
            Utility.logout(BaseFrameworkActivity.this, true);
        }catch (Exception e) {
            // A failed logout is only logged; the user stays on the current screen.
            LogUtils.LOGE("USER_INTRACTION", "Unable to logout :: " + e.getMessage());
        }
    }
}
