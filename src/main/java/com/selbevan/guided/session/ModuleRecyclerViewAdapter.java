/*
 * Shows a list of modules as step markers, keeps one selected index, and passes the selected
 * module to an ICommunicator through onFromMasetToDetail. The constructor flags the first and last
 * modules. Unless save-for-later is on, it also starts the selection at the first incomplete
 * module. When save-for-later is on, getDefaultModule can restore the last visited step id from
 * shared preferences instead. Selection changes come from row clicks in doOnClick, from a
 * confirmation dialog, or from selectNextModule and selectPreviousModule. Each change triggers
 * notifyDataSetChanged, so onBindViewHolder re-runs updateModuleStatus to redraw every marker and
 * animate the selected one.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.HTStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.utils.ValidicUtils;

import java.util.List;

public class ModuleRecyclerViewAdapter
        extends RecyclerView.Adapter<ModuleRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "ModuleRecyclerViewAdapter";
    private final List<HTmodule> mValues;
    private final boolean isTab;
    private Context ctx;
    private ICommunicator mListener;
    private int selectedPosition = 0;
    private int previous = 0;
    private boolean isAllow = true;
    private int noOfModule = 0;
    private boolean selectAll = false;
    RecyclerView recyclerView;
    /**
     * The list must hold at least one module, because get(0) and get(noOfModule - 1) throw on an
     * empty list. For example, completion flags [true, true, false, false] start the selection at
     * 2, and a list where every module is complete keeps the selection at 0.
     */
    public ModuleRecyclerViewAdapter(RecyclerView recyclerView, List<HTmodule> items, ICommunicator listener, Context ctx) {
        this.ctx = ctx;
        mValues = items;
        this.recyclerView = recyclerView;
        // noOfModule is taken once here, so selectNextModule and isAllModuleCompleted keep using
        // this count even if the list changes later.
        noOfModule = mValues.size();
        this.mListener = listener;
        mValues.get(0).setFirstModule(true);
        mValues.get(noOfModule - 1).setLastModule(true);
        isTab = Utils.isTablet(ctx);

        // With save-for-later on, the selection stays at 0 until getDefaultModule looks up the
        // last visited step.
        if (!Utility.isSaveForLater(ctx)) {

            for (int i = 0; i < mValues.size(); i++) {
                if (!mValues.get(i).isStepCompleted()) {
                    selectedPosition = i;
                    break;
                }
            }

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_list_item_new1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder is reused across positions, so every view state below is reset on each bind
        // rather than left from an earlier row.
        holder.mItem = mValues.get(position);
        String curretntText = holder.mItem.getTitle();
        holder.mIdView.setText(curretntText);

        // The small divider may not exist in the inflated layout, so it is only touched when
        // found.
        if (holder.mDivederSmall != null) {
            if (position == 0) {
                holder.mDivederSmall.setVisibility(View.INVISIBLE);
            } else {
                holder.mDivederSmall.setVisibility(View.VISIBLE);
            }
        }

        // Each clickable view carries its row position as a tag, so the shared doOnClick handler
        // can tell which row was tapped.
        holder.mIdView.setTag(Integer.valueOf(position));
        holder.img.setTag(Integer.valueOf(position));
        holder.img_large.setTag(Integer.valueOf(position));

        holder.mIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick(v);
            }
        });

        holder.img_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick(v);
            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOnClick(view);
            }
        });

        // The last row hides its divider so no line trails past the final module.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        updateModuleStatus(holder, position, holder.mItem.isStepCompleted());
    }

    /**
     * When the tapped row differs from the selection and the current module is marked modified,
     * the dialog is shown and the method returns. isAllow is still false here because the dialog
     * answers later, so the switch happens only in the dialog callback. Tapping the already
     * selected row skips the check and sends that module to the listener again. Nothing happens
     * when no listener is set.
     */
    private void doOnClick(View v) {
        selectAll = false;
        if (null != mListener) {
            previous = selectedPosition;
            int selected = (Integer) v.getTag();

            if (previous != selected) {
                isAllow = false;
                if (mValues.get(selectedPosition).isModify()) {
                    showAlertDlg(v.getContext(), selected);

                } else {
                    isAllow = true;
                }

                if (!isAllow) {
                    LogUtils.LOGD(TAG, "updating  detail pan from module position false");
                    return;
                }
                LogUtils.LOGD(TAG, "updating  detail pan from module position true");
            }
            selectedPosition = selected;
            selectModule(selectedPosition);
            moveToMiddle(selectedPosition);


        }

    }

    /**
     * Both image views are reset first, because an earlier grow animation may have swapped img for
     * img_large on this recycled holder. Only the selected row animates: it shows a green check if
     * completed, otherwise an orange dot. In selectAll mode the selected row instead shows a
     * plain, unanimated check.
     */
    private void updateModuleStatus(ViewHolder holder, int position, boolean completed) {
        holder.img_large.setVisibility(View.INVISIBLE);
        holder.img.setVisibility(View.VISIBLE);
        if (selectedPosition == position && selectAll) {
            setImageDrawable(holder, R.drawable.ic_check_green);
            return;
        }
        if (selectedPosition == position && completed) {
            setImageDrawable(holder, R.drawable.ic_check_green, true);
        } else if (selectedPosition == position) {
            setImageDrawable(holder, R.drawable.ic_ic_dot_orange, true);
        } else if (completed) {
            setImageDrawable(holder, R.drawable.ic_check_green);
        } else {
            setImageDrawable(holder, R.drawable.ic_slider_dot);
        }
    }


    /**
     * The listener is told first, then the whole list is redrawn so the old and new selected rows
     * both update.
     */
    private void selectModule(int selectedPosition) {
        HTmodule htModule = mValues.get(selectedPosition);
        LogUtils.LOGD(TAG, "updating  detail pan from module position " + selectedPosition);
        mListener.onFromMasetToDetail(htModule);
        notifyDataSetChanged();

    }

    /**
     * The positive button is labelled "no" and keeps the current module. The negative button,
     * labelled "yes", clears the modified flag on the module being left, then moves the selection
     * and calls ValidicUtils.disablePassive. Unlike a direct click, this path does not scroll the
     * list through moveToMiddle.
     */
    private void showAlertDlg(final Context context, final int selected) {
        CustomizeAlertDialog dlg = new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                isAllow = false;
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                isAllow = true;
                mValues.get(selectedPosition).setModify(false);
                selectedPosition = selected;
                selectModule(selected);
                dialog.dismiss();
                notifyDataSetChanged();
                ValidicUtils.disablePassive();
            }
        });
        dlg.setPositiveButton(context.getString(R.string.no));
        dlg.setNegativeButton(context.getString(R.string.yes));
        dlg.setSubTitle(context.getString(R.string.popup_module_move_msg));
        dlg.showDialog();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setListener(ICommunicator iCommunucator) {
        this.mListener = iCommunucator;
    }

    /**
     * This does nothing at the last index. For example, with noOfModule 5 and selection 4, the
     * check 5 > 5 fails.
     */
    public void selectNextModule() {
        if (noOfModule > (selectedPosition + 1)) {
            selectedPosition++;
            notifyDataSetChanged();
            mListener.onFromMasetToDetail(mValues.get(selectedPosition));
        }
    }

    /**
     * The first condition holds for any valid index, so in effect this only requires a selection
     * of at least 1. checkPreviousModulePosition may then move the selection back further before
     * the listener is told.
     */
    public void selectPreviousModule() {
        if (noOfModule > (selectedPosition - 1) && (selectedPosition - 1) >= 0) {
            --selectedPosition;
            checkPreviousModulePosition();
            notifyDataSetChanged();
            mListener.onFromMasetToDetail(mValues.get(selectedPosition));
        }

    }

    /**
     * This walks backwards recursively while the current entry is an HT module whose step has null
     * or empty questions. It stops at a non-HT module, at a step with questions, or at index 0,
     * and index 0 is kept even if it has no questions. For example, if index 0 has questions,
     * indices 1 and 2 have none, and the selection moves back from 3, it lands on 0.
     */
    private void checkPreviousModulePosition() {
        HTmodule htmodule = mValues.get(selectedPosition);
        if (!htmodule.isHTModule()) {
            return;
        }
        // For HT modules the step is assumed to be an HTStep.
        HTStep htmoduleStep = (HTStep) htmodule.getModuleStep();
        if (htmoduleStep.getQuestions() != null && htmoduleStep.getQuestions().size() != 0) {
            return;
        } else {
            // skip back over steps that have no questions
            if (noOfModule > (selectedPosition - 1) && (selectedPosition - 1) >= 0) {
                --selectedPosition;
                checkPreviousModulePosition();
            }
        }
    }

    /**
     * getLastVisitedModule is called only with save-for-later and moves selectedPosition to the
     * match when there is one. That is why the index-0 check below sees the found index.
     */
    public HTmodule getDefaultModule() {
        // Without a save-for-later match, this returns the module at selectedPosition. That is the
        // constructor's first incomplete module, or 0 when save-for-later found nothing, unless
        // the selection has since moved.
        HTmodule lastVisitedModule = Utility.isSaveForLater(ctx) ? getLastVisitedModule() : null;

        if (Utility.isSaveForLater(ctx) && lastVisitedModule != null) {

            if (selectedPosition == 0 && lastVisitedModule != null) {
                lastVisitedModule.setFirstModule(true);
            }

            return lastVisitedModule;
        }

        HTmodule moudle = mValues.get(selectedPosition);
        if (selectedPosition == 0) {
            moudle.setFirstModule(true);
        }
        return moudle;
    }

    /**
     * The first module whose step id equals the stored id wins. A null or empty stored id, or no
     * match, returns null and leaves selectedPosition as it was.
     */
    private HTmodule getLastVisitedModule() {
        if (mValues == null) return null;

        String lstVisitedId = AppSharedPref.getLastVisitedStepId(ctx);
        if (lstVisitedId == null || lstVisitedId.isEmpty()) {
            LogUtils.LOGE("SAVE_FOR_LATER_LOG", "Lst Visited mmodule  id null or empty ie :: " + lstVisitedId);
            return null;
        }
        for (int i = 0; i < mValues.size(); i++) {

            if (mValues.get(i).getStepId().equals(lstVisitedId)) {
                selectedPosition = i;
                LogUtils.LOGE("SAVE_FOR_LATER_LOG", "last Visited Module " + mValues.get(i).getTitle() + " setLastVisitedStepId " + mValues.get(i).getStepId());
                LogUtils.LOGE("SAVE_FOR_LATER_LOG", "setLastVisitedStepId comparing" + lstVisitedId);
                return mValues.get(i);
            }
        }
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "getLastVisitedModule : no module is selected ");
        return null;
    }

    /**
     * This checks only the first noOfModule entries, the count taken at construction.
     */
    public boolean isAllModuleCompleted() {
        for (int i = 0; i < noOfModule; i++) {
            if (!mValues.get(i).isStepCompleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every compound drawable present on the text view is tinted with the given colour resource,
     * using SRC_IN so only its shape is kept.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * The drawable is placed at the start side and sized to its intrinsic bounds. The other three
     * sides are cleared.
     */
    private void setTextViewDrawable(TextView textView, int drawable) {

        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);

    }

    private void setImageDrawable(ViewHolder view, int drawable) {
        view.img.setImageResource(drawable);

    }

    /**
     * On tablets the animation starts at once. On phones it is posted to the image view with a 100
     * ms delay.
     */
    private void setImageDrawable(final ViewHolder view, final int drawable, final boolean isGrow) {
        view.img.setImageResource(drawable);
        LogUtils.LOGE("BUBBLE", "going to grow");
        if (isTab) {
            startAnimation(view, drawable, isGrow);
        } else {
            view.img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation(view, drawable, isGrow);
                }
            }, 100);
        }

    }

    public int returnPosition() {
        return selectedPosition;
    }

    /**
     * This sets selectAll so the selected row shows a static green check on the next redraw. The
     * next row click clears it again.
     */
    public void showModuleStaus() {
        this.selectAll = true;
        notifyDataSetChanged();
    }

    /**
     * Tablets skip scrolling. The target overshoots the tapped item by half the visible span, so
     * smoothScrollToPosition leaves the tapped item nearer the middle. For example, with items 3
     * to 9 visible, visibleRange is 3. Tapping 8 (past 6) scrolls to 11, and tapping 5 scrolls to
     * 2. The target is clamped to 0 through count - 1.
     */
    private void moveToMiddle(int position) {
        if (isTab)
            return;

        //Get the number of display boxes visible in recyclerview
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleRange = (lastVisibleItemPosition - firstVisibleItemPosition) / 2;

        int target = position > firstVisibleItemPosition + visibleRange ? position + visibleRange : position - visibleRange;

        recyclerView.smoothScrollToPosition(Math.max(0, Math.min(target, getItemCount() - 1)));
    }

    /**
     * Growing plays session_grow on img. When it ends, img_large shows the same drawable and img
     * is hidden, so the enlarged marker stays after the animation. The other branch only plays
     * session_shrink on img.
     */
    private void startAnimation(final ViewHolder holder, final int drawable, final boolean isGrow) {
        //do the animation on the bubble
        if (isGrow) {
            final Animation animationZoom = AnimationUtils.loadAnimation(ctx, R.anim.session_grow);

            animationZoom.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                    LogUtils.LOGE("BUBBLE", "start growing");
                }

                public void onAnimationRepeat(Animation arg0) {

                }

                public void onAnimationEnd(Animation arg0) {
                    holder.img_large.setImageResource(drawable);
                    holder.img_large.setVisibility(View.VISIBLE);
                    holder.img.setVisibility(View.INVISIBLE);
                    LogUtils.LOGE("BUBBLE", "Growing");
                }
            });
            holder.img.startAnimation(animationZoom);
        } else {

            final Animation animationZoomShrink = AnimationUtils.loadAnimation(ctx, R.anim.session_shrink);

            holder.img.startAnimation(animationZoomShrink);
            LogUtils.LOGE("BUBBLE", "not grow");
        }
    }


    /**
     * This holds the row views looked up once per inflated item. mItem is the module last bound to
     * the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final View dividerView;
        public final ImageView img;
        public final ImageView img_large;
        public final View mDivederSmall;
        public HTmodule mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.txtViewSteps);
            dividerView = view.findViewById(R.id.content);
            img = (ImageView) view.findViewById(R.id.img);
            img_large = (ImageView) view.findViewById(R.id.img_large);
            mDivederSmall = view.findViewById(R.id.divide_small);

        }


    }
}
