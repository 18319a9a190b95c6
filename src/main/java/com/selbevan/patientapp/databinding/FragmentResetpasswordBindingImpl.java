/*
 * Concrete binding for the reset-password layout. The static table gives each of nine named views
 * a slot from 1 to 9 in the array that mapBindings fills; the array has 10 entries, with slot 0
 * for the root RelativeLayout. The private constructor casts each slot to the type the parent
 * constructor expects. With no variables or observable fields, the dirty-flag cycle uses one bit:
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it without changing any
 * view.
 */
package com.selbevan.patientapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selbevan.patientapp.R;

public class FragmentResetpasswordBindingImpl extends FragmentResetpasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number here is the index the private constructor reads. For example,
        // resetPassButton is put at 6 and read back as bindings[6]. Adding a view needs a new
        // slot, a matching cast and a larger array size than the 10 passed to mapBindings.
        sViewsWithIds.put(R.id.headerLayout, 1);
        sViewsWithIds.put(R.id.scroll_login, 2);
        sViewsWithIds.put(R.id.userName, 3);
        sViewsWithIds.put(R.id.tvPwd, 4);
        sViewsWithIds.put(R.id.tvConfirmPwd, 5);
        sViewsWithIds.put(R.id.resetPassButton, 6);
        sViewsWithIds.put(R.id.tv_back_sign_in, 7);
        sViewsWithIds.put(R.id.rl_bottom, 8);
        sViewsWithIds.put(R.id.versionText, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentResetpasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentResetpasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order: slots 1, 6, 8, 2, 7, 5, 4, 3,
        // 9 map to header, reset button, bottom, scroll, back link, confirm password, password,
        // username, version.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[7]
            , (com.selbevan.font.CustomFontEditText) bindings[5]
            , (com.selbevan.font.CustomFontEditText) bindings[4]
            , (com.prinevio.ichframework.font.CustomFontEditText) bindings[3]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[9]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After clearing the inflation tag on the root layout, this ties the binding to the root
        // view so bind can return it later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever used; it is set here and cleared by executeBindings after the
                // requested rebind.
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

    /**
     * Ignores both arguments and returns true, since the layout has no variables to assign.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole bind step; hasPendingBindings then returns false.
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
