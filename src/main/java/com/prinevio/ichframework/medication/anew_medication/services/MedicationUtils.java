/*
 * Static UI helpers: one styles a comma-separated label that a TextView already shows, the other
 * hides the soft keyboard for an activity's window.
 */
package com.prinevio.ichframework.medication.anew_medication.services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class MedicationUtils {

    /**
     * Offsets come from text but the spans go on the TextView's current text, so both must hold
     * the same string. For "Aspirin,81 mg", i is 8, so characters 8 up to 13 are shrunk to 70% and
     * darkened, and characters 0 up to 7 are darkened; text without a comma is left as is.
     */
    public static void setSpannableText(TextView textView, String text) {
        String[] ingredient = text.split(",");

        if (ingredient != null && ingredient.length != 1) {
            String strItemName1 = ingredient[1];
            int i = ingredient[0].length() + 1;
            int itemNameLength = strItemName1.length();
            Spannable sb = new SpannableString(textView.getText());

            RelativeSizeSpan superscriptSpan = new RelativeSizeSpan(0.7f);
            sb.setSpan(superscriptSpan, i, itemNameLength + i, 0);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), i, itemNameLength + i, 0);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, i - 1, 0);

            textView.setText(sb, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * The context is cast to Activity, so it must be one; the root view supplies the window token.
     */
    public static void closeKeyboard(Context context) {

        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view =
                ((Activity) context).getWindow()
                        .getDecorView()
                        .getRootView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
