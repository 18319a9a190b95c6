/*
 * Concrete dialog binding that builds the included toolbar binding along with its own views, and
 * forwards lifecycle, invalidation and execution to it. It keeps two dirty flags: bit 0x1 marks
 * the header as changed, and bit 0x2 marks a full invalidation. A whole-binding change reported
 * for local field 0, the header, sets bit 0x1. executeBindings clears both bits and then runs the
 * header's pending bindings, and hasPendingBindings is true when either this binding's flags or
 * the header's are set.
 */
package com.prinevio.ichframework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class SmartGuidanceDetailsDialogViewBindingImpl extends SmartGuidanceDetailsDialogViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, includes my_plan_toolbar, whose binding lands in slot 1; slots 2 and 3
        // are the question and answer views, giving 4 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"my_plan_toolbar"},
            new int[] {1},
            new int[] {R.layout.my_plan_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.questionTv, 2);
        sViewsWithIds.put(R.id.answerTv, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SmartGuidanceDetailsDialogViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SmartGuidanceDetailsDialogViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked, the header at index 0, which onFieldChange relies on.
        super(bindingComponent, root, 1
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[3]
            , (com.prinevio.ichframework.databinding.MyPlanToolbarBinding) bindings[1]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The header is invalidated as well, so a full rebind reaches the toolbar.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included toolbar observes the same lifecycle owner.
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((com.prinevio.ichframework.databinding.MyPlanToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeader(com.prinevio.ichframework.databinding.MyPlanToolbarBinding Header, int fieldId) {
        // Only a whole-binding change (BR._all) marks the header; other field ids are ignored and
        // return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs after the flags are cleared, so the toolbar's bindings execute in the same pass.
        executeBindingsOn(header);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): null
    flag mapping end*/
}
