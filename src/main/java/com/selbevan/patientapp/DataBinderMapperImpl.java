/*
 * Turns an inflated data-binding root into its binding object in two steps. First, the R.layout id
 * goes through INTERNAL_LAYOUT_ID_LOOKUP to a local id from 1 to 11. Then the switch on that local
 * id checks the root's tag before building the matching BindingImpl class. getLayoutId goes the
 * other way, from such a tag to the layout id, through InnerLayoutIdLookup, and
 * convertBrIdToString turns a BR id back into its name. The constants and both tables list the
 * same eleven layouts; a layout missing from INTERNAL_LAYOUT_ID_LOOKUP gets null from
 * getDataBinder rather than an error.
 */
package com.selbevan.patientapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.databinding.CopAttachmentFragmentItemListBindingImpl;
import com.prinevio.ichframework.databinding.MyPlanToolbarBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBindingImpl;
import com.prinevio.ichframework.databinding.SmartGuidanceDetailsDialogViewBindingImpl;
import com.selbevan.patientapp.databinding.FragmentFitbitConnectBindingImpl;
import com.selbevan.patientapp.databinding.DashboardAddHocItemBindingImpl;
import com.selbevan.patientapp.databinding.DashboardYourFoucusItemBindingImpl;
import com.selbevan.patientapp.databinding.FragmentDashboardGamificationBindingImpl;
import com.selbevan.patientapp.databinding.FragmentGamificationDetailsBindingImpl;
import com.selbevan.patientapp.databinding.CignaVitalItemBindingImpl;
import com.selbevan.patientapp.databinding.FragmentResetpasswordBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app module's data-binding layouts (layout id plus the root view's tag) to their
 * binding classes; collectDependencies names the library mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_FRAGMENTRESETPASSWORD = 1;

  private static final int LAYOUT_FRAGMENTFITBITCONNECT = 2;

  private static final int LAYOUT_COPATTACHMENTFRAGMENTITEMLIST = 3;

  private static final int LAYOUT_MYPLANTOOLBAR = 4;

  private static final int LAYOUT_POCCAREPLANROWNEW = 5;

  private static final int LAYOUT_DASHBOARDADDHOCITEM = 6;

  private static final int LAYOUT_DASHBOARDYOURFOUCUSITEM = 7;

  private static final int LAYOUT_FRAGMENTDASHBOARDGAMIFICATION = 8;

  private static final int LAYOUT_FRAGMENTGAMIFICATIONDETAILS = 9;

  private static final int LAYOUT_CIGNAVITALITEM = 10;

  private static final int LAYOUT_SMARTGUIDANCEDETAILSDIALOGVIEW = 11;

  /**
   * The capacity of 11 matches the eleven puts below; the order of the puts does not matter for
   * lookups.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resetpassword, LAYOUT_FRAGMENTRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fitbit_connect, LAYOUT_FRAGMENTFITBITCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cop_attachment_fragment_item_list, LAYOUT_COPATTACHMENTFRAGMENTITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_plan_toolbar, LAYOUT_MYPLANTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_row_new, LAYOUT_POCCAREPLANROWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smart_guidance_details_dialog_view, LAYOUT_SMARTGUIDANCEDETAILSDIALOGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dashboard_add_hoc_item, LAYOUT_DASHBOARDADDHOCITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dashboard_your_foucus_item, LAYOUT_DASHBOARDYOURFOUCUSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dashboard_gamification, LAYOUT_FRAGMENTDASHBOARDGAMIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gamification_details, LAYOUT_FRAGMENTGAMIFICATIONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cigna_vital_item, LAYOUT_CIGNAVITALITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.my_plan_toolbar gives 4, so only a root tagged "layout/my_plan_toolbar_0"
    // yields a MyPlanToolbarBindingImpl; any layout id not put above gives 0 and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout the tag is required: an untagged root throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTRESETPASSWORD: {
          // The tag must match exactly, including the _0 suffix; any other tag throws
          // IllegalArgumentException quoting the received tag.
          if("layout/fragment_resetpassword_0".equals(tag)) {
            return new FragmentResetpasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_resetpassword is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFITBITCONNECT: {
          if("layout/fragment_fitbit_connect_0".equals(tag)) {
            return new FragmentFitbitConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fitbit_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_COPATTACHMENTFRAGMENTITEMLIST: {
          if("layout/cop_attachment_fragment_item_list_0".equals(tag)) {
            return new CopAttachmentFragmentItemListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cop_attachment_fragment_item_list is invalid. Received: " + tag);
        }
        case  LAYOUT_MYPLANTOOLBAR: {
          if("layout/my_plan_toolbar_0".equals(tag)) {
            return new MyPlanToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_plan_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANROWNEW: {
          if("layout/poc_careplan_row_new_0".equals(tag)) {
            return new PocCareplanRowNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_row_new is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTGUIDANCEDETAILSDIALOGVIEW: {
          if("layout/smart_guidance_details_dialog_view_0".equals(tag)) {
            return new SmartGuidanceDetailsDialogViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smart_guidance_details_dialog_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DASHBOARDADDHOCITEM: {
          if("layout/dashboard_add_hoc_item_0".equals(tag)) {
            return new DashboardAddHocItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dashboard_add_hoc_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DASHBOARDYOURFOUCUSITEM: {
          if("layout/dashboard_your_foucus_item_0".equals(tag)) {
            return new DashboardYourFoucusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dashboard_your_foucus_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARDGAMIFICATION: {
          if("layout/fragment_dashboard_gamification_0".equals(tag)) {
            return new FragmentDashboardGamificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard_gamification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGAMIFICATIONDETAILS: {
          if("layout/fragment_gamification_details_0".equals(tag)) {
            return new FragmentGamificationDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gamification_details is invalid. Received: " + tag);
        }
        case  LAYOUT_CIGNAVITALITEM: {
          if("layout/cigna_vital_item_0".equals(tag)) {
            return new CignaVitalItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cigna_vital_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view still ends in null
      // here.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag absent from InnerLayoutIdLookup both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id other than 0 or 1, the two ids BR declares.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds only the mapper from androidx's base adapters library, which is why it is
    // sized 1.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Being a nested class, its table is built only when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  /**
   * Keys are the same root tags the getDataBinder cases check, each mapped back to its layout id;
   * the table is built on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/fragment_resetpassword_0", R.layout.fragment_resetpassword);
      sKeys.put("layout/fragment_fitbit_connect_0", R.layout.fragment_fitbit_connect);
      sKeys.put("layout/cop_attachment_fragment_item_list_0", R.layout.cop_attachment_fragment_item_list);
      sKeys.put("layout/my_plan_toolbar_0", R.layout.my_plan_toolbar);
      sKeys.put("layout/poc_careplan_row_new_0", R.layout.poc_careplan_row_new);
      sKeys.put("layout/smart_guidance_details_dialog_view_0", R.layout.smart_guidance_details_dialog_view);
      sKeys.put("layout/dashboard_add_hoc_item_0", R.layout.dashboard_add_hoc_item);
      sKeys.put("layout/dashboard_your_foucus_item_0", R.layout.dashboard_your_foucus_item);
      sKeys.put("layout/fragment_dashboard_gamification_0", R.layout.fragment_dashboard_gamification);
      sKeys.put("layout/fragment_gamification_details_0", R.layout.fragment_gamification_details);
      sKeys.put("layout/cigna_vital_item_0", R.layout.cigna_vital_item);
    }
  }
}
