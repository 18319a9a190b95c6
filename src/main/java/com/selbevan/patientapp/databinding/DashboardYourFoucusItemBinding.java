/*
 * Gives typed access to the seven views of the dashboard_your_foucus_item card: the card, an icon,
 * title and description texts, an action container, a status text and a right arrow. The fields
 * are final and set once by the constructor, so callers fill the card through them rather than
 * searching the view tree. Instances come from the inflate overloads, which all end in
 * inflateInternal with this layout id, or from bind for a view that is already inflated. Overloads
 * without a component argument pass DataBindingUtil's default component.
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

public abstract class DashboardYourFoucusItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final CardView cardModule;

  @NonNull
  public final ImageView ivModuleIcon;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final CustomFontTextView tvModuleDescription;

  @NonNull
  public final CustomFontTextView tvModuleTitle;

  /**
   * This field uses the CustomFontTextView from com.prinevio.ichframework.font. The title and
   * description use com.selbevan.font, and the two types cannot be assigned to each other.
   */
  @NonNull
  public final com.prinevio.ichframework.font.CustomFontTextView tvStatusDone;

  /**
   * Used only by subclasses, which must pass views in exactly this order; the title and
   * description share a type, so swapping them compiles but fills the wrong field.
   */
  protected DashboardYourFoucusItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionContainer, CardView cardModule, ImageView ivModuleIcon,
      ImageView ivRightArrow, CustomFontTextView tvModuleDescription, CustomFontTextView tvModuleTitle,
      com.prinevio.ichframework.font.CustomFontTextView tvStatusDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionContainer = actionContainer;
    this.cardModule = cardModule;
    this.ivModuleIcon = ivModuleIcon;
    this.ivRightArrow = ivRightArrow;
    this.tvModuleDescription = tvModuleDescription;
    this.tvModuleTitle = tvModuleTitle;
    this.tvStatusDone = tvStatusDone;
  }

  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false gives the card the parent's layout parameters
    // without adding it to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DashboardYourFoucusItemBinding>inflateInternal(inflater, R.layout.dashboard_your_foucus_item, root, attachToRoot, component);
  }

  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DashboardYourFoucusItemBinding>inflateInternal(inflater, R.layout.dashboard_your_foucus_item, null, false, component);
  }

  public static DashboardYourFoucusItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DashboardYourFoucusItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds when view is the root of a dashboard_your_foucus_item layout, because bind
    // looks up the binding by that layout id.
    return (DashboardYourFoucusItemBinding)bind(component, view, R.layout.dashboard_your_foucus_item);
  }
}
