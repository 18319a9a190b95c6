/*
 * Configures one EditText for a free-text health tracker question according to the question's
 * validator, and writes answers back. The constructor runs the setup at once and picks one of the
 * date, time, phone, email or plain branches. Date and time fields are made non-editable and get
 * pickers that store the chosen value on the question through setTextSelected. Phone, email and
 * plain fields instead report each text change to the OnFreeTextSubmitListener. The watcher reads
 * the listener field at change time, so a listener set after construction still receives later
 * edits.
 */
package com.prinevio.ichframework.healthtracker.htquestion;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.popup.HtDatePicker;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.TimePicker;
import com.prinevio.ichframework.utils.Utils;

public class FreeTypeQuestionHelper {

    public interface OnFreeTextSubmitListener {
        void onFreeTextSubmit(String text);
    }

    private Context context;
    private HTQuestion htQuestion;
    private EditText editText;
    private TextView title;
    private OnFreeTextSubmitListener listener;
    /**
     * The filter drops inserted text when that text appears as a substring of this set, for
     * example a typed "#" or "N".
     */
    private String blockCharacterSet = "./;N*#";

    /**
     * Leaves every field null and configures no view.
     */
    public FreeTypeQuestionHelper() {
    }

    public FreeTypeQuestionHelper(Context context, HTQuestion htQuestion, EditText editText, TextView title) {
        this.context = context;
        this.htQuestion = htQuestion;
        this.editText = editText;
        this.title = title;
        // context must be assigned before this call, because the branches use it for the pickers
        // and the hint strings.
        setFreeTextAccordingToValidator(editText, htQuestion);
    }

    public void setOnTextSubmitListener(OnFreeTextSubmitListener listener) {
        this.listener = listener;
    }

    private void setFreeTextAccordingToValidator(EditText editText, HTQuestion htQuestion) {
        //FREE_TEXT_DATETYPE
        if (htQuestion.isFreeTextDateTypeValidator()) {
            // The field takes no typed input; the HtDatePicker bound to it with the current answer
            // handles selection instead.
            disableFreeText(editText);
            setGravityOfEditText(editText);
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calenndar, 0);

            HtDatePicker picker = new HtDatePicker(context, editText , htQuestion.getTextSelected());
            picker.setIsDemographicDOB(htQuestion.isDemographicDobQuestion());
            picker.setDateSelectionListener((view, year, month, dayOfMonth) -> {
                LogUtils.LOGD("DATE_PICK", "year " + year + "  month " + month + " day " + dayOfMonth);
                String displayDate = picker.getDisplayDate();
                LogUtils.LOGD("DATE_PICK", picker.getYYYY_MM_DD());
                // The answer stored on the question is the picker's yyyy-MM-dd value, not the
                // display date.
                htQuestion.setTextSelected(picker.getYYYY_MM_DD());
                displayDate.isEmpty();
            });
            editText.setCompoundDrawablePadding(Utils.dpToPx(8));
        }

        //FREE_TEXT_TIMETYPE
        else if (htQuestion.isFreeTextTimeTypeValidator()) {
            disableFreeText(editText);
            setHeightOfEditText(editText, false);
            setGravityOfEditText(editText);
            String textSelected = htQuestion.getTextSelected();
            TimePicker timePicker = new TimePicker(context, editText, textSelected);
            timePicker.setTimeListener((hour, mins) -> {
                // Stores the picker's server-format value rather than the hour and minutes passed
                // to the callback.
                htQuestion.setTextSelected(timePicker.getServerDate());
            });
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clock, 0);
            editText.setCompoundDrawablePadding(Utils.dpToPx(8));
        }
        //FREE_TEXT_PHONETYPE
        else if (htQuestion.isFreeTextPhoneTypeValidator()) {
            editText.setHint(context.getString(R.string.ht_phone_no_hint));
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            String textSelected = htQuestion.getTextSelected();
            editText.setText(textSelected != null ? textSelected : "");
            // Gives a phone keypad; the filter set below then drops blocked characters.
            editText.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // setFilters replaces any filters already on the field with this single one.
            editText.setFilters(new InputFilter[]{filter});
            setHeightOfEditText(editText, false);
            setGravityOfEditText(editText);
            setFreeTextEditTextChangeListener(editText);
            editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
            editText.setCompoundDrawablePadding(Utils.dpToPx(8));
        }
        //FREE_TEXT_EMAILTYPE
        else if (htQuestion.isFreeTextEmailTypeValidator()) {
            editText.setHint(context.getString(R.string.ht_email_address_hint));
            String textSelected = htQuestion.getTextSelected();
            editText.setText(textSelected != null ? textSelected : "");
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            setHeightOfEditText(editText, false);
            setGravityOfEditText(editText);
            setFreeTextEditTextChangeListener(editText);
            editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail, 0, 0, 0);
            editText.setCompoundDrawablePadding(Utils.dpToPx(8));
        }
        //FREE_TEXT_WITHOUT TYPE
        else {
            // Plain text keeps the default input type and gravity, and a null saved answer leaves
            // the field's current text as it is.
            setHeightOfEditText(editText, false);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            if (htQuestion.getTextSelected() != null) {
                editText.setText(htQuestion.getTextSelected());
            }
            setFreeTextEditTextChangeListener(editText);
        }
    }

    /**
     * Each call adds another watcher; the constructor reaches this at most once per field.
     */
    private void setFreeTextEditTextChangeListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on each edit after setup. The saved answer is set with setText before this
                // watcher is added, so that initial text is not reported.
                try {
                    String text = s.toString();
                    if (listener != null) {
                        listener.onFreeTextSubmit(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A true condition gives 120dp instead of 48dp; every caller here passes false.
     */
    private void setHeightOfEditText(EditText editText, boolean condition) {
        editText.setMinHeight(Utils.dpToPx(condition ? 120 : 48));
    }

    private void setGravityOfEditText(EditText editText) {
        editText.setGravity(Gravity.LEFT);
    }

    private void disableFreeText(EditText editText) {
        // Not focusable and TYPE_NULL, so tapping opens no keyboard and leaves the picker to
        // supply the value.
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
    }

    private InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        // source is the whole inserted text: returning "" drops it and returning null keeps it. A
        // typed "*" is dropped, but a pasted "12*" passes because it is not a substring of the
        // set.
        if (source != null && blockCharacterSet.contains("" + ((source)))) {
            return "";
        }
        return null;
    };
}
