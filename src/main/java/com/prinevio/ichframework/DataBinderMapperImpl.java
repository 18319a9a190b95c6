/*
 * Maps layout resource ids to generated data-binding classes for this module. A static table turns
 * each layout id into a small local id, from 1 to 17. getDataBinder switches on that local id. It
 * then compares the view's tag with the expected tag strings to choose between a default and a
 * sw600dp binding where both exist. Two further tables serve reverse lookups: tag string to layout
 * id, and variable index to variable name. collectDependencies adds the base adapters mapper so
 * bindings from that library are resolved too.
 */
package com.prinevio.ichframework;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.databinding.CopAttachmentFragmentItemListBindingImpl;
import com.prinevio.ichframework.databinding.MsgChatTemplateFragmentBindingImpl;
import com.prinevio.ichframework.databinding.MsgChatTemplateLayoutMainBindingImpl;
import com.prinevio.ichframework.databinding.MsgChatTemplateRowBindingImpl;
import com.prinevio.ichframework.databinding.MyPlanToolbarBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanGoalRowBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanGoalRowBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocCareplanProblemRowBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanProblemRowBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocCareplanTitleViewRowNewBindingImpl;
import com.prinevio.ichframework.databinding.PocDiagnosisRowBindingImpl;
import com.prinevio.ichframework.databinding.PocGoalTitleRowBindingImpl;
import com.prinevio.ichframework.databinding.PocProblemGoalRowBindingImpl;
import com.prinevio.ichframework.databinding.PocProblemRowBindingImpl;
import com.prinevio.ichframework.databinding.PocTaskRowBindingImpl;
import com.prinevio.ichframework.databinding.PocTaskRowBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocTaskTemplateRowBindingImpl;
import com.prinevio.ichframework.databinding.PocTitleViewRowBindingImpl;
import com.prinevio.ichframework.databinding.SmartGuidanceDetailsDialogViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because the lookup table returns 0 for unknown layouts, and 0 must mean
   * "not handled here".
   */
  private static final int LAYOUT_COPATTACHMENTFRAGMENTITEMLIST = 1;

  private static final int LAYOUT_MSGCHATTEMPLATEFRAGMENT = 2;

  private static final int LAYOUT_MSGCHATTEMPLATELAYOUTMAIN = 3;

  private static final int LAYOUT_MSGCHATTEMPLATEROW = 4;

  private static final int LAYOUT_MYPLANTOOLBAR = 5;

  private static final int LAYOUT_POCCAREPLANGOALROW = 6;

  private static final int LAYOUT_POCCAREPLANPROBLEMROW = 7;

  private static final int LAYOUT_POCCAREPLANROWNEW = 8;

  private static final int LAYOUT_POCCAREPLANTITLEVIEWROWNEW = 9;

  private static final int LAYOUT_POCDIAGNOSISROW = 10;

  private static final int LAYOUT_POCGOALTITLEROW = 11;

  private static final int LAYOUT_POCPROBLEMGOALROW = 12;

  private static final int LAYOUT_POCPROBLEMROW = 13;

  private static final int LAYOUT_POCTASKROW = 14;

  private static final int LAYOUT_POCTASKTEMPLATEROW = 15;

  private static final int LAYOUT_POCTITLEVIEWROW = 16;

  private static final int LAYOUT_SMARTGUIDANCEDETAILSDIALOGVIEW = 17;

  /**
   * Holds one entry per layout constant, 17 in all; the sw600dp variants share their layout's
   * entry and differ only by tag.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cop_attachment_fragment_item_list, LAYOUT_COPATTACHMENTFRAGMENTITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_fragment, LAYOUT_MSGCHATTEMPLATEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_layout_main, LAYOUT_MSGCHATTEMPLATELAYOUTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_row, LAYOUT_MSGCHATTEMPLATEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_plan_toolbar, LAYOUT_MYPLANTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_goal_row, LAYOUT_POCCAREPLANGOALROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_problem_row, LAYOUT_POCCAREPLANPROBLEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_row_new, LAYOUT_POCCAREPLANROWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_title_view_row_new, LAYOUT_POCCAREPLANTITLEVIEWROWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_diagnosis_row, LAYOUT_POCDIAGNOSISROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_goal_title_row, LAYOUT_POCGOALTITLEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_problem_goal_row, LAYOUT_POCPROBLEMGOALROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_problem_row, LAYOUT_POCPROBLEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_task_row, LAYOUT_POCTASKROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_task_template_row, LAYOUT_POCTASKTEMPLATEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_title_view_row, LAYOUT_POCTITLEVIEWROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smart_guidance_details_dialog_view, LAYOUT_SMARTGUIDANCEDETAILSDIALOGVIEW);
  }

  /**
   * Returns null for a layout this mapper does not know, so other mappers can be tried. A known
   * layout whose view has no tag throws RuntimeException, and a tag matching none of the expected
   * strings throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, which the check below treats as unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case checks the tag by exact string equality, so for layouts with two variants the
      // order of the checks does not change the result.
      switch(localizedLayoutId) {
        case  LAYOUT_COPATTACHMENTFRAGMENTITEMLIST: {
          if("layout/cop_attachment_fragment_item_list_0".equals(tag)) {
            return new CopAttachmentFragmentItemListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cop_attachment_fragment_item_list is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGCHATTEMPLATEFRAGMENT: {
          if("layout/msg_chat_template_fragment_0".equals(tag)) {
            return new MsgChatTemplateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGCHATTEMPLATELAYOUTMAIN: {
          if("layout/msg_chat_template_layout_main_0".equals(tag)) {
            return new MsgChatTemplateLayoutMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_layout_main is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGCHATTEMPLATEROW: {
          if("layout/msg_chat_template_row_0".equals(tag)) {
            return new MsgChatTemplateRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_row is invalid. Received: " + tag);
        }
        case  LAYOUT_MYPLANTOOLBAR: {
          if("layout/my_plan_toolbar_0".equals(tag)) {
            return new MyPlanToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_plan_toolbar is invalid. Received: " + tag);
        }
        // Four layouts, the careplan goal, careplan problem, careplan row-new and task rows, have
        // both a sw600dp and a default variant, each with its own binding class. The tag decides
        // which class is built, e.g. "layout-sw600dp/poc_task_row_0" gives
        // PocTaskRowBindingSw600dpImpl.
        case  LAYOUT_POCCAREPLANGOALROW: {
          if("layout-sw600dp/poc_careplan_goal_row_0".equals(tag)) {
            return new PocCareplanGoalRowBindingSw600dpImpl(component, view);
          }
          if("layout/poc_careplan_goal_row_0".equals(tag)) {
            return new PocCareplanGoalRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_goal_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANPROBLEMROW: {
          if("layout-sw600dp/poc_careplan_problem_row_0".equals(tag)) {
            return new PocCareplanProblemRowBindingSw600dpImpl(component, view);
          }
          if("layout/poc_careplan_problem_row_0".equals(tag)) {
            return new PocCareplanProblemRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_problem_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANROWNEW: {
          if("layout/poc_careplan_row_new_0".equals(tag)) {
            return new PocCareplanRowNewBindingImpl(component, view);
          }
          if("layout-sw600dp/poc_careplan_row_new_0".equals(tag)) {
            return new PocCareplanRowNewBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_row_new is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANTITLEVIEWROWNEW: {
          if("layout/poc_careplan_title_view_row_new_0".equals(tag)) {
            return new PocCareplanTitleViewRowNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_title_view_row_new is invalid. Received: " + tag);
        }
        case  LAYOUT_POCDIAGNOSISROW: {
          if("layout/poc_diagnosis_row_0".equals(tag)) {
            return new PocDiagnosisRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_diagnosis_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCGOALTITLEROW: {
          if("layout/poc_goal_title_row_0".equals(tag)) {
            return new PocGoalTitleRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_goal_title_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCPROBLEMGOALROW: {
          if("layout/poc_problem_goal_row_0".equals(tag)) {
            return new PocProblemGoalRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_problem_goal_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCPROBLEMROW: {
          if("layout/poc_problem_row_0".equals(tag)) {
            return new PocProblemRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_problem_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTASKROW: {
          if("layout-sw600dp/poc_task_row_0".equals(tag)) {
            return new PocTaskRowBindingSw600dpImpl(component, view);
          }
          if("layout/poc_task_row_0".equals(tag)) {
            return new PocTaskRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_task_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTASKTEMPLATEROW: {
          if("layout/poc_task_template_row_0".equals(tag)) {
            return new PocTaskTemplateRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_task_template_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTITLEVIEWROW: {
          if("layout/poc_title_view_row_0".equals(tag)) {
            return new PocTitleViewRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_title_view_row is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTGUIDANCEDETAILSDIALOGVIEW: {
          if("layout/smart_guidance_details_dialog_view_0".equals(tag)) {
            return new SmartGuidanceDetailsDialogViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smart_guidance_details_dialog_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from the lookup table; every known-layout case above either
    // returns or throws.
    return null;
  }

  /**
   * Multi-root variant: returns null for a null or empty array or an unknown layout. The switch
   * has no cases, so a known layout whose first view carries a tag also returns null, and one
   * whose first view has no tag throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: turns a tag string into its layout id, returning 0 for null or
   * unknown tags.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Both "layout-sw600dp/poc_task_row_0" and "layout/poc_task_row_0" resolve to
    // R.layout.poc_task_row, since the variants share one layout id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the binding variable name for an index, or null if the index is not in the table, as
   * SparseArray.get does for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one new instance of the base adapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The tables sit in nested classes, so each is filled when its class is first used and not when
   * this mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      // Index 0 is "_all"; indices 1 to 14 are this module's binding variables in alphabetical
      // order, 15 entries in total.
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "goalData");
      sKeys.put(3, "heading");
      sKeys.put(4, "itemClickListener");
      sKeys.put(5, "msgChatTemplateViewModel");
      sKeys.put(6, "msgTemplateAdapter");
      sKeys.put(7, "msgTemplateObj");
      sKeys.put(8, "pocTaskData");
      sKeys.put(9, "problem");
      sKeys.put(10, "problemData");
      sKeys.put(11, "selected");
      sKeys.put(12, "showAdd");
      sKeys.put(13, "taskData");
      sKeys.put(14, "titleWithCount");
    }
  }

  /**
   * Has 21 entries: one per layout plus one extra sw600dp tag for each of the four layouts with
   * two variants.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      sKeys.put("layout/cop_attachment_fragment_item_list_0", R.layout.cop_attachment_fragment_item_list);
      sKeys.put("layout/msg_chat_template_fragment_0", R.layout.msg_chat_template_fragment);
      sKeys.put("layout/msg_chat_template_layout_main_0", R.layout.msg_chat_template_layout_main);
      sKeys.put("layout/msg_chat_template_row_0", R.layout.msg_chat_template_row);
      sKeys.put("layout/my_plan_toolbar_0", R.layout.my_plan_toolbar);
      sKeys.put("layout-sw600dp/poc_careplan_goal_row_0", R.layout.poc_careplan_goal_row);
      sKeys.put("layout/poc_careplan_goal_row_0", R.layout.poc_careplan_goal_row);
      sKeys.put("layout-sw600dp/poc_careplan_problem_row_0", R.layout.poc_careplan_problem_row);
      sKeys.put("layout/poc_careplan_problem_row_0", R.layout.poc_careplan_problem_row);
      sKeys.put("layout/poc_careplan_row_new_0", R.layout.poc_careplan_row_new);
      sKeys.put("layout-sw600dp/poc_careplan_row_new_0", R.layout.poc_careplan_row_new);
      sKeys.put("layout/poc_careplan_title_view_row_new_0", R.layout.poc_careplan_title_view_row_new);
      sKeys.put("layout/poc_diagnosis_row_0", R.layout.poc_diagnosis_row);
      sKeys.put("layout/poc_goal_title_row_0", R.layout.poc_goal_title_row);
      sKeys.put("layout/poc_problem_goal_row_0", R.layout.poc_problem_goal_row);
      sKeys.put("layout/poc_problem_row_0", R.layout.poc_problem_row);
      sKeys.put("layout-sw600dp/poc_task_row_0", R.layout.poc_task_row);
      sKeys.put("layout/poc_task_row_0", R.layout.poc_task_row);
      sKeys.put("layout/poc_task_template_row_0", R.layout.poc_task_template_row);
      sKeys.put("layout/poc_title_view_row_0", R.layout.poc_title_view_row);
      sKeys.put("layout/smart_guidance_details_dialog_view_0", R.layout.smart_guidance_details_dialog_view);
    }
  }
}
