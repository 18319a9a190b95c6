/*
 * Builds a height question view and keeps the question's stored number in step with what is typed.
 * With the "standard" unit preference there is a feet field and an inches field, which are
 * converted together to centimetres on each change; otherwise one field takes the value directly.
 * Typing triggers range checks that show a toast and trim or clear the field. It then saves the
 * answer, marks the module modified when an answer exists, and reports the required state. The
 * view method must run before any watcher fires, since it sets the module and field references
 * they use.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

import java.text.DecimalFormatSymbols;

public class NumberDemographicHeightQuestionHelper extends BaseQuestionHelper  {

    /**
     * module, numberPicker and inchEdit are set by getDphicHeightTypeQueView and read later by the
     * watchers, so one helper instance serves one view at a time.
     */
    private HTmodule module;
    private EditText numberPicker,inchEdit;
    /**
     * Read once at construction; changing the preference later does not affect this instance.
     */
    String unitMeasurement;
    /**
     * Last parsed value of the metric field, NaN once the field is emptied; saveChanges stores it
     * when the unit is not standard.
     */
    private double actualFloatingheightValue;
    /**
     * Feet and inches last parsed from the standard fields or set from a restored height.
     */
    private double actualFloatingFeetValue;
    private double actualFloatingInchValue;

    public NumberDemographicHeightQuestionHelper(Context ctx) {
        super(ctx);
        unitMeasurement = AppSharedPref.getUnitMeasurement(ctx);
    }

    public static NumberDemographicHeightQuestionHelper newInstance(Context ctx) {
        return new NumberDemographicHeightQuestionHelper(ctx);
    }

    public View getDphicHeightTypeQueView(final HTQuestion htQuestionItem, HTmodule tmodule) {
        this.module = tmodule;
        View root = getView(R.layout.guided_ht_dphic_height_type_que_new);
        StringBuilder sb = new StringBuilder();
        // The hint range follows the unit: 0 - 9 for the feet field and 3 - 303 for the single
        // metric field, matching the limits enforced in setupFeetValue.
        if ("standard".equalsIgnoreCase(unitMeasurement)) {
            int min = 0;
		    int max = 9;
            // Only the standard layout uses the inch field; in metric mode it is not looked up and
            // its container is hidden.
            inchEdit = root.findViewById(com.prinevio.ichframework.R.id.editRight);
            inchEdit.setTag(htQuestionItem);
            TextView txtUnitFt = root.findViewById(com.prinevio.ichframework.R.id.txtUnitFt);
            txtUnitFt.setText(com.prinevio.ichframework.R.string.unit_ft_lower);
            sb.append(min);
            sb.append(" - ");
            sb.append(max);
        } else {
            root.findViewById(com.prinevio.ichframework.R.id.inchCont).setVisibility(View.GONE);
            int min = 3;
		    int max = 303;
            sb.append(min);
            sb.append(" - ");
            sb.append(max);
        }
        try {
            setTitleAndBody(root, htQuestionItem);
            // Reports the current answered state as soon as the view is built, so a restored
            // answer counts as answered before any typing.
            sendNextBtnRequiredBroadcast(htQuestionItem,htQuestionItem.getNumberSelected() != null);
            numberPicker = root.findViewById(R.id.editLeft);
            TextView number_hint = root.findViewById(R.id.number_hint);
            numberPicker.setOnFocusChangeListener(mOnFocusChangeListener);
            numberPicker.setTag(htQuestionItem);

            String hint = ctx.getResources().getString(R.string.enter_number);

            // Example: in standard mode the hint is the enter_number string followed by " 0 - 9".
            hint = hint + " " + sb;

            number_hint.setText(hint);
            // A NaN answer is treated like no answer and leaves the fields empty.
            if (htQuestionItem.getNumberSelected() != null && !htQuestionItem.getNumberSelected().isNaN()) {
                if (unitMeasurement.equalsIgnoreCase("standard")) {
			    actualFloatingheightValue = htQuestionItem.getNumberSelected();
                // Feet and inches are derived from the stored centimetres; the metric branch shows
                // the stored value through the locale number format.
                setStandardUnitValues(numberPicker, inchEdit, actualFloatingheightValue);
                } else {
                    numberPicker.setText(getSingleDecimalVal(htQuestionItem.getNumberSelected()));
                }
            }

            // Installed after the restore above, so the restored text is not run through it; this
            // array replaces any filters set earlier, including the length limit from
            // setStandardUnitValues.
            numberPicker.setFilters(new InputFilter[]{decimalInputFilter});
            // This watcher is also added after the restore, so writing the stored value back does
            // not trigger a save.
            numberPicker.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        HTQuestion queItem = (HTQuestion) numberPicker.getTag();
                        // Range checks run first and may rewrite the field, which fires this
                        // watcher again with the trimmed text before the save below.
                        setupFeetValue(numberPicker);
                        saveChanges(queItem);
                        // The saved answer is null when the fields hold no height, so a cleared
                        // field reports the question as unanswered and does not mark the module
                        // modified.
                        Double getNumberSelected = queItem.getNumberSelected();

                        if (getNumberSelected != null)
                            module.setModify(true);

                        sendNextBtnRequiredBroadcast(htQuestionItem,getNumberSelected != null);
                    } catch (Exception e) {
                        // Parse failures, such as a lone decimal separator, are logged and leave
                        // the stored answer unchanged.
                        LogUtils.LOGD("getDphicHeightTypeQueView()", e.getLocalizedMessage());
                    }
                }

            });
        } catch (Exception e) {
            LogUtils.LOGD("getDphicHeightTypeQueView()", e.getLocalizedMessage());
        }
        // Registered after the stored height is written back, so restoring does not save it again.
        if ("standard".equalsIgnoreCase(unitMeasurement))
            inchEdit.addTextChangedListener(inchTxtWatcher);

        return root;
    }

    private String getSingleDecimalVal(Double value) {
        // The Double's own text form, such as "172.5", is handed to the locale formatter.
        return Utils.localNumberFormat("" + value);
    }

    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        }
    };

    private void hideKeyboard(View view) {
        // Losing focus closes the soft keyboard; a null view, context or input manager skips it.
        if (view != null && ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    private static double parseHeight(String text) {
        // Swaps the locale decimal separator for '.', so "172,5" in a comma locale parses as
        // 172.5.
        return Double.parseDouble(text.replace(DecimalFormatSymbols.getInstance().getDecimalSeparator(), '.'));
    }

    private void setupFeetValue(EditText numberPicker) {
        // The parsed value is updated only while the field has focus, so programmatic setText does
        // not change it. Empty text resets the feet value and clears the height.
        if (numberPicker.isFocused())
            if (numberPicker.getText().toString().length() > 0) {
                // Metric text updates the centimetre value; standard text updates only the feet
                // value.
                if(!"standard".equalsIgnoreCase(unitMeasurement))
                actualFloatingheightValue = parseHeight(numberPicker.getText().toString());
                else actualFloatingFeetValue = parseHeight(numberPicker.getText().toString());
            } else {
                actualFloatingFeetValue = 0f;
                actualFloatingheightValue = Double.NaN;
            }

        if(!"standard".equalsIgnoreCase(unitMeasurement)) {
        // Example: typing "1" then "7" within a second leaves "17", which passes the delayed
        // check; "2" left alone for a second is cleared with a toast.
        if (numberPicker.getText().length() > 0 && (parseHeight(numberPicker.getText().toString()) < 3)) {
            int minValue = 3;
            String minValueMsg = ctx.getResources().getString(com.prinevio.ichframework.R.string.value_cant_be_less_than) + " " + String.valueOf(minValue);

            // re-check after a delay so the user can keep typing before the value is cleared
            Handler alertHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (numberPicker.getText().length() > 0 && (parseHeight(numberPicker.getText().toString()) < 3)) {
                        Utils.showToastMsg(ctx, minValueMsg);
                        numberPicker.setText("");
                    }
                    return false;
                }
            });
            alertHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (numberPicker.getText().length() > 0 && (parseHeight(numberPicker.getText().toString()) > 303)) {
            int maxValue = 303;
            String maxValueMsg = ctx.getResources().getString(com.prinevio.ichframework.R.string.value_cant_be_more_than) + " " + String.valueOf(maxValue);
            Utils.showToastMsg(ctx, maxValueMsg);
            if (numberPicker.getText().toString().length() >= 2)
                numberPicker.setText(numberPicker.getText().toString().substring(0, numberPicker.getText().length() - 1));
            numberPicker.setSelection(numberPicker.getText().length());
        }
        }else {
                // Above 9 the feet field keeps only its first character, so "12" becomes "1" and
                // "9.5" becomes "9".
                if (numberPicker.getText().length() > 0 && (parseHeight(numberPicker.getText().toString()) > 9)) {
                    int maxValue = 9;
                    String maxValueMsg = ctx.getResources().getString(com.prinevio.ichframework.R.string.value_cant_be_more_than) + " " + String.valueOf(maxValue);
                    Utils.showToastMsg(ctx, maxValueMsg);
                    if (numberPicker.getText().toString().length() >= 2)
                        numberPicker.setText(numberPicker.getText().toString().substring(0, 1));
                    numberPicker.setSelection(numberPicker.getText().length());
                }

           }
    }

    private void setupInchValue(EditText editText) {
        int maxValue = 11;
        // As with the feet field, the parsed inch value changes only while the field has focus;
        // empty text counts as 0.
        if (editText.isFocused()){
            if (editText.getText().toString().length() > 0) {
                actualFloatingInchValue = Double.parseDouble(editText.getText().toString());
            } else {
                actualFloatingInchValue = 0f;
            }
        }

        // The inch field is parsed as an integer, so any non-digit text throws and is caught by
        // the watcher.
        int inchValue = editText.getText().length() > 0 ? Integer.parseInt(editText.getText().toString()):0;
        // Above 11 inches the field is cut to two characters if longer, otherwise to one, so "12"
        // becomes "1", and "123" first becomes "12" and then, through the re-fired watcher, "1".
        if (editText.getText().length() > 0 && inchValue > maxValue) {
            String maxValueMsg = ctx.getResources().getString(com.prinevio.ichframework.R.string.value_cant_be_more_than) + " " + String.valueOf(maxValue);
            Utils.showToastMsg(ctx, maxValueMsg);
            if (editText.getText().toString().length() > 2) {
                editText.setText(editText.getText().toString().substring(0, 2));
            }else
                editText.setText(editText.getText().toString().substring(0, 1));

            editText.setSelection(editText.getText().length());
        }
    }

    private void saveChanges(HTQuestion htQuestionItem) {
        // Standard units convert the raw text of both fields, and empty fields (a zero height) store
        // no answer. Otherwise the last parsed centimetre value is stored.
        if (unitMeasurement.equals("standard")) {
            double height = Utils.convertFeetandInchesToCentimeter(numberPicker.getText().toString(), inchEdit.getText().toString());
            htQuestionItem.setNumberSelected(height > 0 ? height : null);
        } else {
            htQuestionItem.setNumberSelected(Double.isNaN(actualFloatingheightValue) ? null : actualFloatingheightValue);
        }
    }

    /**
     * Runs the inch range check, then saves the combined feet and inch height and reports whether
     * the question is answered; errors are printed rather than logged.
     */
    TextWatcher inchTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {

                HTQuestion queItem = (HTQuestion) inchEdit.getTag();
                setupInchValue(inchEdit);
                saveChanges(queItem);
                if (queItem.getNumberSelected() != null)
                    module.setModify(true);

                sendNextBtnRequiredBroadcast(queItem,queItem.getNumberSelected() != null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setStandardUnitValues(EditText editLeft, EditText editRight, double getHeightCM) {
        // Zero or negative clears both fields. The feet field is limited to one character. Inches
        // are rounded: "5,7.4" gives 5 and "7".
        if(getHeightCM > 0.0) {
            editLeft.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            String[] heightFtInch = Utils.convertCentimeterToHeight(getHeightCM).split(",");
            editLeft.setText(heightFtInch[0].trim());
            // The parsed values mirror what is shown, except that the inch value keeps its
            // fraction.
            actualFloatingFeetValue = Double.parseDouble(heightFtInch[0].trim());
            actualFloatingInchValue = Double.parseDouble(heightFtInch[1].trim());
            // Math.round rounds half up, so 7.5 inches shows as 8.
            String inchValue = "" + Math.round(actualFloatingInchValue);
            editRight.setText(inchValue);
        } else {
            editLeft.setText("");
            editRight.setText("");
        }
    }

    /**
     * Checks the text the edit would produce, with commas removed unless the comma is the decimal
     * separator. The allowed form is up to 20
     * integer digits, then optionally the decimal separator and up to 2 digits. Returning ""
     * rejects the edit and null accepts it. With a "." separator, "172.55" passes and "172.555" is
     * refused.
     */
    final InputFilter decimalInputFilter = new InputFilter() {
        // Twenty integer digits allow far more than any height; the range checks in setupFeetValue
        // bound the value instead.
        final int maxDigitsBeforeDecimalPoint = 20, maxDigitsAfterDecimalPoint = 2;
        @Override

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder builder = new StringBuilder(dest);
            // Builds the full text the edit would produce, since the filter otherwise sees only
            // the inserted characters.
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            String text = DecimalFormatSymbols.getInstance().getDecimalSeparator() == ',' ? builder.toString() : builder.toString().replaceAll(",", "");
            // Every part of the pattern is optional, so both an empty field and a lone separator
            // are accepted.
            if (!text.matches(
                    "(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(" + Utils.getDecimalSeparater() + "[0-9]{0,"+ maxDigitsAfterDecimalPoint +"})?"
            )) {
                return "";
            }
            return null;
        }

    };
}
