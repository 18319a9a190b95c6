/*
 * Exposes the question and answer text views of the smart_guidance_details_dialog_view layout,
 * together with a header that is itself a MyPlanToolbarBinding for the included toolbar. The
 * inflate overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads, which call ViewDataBinding.inflateInternal. bind wraps an existing view from this
 * layout. Toolbar views are reached through header, for example header.txtHeader, not as direct
 * fields.
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;

public abstract class SmartGuidanceDetailsDialogViewBinding extends ViewDataBinding {
  public final CustomFontTextView answerTv;

  /**
   * Child binding for the included toolbar; it is built together with this binding from the
   * layout's include, not by the caller.
   */
  public final MyPlanToolbarBinding header;

  public final CustomFontTextView questionTv;

  protected SmartGuidanceDetailsDialogViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomFontTextView answerTv, MyPlanToolbarBinding header,
      CustomFontTextView questionTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerTv = answerTv;
    this.header = header;
    // Registers header as a contained binding of this one, so the two are handled as parent and
    // child.
    setContainedBinding(this.header);
    this.questionTv = questionTv;
  }

  @NonNull
  public static SmartGuidanceDetailsDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmartGuidanceDetailsDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmartGuidanceDetailsDialogViewBinding>inflateInternal(inflater, R.layout.smart_guidance_details_dialog_view, root, attachToRoot, component);
  }

  @NonNull
  public static SmartGuidanceDetailsDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmartGuidanceDetailsDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent; the caller attaches the returned root.
    return ViewDataBinding.<SmartGuidanceDetailsDialogViewBinding>inflateInternal(inflater, R.layout.smart_guidance_details_dialog_view, null, false, component);
  }

  public static SmartGuidanceDetailsDialogViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmartGuidanceDetailsDialogViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SmartGuidanceDetailsDialogViewBinding)bind(component, view, R.layout.smart_guidance_details_dialog_view);
  }
}
