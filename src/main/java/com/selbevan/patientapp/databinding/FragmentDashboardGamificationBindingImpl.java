/*
 * Concrete binding for the gamification card, with two dirty bits: bit 0 for a new model and bit 1
 * for a full refresh. setData stores the model, sets bit 0 and schedules a pass. executeBindings
 * later takes and clears the bits, reads six model values and writes them into the progress bar
 * and three texts. Five tagged views sit in slots 0 to 4, and six id-only views sit in slots 5 to
 * 10.
 */
package com.selbevan.patientapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selbevan.patientapp.BR;
import com.selbevan.patientapp.R;

public class FragmentDashboardGamificationBindingImpl extends FragmentDashboardGamificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The id R.id.progressBar maps to slot 5, which the constructor casts to View and stores
        // in progressBar1; the ProgressBar field takes tagged slot 2 instead.
        sViewsWithIds.put(R.id.progressBar, 5);
        sViewsWithIds.put(R.id.gamificationCardContainer, 6);
        sViewsWithIds.put(R.id.msgContainer, 7);
        sViewsWithIds.put(R.id.labelAvailablePoints, 8);
        sViewsWithIds.put(R.id.progressContainer, 9);
        sViewsWithIds.put(R.id.ivRightArrow, 10);
    }

    public FragmentDashboardGamificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentDashboardGamificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (com.selbevan.font.CustomFontTextView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ProgressBar) bindings[2]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (com.selbevan.font.CustomFontTextView) bindings[1]
            , (com.selbevan.font.CustomFontTextView) bindings[4]
            , (com.selbevan.font.CustomFontTextView) bindings[3]
            );
        // Clears the marker tags from the five tagged views so their tags are free once the
        // binding has located them.
        this.fmGamification.setTag(null);
        this.progressBar.setTag(null);
        this.tvAvailablePoints.setTag(null);
        this.tvNextLevel.setTag(null);
        this.tvTierName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is set here, yet the 0x3 mask in executeBindings still rewrites every
                // view from the current model.
                mDirtyFlags = 0x2L;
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
        // Only BR.data is recognised; any other id returns false and leaves the binding unchanged.
        if (BR.data == variableId) {
            setData((com.prinevio.framework.v2.model.GamificationModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.prinevio.framework.v2.model.GamificationModel Data) {
        this.mData = Data;
        synchronized(this) {
            // Uses the same lock under which executeBindings takes and resets the flags, so the
            // bit is not lost between those two steps.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setData made during the pass
        // marks the binding dirty again instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataNextLevel = null;
        int dataTotalPoints = 0;
        int dataAwardedPoints = 0;
        java.lang.String dataTierName = null;
        java.lang.String dataAvailablePoints = null;
        int dataNextLevelPoints = 0;
        com.prinevio.framework.v2.model.GamificationModel data = mData;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model every value keeps its default of 0 or null.
                if (data != null) {
                    // read data.nextLevel
                    dataNextLevel = data.getNextLevel();
                    // read data.totalPoints
                    dataTotalPoints = data.getTotalPoints();
                    // read data.awardedPoints
                    dataAwardedPoints = data.getAwardedPoints();
                    // read data.tierName
                    dataTierName = data.getTierName();
                    // read data.availablePoints
                    dataAvailablePoints = data.getAvailablePoints();
                    // read data.nextLevelPoints
                    dataNextLevelPoints = data.getNextLevelPoints();
                }

                // Formats points_to_next_level with nextLevelPoints and nextLevel as its two
                // arguments, for example 120 and a level name; a null model passes 0 and null.
                dataNextLevel = tvNextLevel.getResources().getString(R.string.points_to_next_level, dataNextLevelPoints, dataNextLevel);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Max is set before progress because ProgressBar clamps progress to the current max;
            // with a total of 500 and 200 awarded, the bar shows 40 percent.
            this.progressBar.setMax(dataTotalPoints);
            this.progressBar.setProgress(dataAwardedPoints);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAvailablePoints, dataAvailablePoints);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNextLevel, dataNextLevel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTierName, dataTierName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
