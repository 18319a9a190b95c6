/*
 * Declares the reset-password screen's binding. Nine final fields hold the header, scroll and
 * bottom containers, the username, password and confirm-password inputs, the reset and
 * back-to-sign-in text views, and the version text. The protected constructor only stores the
 * views it is handed. The static inflate and bind overloads all route to ViewDataBinding with
 * R.layout.fragment_resetpassword, and the shorter forms fill in DataBindingUtil's default
 * component. The username field and the two password fields are different CustomFontEditText
 * classes from separate packages, so code that handles one type cannot take the other.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.font.CustomFontTextView;
import com.selbevan.font.CustomFontEditText;
import com.selbevan.patientapp.R;

public abstract class FragmentResetpasswordBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final CustomFontTextView resetPassButton;

  @NonNull
  public final LinearLayout rlBottom;

  @NonNull
  public final LinearLayout scrollLogin;

  @NonNull
  public final CustomFontTextView tvBackSignIn;

  @NonNull
  public final CustomFontEditText tvConfirmPwd;

  @NonNull
  public final CustomFontEditText tvPwd;

  /**
   * Fully qualified because the imported CustomFontEditText used for the password fields is a
   * different class.
   */
  @NonNull
  public final com.prinevio.ichframework.font.CustomFontEditText userName;

  @NonNull
  public final CustomFontTextView versionText;

  /**
   * Arguments are in field-name order, not layout order; the subclass must pass each view in
   * exactly this position, because swapping two arguments of the same type, such as the three
   * LinearLayouts, would still compile but wire the wrong views.
   */
  protected FragmentResetpasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout headerLayout, CustomFontTextView resetPassButton, LinearLayout rlBottom,
      LinearLayout scrollLogin, CustomFontTextView tvBackSignIn, CustomFontEditText tvConfirmPwd,
      CustomFontEditText tvPwd, com.prinevio.ichframework.font.CustomFontEditText userName,
      CustomFontTextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.resetPassButton = resetPassButton;
    this.rlBottom = rlBottom;
    this.scrollLogin = scrollLogin;
    this.tvBackSignIn = tvBackSignIn;
    this.tvConfirmPwd = tvConfirmPwd;
    this.tvPwd = tvPwd;
    this.userName = userName;
    this.versionText = versionText;
  }

  /**
   * The three-argument form with the default component; attachToRoot false lets a fragment return
   * the view from onCreateView.
   */
  @NonNull
  public static FragmentResetpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResetpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentResetpasswordBinding>inflateInternal(inflater, R.layout.fragment_resetpassword, root, attachToRoot, component);
  }

  /**
   * Parentless inflation: null root and attachToRoot false, so no container layout params are
   * applied.
   */
  @NonNull
  public static FragmentResetpasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResetpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentResetpasswordBinding>inflateInternal(inflater, R.layout.fragment_resetpassword, null, false, component);
  }

  /**
   * The view must be the root of a fragment_resetpassword inflation, as the cast below depends on
   * the binding found for that layout id.
   */
  public static FragmentResetpasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResetpasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentResetpasswordBinding)bind(component, view, R.layout.fragment_resetpassword);
  }
}
