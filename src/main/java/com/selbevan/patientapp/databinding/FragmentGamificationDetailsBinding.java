/*
 * Exposes the two views of the gamification-details layout, a WebView and a plain progress view,
 * as final typed fields, and offers static entry points that either inflate that layout or attach
 * to a view already inflated from it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_gamification_details, and both bind
 * overloads end in ViewDataBinding.bind with the same id. The shorter forms fill in
 * DataBindingUtil's default component. The object returned is the one the data binding library
 * creates for that layout id, cast to this type.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selbevan.patientapp.R;

public abstract class FragmentGamificationDetailsBinding extends ViewDataBinding {
  @NonNull
  public final WebView gemWebView;

  @NonNull
  public final View progressBar;

  /**
   * Stores views already found by the concrete subclass; _localFieldCount is only passed to
   * ViewDataBinding, which uses it to size its observable-field tracking.
   */
  protected FragmentGamificationDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WebView gemWebView, View progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gemWebView = gemWebView;
    this.progressBar = progressBar;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the caller adds the returned
   * root view itself, as a fragment's onCreateView does.
   */
  @NonNull
  public static FragmentGamificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGamificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGamificationDetailsBinding>inflateInternal(inflater, R.layout.fragment_gamification_details, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and attachToRoot false, so the inflated root gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentGamificationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGamificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGamificationDetailsBinding>inflateInternal(inflater, R.layout.fragment_gamification_details, null, false, component);
  }

  /**
   * The view must come from fragment_gamification_details, because that layout id is what the
   * lookup at the cast below is keyed on.
   */
  public static FragmentGamificationDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGamificationDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentGamificationDetailsBinding)bind(component, view, R.layout.fragment_gamification_details);
  }
}
