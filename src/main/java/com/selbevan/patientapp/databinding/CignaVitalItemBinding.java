/*
 * Typed handle for the cigna_vital_item layout: it holds the layout's four text views as final
 * fields. Its static inflate and bind helpers all go through ViewDataBinding, using the default
 * binding component unless one is passed in.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selbevan.font.CustomFontTextView;
import com.selbevan.patientapp.R;

public abstract class CignaVitalItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontTextView vitalName;

  @NonNull
  public final CustomFontTextView vitalRecordTime;

  @NonNull
  public final CustomFontTextView vitalUnit;

  @NonNull
  public final CustomFontTextView vitalValue;

  /**
   * The subclass hands the views over in the order name, record time, unit, value;
   * _localFieldCount is passed straight on to ViewDataBinding.
   */
  protected CignaVitalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontTextView vitalName, CustomFontTextView vitalRecordTime,
      CustomFontTextView vitalUnit, CustomFontTextView vitalValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vitalName = vitalName;
    this.vitalRecordTime = vitalRecordTime;
    this.vitalUnit = vitalUnit;
    this.vitalValue = vitalValue;
  }

  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component on, so this overload and the deprecated one with an explicit
    // component build the same binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CignaVitalItemBinding>inflateInternal(inflater, R.layout.cigna_vital_item, root, attachToRoot, component);
  }

  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the layout is inflated with a null root and attachToRoot false, so it
    // is left unattached.
    return ViewDataBinding.<CignaVitalItemBinding>inflateInternal(inflater, R.layout.cigna_vital_item, null, false, component);
  }

  public static CignaVitalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CignaVitalItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast works only when the mapper finds a binding for cigna_vital_item, which
    // DataBinderMapperImpl gives only for a view tagged "layout/cigna_vital_item_0".
    return (CignaVitalItemBinding)bind(component, view, R.layout.cigna_vital_item);
  }
}
