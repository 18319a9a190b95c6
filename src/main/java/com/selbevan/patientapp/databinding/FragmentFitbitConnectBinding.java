/*
 * Gives typed access to the six views of the fragment_fitbit_connect layout: two cards for the
 * connected and not connected states, a connect container, a disconnect button, a last-synced text
 * and a progress view. Nothing is bound from data, so caller code makes any display changes
 * through these final fields. The static inflate and bind methods obtain the binding, and the
 * shorter overloads pass DataBindingUtil's default component to the longer ones.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.font.CustomFontButton;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.selbevan.patientapp.R;

public abstract class FragmentFitbitConnectBinding extends ViewDataBinding {
  /**
   * Typed as LinearLayout rather than a button, so any click handling is set on the container
   * itself.
   */
  @NonNull
  public final LinearLayout btnConnect;

  /**
   * The button and tvLastSynced use the ichframework font classes, not com.selbevan.font.
   */
  @NonNull
  public final CustomFontButton btnDisconnect;

  @NonNull
  public final CardView connectedContainer;

  @NonNull
  public final CardView notConnectedContainer;

  /**
   * A plain View here, so ProgressBar methods are not available through this field.
   */
  @NonNull
  public final View progressBar;

  @NonNull
  public final CustomFontTextView tvLastSynced;

  /**
   * Subclasses pass the views in this order; both cards share CardView, so swapping them compiles
   * but exchanges the two fields.
   */
  protected FragmentFitbitConnectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout btnConnect, CustomFontButton btnDisconnect,
      CardView connectedContainer, CardView notConnectedContainer, View progressBar,
      CustomFontTextView tvLastSynced) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnect = btnConnect;
    this.btnDisconnect = btnDisconnect;
    this.connectedContainer = connectedContainer;
    this.notConnectedContainer = notConnectedContainer;
    this.progressBar = progressBar;
    this.tvLastSynced = tvLastSynced;
  }

  @NonNull
  public static FragmentFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFitbitConnectBinding>inflateInternal(inflater, R.layout.fragment_fitbit_connect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFitbitConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFitbitConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFitbitConnectBinding>inflateInternal(inflater, R.layout.fragment_fitbit_connect, null, false, component);
  }

  public static FragmentFitbitConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFitbitConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds when view is the root of a fragment_fitbit_connect layout, since bind
    // resolves the binding by that id.
    return (FragmentFitbitConnectBinding)bind(component, view, R.layout.fragment_fitbit_connect);
  }
}
