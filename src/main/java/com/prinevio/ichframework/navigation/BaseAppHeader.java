/*
 * Base fragment for an app header bar: subclasses bind the title, drawer, support, logo and filter
 * views to the fields, and this class fills and drives them. initHeader sets the title text and
 * colour and stores the menu listener. Clicks arrive at onClick and are routed by each view's
 * integer tag: the left tag opens the navigation drawer through a local broadcast, and the other
 * three tags forward to the HeaderViewAction set through setActionListener. Most view fields are
 * set by subclasses, so several methods return early on null views, while others assume the view
 * already exists.
 */
package com.prinevio.ichframework.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.myplans.callback.IFilterListener;
import com.prinevio.ichframework.navigation.header.HeaderMenuActions;
import com.prinevio.ichframework.navigation.header.HeaderViewAction;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

public abstract class BaseAppHeader extends Fragment implements View.OnClickListener {

  /**
   * Same action string as BaseNavigationAdapter.MODULE_LAUNCH_ACTION, so the two constants are
   * interchangeable.
   */
  public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
  public static final String NAVIGATION_LEFT_DRAWER_ACTION =
      "NAVIGATION_LEFT_DRAWER_ACTION";
  public static final String NAVIGATION_RIGHT_DRAWER_ACTION =
      "NAVIGATION_RIGHT_DRAWER_ACTION";
  private static final String TAG = "BaseAppHeader";
  /**
   * Values stored as view tags so that onClick can tell the header buttons apart.
   */
  public static final int MENU_LEFT_ACTION = 101;
  public static final int MENU_RIGHT_ACTION = 102;
  public static final int MENU_TITLE_ACTION = 103;
  public static final int MENU_TITLE_ACTION_INFO = 104;
  protected LinearLayout drawerMenuContainer;
  protected TextView appMenu;
  protected ImageView appMenuIcon;
  public HeaderViewAction action = null;
  public HeaderMenuActions listener = null;
  public TextView moduleTitle = null;
  public ImageView supportImageView = null;
  public ImageView brandLogo = null;
  public TextView filterBadgeCount;
  public FrameLayout filterLayout;
  public View.OnClickListener supportButtonOnClickListener;
  public IFilterListener iFilterListener;

  /**
   * Unboxes the view's tag. Any view wired to onClick must carry an Integer tag; a null tag or a
   * tag of another type throws here.
   */
  protected int getTag(View view) {
    return (int) view.getTag();
  }

  public void setActionListener(HeaderViewAction action) {
    this.action = action;
  }

  /**
   * Posts the drawer action as a local broadcast instead of calling the drawer directly, so the
   * header only needs an attached activity.
   */
  protected void openLeftDrawer() {

    Intent mIntent = new Intent(NAVIGATION_LEFT_DRAWER_ACTION);
    Utility.sendLocalBraodcast(getActivity(), mIntent);
  }

  protected void openRightDrawer() {

    Intent mIntent = new Intent(NAVIGATION_RIGHT_DRAWER_ACTION);
    Utility.sendLocalBraodcast(getActivity(), mIntent);
  }

  protected void setProfileNameWithGreeting(String userName, TextView txtMenuAppbar) {
    // Appending "" turns a null name into the text "null" rather than throwing.
    txtMenuAppbar.setText(userName + "");
  }

  /**
   * A null view is ignored; otherwise loading the URL into the view is handed to ImageLoaderUtils.
   */
  public void setBrandLogo(ImageView brand, String url) {
    if (brand == null) {
      return;
    }
    ImageLoaderUtils.INSTANCE.loadImage(url, brand);

  }

  /**
   * Reads the stored user for the hosting activity, so the fragment must be attached when this
   * runs.
   */
  public void setUserName(TextView prineVio) {
    setProfileNameWithGreeting(
        UserPreference.getUserData(getActivity()).getFullName(), prineVio);
  }

  /**
   * header_name is a string resource id. Any value of zero or less clears the title but keeps it
   * visible and leaves its colour unchanged. The listener is assigned before the title is touched,
   * so it stays set even if moduleTitle is still null and the resulting exception is only logged.
   */
  public void initHeader(final int header_name, HeaderMenuActions listener,
      final int textColor) {
    try {
      this.listener = listener;
      if (header_name > 0) {
        moduleTitle.setText(header_name);
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setTextColor(textColor);
      } else {
        moduleTitle.setText("");
        moduleTitle.setVisibility(View.VISIBLE);

      }
    } catch (Exception e) {
      LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
    }
  }

  /**
   * Text version of the title setup. A null title shows an empty title in its current colour
   * rather than hiding it.
   */
  public void initHeader(String title, HeaderMenuActions listener,
      final int textColor) {
    try {
      this.listener = listener;
      if (title != null) {
        moduleTitle.setText(title);
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setTextColor(textColor);
      } else {
        moduleTitle.setText("");
        moduleTitle.setVisibility(View.VISIBLE);

      }
    } catch (Exception e) {
      LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
    }
  }

  /**
   * Same title handling as the resource-id overload. Here the listener is assigned outside the try
   * block.
   */
  public void initHeader(final int left_menu_action,
      final int header_name, HeaderMenuActions listener, final int textColor) {
    this.listener = listener;
    try {
      if (header_name > 0) {
        moduleTitle.setText(header_name);
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setTextColor(textColor);
      } else {
        moduleTitle.setText("");
        moduleTitle.setVisibility(View.VISIBLE);

      }
    } catch (Exception e) {
      LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
    }
  }

  /**
   * Text-title variant that also takes a left menu action value. Title handling matches the
   * two-argument text overload.
   */
  public void initHeader(final int left_menu_action,
      String title, HeaderMenuActions listener, final int textColor) {
    this.listener = listener;
    try {
      if (title != null) {
        moduleTitle.setText(title);
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setTextColor(textColor);
      } else {
        moduleTitle.setText("");
        moduleTitle.setVisibility(View.VISIBLE);

      }
    } catch (Exception e) {
      LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
    }
  }

  public void setListener(HeaderMenuActions listener) {
    this.listener = listener;
  }

  /**
   * Only the left-drawer tag works without an action listener. For the right, title and info tags,
   * a missing listener shows a toast and returns. A tag matching none of the four does nothing.
   */
  @Override
  public void onClick(View arg0) {

    switch (getTag(arg0)) {
      case MENU_LEFT_ACTION:
        openLeftDrawer();
        break;
      case MENU_RIGHT_ACTION: {
        if (action == null) {
          Toast.makeText(getActivity(), R.string.plz_add_menu_listener,
              Toast.LENGTH_SHORT).show();
          return;
        }
        action.onRightMenuSelected();
      }
      break;
      case MENU_TITLE_ACTION: {
        if (action == null) {
          Toast.makeText(getActivity(), R.string.plz_add_menu_listener,
              Toast.LENGTH_SHORT).show();
          return;
        }
        action.onTitleViewSelected();
      }
      break;
      case MENU_TITLE_ACTION_INFO: {
        if (action == null) {
          Toast.makeText(getActivity(), R.string.plz_add_menu_listener,
              Toast.LENGTH_SHORT).show();
          return;
        }
        // The clicked view is passed on, so the receiver can locate or anchor to the info icon.
        action.onHeaderInfoSelected(arg0);
      }
      break;
    }
  }

  public ImageView getSupportView() {
    return supportImageView;
  }

  /**
   * Hides the drawer-menu container when a subclass has bound it; otherwise nothing happens.
   */
  public void enableBackIcon() {
    if (drawerMenuContainer != null) {
      drawerMenuContainer.setVisibility(View.GONE);
    }
  }

  public void setSupportView(int resId) {
    if (supportImageView == null) {
      return;
    }
    supportImageView.setImageResource(resId);
  }

  public void setHeader(String headerName, int textColor) {

  }

  /**
   * filterLayout has no null check, so a subclass must bind it before calling this.
   */
  public void isShowFilterIcon(boolean isShow) {
    filterLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  public void isShowInfo(boolean isShow) {

  }

  /**
   * Overloads setListener by parameter type. A bare null argument would not compile, because both
   * overloads apply and neither is more specific.
   */
  public void setListener(IFilterListener iFilterListener) {
    this.iFilterListener = iFilterListener;
  }
}
