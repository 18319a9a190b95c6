/*
 * Exposes the views of the poc_careplan_row_new layout as typed fields and holds the Base bound as
 * the data variable. Every static inflate and bind method ends in ViewDataBinding's
 * inflateInternal or bind with R.layout.poc_careplan_row_new. The binding object created there
 * fills these fields and implements setData.
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.model.Base;

/**
 * Binding for poc_careplan_row_new, a goal row of the plan-of-care tree; its variable "data" is
 * the row's node.
 */
public abstract class PocCareplanRowNewBinding extends ViewDataBinding {
  /**
   * The view fields are set once in the constructor and stay the same for the binding's life.
   */
  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView imgExpand;

  @NonNull
  public final ImageView note;

  @NonNull
  public final LinearLayout rowContainer;

  @NonNull
  public final RecyclerView taskRecycleview;

  @NonNull
  public final TextView txtViewTitle;

  /**
   * Written by the subclass's setData. getData only returns it, so it is null until data is set.
   */
  @Bindable
  protected Base mData;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The views must arrive in this parameter
   * order.
   */
  protected PocCareplanRowNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout childContainer, ImageView imgAdd, ImageView imgExpand, ImageView note,
      LinearLayout rowContainer, RecyclerView taskRecycleview, TextView txtViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childContainer = childContainer;
    this.imgAdd = imgAdd;
    this.imgExpand = imgExpand;
    this.note = note;
    this.rowContainer = rowContainer;
    this.taskRecycleview = taskRecycleview;
    this.txtViewTitle = txtViewTitle;
  }

  public abstract void setData(@Nullable Base data);

  @Nullable
  public Base getData() {
    return mData;
  }

  @NonNull
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root; with false, root only supplies the layout
    // params.
    return ViewDataBinding.<PocCareplanRowNewBinding>inflateInternal(inflater, R.layout.poc_careplan_row_new, root, attachToRoot, component);
  }

  @NonNull
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The row is inflated with no parent, so it gets no parent layout params.
    return ViewDataBinding.<PocCareplanRowNewBinding>inflateInternal(inflater, R.layout.poc_careplan_row_new, null, false, component);
  }

  public static PocCareplanRowNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PocCareplanRowNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a row that is already inflated. The view has to come from poc_careplan_row_new for the
    // cast to hold.
    return (PocCareplanRowNewBinding)bind(component, view, R.layout.poc_careplan_row_new);
  }
}
