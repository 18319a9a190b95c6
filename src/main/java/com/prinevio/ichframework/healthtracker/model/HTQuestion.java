/*
 * Holds one health-tracker question together with the answer being entered for it. The type string
 * picks which of the per-type selected fields, choice lists and checks apply. The boolean, number,
 * scale, picklist, body and text setters save the previous answer into transient temp fields the
 * first time they run, so an edit can be undone. initTempValue marks which answers started out
 * empty, updateTempValue makes the current answers the new baseline, and clearAllTempValues or the
 * resetPrevious methods go back to that baseline. isMoveNext and isValidInputForSaveForLater check
 * the answer against the rules for its type and show an alert through Utils when it fails.
 */
package com.prinevio.ichframework.healthtracker.model;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.imagequestion.ImageUrl;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class HTQuestion implements Serializable {

    // Each constant is compared with type using equalsIgnoreCase to choose the branch in the
    // checks and in initQuestionScore; DATE_TYPE is tested only in initQuestionScore.
    private static final String BOOLEAN_TYPE = "Boolean";
    private static final String BODY_TYPE = "Body";
    private static final String NUMBER_TYPE = "Number";
    private static final String SCALE_TYPE = "Scale";
    private static final String TEXT_TYPE = "Text";
    private static final String PICKLIST_TYPE = "Picklist";
    private static final String DATE_TYPE = "DATE_TYPE";
    private static final String IMAGE_TYPE = "Image";

    private String id;
    private int questionId;
    // Start as empty strings so getHeader and getBody can call replaceAll when no value was ever
    // set.
    private String header = "";
    private String body = "";
    // isMoveNext, isValidInputForSaveForLater and, for a required question, IsQuestionStatusEnable
    // call equalsIgnoreCase on type with no null check, so it must be set first; only
    // isPickListType and initQuestionScore handle null.
    private String type;
    private boolean required;
    private boolean answer;
    // Read only by the Image branches of isMoveNext and IsQuestionStatusEnable, where null or
    // empty counts as unanswered.
    private List<ImageUrl> imageSelected;

    // Scale
    private ArrayList<GuidedHtScaleChoices> scaleChoices;
    private HtScaleConstraint scaleConstraint;
    // Null means unanswered; isMoveNext also treats NaN as unanswered.
    private Double scaleSelected;

    // Picklist
    private boolean pickListSingleSelect;
    private ArrayList<GuidedHtChoiceOption> pickListChoices;
    private ArrayList<String> pickListSelected;

    // Boolean
    private HTBooleanChoice booleanChoices;
    private Boolean booleanSelected;

    // Body
    private ArrayList<GuidedHtBodyChoices> bodyChoices;
    private ArrayList<String> bodySelected;

    // Number Matrix
    private GuidedHTNumberConstraint numberConstraint;
    private ArrayList<GuidedHtNumberChoices> numberChoices;
    private Double numberSelected;

    //picklist vertical and horizontal
    private int pickListViewColumns;
    private String pickListViewDirection;
    private String pickListViewType;

    // Free Text
    private String textSelected;
    private String dateSelected;
    // Takes priority in getFreeText, which falls back to textSelected while this is null.
    private String freeText;
    /*
     These fields are used to apply validator
     */
    private String textValidator;

    // Scoring Field at Question Level
    private Float questionScore;

    // Do not attach serializable for these fields
    private transient boolean isHtModule;
    // Undo snapshots are transient, so a deserialized question starts with no snapshot and the
    // next setter call takes a new one.
    private transient Boolean tempBooleanSelected;
    // The number snapshot uses a flag instead of a null check, so a previous null number stays the
    // baseline and later sets do not replace it.
    private transient boolean numberInitialize = false;
    private transient Double tempNumberSelected;
    private transient String tempTextSelected;
    private transient ArrayList<String> tempBodySelected;
    private transient ArrayList<String> tempPickListSelected;
    private transient Double tempScaleSelected;
    // Only stored and returned here.
    private transient boolean modify;

    //Default Value Flag
    private transient boolean isDefaultBooleanSelected;
    private transient boolean isDefaultBodySelected;
    private transient boolean isDefaultNumberSelected;
    private transient boolean isDefaultBPickListSelected;
    private transient boolean isDefaultScaleSelected;

    // Copied down to every sub-question by setScore.
    private transient boolean isShowScore;
    private String categoryType;

    // Set on the two answers of a yes/no question (HTBooleanChoice): the answer's text and the
    // questions it opens.
    private String text;
    private ArrayList<HTQuestion> subQuestions;

    public String getText() {
        return text;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getHeader() {
        // Every "\n" is returned as "<br>"; the stored header keeps its newlines.
        return header.replaceAll("\n", "<br>");
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body.replaceAll("\n", "<br>");
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    // Boolean
    public HTBooleanChoice getBooleanChoices() {

        // Created on first access, so initQuestionScore and other callers always get an object.
        if (null == booleanChoices) {
            booleanChoices = new HTBooleanChoice();
        }
        return booleanChoices;
    }

    public void setBooleanChoices(HTBooleanChoice booleanChoices) {
        this.booleanChoices = booleanChoices;
    }

    public Boolean getBooleanSelected() {
        return booleanSelected;
    }

    // Saves the previous answer only while no snapshot exists. This primitive overload cannot
    // clear the answer; the Boolean overload below can set it to null.
    public void setBooleanSelected(boolean selected) {
        if (null == tempBooleanSelected) {
            tempBooleanSelected = booleanSelected;
        }
        booleanSelected = selected;
    }

    public void setBooleanSelected(Boolean booleanSelected) {
        if (null == tempBooleanSelected) {
            tempBooleanSelected = this.booleanSelected;
        }
        this.booleanSelected = booleanSelected;
    }

    // PickList
    public boolean isPickListSingleSelect() {
        return pickListSingleSelect;
    }

    public void setPickListSingleSelect(boolean pickListSingleSelect) {
        this.pickListSingleSelect = pickListSingleSelect;
    }

    public void setPickListChoices(ArrayList<GuidedHtChoiceOption> pickListChoices) {
        this.pickListChoices = pickListChoices;
    }

    public ArrayList<GuidedHtChoiceOption> getPickListChoices() {
        return this.pickListChoices;
    }

    public ArrayList<String> getPickListSelected() {
        // Creates and stores an empty list on first access, so callers can check size() without a
        // null check. Items added to the returned list become the selection.
        if (null == pickListSelected) {
            pickListSelected = new ArrayList<String>();
        }
        return pickListSelected;
    }

    public void setPickListSelected(ArrayList<String> pickListSelected) {
        // The snapshot keeps a reference to the previous list, not a copy.
        if (null == tempPickListSelected) {
            tempPickListSelected = this.pickListSelected;
        }
        this.pickListSelected = pickListSelected;
    }

    // Scale
    public HtScaleConstraint getScaleConstraint() {
        if (null == scaleConstraint) {
            scaleConstraint = new HtScaleConstraint();
        }
        return scaleConstraint;
    }

    public void setScaleConstraint(HtScaleConstraint scaleConstraint) {
        this.scaleConstraint = scaleConstraint;
    }

    public ArrayList<GuidedHtScaleChoices> getScaleChoices() {
        return scaleChoices;
    }

    public void setScaleChoices(ArrayList<GuidedHtScaleChoices> scaleChoices) {
        this.scaleChoices = scaleChoices;
    }

    public Double getScaleSelected() {
        return scaleSelected;
    }

    public void setScaleSelected(Double scaleSelected) {
        // Same first-time snapshot as the boolean setter; resetting goes through
        // clearAllTempValues.
        if (null == tempScaleSelected) {
            tempScaleSelected = this.scaleSelected;
        }
        this.scaleSelected = scaleSelected;
    }

    // Body
    public ArrayList<GuidedHtBodyChoices> getBodyChoices() {
        return bodyChoices;
    }

    public void setBodyChoices(ArrayList<GuidedHtBodyChoices> bodyChoices) {
        this.bodyChoices = bodyChoices;
    }

    public ArrayList<String> getBodySelected() {
        if (null == bodySelected) {
            bodySelected = new ArrayList<String>();
        }
        return bodySelected;
    }

    public void setBodySelected(ArrayList<String> bodySelected) {
        // Holds a reference to the earlier list, as the picklist setter does.
        if (null == tempBodySelected) {
            tempBodySelected = this.bodySelected;
        }
        this.bodySelected = bodySelected;
    }

    // Number
    public GuidedHTNumberConstraint getNumberConstraint() {
        return numberConstraint;
    }

    public void setNumberConstraint(GuidedHTNumberConstraint numberConstraint) {
        this.numberConstraint = numberConstraint;
    }

    public ArrayList<GuidedHtNumberChoices> getNumberChoices() {
        return numberChoices;
    }

    public void setNumberChoices(ArrayList<GuidedHtNumberChoices> numberChoices) {
        this.numberChoices = numberChoices;
    }

    public Double getNumberSelected() {
        return numberSelected;
    }

    public void setNumberSelected(Double numberSelected) {
        // The snapshot is taken on the first call only, even when the earlier value was null.
        if (!numberInitialize) {
            numberInitialize = true;
            tempNumberSelected = this.numberSelected;
        }
        this.numberSelected = numberSelected;

    }

    // Restores the value saved by the first setNumberSelected call. numberInitialize stays true,
    // so later sets keep the same baseline.
    public void resetPreviousNumberSelected() {
        this.numberSelected = tempNumberSelected;
    }

    // Returns to the text saved on the first setTextSelected call; tempTextSelected is not reset
    // here.
    public void resetPreviousTextSelected() {
        this.textSelected = tempTextSelected;
    }

    // Checks only range and format, not whether a required answer is present, so an empty number
    // or blank text passes. For example, with min 0 and max 10, an entry of 12 shows the range
    // alert and returns false. A null or NaN number skips the range check.
    public boolean isValidInputForSaveForLater(Context context) {

        if (type.equalsIgnoreCase(NUMBER_TYPE)) {

            if (getNumberSelected() != null && !getNumberSelected().isNaN()) {
                if (getNumberSelected() < getNumberConstraint().getMin()
                        || getNumberSelected() > getNumberConstraint().getMax()) {
                    showToastMsg(context, context.getString(R.string.please_enter_within__defined_range));
                    LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Reset  numbered selected");
                    return false;
                }
            }
        } else if (type.equalsIgnoreCase(TEXT_TYPE)) {
            // Format checks run only on text that is non-blank after trimming; any other validator
            // value passes.
            if (textValidator.equals("email")) {
                if (null != textSelected && textSelected.trim().length() > 0) {
                    if (!Utils.isValidEmail(textSelected)) {
                        showToastMsg(context, context.getString(R.string.invalid_email_msg));
                        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Reset  email text");
                        return false;
                    }
                }
            }
            if (textValidator.equals("phoneNumber")) {
                if (null != textSelected && textSelected.trim().length() > 0) {
                    if (!Utils.isValidMobileNo(textSelected)) {
                        showToastMsg(context, context.getString(R.string.invalid_mobile_msg));
                        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Reset  phone number selected");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Types that have no branch here keep isMove true. Range and format failures return early with
    // their own alert. Every other false result reaches the generic required-question alert at the
    // end.
    public boolean isMoveNext(Context context) {
        boolean isMove = true;
        if (type.equalsIgnoreCase(BOOLEAN_TYPE)) {
            // Works out to booleanSelected != null || !isRequired().
            isMove = !((isRequired() ? booleanSelected == null : false));
        } else if (type.equalsIgnoreCase(BODY_TYPE)) {
            // getBodySelected never returns null, so an empty selection blocks only a required
            // question.
            isMove = getBodySelected().size() != 0 || !isRequired();
        } else if (type.equalsIgnoreCase(NUMBER_TYPE)) {
            // A value that is present is range-checked even when the question is optional. A null
            // or NaN number passes only when the question is optional.
            if (getNumberSelected() != null && !getNumberSelected().isNaN()) {
                isMove = true;
                if (getNumberSelected() < getNumberConstraint().getMin()
                        || getNumberSelected() > getNumberConstraint().getMax()) {
                    showToastMsg(context, context.getString(R.string.please_enter_within__defined_range));
                    isMove = false;
                    return isMove;
                }
            } else {
                isMove = !isRequired();
            }
        } else if (type.equalsIgnoreCase(PICKLIST_TYPE)) {
            isMove = getPickListSelected().size() != 0 || !isRequired();
        } else if (type.equalsIgnoreCase(SCALE_TYPE)) {
            if (isRequired()) {
                // NaN counts as unanswered, the same as null.
                if (getScaleSelected() != null && !getScaleSelected().isNaN()) {
                    isMove = true;
                } else {
                    isMove = false;
                }
            } else {
                isMove = true;
            }
        } else if (type.equalsIgnoreCase(TEXT_TYPE)) {
            // Blank text skips both format checks and goes on to the required check below.
            if (textValidator.equals("email")) {
                if (null != textSelected && textSelected.trim().length() > 0) {
                    if (!Utils.isValidEmail(textSelected)) {
                        isMove = false;
                        showToastMsg(context, context.getString(R.string.invalid_email_msg));
                        return isMove;
                    }
                }
            }
            if (textValidator.equals("phoneNumber")) {
                if (null != textSelected && textSelected.trim().length() > 0) {
                    if (!Utils.isValidMobileNo(textSelected)) {
                        isMove = false;
                        showToastMsg(context, context.getString(R.string.invalid_mobile_msg));
                        return isMove;
                    }
                }
            }
            // Uses length and not trim, so text made only of spaces counts as an answer. For
            // example, "  " with the email validator skips the format check and then moves on with
            // length 2.
            if (null != textSelected && textSelected.length() != 0) {
                isMove = true;
            } else { // validation for text
                isMove = !((isRequired() ? textSelected == null || textSelected.length() == 0 : false));
            }
        } else if (type.equalsIgnoreCase(IMAGE_TYPE)) {
            // An optional Image question keeps the initial true.
            if (isRequired()) {
                if (imageSelected != null && imageSelected.size() != 0) {
                    isMove = true;

                } else {
                    isMove = false;
                }
            }
        }

        // Early returns above mean this alert shows only for a missing required answer.
        if (!isMove) {
            showToastMsg(context, context.getString(R.string.required_que_skip_msg));
        }

        return isMove;
    }

    private void showToastMsg(Context context, String msg) {
        Utils.showGuidedAlertMsg(context, msg);
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    // First restores every snapshot, then sets to null each answer that initTempValue found empty.
    // For example, if the number starts as null, initTempValue flags it; setNumberSelected(5.0)
    // saves null; this method puts back null. Text and image answers are not touched here.
    public void clearAllTempValues() {

        bodySelected = tempBodySelected;
        booleanSelected = tempBooleanSelected;
        numberSelected = tempNumberSelected;
        pickListSelected = tempPickListSelected;
        scaleSelected = tempScaleSelected;

        if (isDefaultNumberSelected) {
            numberSelected = null;
        }
        if (isDefaultScaleSelected) {
            scaleSelected = null;
        }
        if (isDefaultBPickListSelected) {
            pickListSelected = null;
        }
        if (isDefaultBodySelected) {
            bodySelected = null;
        }
        if (isDefaultBooleanSelected) {
            booleanSelected = null;
        }
    }

    // Makes the current answers the baseline and clears the default flags, so a later
    // clearAllTempValues returns to these values and not to null.
    public void updateTempValue() {
        tempBodySelected = bodySelected;
        tempBooleanSelected = booleanSelected;
        tempNumberSelected = numberSelected;
        tempPickListSelected = pickListSelected;
        tempScaleSelected = scaleSelected;
        isDefaultBooleanSelected = false;
        isDefaultBodySelected = false;
        isDefaultBPickListSelected = false;
        isDefaultScaleSelected = false;
        isDefaultNumberSelected = false;
    }

    // Only turns flags on, never off. For body, an empty list also counts as default; for the
    // other answers only null does.
    public void initTempValue() {

        if (bodySelected == null || bodySelected.size() == 0) {
            isDefaultBodySelected = true;
        }
        if (booleanSelected == null) {
            isDefaultBooleanSelected = true;
        }
        if (numberSelected == null) {
            isDefaultNumberSelected = true;
        }
        if (pickListSelected == null) {
            isDefaultBPickListSelected = true;
        }
        if (scaleSelected == null) {
            isDefaultScaleSelected = true;
        }
    }

    public String getTextSelected() {
        return this.textSelected;
    }

    // Snapshots the previous value while tempTextSelected is null, so
    // resetPreviousTextSelected returns to the text held before editing.
    public void setTextSelected(String text) {
        // The snapshot is taken only while none exists; a previous null text leaves no snapshot,
        // so the next call takes one.
        if (null == tempTextSelected) {
            tempTextSelected = this.textSelected;
        }
        this.textSelected = text;
    }

    public int getPickListViewColumns() {
        return pickListViewColumns;
    }

    public void setPickListViewColumns(int pickListViewColumns) {
        this.pickListViewColumns = pickListViewColumns;
    }

    public ArrayList<GuidedHtScaleChoices> getScaleChoicesArrayList() {
        return getScaleChoices();
    }

    public void setScaleChoicesArrayList(ArrayList<GuidedHtScaleChoices> scaleChoicesArrayList) {
        setScaleChoices(scaleChoicesArrayList);
    }

    public ArrayList<GuidedHtNumberChoices> getNumberChoicesArrayList() {
        return getNumberChoices();
    }

    public void setNumberChoicesArrayList(ArrayList<GuidedHtNumberChoices> numberChoicesArrayList) {
        setNumberChoices(numberChoicesArrayList);
    }

    public ArrayList<GuidedHtBodyChoices> getBodyChoicesArrayList() {
        return getBodyChoices();
    }

    public void setBodyChoicesArrayList(ArrayList<GuidedHtBodyChoices> bodyChoicesArrayList) {
        setBodyChoices(bodyChoicesArrayList);
    }

    public String getFreeText() {
        // Prefers the explicit freeText and falls back to the typed answer.
        return freeText == null ? textSelected : freeText;
    }

    public String getDateSelected() {
        return dateSelected;
    }

    public void setDateSelected(String dateSelected) {
        this.dateSelected = dateSelected;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public String getPickListViewDirection() {
        return pickListViewDirection;
    }

    public String getPickListViewType() {
        return pickListViewType;
    }

    public List<ImageUrl> getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(List<ImageUrl> imageSelected) {
        this.imageSelected = imageSelected;
    }

    public String getTextValidator() {
        return textValidator;
    }

    public void setTextValidator(String textValidator) {
        this.textValidator = textValidator;
    }


    public boolean isFreeTextDateTypeValidator() {

        // A null or empty validator gives false; the match is case-sensitive.
        if (null != textValidator && !textValidator.isEmpty()) {
            return textValidator.equals("date");
        }
        return false;
    }

    public boolean isFreeTextTimeTypeValidator() {

        if (null != textValidator && !textValidator.isEmpty()) {
            return textValidator.equals("time");
        }
        return false;
    }

    public boolean isFreeTextPhoneTypeValidator() {

        if (null != textValidator && !textValidator.isEmpty()) {
            return textValidator.equals("phoneNumber");
        }
        return false;
    }

    public boolean isFreeTextEmailTypeValidator() {

        if (null != textValidator && !textValidator.isEmpty()) {
            return textValidator.equals("email");
        }
        return false;
    }

    public Float getQuestionScoreObject() {
        return questionScore;
    }

    // Reports a missing score as -1 instead of null; getQuestionScoreObject keeps the null.
    public float getQuestionScore() {
        if (null == questionScore) {
            return -1;
        }
        return questionScore;
    }

    public boolean isPickListType() {
        // Unlike most checks in this class, handles a null type by returning false.
        return null == type ? false : type.equalsIgnoreCase(PICKLIST_TYPE);
    }

    public boolean isShowScore() {
        return isShowScore;
    }

    public void setShowScore(boolean isShowScore) {
        this.isShowScore = isShowScore;
    }

    // Pushes isShowScore down through every sub-question tree. Returns false only when type is
    // null. For Boolean, the true and false branches are each walked when they have entries.
    // Both sub-question lists must be non-null.
    public boolean initQuestionScore() {
        if (null == type) {
            return false;
        }
        if (type.equalsIgnoreCase(BOOLEAN_TYPE)) {
            if (getBooleanChoices().getTrueSubQuestion().size() > 0) {
                setScore(getBooleanChoices().getTrueSubQuestion());
            }
            if (getBooleanChoices().getFalseSubQuestion().size() > 0) {
                setScore(getBooleanChoices().getFalseSubQuestion());
            }
        } else if (type.equalsIgnoreCase(BODY_TYPE)) {
            if (null != bodyChoices && bodyChoices.size() > 0) {
                for (int i = 0; i < bodyChoices.size(); i++) {
                    // The local variable hides the field, so the list is read through
                    // this.bodyChoices.
                    GuidedHtBodyChoices bodyChoices = this.bodyChoices.get(i);
                    if (null != bodyChoices) {
                        setScore(bodyChoices.getSubQuestions());
                    }
                }
            }
        } else if (type.equalsIgnoreCase(NUMBER_TYPE)) {
            if (null != numberChoices && numberChoices.size() > 0) {
                for (int i = 0; i < numberChoices.size(); i++) {
                    setScore(numberChoices.get(i).getSubQuestions());
                }
            }
        } else if (type.equalsIgnoreCase(PICKLIST_TYPE)) {
            if (null != pickListChoices && pickListChoices.size() > 0) {
                for (int i = 0; i < pickListChoices.size(); i++) {
                    if (null != pickListChoices.get(i)) {
                        setScore(pickListChoices.get(i).getSubQuestions());
                    }
                }
            }
        } else if (type.equalsIgnoreCase(SCALE_TYPE)) {
            if (null != scaleChoices && scaleChoices.size() > 0) {
                for (int i = 0; i < scaleChoices.size(); i++) {
                    if (null != scaleChoices.get(i)) {
                        setScore(scaleChoices.get(i).getSubQuestionList());
                    }
                }
            }
        } else if (type.equalsIgnoreCase(TEXT_TYPE) || type.equalsIgnoreCase(DATE_TYPE)) {
            //NO Implementation now
        } else if (type.equalsIgnoreCase(IMAGE_TYPE)) {
            // Nothing to do
        }

        return true;
    }

    // Does the recursion for initQuestionScore. Each non-null sub-question takes this question's
    // isShowScore and then walks its own choices, so the flag reaches every depth. A null list or
    // null entries are skipped.
    private void setScore(ArrayList<HTQuestion> subQuestion) {
        if (null == subQuestion) {
            return;
        }
        for (int i = 0; i < subQuestion.size(); i++) {
            if (null != subQuestion.get(i)) {
                subQuestion.get(i).setShowScore(isShowScore);
                subQuestion.get(i).initQuestionScore();
            }
        }
    }

    // True when the validator is none of the four known kinds, including when it is null, empty or
    // an unknown value.
    public boolean isFreeText() {
        return !isFreeTextDateTypeValidator() && !isFreeTextEmailTypeValidator()
                && !isFreeTextPhoneTypeValidator() && !isFreeTextTimeTypeValidator();
    }

    public boolean isHtModule() {
        return isHtModule;
    }

    public void setHtModule(boolean htModule) {
        isHtModule = htModule;
    }

    // An optional question always passes. A required one fails only when the selected field for
    // its type is null, and unknown types pass. A required question needs a non-null type.
    public boolean IsQuestionStatusEnable() {
        if (!isRequired()) return true;

        if (type.equalsIgnoreCase(BOOLEAN_TYPE)) {
            if (getBooleanSelected() == null) return false;
        }

        if (type.equalsIgnoreCase(NUMBER_TYPE)) {
            if (getNumberSelected() == null) return false;
        }

        if (type.equalsIgnoreCase(SCALE_TYPE)) {
            if (getScaleSelected() == null) return false;
        }

        if (type.equalsIgnoreCase(PICKLIST_TYPE)) {
            if (getPickListSelected() == null) return false;
        }
        if (type.equalsIgnoreCase(BODY_TYPE)) {
            if (getBodySelected() == null) return false;
        }

        if (type.equalsIgnoreCase(IMAGE_TYPE)) {
            if (getImageSelected() == null) return false;
        }
        if (type.equalsIgnoreCase(TEXT_TYPE)) {
            if (getTextSelected() == null) return false;
        }

        return true;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public boolean isDemographicHeightQuestion() {
        // Matches any category containing "Height" (case-sensitive), while the DOB check needs an
        // exact match that ignores case.
        return null != categoryType && categoryType.contains("Height");
    }

    public boolean isDemographicDobQuestion() {
        return null != categoryType && categoryType.equalsIgnoreCase("Demographics - DOB");
    }

}
