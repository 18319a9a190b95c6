/*
 * Builds and drives the height question view, with two unit modes chosen by the stored unit
 * preference. "standard" shows a feet field (0-9) and an inch field (0-11), and any other value
 * shows a single field for 3-303. getDphicHeightTypeQueView inflates the layout, restores any
 * saved height and then attaches watchers. On each edit the matching setup method parses and
 * range-checks the text, and saveChanges then writes the height to the question, converting feet
 * and inches to centimetres in standard mode. The parsed values and the two EditTexts are held in
 * fields shared by the watchers, so one helper instance serves one question view at a time.
 */
package com.prinevio.ichframework.healthtracker.questionview;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.text.DecimalFormatSymbols;
import java.util.Map;

public class NumberDemographicHeightQuestionHelper extends BaseQuestionHelper {

    /**
     * Holds the single-field value outside standard mode, and becomes NaN when that field is
     * cleared; in standard mode it receives the restored saved height.
     */
    private double actualFloatingheightValue;
    private double actualFloatingFeetValue;
    private double actualFloatingInchValue;
    /**
     * Assigned only in standard mode, and the inch watcher and saveChanges read it only in that
     * mode.
     */
    private EditText inchEdit;
    private EditText numberPicker;
    private IAddNumberSubQuestionListener subQuestionListener;

    public NumberDemographicHeightQuestionHelper(Context ctx, IAddNumberSubQuestionListener subQuestionListener, Map<String, TextView> titleTextViewMap) {
        super(ctx, titleTextViewMap);
        this.subQuestionListener = subQuestionListener;
    }

    public static NumberDemographicHeightQuestionHelper newInstance(Context ctx, Map<String, TextView> titleTextViewMap, IAddNumberSubQuestionListener addNumberSubQuestionListener) {
        return new NumberDemographicHeightQuestionHelper(ctx, addNumberSubQuestionListener, titleTextViewMap);
    }


    /**
     * Read once when the helper is created, after the superclass constructor has assigned ctx;
     * changing the preference later does not affect an existing helper.
     */
    String unitMeasurement = AppSharedPref.getUnitMeasurement(ctx);

    public View getDphicHeightTypeQueView(HTQuestion htQuestionItem) {

        View queLayout = getView(R.layout.ht_dphic_height_type_que_new);

        StringBuilder minMaxVal = new StringBuilder();

        // The hint ranges match the checks in setupFeetValue: 0-9 feet in standard mode, or 3-303
        // in the other mode.
        if ("standard".equalsIgnoreCase(unitMeasurement)) {
            inchEdit = queLayout.findViewById(R.id.editRight);
            inchEdit.setTag(htQuestionItem);
            TextView txtFt = queLayout.findViewById(R.id.txtUnitFt);
            txtFt.setText(R.string.unit_ft_lower);


            minMaxVal.append(0).append(" - ").append(9);
        } else {
            queLayout.findViewById(R.id.inchCont).setVisibility(View.GONE);
            minMaxVal.append(3).append(" - ").append(303);
        }

        try {

            setTitleAndBodyNew(queLayout, htQuestionItem);


            final LinearLayout subQuestionContainer = queLayout.findViewById(R.id.sub_question_container);
            numberPicker = queLayout.findViewById(R.id.editLeft);
            TextView hintTv = queLayout.findViewById(R.id.number_hint);

            numberPicker.setOnFocusChangeListener(mOnFocusChangeListener);

            numberPicker.setTag(htQuestionItem);

            htQuestionItem.getNumberConstraint().getMin();

            htQuestionItem.getNumberConstraint().getMax();


            String hintText = ctx.getResources().getString(R.string.enter_number);
            hintTv.setText(new StringBuilder(hintText).append(" ").append(minMaxVal).toString());

            // A saved height that is null or NaN leaves the fields empty. In standard mode the
            // saved centimetres are split back into feet and inches; otherwise the number is shown
            // in the local number format.
            if (htQuestionItem.getNumberSelected() != null && !htQuestionItem.getNumberSelected().isNaN()) {
                if (unitMeasurement.equalsIgnoreCase("standard")) {
                    actualFloatingheightValue = htQuestionItem.getNumberSelected();
                    setStandardUnitValues(numberPicker, inchEdit, actualFloatingheightValue);
                } else {
                    numberPicker.setText(getSingleDecimalVal(htQuestionItem.getNumberSelected()));
                }
            }


            // Replaces any filters already on the field, including the one-character length filter
            // set by setStandardUnitValues.
            numberPicker.setFilters(new InputFilter[]{decimalInputFilter});

            numberPicker.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }


                @Override
                public void afterTextChanged(final Editable s) {

                    try {
                        HTQuestion queItem = (HTQuestion) numberPicker.getTag();

                        // Parsing must come before saveChanges, because saveChanges reads the
                        // cached value or the field text that setupFeetValue may have just
                        // trimmed.
                        setupFeetValue(numberPicker);
                        Double value;
                        if ("standard".equalsIgnoreCase(unitMeasurement)) {
                            value = actualFloatingFeetValue;
                        } else {
                            value = actualFloatingheightValue;
                        }
                        saveChanges(queItem);

                        // value is autoboxed from a double field, so this test passes on each edit
                        // and validation for the question's key is reset. The NaN test below
                        // blocks sub-questions only when the single field was cleared, since
                        // clearing the feet field gives 0, not NaN.
                        if (value != null) {
                            reSetValidation(queItem.getId() + queItem.getQuestionId());
                        }

                        if (value != null && !value.isNaN()) {
                            addSubQuestion(htQuestionItem, htQuestionItem.getNumberSelected(), subQuestionContainer);
                        }

                    } catch (Exception e) {
                        LogUtils.LOGD("getDphicHeightTypeQueView()", e.getLocalizedMessage());
                    }
                }
            });
            // Adds sub-questions at build time when the question has number choices, so a restored
            // answer shows its follow-up questions.
            if (htQuestionItem.getNumberChoicesArrayList().size() > 0) {
                addSubQuestion(htQuestionItem, htQuestionItem.getNumberSelected(), subQuestionContainer);
            }
        } catch (Exception e) {
            LogUtils.LOGD("getDphicHeightTypeQueView()", e.getLocalizedMessage());
        }
        // Registered after the saved value is written back, so restoring does not trigger saving.
        if ("standard".equalsIgnoreCase(unitMeasurement)) {
            inchEdit.addTextChangedListener(inchTxtWatcher);
        }
        Utility.setQuestionScore(queLayout, ctx, htQuestionItem);
        return queLayout;
    }

    /**
     * Reads its question from the inch field's tag. Unlike the feet watcher, it also broadcasts
     * whether a required question now has a value.
     */
    TextWatcher inchTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable charSequence) {

            try {
                HTQuestion queItem = (HTQuestion) inchEdit.getTag();
                setupInchValue(inchEdit);
                saveChanges(queItem);
                Double value = queItem.getNumberSelected();
                // In standard mode saveChanges stores the conversion result, so the Next button
                // state follows whether that result is non-null.
                sendNextBtnRequiredBroadcast(queItem, (value != null));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rejects an edit by returning "" when the whole resulting text fails the pattern; returning
     * null accepts the edit unchanged. Example, where the separator is a dot: typing 5 after
     * "12.3" gives "12.35", which is kept, while a further 6 gives "12.356", which has three
     * decimals and is rejected.
     */
    final InputFilter decimalInputFilter = new InputFilter() {

        final int maxDigitsBeforeDecimalPoint = 20;
        final int maxDigitsAfterDecimalPoint = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Rebuilds the text as it would be after the edit by replacing dest's dstart to dend
            // range with the new characters, so pastes and deletions are checked as a whole.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source
                    .subSequence(start, end).toString());
            // Unless the comma is the decimal separator, commas are stripped before matching, so
            // grouping commas do not count as digits.
            String text = builder.toString();
            if (DecimalFormatSymbols.getInstance().getDecimalSeparator() != ',') {
                text = text.replaceAll(",", "");
            }
            // the first digit is matched separately, so the remaining group allows one digit less
            if (!text
                    .matches("(([0-9]{1})([0-9]{0," + ((maxDigitsBeforeDecimalPoint - 1) + "") + "})?)?("+Utils.getDecimalSeparater()+"[0-9]{0," + (maxDigitsAfterDecimalPoint + "") + "})?")) {
                return "";
            }

            return null;
        }
    };


    private void addSubQuestion(HTQuestion queItem, Double value, LinearLayout subQuestionContainer) {
        if (subQuestionListener != null) {
            subQuestionListener.addNumberChoiceSubQuestion(queItem, queItem.getNumberSelected(), subQuestionContainer);
        }
    }

    private void reSetValidation(String key) {
        if (subQuestionListener != null) {
            subQuestionListener.resetValidation(key);
        }
    }


    private String getSingleDecimalVal(Double val) {
        return Utils.localNumberFormat(val + "");
    }

    /**
     * Hides the soft keyboard when the feet or single height field loses focus.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(view);
            }
        }
    };

    private void hideKeyboard(View view) {
        if (view != null && ctx != null) {
            InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    private static double parseHeight(String text) {
        // Swaps the locale's decimal separator for a dot so Double.parseDouble accepts text such
        // as "1,5" in comma locales. Unparsable text throws NumberFormatException to the watcher's
        // catch.
        return Double.parseDouble(text.replace(DecimalFormatSymbols.getInstance().getDecimalSeparator(), '.'));
    }

    private void setupFeetValue(final EditText editFL) {
        // The cached value is updated only while the field has focus, but the range checks below
        // run either way. Any setText in this method fires the watcher again, which re-runs this
        // method on the shortened text.
        if (editFL.isFocused()) {
            if (editFL.getText().toString().length() > 0) {
                if (!"standard".equalsIgnoreCase(unitMeasurement)) {
                    actualFloatingheightValue = parseHeight(editFL.getText().toString());

                } else {
                    actualFloatingFeetValue = parseHeight(editFL.getText().toString());
                }
            } else {
                actualFloatingFeetValue = 0;
                actualFloatingheightValue = Double.NaN;
            }

        }
        if (!"standard".equalsIgnoreCase(unitMeasurement)) {
            // Below 3 the entry is not cleared at once, because the user may still be typing more
            // digits; the handler checks the text again after the delay and clears it only if it
            // is still under 3.
            if (editFL.getText().length() > 0 && (parseHeight(editFL.getText().toString())) < 3) {


                final String minValueMessage = ctx.getResources().getString(R.string.value_cant_be_less_than) + " 3";

                // Delays the check by 1 second
                final Handler finalHandler = new Handler(message -> {
                    if (editFL.getText().length() > 0 && (parseHeight(editFL.getText().toString())) < 3) {
                        Utils.showToastMsg(ctx, minValueMessage);
                        editFL.setText("");
                    }
                    return false;
                });
                finalHandler.sendEmptyMessageDelayed(0, 1000);


            } else if (editFL.getText().length() > 0 && parseHeight(editFL.getText().toString()) > 303) {

                // Over 303 the last character is dropped. For example, "3045" becomes "304", which
                // still exceeds 303, so the re-run watcher trims it again to "30".
                String maxValueMessage = ctx.getResources().getString(R.string.value_cant_be_more_than) + " 303";
                Utils.showToastMsg(ctx, maxValueMessage);
                if (editFL.getText().toString().length() >= 2) {

                    String numStrng = editFL.getText().toString();
                    numStrng = numStrng.substring(0, numStrng.length() - 1);

                    editFL.setText(numStrng);

                }
                editFL.setSelection(editFL.getText().length());
            }

        } else if (editFL.getText().length() > 0 && parseHeight(editFL.getText().toString()) > 9) {
            // In standard mode a feet value above 9 is cut to its first character, so "12" becomes
            // "1", and the cursor then moves to the end.
            String maxValueMessage = ctx.getResources().getString(R.string.value_cant_be_more_than) + " 9";
            Utils.showToastMsg(ctx, maxValueMessage);
            if (editFL.getText().toString().length() >= 2) {
                editFL.setText(editFL.getText().toString().substring(0, 1));
            }
            editFL.setSelection(editFL.getText().length());
        }


    }


    private void setupInchValue(final EditText editFL) {
        if (editFL.isFocused()) {
            if (editFL.getText().toString().length() > 0) {
                actualFloatingInchValue = Double.parseDouble(editFL.getText().toString());
            } else {
                actualFloatingInchValue = 0;
            }
        }
        int feetInint = 0;
        if (editFL.getText().length() > 0) {
            feetInint = Integer.parseInt(editFL.getText().toString());
        }
        // Above 11 the text is cut to two characters, or to one if it has two or fewer. For
        // example, "125" becomes "12", and the re-run watcher then cuts that to "1".
        if (editFL.getText().length() > 0 && feetInint > 11) {
            String maxValueMessage = ctx.getResources().getString(R.string.value_cant_be_more_than) + " 11";
            Utils.showToastMsg(ctx, maxValueMessage);
            if (editFL.getText().toString().length() > 2) {
                editFL.setText(editFL.getText().toString().substring(0, 2));
            } else {
                editFL.setText(editFL.getText().toString().substring(0, 1));
            }
            editFL.setSelection(editFL.getText().length());
        }

    }


    private void saveChanges(HTQuestion queItem) {

        if (unitMeasurement.equals("standard")) {
            // Reads both fields' current text instead of the cached feet and inch values, so the
            // stored height reflects any trimming just done.
            queItem.setNumberSelected(Utils.convertFeetandInchesToCentimeter(numberPicker.getText().toString(), inchEdit.getText().toString()));
        } else {
            // NaN, as left by a cleared single field, is stored as null instead of NaN.
            queItem.setNumberSelected(Double.isNaN(actualFloatingheightValue) ? null : actualFloatingheightValue);

        }

    }
    /**
     * Splits a saved centimetre height into the two fields. The split needs a comma in the string
     * from Utils.convertCentimeterToHeight, with feet before it and inches after it. The feet
     * field is limited to one character and the inches are rounded to a whole number, while a
     * height of zero or less empties both fields.
     */
    public void setStandardUnitValues(EditText editLeft, EditText editRight, double heightValue) {
        if (heightValue > 0) {
            editLeft.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            String value = Utils.convertCentimeterToHeight(heightValue);
            String[] heightFtInch = value.split(",");
            editLeft.setText(heightFtInch[0].trim());
            actualFloatingFeetValue = Double.parseDouble(heightFtInch[0].trim());
            actualFloatingInchValue = Double.parseDouble(heightFtInch[1].trim());
            editRight.setText(Math.round(actualFloatingInchValue) + "");

        } else {
            editLeft.setText("");
            editRight.setText("");

        }
    }
}
