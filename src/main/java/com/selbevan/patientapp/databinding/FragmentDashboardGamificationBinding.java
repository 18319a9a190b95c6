/*
 * Gives typed access to the eleven views of the fragment_dashboard_gamification layout plus one
 * bindable variable, a GamificationModel held in mData. A caller inflates or binds the layout
 * through the static methods, then calls setData. The subclass implements setData and copies the
 * model's values into the texts and progress bar on its next binding pass. getData returns the
 * model that was last set, or null before any call. Inflate overloads without a component argument
 * use DataBindingUtil's default component, and all of them end in inflateInternal with the same
 * layout id.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.framework.v2.model.GamificationModel;
import com.selbevan.font.CustomFontTextView;
import com.selbevan.patientapp.R;

public abstract class FragmentDashboardGamificationBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fmGamification;

  @NonNull
  public final LinearLayout gamificationCardContainer;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final CustomFontTextView labelAvailablePoints;

  @NonNull
  public final CardView msgContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as a plain View, unlike progressBar, so ProgressBar methods are not available on it.
   */
  @NonNull
  public final View progressBar1;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final CustomFontTextView tvAvailablePoints;

  @NonNull
  public final CustomFontTextView tvNextLevel;

  @NonNull
  public final CustomFontTextView tvTierName;

  @Bindable
  protected GamificationModel mData;

  /**
   * Views arrive in this parameter order; several share CustomFontTextView, so a subclass that
   * swaps two of them still compiles but fills the wrong fields.
   */
  protected FragmentDashboardGamificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout fmGamification, LinearLayout gamificationCardContainer,
      ImageView ivRightArrow, CustomFontTextView labelAvailablePoints, CardView msgContainer,
      ProgressBar progressBar, View progressBar1, LinearLayout progressContainer,
      CustomFontTextView tvAvailablePoints, CustomFontTextView tvNextLevel,
      CustomFontTextView tvTierName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fmGamification = fmGamification;
    this.gamificationCardContainer = gamificationCardContainer;
    this.ivRightArrow = ivRightArrow;
    this.labelAvailablePoints = labelAvailablePoints;
    this.msgContainer = msgContainer;
    this.progressBar = progressBar;
    this.progressBar1 = progressBar1;
    this.progressContainer = progressContainer;
    this.tvAvailablePoints = tvAvailablePoints;
    this.tvNextLevel = tvNextLevel;
    this.tvTierName = tvTierName;
  }

  /**
   * A null model is allowed; the subclass then binds zero to the progress bar and null to the tier
   * and points texts.
   */
  public abstract void setData(@Nullable GamificationModel data);

  @Nullable
  public GamificationModel getData() {
    return mData;
  }

  @NonNull
  public static FragmentDashboardGamificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false only lends layout parameters to the new view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardGamificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDashboardGamificationBinding>inflateInternal(inflater, R.layout.fragment_dashboard_gamification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDashboardGamificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardGamificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDashboardGamificationBinding>inflateInternal(inflater, R.layout.fragment_dashboard_gamification, null, false, component);
  }

  public static FragmentDashboardGamificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDashboardGamificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDashboardGamificationBinding)bind(component, view, R.layout.fragment_dashboard_gamification);
  }
}
