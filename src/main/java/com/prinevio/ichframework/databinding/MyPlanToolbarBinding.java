/*
 * Exposes the seven views of the my_plan_toolbar layout: the root header layout, the back and
 * close icons, the header text, and the add, edit and save buttons. The inflate overloads without
 * a component forward DataBindingUtil's default component to the deprecated overloads, which
 * inflate through ViewDataBinding.inflateInternal. bind wraps a view already inflated from this
 * layout. The same binding type also serves as the included header inside the smart guidance
 * dialog binding.
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;

public abstract class MyPlanToolbarBinding extends ViewDataBinding {
  public final CustomFontTextView addButton;

  public final CustomFontTextView btnSave;

  public final ImageView closeButton;

  public final CustomFontTextView editButton;

  public final RelativeLayout headerLayout;

  public final ImageView ivBack;

  public final CustomFontTextView txtHeader;

  /**
   * Takes the views found by the concrete subclass in parameter order; headerLayout is the root of
   * the layout.
   */
  protected MyPlanToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontTextView addButton, CustomFontTextView btnSave, ImageView closeButton,
      CustomFontTextView editButton, RelativeLayout headerLayout, ImageView ivBack,
      CustomFontTextView txtHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.btnSave = btnSave;
    this.closeButton = closeButton;
    this.editButton = editButton;
    this.headerLayout = headerLayout;
    this.ivBack = ivBack;
    this.txtHeader = txtHeader;
  }

  @NonNull
  public static MyPlanToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true, LayoutInflater adds the toolbar to root.
   */
  @NonNull
  @Deprecated
  public static MyPlanToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyPlanToolbarBinding>inflateInternal(inflater, R.layout.my_plan_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static MyPlanToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the caller must attach the returned root itself.
   */
  @NonNull
  @Deprecated
  public static MyPlanToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MyPlanToolbarBinding>inflateInternal(inflater, R.layout.my_plan_toolbar, null, false, component);
  }

  public static MyPlanToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of a my_plan_toolbar inflation; the result is cast to this type.
   */
  @Deprecated
  public static MyPlanToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    return (MyPlanToolbarBinding)bind(component, view, R.layout.my_plan_toolbar);
  }
}
