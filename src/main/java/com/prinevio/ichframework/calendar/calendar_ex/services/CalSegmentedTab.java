/*
 * Styles a RadioGroup's child buttons as one joined segmented control. Each constructor converts
 * one density-independent pixel to real pixels. After that, onFinishInflate and each setTintColor
 * call run the public updateBackground, which picks left, middle and right drawables (or a single
 * default set) by child position and passes each button to the private overload. That overload
 * builds a pressed/checked text color list and a checked/unchecked background from mutated copies
 * of those drawables, tinted with mTintColor. Children added after inflation are styled only when
 * updateBackground runs again.
 */
package com.prinevio.ichframework.calendar.calendar_ex.services;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.prinevio.ichframework.R;

public class CalSegmentedTab extends RadioGroup {
    private Resources resources = this.getResources();
    /**
     * One dp in whole pixels, recomputed in both constructors and used as the overlap margin and
     * the stroke width. The cast truncates, so a density of 1.5 gives 1 pixel.
     */
    private int oneDP = 1;
    /**
     * Text color of a checked, unpressed button. Only the two-argument setTintColor changes it.
     */
    private int mCheckedTextColor = Color.WHITE;
    /**
     * Both constructors replace this with the resolved color value before any styling runs.
     */
    private int mUnCheckedTextColor = R.color.cigna_water_blue;
    /**
     * Fills the checked background and strokes the unchecked one. Either setTintColor overload
     * replaces it and restyles at once.
     */
    private int mTintColor = resources.getColor(R.color.cigna_water_blue);

    public CalSegmentedTab(Context context) {
        super(context);
        mUnCheckedTextColor=resources.getColor(R.color.cigna_water_blue);
        oneDP = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    public CalSegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUnCheckedTextColor=resources.getColor(R.color.cigna_water_blue);
        oneDP = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        // Styling waits until inflation has added the XML children, because updateBackground works
        // from the current child count.
        super.onFinishInflate();
        updateBackground();
    }

    public void setTintColor(int color){
        mTintColor = color;
        updateBackground();
    }
    public void setTintColor(int color, int checkedTextColor){
        mTintColor = color;
        mCheckedTextColor = checkedTextColor;
        updateBackground();

    }

    /**
     * Assigns drawables by position. With two or more children, the first gets the left set,
     * children 1 to count-2 get the middle set and the last gets the right set; for example, four
     * children give left, middle, middle, right. With no children nothing changes. Repeated calls
     * are stable because margins are set, not added.
     */
    public void updateBackground()
    {
        int count = super.getChildCount();
        if (count > 1) {
            // Negative right margin lets adjacent borders overlap
            View top=getChildAt(0);
            LayoutParams buttonParams = (LayoutParams) top.getLayoutParams();
            // The new params copy only width, height and weight, so any other margins or gravity
            // on the first child are replaced.
            LayoutParams newTopParams = new LayoutParams(
                    buttonParams.width,
                    buttonParams.height,
                    buttonParams.weight
            );
            newTopParams.setMargins(0,0,-oneDP,0);
            top.setLayoutParams(newTopParams);
            updateBackground(getChildAt(0),
                    R.drawable.radio_checked_left,
                    R.drawable.radio_unchecked_left
            );

            for (int i = 1; i < count-1; i ++)
            {
                updateBackground(getChildAt(i),
                        R.drawable.radio_checked_middle,
                        R.drawable.radio_unchecked_middle
                );
                View button=getChildAt(i);
                LayoutParams params = (LayoutParams) button.getLayoutParams();
                LayoutParams newParams = new LayoutParams(
                        params.width,
                        params.height,
                        params.weight
                );
                newParams.setMargins(0,0,-oneDP,0);
                button.setLayoutParams(newParams);
            }
            // The last child's layout params are left as they are, so it gets no negative margin
            // and nothing overlaps past it.
            updateBackground(getChildAt(count-1),
                    R.drawable.radio_checked_right,
                    R.drawable.radio_unchecked_right
            );
        }
        else if (count == 1){
            updateBackground(getChildAt(0),
                    R.drawable.radio_checked_default,
                    R.drawable.radio_unchecked_default
            );
        }
    }


    /**
     * Each button's text is the fixed blue resource color while pressed, mUnCheckedTextColor when
     * unchecked and mCheckedTextColor when checked. The pressed entry comes first, so it wins over
     * the checked state. Each child must be a Button and each referenced drawable a
     * GradientDrawable, or the casts throw ClassCastException.
     */
    private void updateBackground(View button, int checkedId, int uncheckedId)
    {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
                },
                new int[]{
                        resources.getColor(R.color.cigna_water_blue),
                        mUnCheckedTextColor,
                        mCheckedTextColor
                }
        );

        ((Button)button).setTextColor(colorStateList);

        // mutate() gives this button its own drawable state, so the tint set below does not alter
        // the shared copy that other users of the same resource receive.
        Drawable checked = resources.getDrawable(checkedId).mutate();
        Drawable unchecked = resources.getDrawable(uncheckedId).mutate();
        ((GradientDrawable) checked).setColor(mTintColor);
        ((GradientDrawable) unchecked).setStroke(oneDP,mTintColor);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { -android.R.attr.state_checked }, unchecked);
        states.addState(new int[] { android.R.attr.state_checked }, checked);
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(states);
        } else {
            button.setBackgroundDrawable(states);
        }
    }


}
