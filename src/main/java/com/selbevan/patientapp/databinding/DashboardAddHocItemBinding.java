/*
 * Gives typed access to the four views of the dashboard_add_hoc_item layout: the card, its image,
 * its title text and a container for further rows. Every inflate overload ends in inflateInternal
 * with that same layout id. The overloads without a component fill in DataBindingUtil's default
 * component, so the choice only affects which component the binding is created with. The fields
 * are final and assigned once in the constructor, so a binding always refers to the views it was
 * built from.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selbevan.font.CustomFontTextView;
import com.selbevan.patientapp.R;

public abstract class DashboardAddHocItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addHocItemsContainer;

  @NonNull
  public final CustomFontTextView addhocTitle;

  @NonNull
  public final CardView cardModule;

  @NonNull
  public final ImageView imgCard;

  /**
   * Called only by subclasses, with views already found in the inflated tree; _localFieldCount
   * sizes the base class's table of observed fields.
   */
  protected DashboardAddHocItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addHocItemsContainer, CustomFontTextView addhocTitle, CardView cardModule,
      ImageView imgCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addHocItemsContainer = addHocItemsContainer;
    this.addhocTitle = addhocTitle;
    this.cardModule = cardModule;
    this.imgCard = imgCard;
  }

  @NonNull
  public static DashboardAddHocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false still supplies layout parameters, but the new view
    // is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DashboardAddHocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DashboardAddHocItemBinding>inflateInternal(inflater, R.layout.dashboard_add_hoc_item, root, attachToRoot, component);
  }

  @NonNull
  public static DashboardAddHocItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DashboardAddHocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DashboardAddHocItemBinding>inflateInternal(inflater, R.layout.dashboard_add_hoc_item, null, false, component);
  }

  public static DashboardAddHocItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DashboardAddHocItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (DashboardAddHocItemBinding)bind(component, view, R.layout.dashboard_add_hoc_item);
  }
}
