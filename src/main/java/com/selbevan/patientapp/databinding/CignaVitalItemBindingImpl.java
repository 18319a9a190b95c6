/*
 * Concrete binding for cigna_vital_item, built by DataBinderMapperImpl once the root's tag
 * matches. mapBindings fills five slots: slot 0 is the CardView root, and slots 1 to 4 are the
 * views listed in sViewsWithIds, which the constructor passes to CignaVitalItemBinding. The
 * binding has no variables and no observed fields, so a rebind only clears the dirty flags.
 */
package com.selbevan.patientapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selbevan.patientapp.R;

public class CignaVitalItemBindingImpl extends CignaVitalItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The number given to each id here decides the bindings[] index where that view lands.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vitalName, 1);
        sViewsWithIds.put(R.id.vitalValue, 2);
        sViewsWithIds.put(R.id.vitalUnit, 3);
        sViewsWithIds.put(R.id.vitalRecordTime, 4);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CignaVitalItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CignaVitalItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes are reordered to fit the superclass parameters: 1 is vitalName, 4 is
        // vitalRecordTime, 3 is vitalUnit and 2 is vitalValue.
        super(bindingComponent, root, 0
            , (com.selbevan.font.CustomFontTextView) bindings[1]
            , (com.selbevan.font.CustomFontTextView) bindings[4]
            , (com.selbevan.font.CustomFontTextView) bindings[3]
            , (com.selbevan.font.CustomFontTextView) bindings[2]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // The tag is cleared from the root once mapping is done, and setRootTag then links the
        // root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, so invalidateAll marks that single dirty state and asks
                // for a rebind.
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
        // Nothing is stored for any id, and the result is always true.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock; with no views to update, clearing
            // them is the whole rebind, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    // end
}
