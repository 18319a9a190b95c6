/*
 * Concrete binding for the focus item card: it collects the seven views in one tree walk, hands
 * them to the abstract parent in that parent's constructor order and keeps a single dirty bit. No
 * data is bound, so each rebind clears the bit and leaves the views unchanged.
 */
package com.selbevan.patientapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selbevan.patientapp.R;

public class DashboardYourFoucusItemBindingImpl extends DashboardYourFoucusItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers 1 to 6 are the array positions mapBindings fills for these ids; slot 0 is
        // the root card, giving seven slots.
        sViewsWithIds.put(R.id.ivModuleIcon, 1);
        sViewsWithIds.put(R.id.tvModuleTitle, 2);
        sViewsWithIds.put(R.id.tvModuleDescription, 3);
        sViewsWithIds.put(R.id.actionContainer, 4);
        sViewsWithIds.put(R.id.tvStatusDone, 5);
        sViewsWithIds.put(R.id.ivRightArrow, 6);
    }

    public DashboardYourFoucusItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DashboardYourFoucusItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the parent's parameter order, so slot 4, the action container,
        // goes first; slot 5 is cast to the status text type from the other font package.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (com.selbevan.font.CustomFontTextView) bindings[3]
            , (com.selbevan.font.CustomFontTextView) bindings[2]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[5]
            );
        // Removes the binding marker tag from the root card, then registers this binding on the
        // root and schedules a first pass.
        this.cardModule.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
            // Only resets the flag, so hasPendingBindings reports false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
