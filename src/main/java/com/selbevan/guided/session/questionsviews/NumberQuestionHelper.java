/*
 * Builds the view for a numeric-answer question: it sets title and body, shows an "enter number"
 * hint with the constraint's min–max range, and puts any stored answer into an EditText tagged
 * with its HTQuestion. A decimal InputFilter vets each edit before it lands. A TextWatcher then
 * parses the text, stores it on the question and broadcasts whether an answer exists. A focus
 * listener hides the soft keyboard once the field loses focus.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

import java.text.DecimalFormatSymbols;

public class NumberQuestionHelper extends BaseQuestionHelper{

    public NumberQuestionHelper(Context context) {
        super(context);
    }

    public static NumberQuestionHelper newInstance(Context context) {
        return new NumberQuestionHelper(context);
    }

    //region INTERNAL questionTypeView
    public View getNumberTypeQueView(final HTQuestion htQueItem, final HTmodule module) {
        //With hint
        View view = getView(R.layout.guided_ht_number_type_que_new);
        try {
            setTitleAndBody(view, htQueItem);
            // Starts from the stored answer: true only when a non-NaN number is already saved, so
            // a restored answer counts as given before any typing.
            sendNextBtnRequiredBroadcast(htQueItem,
                    htQueItem.getNumberSelected() != null && !htQueItem.getNumberSelected().isNaN());

            final EditText numberPicker = (EditText) view.findViewById(R.id.number_picker);
            final TextView hintView = (TextView) view.findViewById(R.id.number_hint);
            //hide the keyboard when the input loses focus.
            numberPicker.setOnFocusChangeListener(mOnFocusChangeListener);
            // The watcher reads the question back from this tag and writes the parsed number to
            // whatever question the field carries.
            numberPicker.setTag(htQueItem);

            Double min = htQueItem.getNumberConstraint().getMin();
            Double max = htQueItem.getNumberConstraint().getMax();
            String rangeTxt = getSingleDecimalVal(min) + " - " + getSingleDecimalVal(max);

            String enterNumberTxt = ctx.getResources().getString(R.string.enter_number);
            String hintText = new StringBuilder(enterNumberTxt).append(" ").append(rangeTxt).toString();

            hintView.setHint(hintText);
            if (htQueItem.getNumberSelected() != null && !htQueItem.getNumberSelected().isNaN()) {
                // The text is restored before the filter and watcher are attached, so it is
                // neither checked by the decimal filter nor reported to afterTextChanged, and the
                // module is not marked modified.
                numberPicker.setText(getSingleDecimalVal(htQueItem.getNumberSelected()));
            }
            numberPicker.setFilters(new InputFilter[]{decimalInputFilter});//restrict input to decimal values
            numberPicker.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        HTQuestion questionTagItem = (HTQuestion) numberPicker.getTag();
                        String numberStr = "" + Utils.convertLocaleStringToServerNumber(editable.toString());
                        // An empty field, or text that is no number such as a lone separator,
                        // clears the answer to null.
                        Double number = (numberStr.isEmpty()) ? null : Double.parseDouble(numberStr);
                        questionTagItem.setNumberSelected(number);
                        if (number != null) //Question item modified.
                        {
                            // Only a parsed number flags the module as modified; clearing the
                            // field stores null without flagging it.
                            module.setModify(true);
                        }
                        // Because the flag is created inside this callback, the broadcast runs on
                        // every text change, passing true exactly when a number was parsed.
                        final boolean[] isNextBtnReqBroadcastSent = {false};
                        if (!isNextBtnReqBroadcastSent[0]) {
                            sendNextBtnRequiredBroadcast(htQueItem,
                                    number != null);
                            isNextBtnReqBroadcastSent[0] = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
//endregion

//region HELPER METHODS
    //Restricts input to decimal values
    final InputFilter decimalInputFilter = new InputFilter() {
        final int maxDigitsBeforeDecimalPoint = 20;
        final int maxDigitsAfterDecimalPoint = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text as it would read after the edit by splicing the new characters
            // into dest at dstart..dend, so pasting and mid-string inserts are checked like
            // typing.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // Outside a comma-separator locale, commas are dropped before matching, so they do not
            // by themselves cause a rejection.
            String text = DecimalFormatSymbols.getInstance().getDecimalSeparator() == ',' ? builder.toString() : builder.toString().replaceAll(",", "");
            // Allows an optional run of 1 to 20 digits, then an optional separator with 0 to 2
            // digits; the empty string matches, so deleting everything is allowed. With separator
            // s, "12s34" passes, but one more digit gives "12s345", which is rejected.
            if (!text.matches(
                    "(([0-9]{1})([0-9]{0,"
                            + (maxDigitsBeforeDecimalPoint - 1)
                            + "})?)?("
                            + Utils.getDecimalSeparater()
                            + "[0-9]{0,"
                            + maxDigitsAfterDecimalPoint
                            + "})?"
            )) {
                // Returning an empty string drops the edit; returning null keeps the input as
                // typed.
                return "";
            }
            return null;
        }
    };

    private String getSingleDecimalVal(Double val) {
        return Utils.localNumberFormat(val + "");
    }

    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        }
    };

    private void hideKeyboard(View v) {
        // Each reference is checked first, so with no context or no input service the keyboard is
        // left as it is.
        if (v != null && ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
//endregion
}
