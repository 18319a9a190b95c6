/*
 * Turns a reading's measurement map into styled multi-line text for the confirm dialogs.
 * formatResult writes blood pressure first, as a single "systolic/diastolic" line, then every
 * other measurement in the order the map returns them, and appendLine handles the newlines and
 * styling for each line.
 */
package com.selbevan.vitals.validic.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.validic.mobile.record.Record;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Writes a device reading for the confirm dialogs: one line per measurement, the number large
 * and in the given colour, then its unit, e.g. "120/80 mmHg" and "72 bpm".
 */
public class RecordFormatter {

    private final int mColour;

    public RecordFormatter(Context context, int colourRes, int colour) {
        mColour = colour;
    }

    public CharSequence formatResult(Record record) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        Map<Record.Measurement, BigDecimal> values = record.getValues();
        BigDecimal systolic = values.get(Record.Measurement.SYSTOLIC);
        BigDecimal diastolic = values.get(Record.Measurement.DIASTOLIC);
        // Both halves must be present: if only one of them is, neither appears, because the loop
        // below skips both keys. For example, 120 and 80 give "120/80" followed by the systolic
        // unit.
        if (systolic != null && diastolic != null) {
            appendLine(text, systolic.toPlainString() + "/" + diastolic.toPlainString(),
                    record.getUnit(Record.Measurement.SYSTOLIC));
        }
        for (Map.Entry<Record.Measurement, BigDecimal> value : values.entrySet()) {
            if (value.getKey() != Record.Measurement.SYSTOLIC && value.getKey() != Record.Measurement.DIASTOLIC) {
                appendLine(text, value.getValue().toPlainString(), record.getUnit(value.getKey()));
            }
        }
        return text;
    }

    private void appendLine(SpannableStringBuilder text, String number, String unit) {
        // The newline goes before each line except the first, so the text never starts with a
        // blank line.
        if (text.length() > 0) {
            text.append('\n');
        }
        int start = text.length();
        text.append(number);
        // The spans cover only the number, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the unit appended
        // after it from picking up the colour or the 1.6× size.
        text.setSpan(new ForegroundColorSpan(mColour), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.6f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When the unit is null, the line shows the number alone.
        if (unit != null) {
            text.append(' ').append(unit);
        }
    }
}
