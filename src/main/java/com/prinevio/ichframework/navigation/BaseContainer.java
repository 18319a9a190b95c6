/*
 * Container activity that hosts the app's modules and drawers and keeps a socket.io connection for
 * the signed-in user. onCreate loads module info, opens the socket to a URL built from the stored
 * user id, and requests badge counts. Feature screens then attach handlers for the message, vital,
 * safepass, videoLobby and alert events through the setter methods. The socket is disconnected in
 * onDestroy. Call and live-help callbacks reload the last selected module, and activity results
 * are forwarded to every fragment in the support fragment manager.
 */
package com.prinevio.ichframework.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.common.CameraHost;
import com.prinevio.ichframework.livehelp.common.CameraHostProvider;
import com.prinevio.ichframework.livehelp.common.SimpleCameraHost;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.safepass.LocationHelper;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.List;

import org.linphone.core.LinphoneCall;

/**
 * Also acts as the call-state listener, the camera host provider and the live-help refresh
 * listener. Of these, only the refresh callback has behaviour of its own here.
 */
public class BaseContainer extends CoreContainerActivity
    implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener, CameraHostProvider,
    LinphoneManager.RefreshLiveHelpListener {

  public ModuleContainer selectedFragment = null;
  private Socket mSocket;
  /**
   * Only writes a log entry when invoked. destroySocket passes this listener to off for the
   * message event.
   */
  private Emitter.Listener onDisconnect = new Emitter.Listener() {
    @Override
    public void call(final Object... args) {
      LogUtils.LOGD("MD_SOCKET", "Socket disconnected SUCCESS");

    }
  };
  /**
   * While a guided session is the last selected module, the menu button asks before leaving
   * instead of toggling the drawer. Otherwise it closes the start drawer if open and opens it if
   * not.
   */
  public CoreContainerActivity.IDrawerHeaderActionListener menuListener =
      new CoreContainerActivity.IDrawerHeaderActionListener() {
        @Override
        public void onMenuClick(View v) {
          if (mLastSelectedModuleId == BaseNavigationAdapter.TAG_GUIDED_SESSION) {
            Utility.showGuidedSessionLeaveDialog(BaseContainer.this);
          } else {
            if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
              drawer.closeDrawer(Gravity.START);
            } else {
              drawer.openDrawer(Gravity.START);
            }
          }

        }
      };

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // tablets follow the sensor in landscape, phones in portrait
    if (getResources().getBoolean(R.bool.IS_TABLET)) {
      setRequestedOrientation(
          ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(
          ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
  }

  /**
   * The socket is opened before the badge request. The socket listener setters do nothing while
   * mSocket is null, so handlers can only attach after initSocket has succeeded.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getModuleInfo(false);
    initSocket();
    sendBadgeUpdateRequest(BaseContainer.this);
    LogUtils.LOGD("MD_SOCKET", "Sending badge service request");

  }


  private void initSafePassLocationService() {
    // Get the LocationHelper instance and bind its service
    LocationHelper.getInstance(BaseContainer.this).bindService(BaseContainer.this);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Minimises a running in-call screen before the activity stops, when the call service instance
   * exists.
   */
  @Override
  public void onStop() {
    if (RestcommIncallService.getInstance() != null) {
      RestcommIncallService.getInstance().minimiseIfRunning();
    }
    super.onStop();

  }


  @Override
  public void toggleRightDrawer() {
    if (mNavigationDrawerRightFragment != null) {
      mNavigationDrawerRightFragment.toggleDrawer();
    }
  }

  @Override
  public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
  }


  /**
   * The right menu is updated only when tech support is flagged as available in shared
   * preferences. Any failure is logged instead of propagated.
   */
  protected void addRightMenu() {
    try {
      if (mNavigationDrawerFragment != null
          && AppSharedPref.isTechSupportAvailable(BaseContainer.this)) {
        mNavigationDrawerRightFragment.updateRightMenu(200);
      }
    } catch (Exception e) {
      LogUtils.LOGE("ContainerActivity", "addRightMenu() " + e.getMessage());
    }

  }

  @Override
  public void onRefreshLiveHelp() {

    reloadLastFragmentOnPostCall();
  }

  /**
   * A live-help screen gets its own reload hook after a call. Every other module is reselected by
   * its last id.
   */
  private void reloadLastFragmentOnPostCall() {
    if (mLastSelectedModuleId == BaseNavigationAdapter.TAG_LIVE_HELP) {
      reloadLiveHelpFragmentForCall();
    } else {
      selectModule(mLastSelectedModuleId);
    }
  }

  /**
   * Empty hooks for subclasses to override.
   */
  protected void reloadLiveHelpFragmentForCall() {
  }

  protected void initWithAllowingStateLoss(int module_id) {
  }

  /**
   * Returns a new SimpleCameraHost on every call; no instance is cached.
   */
  @Override
  public CameraHost getCameraHost() {
    return new SimpleCameraHost(this);
  }

  @Override
  protected void onActivityResult(int arg0, int arg1, Intent intent) {
    super.onActivityResult(arg0, arg1, intent);
    // Only OK and CANCELED results carrying an intent are forwarded. User-defined result codes and
    // results with no intent stop here.
    if (arg1 == RESULT_CANCELED || arg1 == RESULT_OK) {
      if (intent == null) {
        return;
      }

      // Pass the result on to every fragment
      List<Fragment> fragments = getSupportFragmentManager().getFragments();
      if (fragments != null) {
        // Each fragment receives the result whatever its request code, so fragments must filter by
        // request code themselves.
        for (Fragment fragment : fragments) {

          if (fragment != null) {
            fragment.onActivityResult(arg0, arg1, intent);
          }
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogUtils.LOGE("BaseContainer", "onResume() ");
  }

  /**
   * Each setter registers its handler on one named event of the shared socket. Calling a setter
   * again adds another handler rather than replacing the old one. If the socket was never created,
   * the call is silently skipped.
   */
  public void setMessageSocketListener(Emitter.Listener listener) {
    if (mSocket != null) {
      mSocket.on("message", listener);
    }
  }

  public void setVitalSocketListener(Emitter.Listener listener) {
    if (mSocket != null) {
      mSocket.on("vital", listener);
    }
  }

  public void setSafePassSocketListener(Emitter.Listener listener) {
    if (mSocket != null) {
      mSocket.on("safepass", listener);
    }
  }

  public void setVideoLobbySocketListener(Emitter.Listener listener) {
    if (mSocket != null) {
      mSocket.on("videoLobby", listener);
    }
  }

  public void setAlertSocketListener(Emitter.Listener listener) {
    if (mSocket != null) {
      mSocket.on("alert", listener);
    }
  }

  /**
   * The URL is the socket base constant with the user id appended. forceNew makes the client open
   * a new connection for this activity instead of reusing a shared manager. On a malformed URI the
   * error is logged and mSocket stays null.
   */
  private void initSocket() {
    try {

      String user_id = UserPreference.getUserId(BaseContainer.this);
      String socketURL = Constants.URL_SOCKET + user_id;
      IO.Options opts = new IO.Options();
      opts.forceNew = true;
      mSocket = IO.socket(socketURL, opts);
      mSocket.connect();
      LogUtils.LOGD("MD_SOCKET", "Socket connected");

    } catch (URISyntaxException e) {
      e.printStackTrace();
      LogUtils.LOGE("MD_SOCKET", "Error in Socket disconnection " + e.getMessage());

    }
  }

  /**
   * Runs after super.onDestroy. A null socket or any other failure is caught and logged, so
   * teardown never throws.
   */
  private void destroySocket() {
    try {
      mSocket.disconnect();
      mSocket.off("message", onDisconnect);

    } catch (Exception e) {
      LogUtils.LOGE("MD_SOCKET", "Error in Socket disconnection" + e.getMessage());

    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroySocket();
  }

  /**
   * Throws and logs when no view has focus, because getCurrentFocus then returns null; the
   * keyboard is left as it is.
   */
  public void closeKeyboard() {
    try {
      InputMethodManager inputManager =
          (InputMethodManager)
              getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
          0);
    } catch (Exception e) {
      LogUtils.LOGE("BaseContainer", "closeKeyboard() " + e.getMessage());
    }
  }

}
