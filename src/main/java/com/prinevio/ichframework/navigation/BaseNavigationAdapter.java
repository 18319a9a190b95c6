/*
 * Base RecyclerView adapter for the side navigation list. It holds the NavigationItem list and the
 * id of the selected module. setupValues binds icon, name, highlight and badge for a row, and
 * setBadge, makeSelection and refresh change that state. The TAG_ constants are module ids,
 * compared against NavigationItem ids and used by the container to track the last selected module.
 */
package com.prinevio.ichframework.navigation;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class  BaseNavigationAdapter
    extends RecyclerView.Adapter<NavigationViewHolder> {

  /**
   * Not final, unlike the other action strings, so any code can reassign it.
   */
  public static String DASHBOARD_NAVIGATION_GRAPH_ACTION = "DASHBOARD_NAVIGATION_GRAPH_ACTION";
  public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
  public static final String NAVIGATION_MODULE_UPDATER_ACTION =
      "NAVIGATION_MODULE_UPDATER_ACTION";
  public static final int TAG_ALERT = 109;
  public static final int TAG_CALENDAR = 105;
  public static final int TAG_CARE_PLAN = 99;
  public static final int TAG_DASHBOARD = 98;
  public static final int TAG_GRAPH = 150;
  public static final int TAG_GUIDED_SESSION = 151;
  public static final int TAG_HEALTH_TRACKER = 101;
  public static final int TAG_LIVE_HELP = 124;
  public static final int TAG_MEDICAL_DIARY = 111;
  public static final int TAG_MY_COMMUNITY = 122;
  public static final int TAG_MY_INBOX = 113;
  public static final int TAG_MY_MEDICATION = 102;
  public static final int TAG_MY_MEDICATION_EMR = 1102;
  public static final int TAG_MY_PROFILE = 126;
  public static final int TAG_MY_SCRAPBOOK = 120;
  public static final int TAG_NUTRITION = 112;
  public static final int TAG_PATIENT = 132;
  public static final int TAG_PATIENT_MANAGEMENT = 110;
  public static final int TAG_PLAN_OF_CARE = 1180;
  public static final int TAG_PROGRESS_GRAPH = 103;
  protected static final String TAG = "BaseNavigationAdapter";
  public static final int TAG_REPORT = 127;
  public static final int TAG_RESOURCES = 104;
  public static final int TAG_SETTINGS = 106;
  public static final int TAG_SUPPORT = 107;
  public static final int TAG_TASKMANAGER = 108;
  public static final int TAG_VIDEO_LOBBY = 144;
  public static final int TAG_VITAL = 100;
  /**
   * Module id, not a list position. Rows whose item id matches it are drawn highlighted.
   */
  public int currentSelectedItem = TAG_DASHBOARD;
  protected HashMap<Integer, String> batchCount =
      new HashMap<Integer, String>();
  protected INavigationItemClickListener onClick = null;
  protected Context context;
  protected ArrayList<NavigationItem> moduleList =
      new ArrayList<>();

  /**
   * Keeps the caller's list by reference. The old list is cleared first, so passing the adapter's
   * current list empties it. Nothing is redrawn until refresh or makeSelection is called.
   */
  protected void setNavigationItems(
          ArrayList<NavigationItem> navigationItems) {
    if (moduleList == null) {
      moduleList = new ArrayList<>();
    } else {
      moduleList.clear();
    }
    moduleList = navigationItems;

  }

  /**
   * context must be set by the subclass before binding, because colours are read through it. A row
   * turns light grey when its item id equals currentSelectedItem and white otherwise.
   */
  public void setupValues(NavigationViewHolder holder, int position) {
    NavigationItem _module = moduleList.get(position);
    holder.imgLeft.setImageResource(_module.getModuleIcon());
    holder.text.setText(_module.getModuleName());
    // setBackground
    if (currentSelectedItem == _module.getId()) {
      int selectedColor = context.getResources()
          .getColor(R.color.caldroid_lighter_gray);
      holder.container.setBackgroundColor(selectedColor);
    } else {
      holder.container.setBackgroundColor(
          context.getResources().getColor(android.R.color.white));
    }
    setupCount(holder, position);
  }

  public void setupCount(NavigationViewHolder holder, int position) {
    NavigationItem _module = moduleList.get(position);
    String _count = _module.getBatchCount();

    // The badge is hidden for null, empty or "0" and shown for any other text. For example "3" and
    // "00" are both displayed.
    if (_count == null || _count.equals("0") || _count.length() == 0) {
      holder.badgeCount.setVisibility(View.GONE);
      return;
    }
    holder.badgeCount.setText(_count);
    holder.badgeCount.setVisibility(View.VISIBLE);
  }

  public void setInboxCount(String count) {
    setBadge(TAG_MY_INBOX, count);
  }

  public void setLiveHelpCount(String count) {
    setBadge(TAG_LIVE_HELP, count);
  }

  /**
   * Updates every item with a matching id, so duplicate ids all get the count. It does not notify
   * the adapter, so the badge changes on the next rebind.
   */
  protected void setBadge(int id, String count) {
    for (NavigationItem m : moduleList) {
      if (m.getId() == id) {
        m.setBatchCount(count);
      }
    }
  }

  /**
   * Redraws all rows so the old highlight is removed and the new one applied.
   */
  public void makeSelection(int moduleId) {
    currentSelectedItem = moduleId;
    notifyDataSetChanged();
  }

  public void refresh() {
    notifyDataSetChanged();
  }

  public interface INavigationItemClickListener {
    void onNavigationItemclick(int position);
  }

  /**
   * Builds an item without adding it to moduleList.
   */
  public NavigationItem getNavigationItem(int id, String moduleName,
                                          int moduleIcon) {
    return new NavigationItem(id, moduleName, moduleIcon);
  }

}
