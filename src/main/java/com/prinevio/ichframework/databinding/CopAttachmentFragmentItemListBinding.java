/*
 * Holds typed references to the list and the attachment label of the
 * cop_attachment_fragment_item_list layout, and offers the ways to obtain them. The inflate
 * overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads, which inflate the layout through ViewDataBinding.inflateInternal. bind wraps a view
 * that was already inflated from the same layout. Callers get this abstract type back, and the
 * concrete subclass fills the fields from the layout's views.
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;

public abstract class CopAttachmentFragmentItemListBinding extends ViewDataBinding {
  public final RecyclerView list;

  public final CustomFontTextView txtAttachment;

  /**
   * Receives views already looked up by the subclass; _localFieldCount is passed straight to
   * ViewDataBinding.
   */
  protected CopAttachmentFragmentItemListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView list, CustomFontTextView txtAttachment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.txtAttachment = txtAttachment;
  }

  @NonNull
  public static CopAttachmentFragmentItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot follows LayoutInflater: when it is true, the inflated view is added to root.
   */
  @NonNull
  @Deprecated
  public static CopAttachmentFragmentItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CopAttachmentFragmentItemListBinding>inflateInternal(inflater, R.layout.cop_attachment_fragment_item_list, root, attachToRoot, component);
  }

  /**
   * With no parent, the root's XML layout parameters are not applied until the caller attaches the
   * view.
   */
  @NonNull
  public static CopAttachmentFragmentItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CopAttachmentFragmentItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CopAttachmentFragmentItemListBinding>inflateInternal(inflater, R.layout.cop_attachment_fragment_item_list, null, false, component);
  }

  public static CopAttachmentFragmentItemListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CopAttachmentFragmentItemListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflation of cop_attachment_fragment_item_list; the result is
    // cast to this type.
    return (CopAttachmentFragmentItemListBinding)bind(component, view, R.layout.cop_attachment_fragment_item_list);
  }
}
