/*
 * Concrete toolbar binding that finds the toolbar's views once and hands them to the parent's
 * fields. The toolbar has no variables and no observed fields, so its single dirty flag only
 * records that a rebind was requested. executeBindings clears that flag and binds nothing. When
 * the toolbar is included in the dialog layout, the outer binding drives it through invalidateAll,
 * hasPendingBindings and executeBindingsOn.
 */
package com.prinevio.ichframework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;

public class MyPlanToolbarBindingImpl extends MyPlanToolbarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.txtHeader, 3);
        sViewsWithIds.put(R.id.editButton, 4);
        sViewsWithIds.put(R.id.addButton, 5);
        sViewsWithIds.put(R.id.btnSave, 6);
    }

    public MyPlanToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MyPlanToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts take slots out of parameter order, for example addButton from slot 5 and
        // closeButton from slot 1, so the id map and this list must change together.
        super(bindingComponent, root, 0
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[5]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[3]
            );
        // headerLayout is the root view; its tag is cleared, and the root is then tagged with this
        // binding.
        this.headerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
