/*
 * Renders one questionnaire page (an HtQuestions group) as a vertical list of question views,
 * stores each answer on its HTQuestion as the user interacts, and checks the answers when Next is
 * tapped. onCreateView reads the "selected_que" argument into the static queObject, then
 * updateUIWithData builds each question through getQuestionBuildView, which picks a builder by
 * question type. Answer listeners clear the question's sub-question container and rebuild the
 * follow-up questions whose range or choice matches the new answer. Validation uses two pieces of
 * shared state: titleTextViewMap, keyed by id plus questionId, for highlighting, and the
 * validation list for format or range failures. Next passes queObject to the OnNextClickListener
 * only when every check passes, so that listener must be set first.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.htquestion.FreeTypeQuestionHelper;
import com.prinevio.ichframework.healthtracker.model.GuidedHtBodyChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtNumberChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtScaleChoices;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.questionview.IAddNumberSubQuestionListener;
import com.prinevio.ichframework.healthtracker.questionview.NumberDemographicHeightQuestionHelper;
import com.prinevio.ichframework.healthtracker.view.HtViewHelper;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.healthtracker.view.OnBodyPointSelectListener;
import com.prinevio.ichframework.healthtracker.view.OnNextClickListener;
import com.prinevio.ichframework.healthtracker.view.adapter.HtPickListRecycleViewAdapter;
import com.prinevio.ichframework.healthtracker.view.custumseekbar.BubbleSeekBar;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Also its own click handler: onClick routes the back and next buttons that initUI registers with
 * this.
 */
public class QuestionListFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance of this fragment shares one page object; whichever of onCreateView
     * or updateData ran last decides what the Next button validates and submits.
     */
    private static HtQuestions queObject;
    private static final int SCALE_DECIMAL = 1000;
    ImageButton backButton;
    Button nextButton;
    LinearLayout mainContainerLayout, subQuestionContainerLayout;
    RelativeLayout mainParentLayout;
    TextView headerTextView, scoreTv;
    Context context;
    private int mainQueIndex = -1;
    /**
     * isAllFilled is set back to true at the start of each Next tap, and the recursive check
     * clears it when it finds any required question unanswered.
     */
    boolean isAllFilled = true, isAllValidValue = true;
    /**
     * Collects one false entry for each range, email or phone failure found during a Next tap;
     * nextButtonClickAction empties it after every tap so failures never carry over.
     */
    private ArrayList<Boolean> validation = new ArrayList<>();
    /**
     * Maps the key id + questionId to the view whose text colour shows the validation state: the
     * title for required questions, the input field for optional number and text questions.
     */
    private Map<String, TextView> titleTextViewMap = new HashMap<>();
    /**
     * Entries here have their error cleared and receive focus when resetInputValidateError is
     * called with their key.
     */
    private Map<String, TextInputLayout> inputLayoutMap = new HashMap<>();

    /**
     * Loaded from assets in initUI, so they are null until the view has been created.
     */
    private Typeface bold, regular, semiBold, medium;
    OnNextClickListener nextCallBack;
    LayoutInflater layoutInflater;
    boolean isTablet;
    FrameLayout bodyViewFragmentContainer;

    /**
     * The body-diagram callback: after a body point is chosen it rebuilds the sub-questions from
     * the question's current body selection and clears that question's highlight.
     */
    private OnBodyPointSelectListener bodyPointSelectListener = new OnBodyPointSelectListener() {
        @Override
        public void onBodyPointSelect(String action, String bodyParts, LinearLayout subQuestionContainer, HTQuestion htQuestion) {
            iniBodySubqueston(subQuestionContainer, htQuestion);
            resetValidateTextView(htQuestion.getId() + htQuestion.getQuestionId());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        // Overwrites the shared static page object with this fragment's argument.
        queObject = (HtQuestions) getArguments().getSerializable("selected_que");
        View view = inflater.inflate(R.layout.health_tracker_ques_details_view, container, false);
        context = getActivity();
        layoutInflater = inflater;
        initUI(view);

        PlanOfCareUtility.setScreenWidth(context, view);
        return view;
    }

    /**
     * Replaces the page and rebuilds every question view; the layout fields come from initUI, so
     * it only works once onCreateView has run.
     */
    public void updateData(HtQuestions htQuestions) {
        queObject = htQuestions;
        updateUIWithData(queObject);
    }

    /**
     * nextButtonClickAction calls this callback without a null check, so it must be set before the
     * user can tap Next.
     */
    public void setOnNextClcikListner(OnNextClickListener callback) {
        nextCallBack = callback;
    }

    /**
     * Loads the typefaces, finds the header, score and container views, wires both buttons to
     * onClick, and builds the questions straight away when a page is already present.
     */
    private void initUI(View view) {
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Bold.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Regular.ttf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_SemiBold.ttf");
        medium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Medium.ttf");

        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        headerTextView = view.findViewById(R.id.header_title_text);
        scoreTv = view.findViewById(R.id.score);
        mainContainerLayout = view.findViewById(R.id.main_que_container);
        mainParentLayout = view.findViewById(R.id.main_layout);
        subQuestionContainerLayout = view.findViewById(R.id.subQuestionContainerLayout);
        bodyViewFragmentContainer = view.findViewById(R.id.body_view_fragment_container);
        if (queObject != null) {
            updateUIWithData(queObject);
        }
    }

    /**
     * Sets the header, decides whether the score line is shown, then discards any previous
     * question views and builds one per top-level question in list order.
     */
    private void updateUIWithData(HtQuestions queObject) {

        headerTextView.setText(queObject.getQuestionTitle());

        // The score appears only when three things hold: the app is the doctor build, the page is
        // chart-scored and a score object is selected; in every other case it is cleared and
        // hidden (GONE).
        if (Utility.isDoctorApp(context)) {
            if (queObject.isChartScore()) {
                if (queObject.getSelectedScoreObj() != null) {
                    String scoreText = getScore(queObject.getDisplayScore());
                    scoreTv.setText(scoreText);
                    scoreTv.setVisibility(View.VISIBLE);
                } else {
                    scoreTv.setText("");
                    scoreTv.setVisibility(View.GONE);
                }
            } else {
                scoreTv.setText("");
                scoreTv.setVisibility(View.GONE);
            }
        } else {
            scoreTv.setText("");
            scoreTv.setVisibility(View.GONE);
        }

        // Views that getQuestionBuildView returns as null, such as date or unknown types, are
        // skipped, so the container may hold fewer views than the list has questions.
        mainContainerLayout.removeAllViews();
        for (int i = 0; i < queObject.getQuestionsList().size(); i++) {
            View questionView = getQuestionBuildView(queObject.getQuestionsList().get(i));
            if (questionView != null)
                mainContainerLayout.addView(questionView);
        }
    }

    /**
     * Joins the localised score label and the value with " = ", so a display score of "12" gives
     * "<label> = 12".
     */
    private String getScore(String score) {
        return new StringBuilder(context.getString(R.string.score)).append(" = ").append(score).toString();
    }

    /**
     * Appends a view for each sub-question without clearing the container, so callers clear it
     * first; it returns the last view built, or null for an empty list or when the last one was
     * skipped.
     */
    private View getSubQuestionsView(ArrayList<HTQuestion> htQuestions, LinearLayout linearLayout) {
        View questionView = null;
        for (int subQueIndex = 0; subQueIndex < htQuestions.size(); subQueIndex++) {
            questionView = getQuestionBuildView(htQuestions.get(subQueIndex));
            if (questionView != null)
                linearLayout.addView(questionView);
        }
        return questionView;
    }

    /**
     * Same as the two-argument version, but it also tags each added view with multySelectTag so
     * that sub-questions from different picklist choices in one container can be told apart by
     * tag.
     */
    private View getSubQuestionsView(ArrayList<HTQuestion> htQuestions, LinearLayout linearLayout, String multySelectTag) {
        View questionView = null;
        for (int subQueIndex = 0; subQueIndex < htQuestions.size(); subQueIndex++) {
            questionView = getQuestionBuildView(htQuestions.get(subQueIndex));
            if (questionView != null) {
                questionView.setTag(multySelectTag);
                linearLayout.addView(questionView);
            }
        }
        return questionView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Dispatches on the type string, ignoring case. Number questions flagged as demographic height
     * go to NumberDemographicHeightQuestionHelper, which shares titleTextViewMap and the number
     * sub-question listener with this fragment so its highlighting and branching behave like the
     * built-in number view.
     */
    private View getQuestionBuildView(HTQuestion htQuestion) {
        String type = htQuestion.getType();
        if (type.equalsIgnoreCase("Boolean")) {
            return getBooleanTypeQuesView(htQuestion);
        } else if (type.equalsIgnoreCase("Body")) {
            return getBodyTypeQueView(htQuestion);
        } else if (type.equalsIgnoreCase("Number")) {
            if (htQuestion.isDemographicHeightQuestion()) {
                NumberDemographicHeightQuestionHelper numberDemographicHeightQuestionHelper = NumberDemographicHeightQuestionHelper.newInstance(context, titleTextViewMap, subNumberTypeQuestionListener);
                return numberDemographicHeightQuestionHelper.getDphicHeightTypeQueView(htQuestion);
            } else {
                return getNumberTypeQueView(htQuestion);
            }
        } else if (type.equalsIgnoreCase("Picklist")) {
            return getPickListQueView(htQuestion);
        } else if (type.equalsIgnoreCase("Scale")) {
            return getScaleTypeQueView(htQuestion);
        } else if (type.equalsIgnoreCase("Text")) {
            return getFreeTextQueView(htQuestion);
        } else if (type.equalsIgnoreCase("DATE_TYPE")) {
            // Date questions get no view here; the null is skipped by every caller.
            return null;
        } else if (type.equalsIgnoreCase("Image")) {
            return getImageQueView(htQuestion);
        }
        return null;
    }


    @Override
    public void onClick(View view) {
        // Back closes the hosting activity outright instead of moving to an earlier page.
        if (view.getId() == R.id.back_btn) {
            getActivity().finish();
        } else if (view.getId() == R.id.next_btn) {
            nextButtonClickAction();
        }
    }

    /**
     * Runs the recursive required-answer check, then decides the outcome. It submits when nothing
     * is missing and the validation list holds no false. When answers are missing but no format
     * error was recorded, it shows a generic toast. When a format error was recorded,
     * showEditTextError has already shown its specific toast, so no second toast appears.
     */
    private void nextButtonClickAction() {
        isAllFilled = true;
        // Walks only the answered branches: sub-questions of an unselected branch are never
        // checked, even when they are required.
        isAllRequiredQuestionFill(queObject.getQuestionsList());
        if (isAllFilled && isAllQuestionValid()) {
            // The page is marked answered only on the success path, right before it is handed to
            // the callback.
            queObject.setAnswer(true);
            nextCallBack.onNextClick(queObject);
        } else {
            if (isAllQuestionValid()) {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.ht_question_submit_validation), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // Cleared on both paths so the next tap starts with no recorded failures.
        validation.clear();
    }


    /**
     * Builds a yes/no question. Each radio button carries the HTQuestion as its tag, so its click
     * handler stores the answer, restyles both buttons and swaps in the sub-questions of the
     * chosen branch.
     */
    private View getBooleanTypeQuesView(final HTQuestion htQuestion) {
        View queView = layoutInflater.inflate(R.layout.ht_boolean_type_que, null);
        final LinearLayout subQueContainer = queView.findViewById(R.id.sub_question_container);
        TextView titleTextView = queView.findViewById(R.id.title);
        TextView bodyTitle = queView.findViewById(R.id.body_title);
        setTitleAndBody(titleTextView, bodyTitle, htQuestion);
        Utility.setQuestionScore(queView, context, htQuestion);

        final RadioButton yesButton = queView.findViewById(R.id.yes_btn);
        final RadioButton noButton = queView.findViewById(R.id.no_btn);
        yesButton.setText(htQuestion.getBooleanChoices().getTrueValueText());
        // The tag is how the click handlers below find the question to update.
        yesButton.setTag(htQuestion);
        noButton.setText(htQuestion.getBooleanChoices().getFalseValueText());
        noButton.setTag(htQuestion);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HTQuestion selectQue = (HTQuestion) view.getTag();
                selectQue.setBooleanSelected(true);
                resetValidateTextView(selectQue.getId() + selectQue.getQuestionId());
                setBooleanSelected(yesButton, true);
                setBooleanSelected(noButton, false);
                // Cleared before rebuilding so that switching from yes to no removes the other
                // branch's sub-questions.
                subQueContainer.removeAllViews();
                if (selectQue.getBooleanChoices().getTrueSubQuestion().size() > 0) {
                    getSubQuestionsView(selectQue.getBooleanChoices().getTrueSubQuestion(), subQueContainer);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HTQuestion selectQue = (HTQuestion) view.getTag();
                selectQue.setBooleanSelected(false);
                setBooleanSelected(yesButton, false);
                setBooleanSelected(noButton, true);
                resetValidateTextView(selectQue.getId() + selectQue.getQuestionId());
                subQueContainer.removeAllViews();
                if (selectQue.getBooleanChoices().getFalseSubQuestion().size() > 0) {
                    getSubQuestionsView(selectQue.getBooleanChoices().getFalseSubQuestion(), subQueContainer);
                }
            }
        });

        // A null answer leaves both buttons unstyled; a stored answer is replayed so the view
        // reopens with its sub-questions already shown.
        if (htQuestion.getBooleanSelected() != null) {
            if (htQuestion.getBooleanSelected()) {
                yesButton.setChecked(true);
                // performClick runs the click listener above, which stores the answer again,
                // resets the highlight and builds the branch's sub-questions.
                yesButton.performClick();
                setBooleanSelected(yesButton, true);
                setBooleanSelected(noButton, false);
            } else {
                noButton.setChecked(true);
                noButton.performClick();
                setBooleanSelected(yesButton, false);
                setBooleanSelected(noButton, true);
            }
        }
        return queView;
    }

    /**
     * Builds a slider question on BubbleSeekBar from the question's min, max and increment. The
     * answer is written only when the finger lifts, and it is parsed from the displayed label
     * rather than taken from the raw float.
     */
    private View getScaleTypeQueView(final HTQuestion htQuestion) {
        LogUtils.LOGD("CUSTOM_SEEK_BAR", "getScaleTypeQueView()");
        final double max = htQuestion.getScaleConstraint().getMax();
        final double min = htQuestion.getScaleConstraint().getMin();
        final double incBy = htQuestion.getScaleConstraint().getIncrement();
        View queView = layoutInflater.inflate(R.layout.ht_slider_type_que, null);
        // QuestionViewHelper keeps static flags, so they are set to false for each scale question
        // before the section decision is computed from min, max and increment.
        QuestionViewHelper.isInitialize = false;
        QuestionViewHelper.showSection = false;
        final boolean showSection = QuestionViewHelper.isShowSection(min, max, incBy);
        final LinearLayout subQueContainer = queView.findViewById(R.id.sub_question_container);
        TextView titleTextView = queView.findViewById(R.id.title);
        final TextView progressValueTv = queView.findViewById(R.id.progress_tv);
        TextView bodyTitle = queView.findViewById(R.id.body_title);
        setTitleAndBody(titleTextView, bodyTitle, htQuestion);
        final TextView minValueTv = queView.findViewById(R.id.min_value);
        TextView maxValueTv = queView.findViewById(R.id.max_value);
        TextView minText = queView.findViewById(R.id.min_text);
        TextView maxText = queView.findViewById(R.id.max_text);
        final View minContainer = queView.findViewById(R.id.min_container);
        View maxContainer = queView.findViewById(R.id.max_container);
        final BubbleSeekBar seekBar = queView.findViewById(R.id.slider);
        seekBar.setTag(htQuestion);
        String minStr = NumberFormat.getInstance().format(min);
        String maxStr = NumberFormat.getInstance().format(max);
        LogUtils.LOGD("SEEK_BAR_CUSTUM", "min " + minStr);
        LogUtils.LOGD("SEEK_BAR_CUSTUM", "min " + maxStr);
        minValueTv.setText(minStr);
        maxValueTv.setText(maxStr);
        minText.setText(htQuestion.getScaleConstraint().getMinText());
        maxText.setText(htQuestion.getScaleConstraint().getMaxText());
        final View minCircleView = queView.findViewById(R.id.left_v_line_view);
        final View maxCircleView = queView.findViewById(R.id.right_v_line_view);
        Utility.setQuestionScore(queView, context, htQuestion);
        // In section mode the bar's own section labels replace the min and max markers and
        // numbers; without it, the markers are shown and the containers get top padding.
        if (showSection) {
            minCircleView.setVisibility(View.INVISIBLE);
            maxCircleView.setVisibility(View.INVISIBLE);
            minValueTv.setVisibility(View.GONE);
            maxValueTv.setVisibility(View.GONE);
        } else {
            // Both containers take their start, right and bottom padding from minContainer and get
            // only the top padding from the margin_12 dimension.
            minContainer.setPadding(minContainer.getPaddingStart(), (int) context.getResources().getDimension(R.dimen.margin_12),
                    minContainer.getPaddingRight(), minContainer.getPaddingBottom());
            maxContainer.setPadding(minContainer.getPaddingStart(), (int) context.getResources().getDimension(R.dimen.margin_12),
                    minContainer.getPaddingRight(), minContainer.getPaddingBottom());
            minValueTv.setVisibility(View.VISIBLE);
            maxValueTv.setVisibility(View.VISIBLE);
            minCircleView.setVisibility(View.VISIBLE);
            maxCircleView.setVisibility(View.VISIBLE);
        }
        final boolean needToChange = QuestionViewHelper.isSectionNotEquallyLength(min, max, incBy);
        // needToChange from isSectionNotEquallyLength is passed both to the bar set-up and to the
        // section-text callback so the two agree on the section layout.
        QuestionViewHelper.initSeekbar(seekBar, max, min, incBy, needToChange);
        // A stored value that is null or NaN counts as unanswered and gets grey colours; otherwise
        // the thumb is moved to it and the track is coloured. The max marker is lit only when the
        // value equals max exactly.
        if (htQuestion.getScaleSelected() != null && !htQuestion.getScaleSelected().isNaN()) {
            double selectedValue = htQuestion.getScaleSelected();
            seekBar.setProgress((float) selectedValue);
            // Formatted with the English locale so the label uses '.' and ',' in the way
            // getProgressOnActionUp expects when it parses the text back.
            progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(htQuestion.getScaleSelected()));
            if (selectedValue == max) {
                maxCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.slider_track));
            } else {
                maxCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
            }
            minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.slider_track));
            seekBar.setThumbColor(context.getResources().getColor(R.color.slider_track));
            minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.slider_track));
            seekBar.setSecondTrackColor(context.getResources().getColor(R.color.slider_track));
        } else {
            maxCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
            minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
            seekBar.setThumbColor(context.getResources().getColor(R.color.cigna_grey_border));
            seekBar.setSecondTrackColor(context.getResources().getColor(R.color.cigna_gray_bg));
        }
        // Custom section texts are applied only in section mode; otherwise the bar's array is
        // returned unchanged.
        seekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
                if (showSection) {
                    QuestionViewHelper.handleSectionText(sectionCount, array, needToChange, max);
                }
                return array;
            }
        });
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                LogUtils.LOGD("CUSTOM_SEEK_BAR", "NORMAL PROGRESS() Receiving :::  " + progressFloat);
                double progressValue = progressFloat;
                // Progress below min is treated as no answer: the label is emptied and the thumb,
                // track and min marker turn grey.
                if (progressValue >= min) {
                    seekBar.setThumbColor(context.getResources().getColor(R.color.slider_track));
                    seekBar.setSecondTrackColor(context.getResources().getColor(R.color.slider_track));
                    // The label is capped at max: with max 10 a progress of 10.4 is shown as 10,
                    // and the max marker lights only when the capped value equals max.
                    double displayValue = progressValue > max ? max : progressValue;
                    // Without section marks and below max, the label changes only when the
                    // increment is non-zero; with marks, or at or beyond max, the capped value is
                    // always shown.
                    if (!bubbleSeekBar.isShowSectionMarks() && !(progressValue >= max)) {
                        if (incBy != 0.0) {
                            LogUtils.LOGE("CUSTOM_SEEK_BAR", "NORMAL PROGRESS() final progress " + progressFloat);
                            if (progressValue > max) {
                                progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(max));
                            } else {
                                progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(progressValue));
                            }
                        }
                    } else {
                        progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(displayValue));
                    }
                    minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.slider_track));
                    if (displayValue == max) {
                        maxCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.slider_track));
                    } else {
                        maxCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
                    }
                } else {
                    progressValueTv.setText("");
                    minCircleView.setBackgroundTintList(context.getResources().getColorStateList(R.color.cigna_grey_border));
                    seekBar.setThumbColor(context.getResources().getColor(R.color.cigna_grey_border));
                    seekBar.setSecondTrackColor(context.getResources().getColor(R.color.cigna_gray_bg));
                }
                LogUtils.LOGD("CUSTUM_SEEK_BAR", "onProgressChanged() " + progressFloat);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                LogUtils.LOGD("CUSTUM_SEEK_BAR", "getProgressOnActionUp() " + progressFloat);
                HTQuestion selectQue = (HTQuestion) seekBar.getTag();
                double progressValue = progressFloat;
                if (progressValue >= min) {
                    // Parses the English-formatted label after removing grouping commas, so
                    // "1,234.5" is stored as 1234.5; an empty label would make parseDouble throw.
                    selectQue.setScaleSelected(Double.parseDouble(progressValueTv.getText().toString().replace(",", "")));
                    scaleSubQuestion(selectQue, progressValue, subQueContainer);
                    resetValidateTextView(selectQue.getId() + selectQue.getQuestionId());
                } else {
                    selectQue.setScaleSelected(null);
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        // In section mode the min marker needs no manual placement, so the view is returned
        // without scheduling the alignment below.
        if (showSection) {
            return queView;
        }
        // align the min marker and its label with the laid-out seek bar
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms later so the views have been measured. With a 20 px circle, a bar at
                // x 16 and a 30 px step, the marker moves to 10 + 16 + 30 = 56; each move happens
                // only when the computed position is positive.
                float circleWidth = minCircleView.getMeasuredWidth();
                float stepWidth = seekBar.getWidth() / seekBar.getMax();
                float circleX = circleWidth / 2.0F + seekBar.getX() + stepWidth;
                if (circleX > 0.0F) {
                    minCircleView.setX(circleX);
                }
                int offset = (int) context.getResources().getDimension(R.dimen.eight_dp);
                // Centres the min label under the marker and shifts it right by eight_dp.
                float containerX = minCircleView.getX() - minValueTv.getWidth() / 2;
                if (containerX > 0.0F) {
                    minContainer.setX(containerX + offset);
                }
            }
        }, 500L);
        return queView;
    }

    /**
     * Rebuilds a scale question's follow-up questions for the given slider value. When the choice
     * list is null or empty the container is left untouched.
     */
    private void scaleSubQuestion(HTQuestion htQuestion, double sliderValue, LinearLayout subQueContainer) {
        if (htQuestion.getScaleChoicesArrayList() != null && htQuestion.getScaleChoicesArrayList().size() > 0) {
            subQueContainer.removeAllViews();
            ArrayList<GuidedHtScaleChoices> scaleChoicesArrayList = htQuestion.getScaleChoicesArrayList();
            for (int index = 0; index < scaleChoicesArrayList.size(); index++) {
                // Both range ends are inclusive and every matching choice is added, so with ranges
                // [0,5] and [5,10] a value of 5 shows both groups, in list order.
                if (sliderValue >= scaleChoicesArrayList.get(index).getMin() && sliderValue <= scaleChoicesArrayList.get(index).getMax()) {
                    getSubQuestionsView(scaleChoicesArrayList.get(index).getSubQuestionList(), subQueContainer);
                }
            }

        }
    }

    /**
     * Builds a picklist. Single and multiple selection are handed to HtViewHelper with
     * questionAddlistener, which calls back into this fragment to build the chosen options'
     * sub-questions.
     */
    private View getPickListQueView(final HTQuestion htQuestion) {

        View queView = layoutInflater.inflate(R.layout.ht_mcq_type_que, null);
        LinearLayout layout = queView.findViewById(R.id.item_container);
        LinearLayout subQueContainer = queView.findViewById(R.id.sub_question_container);
        TextView titleTextView = queView.findViewById(R.id.title);
        TextView bodyTitle = queView.findViewById(R.id.body_title);
        setTitleAndBody(titleTextView, bodyTitle, htQuestion);
        if (htQuestion.isPickListSingleSelect()) {
            createSingleSelectPickList(layout, subQueContainer, htQuestion);
        } else {
            createMultipleSelectPickListNew(layout, subQueContainer, htQuestion);
        }

        Utility.setQuestionScore(queView, context, htQuestion);
        return queView;
    }

    /**
     * The bridge that HtViewHelper uses to reach this fragment's builders: it adds sub-questions,
     * with or without a multi-select tag, and clears highlights.
     */
    HtPickListRecycleViewAdapter.onAddSubQuestionListener questionAddlistener = new HtPickListRecycleViewAdapter.onAddSubQuestionListener() {
        @Override
        public void onAddSubQuestion(ArrayList<HTQuestion> htQuestionArrayList, LinearLayout subQueContainer) {
            getSubQuestionsView(htQuestionArrayList, subQueContainer);
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "Going to add single select sub question, question size " + htQuestionArrayList.size());
        }

        @Override
        public void onAddSubQuestion(ArrayList<HTQuestion> htQuestionArrayList, LinearLayout subQueContainer, String tag) {
            getSubQuestionsView(htQuestionArrayList, subQueContainer, tag);
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "Going to add multi select sub  question size " + htQuestionArrayList.size());
        }

        // Forwards questionId alone as the lookup key, unlike the id + questionId keys used
        // elsewhere in this fragment.
        @Override
        public void doValidationCheck(String id, String questionId) {
            resetValidateTextView(questionId);
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "Going to add reset question title");
        }
    };

    /**
     * Passed to the demographic-height helper so its answers branch and clear highlights through
     * the same code as ordinary number questions.
     */
    IAddNumberSubQuestionListener subNumberTypeQuestionListener = new IAddNumberSubQuestionListener() {
        @Override
        public void addNumberChoiceSubQuestion(HTQuestion htQuestion, double doubleValue, LinearLayout subQuestionContainer){
            numberChoiceSubQuestion(htQuestion,doubleValue,subQuestionContainer);
        }

        @Override public void resetValidation(String idQuestionId){
            resetValidateTextView(idQuestionId);
        }
    };

    /**
     * Builds a body-diagram question. HumanBodyPointLocator draws the diagram and reports
     * selections through bodyPointSelectListener, and the sub-questions for any parts already
     * selected are built straight away.
     */
    private View getBodyTypeQueView(HTQuestion htQuestion) {
        View queView = layoutInflater.inflate(R.layout.ht_body_type_que, null);
        LinearLayout subQueContainer = queView.findViewById(R.id.sub_question_container);
        TextView titleTextView = queView.findViewById(R.id.title);
        TextView bodyTitle = queView.findViewById(R.id.body_title);
        setTitleAndBody(titleTextView, bodyTitle, htQuestion);
        HumanBodyPointLocator bodyPointLocator = new HumanBodyPointLocator();
        LinearLayout bodyViewContainer = queView.findViewById(R.id.body_view_container);
        View bodyView = bodyPointLocator.getBodyView(context, subQueContainer, htQuestion, bodyPointSelectListener, null);
        bodyViewContainer.addView(bodyView);
        iniBodySubqueston(subQueContainer, htQuestion);
        Utility.setQuestionScore(queView, context, htQuestion);
        return queView;
    }

    /**
     * For each body choice, the key for its part comes from HumanBodyPointLocator.getBodyPartKey
     * and is looked up in the selected list; matches add that choice's sub-questions. The
     * container is cleared only when the question has choices.
     */
    private void iniBodySubqueston(LinearLayout subQueContainer, HTQuestion htQuestion) {
        ArrayList<GuidedHtBodyChoices> bodyChoicesArrayList = htQuestion.getBodyChoicesArrayList();
        if (bodyChoicesArrayList.size() > 0) {
            subQueContainer.removeAllViews();
            for (int index = 0; index < bodyChoicesArrayList.size(); index++) {
                GuidedHtBodyChoices guidedHtBodyChoices = bodyChoicesArrayList.get(index);
                String selectedBodyPart = HumanBodyPointLocator.getBodyPartKey(guidedHtBodyChoices.getBodyPart(), context);
                if (htQuestion.getBodySelected().contains(selectedBodyPart)) {
                    getSubQuestionsView(guidedHtBodyChoices.getSubQuestions(), subQueContainer);
                }
            }
        }
    }

    /**
     * Builds a numeric entry question. Each edit is converted from the locale format to a server
     * number, stored as the answer, and used to pick range sub-questions. Any exception while
     * building is printed and the partly set-up view is still returned.
     */
    private View getNumberTypeQueView(final HTQuestion htQuestion) {
        View queView = layoutInflater.inflate(R.layout.ht_number_type_que, null);

        try {
            TextView titleTextView = queView.findViewById(R.id.title);
            final EditText editText = queView.findViewById(R.id.number_picker);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setOnFocusChangeListener(mOnFocusChangeListener);
            final LinearLayout subQueContainer = queView.findViewById(R.id.sub_question_container);
            // Optional questions register the input field rather than the title, because
            // setTitleAndBody registers only required titles; highlighting then recolours the
            // typed text.
            if (!htQuestion.isRequired())
                titleTextViewMap.put(htQuestion.getId() + htQuestion.getQuestionId(), editText);

            TextView bodyTitle = queView.findViewById(R.id.body_title);
            final TextView hint = queView.findViewById(R.id.number_hint);
            setTitleAndBody(titleTextView, bodyTitle, htQuestion);

            editText.setTag(htQuestion);
            Double minValue = htQuestion.getNumberConstraint().getMin();
            Double maxValue = htQuestion.getNumberConstraint().getMax();
            // The hint shows the allowed range as the min and max, each passed through
            // Utils.localNumberFormat and joined by " - ", after the enter-number text.
            String rangeTxt = Utils.localNumberFormat("" + minValue) + " - " + Utils.localNumberFormat("" + maxValue);
            String enterNnumText = context.getResources().getString(R.string.enter_number);
            hint.setHint(new StringBuilder(enterNnumText).append(" ").append(rangeTxt).toString());

            // A stored value that is null or NaN leaves the field empty.
            if (htQuestion.getNumberSelected() != null && !htQuestion.getNumberSelected().isNaN()) {
                editText.setText(Utils.localNumberFormat("" + htQuestion.getNumberSelected()));
            }
            // The filter is installed after the stored value is written into the field, so it
            // constrains only what the user types next.
            editText.setFilters(new InputFilter[]{decimalInputFilter});

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        HTQuestion selectQue = (HTQuestion) editText.getTag();
                        Double vale = null;

                        String inputTxt = "" + Utils.convertLocaleStringToServerNumber(editable.toString());

                        if (!inputTxt.isEmpty()) {
                            vale = Double.parseDouble(inputTxt);
                            resetValidateTextView(selectQue.getId() + selectQue.getQuestionId());
                        }
                        selectQue.setNumberSelected(vale);

                        if (vale != null && !vale.isNaN()) {
                            numberChoiceSubQuestion(selectQue, vale, subQueContainer);

                        }

                    } catch (Exception e) {
                        // If conversion or parsing throws, setNumberSelected is not reached and
                        // the previous answer stays on the question.
                        e.printStackTrace();
                    }
                }
            });

            // Restores the range sub-questions for a previously stored number when the question
            // has number choices.
            if (htQuestion.getNumberChoicesArrayList().size() > 0) {
                numberChoiceSubQuestion(htQuestion, htQuestion.getNumberSelected(), subQueContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.setQuestionScore(queView, context, htQuestion);
        return queView;
    }

    /**
     * Same inclusive, all-matches range rule as scaleSubQuestion, applied to the number choices; a
     * null or empty choice list leaves the container untouched.
     */
    private void numberChoiceSubQuestion(HTQuestion selectQue, double sliderValue, LinearLayout subQueContainer) {
        if (selectQue.getNumberChoicesArrayList() != null && selectQue.getNumberChoicesArrayList().size() > 0) {
            subQueContainer.removeAllViews();
            ArrayList<GuidedHtNumberChoices> numberChoicesArrayList = selectQue.getNumberChoicesArrayList();
            for (int index = 0; index < numberChoicesArrayList.size(); index++) {
                if (sliderValue >= numberChoicesArrayList.get(index).getMin() && sliderValue <= numberChoicesArrayList.get(index).getMax()) {
                    getSubQuestionsView(numberChoicesArrayList.get(index).getSubQuestions(), subQueContainer);
                }
            }
        }
    }

    /**
     * Free-text questions with isFreeText use one layout and the rest use the alternate layout;
     * both are read through the same ids. Any exception while wiring is logged and the view is
     * still returned.
     */
    private View getFreeTextQueView(HTQuestion htQuestion) {
        View queView;
        if (htQuestion.isFreeText()) {
            queView = layoutInflater.inflate(R.layout.ht_free_text_que, null);
        } else {
            queView = layoutInflater.inflate(R.layout.ht_free_text_que_others, null);
        }
        try {
            TextView titleTextView = queView.findViewById(R.id.title);
            EditText freeTextEditText = queView.findViewById(R.id.free_text);
            // As with numbers, optional text questions register the input field for highlighting.
            if (!htQuestion.isRequired())
                titleTextViewMap.put(htQuestion.getId() + htQuestion.getQuestionId(), freeTextEditText);
            TextView bodyTitle = queView.findViewById(R.id.body_title);
            setTitleAndBody(titleTextView, bodyTitle, htQuestion);
            freeTextEditText.setTag(htQuestion);
            FreeTypeQuestionHelper freeTypeQuestionHelper = new FreeTypeQuestionHelper(context, htQuestion, freeTextEditText, titleTextView);
            // Answers are stored only when FreeTypeQuestionHelper reports a submit, not on each
            // keystroke; empty text is still stored but leaves the highlight unchanged.
            freeTypeQuestionHelper.setOnTextSubmitListener(text -> {
                if (!text.isEmpty()) {
                    resetValidateTextView(htQuestion.getId() + htQuestion.getQuestionId());
                }
                htQuestion.setTextSelected(text);
            });
            freeTextEditText.setOnFocusChangeListener(mOnFocusChangeListener);
            Utility.setQuestionScore(queView, context, htQuestion);
        } catch (Exception e) {
            LogUtils.LOGE("getFreeTextQueView() ", "getFreeTextQueView() " + e.getMessage());
            e.printStackTrace();
        }
        return queView;
    }


    /**
     * Checks every question in the list and never stops early, so all missing answers on the page
     * are highlighted in one pass; isAllFilled collects the result instead of a return value.
     */
    private void isAllRequiredQuestionFill(ArrayList<HTQuestion> htQuestionList) {
        for (int index = 0; index < htQuestionList.size(); index++) {
            if (!checkAllFilledQuestion(htQuestionList.get(index))) {
                isAllFilled = false;
            }
        }
    }

    /**
     * Returns false when this question itself fails. Failures in sub-questions are reported only
     * through isAllFilled by the recursive calls, and those calls happen for answered questions
     * whatever their required flag.
     */
    private boolean checkAllFilledQuestion(HTQuestion htQuestion) {
        String type = htQuestion.getType();
        if (type.equalsIgnoreCase("Boolean")) {
            // A missing answer fails only when the question is required; an optional unanswered
            // question passes and is not descended into.
            if (htQuestion.getBooleanSelected() == null && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if (htQuestion.getBooleanSelected() != null) {
                if (htQuestion.getBooleanSelected()) {
                    isAllRequiredQuestionFill(htQuestion.getBooleanChoices().getTrueSubQuestion());
                } else {
                    isAllRequiredQuestionFill(htQuestion.getBooleanChoices().getFalseSubQuestion());
                }
            }
        } else if (type.equalsIgnoreCase("Body")) {

            // Sub-questions are checked for every selected part whose key matches a choice's key,
            // ignoring case.
            if (htQuestion.getBodySelected().size() == 0 && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else {
                for (int index = 0; index < htQuestion.getBodySelected().size(); index++) {
                    for (int i = 0; i < htQuestion.getBodyChoicesArrayList().size(); i++) {
                        if (HumanBodyPointLocator.getBodyPartKey(htQuestion.getBodyChoicesArrayList().get(i).getBodyPart(), context).equalsIgnoreCase(htQuestion.getBodySelected().get(index))) {
                            isAllRequiredQuestionFill(htQuestion.getBodyChoicesArrayList().get(i).getSubQuestions());
                        }
                    }
                }
            }
        } else if (type.equalsIgnoreCase("Number")) {
            // A null or NaN number counts as missing.
            if ((htQuestion.getNumberSelected() == null || htQuestion.getNumberSelected().isNaN()) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if (htQuestion.getNumberSelected() != null && !htQuestion.getNumberSelected().isNaN()) {
                // An out-of-range number also records a format failure. With min 30, max 250 and
                // 300 entered, the question is highlighted, a range toast is shown, false is added
                // to validation and isAllFilled drops, so the generic toast in
                // nextButtonClickAction is skipped.
                if (htQuestion.getNumberSelected() < htQuestion.getNumberConstraint().getMin() ||
                        htQuestion.getNumberSelected() > htQuestion.getNumberConstraint().getMax()) {
                    String errorMessage = getString(R.string.please_enter_within__defined_range);
                    showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                    showEditTextError(htQuestion.getId(), errorMessage);
                    validation.add(false);
                    return false;
                }
                // The range rule matches numberChoiceSubQuestion, so validation walks the same
                // sub-questions the screen shows.
                for (int index = 0; index < htQuestion.getNumberChoicesArrayList().size(); index++) {
                    GuidedHtNumberChoices numberChoices = htQuestion.getNumberChoicesArrayList().get(index);
                    Double numberSelected = htQuestion.getNumberSelected();
                    if (numberSelected != null && !numberSelected.isNaN()) {
                        if (htQuestion.getNumberSelected() >= numberChoices.getMin() &&
                                htQuestion.getNumberSelected() <= numberChoices.getMax()) {
                            isAllRequiredQuestionFill(numberChoices.getSubQuestions());
                        }
                    }
                }
            }
        } else if (type.equalsIgnoreCase("Picklist")) {
            // Selected entries are matched to choices by their text, ignoring case, and each
            // matching choice's sub-questions are checked.
            if (htQuestion.getPickListSelected().size() == 0 && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else {
                for (int index = 0; index < htQuestion.getPickListSelected().size(); index++) {
                    for (int i = 0; i < htQuestion.getPickListChoices().size(); i++) {
                        if (htQuestion.getPickListChoices().get(i).getText().equalsIgnoreCase(htQuestion.getPickListSelected().get(index))) {
                            isAllRequiredQuestionFill(htQuestion.getPickListChoices().get(i).getSubQuestions());
                        }
                    }
                }
            }
        } else if (type.equalsIgnoreCase("Scale")) {
            // An optional scale with no value skips the sub-question loop because of the null
            // check inside it.
            if ((htQuestion.getScaleSelected() == null || htQuestion.getScaleSelected().isNaN()) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else {
                for (int index = 0; index < htQuestion.getScaleChoicesArrayList().size(); index++) {
                    GuidedHtScaleChoices scaleChoices = htQuestion.getScaleChoicesArrayList().get(index);
                    if (htQuestion.getScaleSelected() != null) {
                        if (htQuestion.getScaleSelected() >= scaleChoices.getMin() &&
                                htQuestion.getScaleSelected() <= scaleChoices.getMax()) {
                            isAllRequiredQuestionFill(scaleChoices.getSubQuestionList());
                        }
                    }
                }
            }
        } else if (type.equalsIgnoreCase("Text") && htQuestion.getTextValidator().equals("email")) {
            // Email questions need non-blank text when required; any non-blank text must also pass
            // Utils.isValidEmail, or the question is highlighted, a toast is shown and a format
            // failure is recorded.
            LogUtils.LOGD("TEXTSELECTED", htQuestion.getTextSelected());
            if ((htQuestion.getTextSelected() == null || htQuestion.getTextSelected().equalsIgnoreCase("")
                    || htQuestion.getTextSelected().trim().length() == 0) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if (htQuestion.getTextValidator().equals("email") && htQuestion.getTextSelected() != null && htQuestion.getTextSelected().trim().length() > 0 && !Utils.isValidEmail(htQuestion.getTextSelected())) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                showEditTextError(htQuestion.getId() + htQuestion.getQuestionId(), context.getString(R.string.invalid_email_msg));
                validation.add(false);
                return false;
            }
        } else if (type.equalsIgnoreCase("Text") && htQuestion.getTextValidator().equals("phoneNumber")) {
            // Phone questions follow the same pattern as email, using Utils.isValidMobileNo and
            // the invalid mobile message.
            if ((htQuestion.getTextSelected() == null || htQuestion.getTextSelected().equalsIgnoreCase("")
                    || htQuestion.getTextSelected().trim().length() == 0) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            } else if (htQuestion.getTextValidator().equals("phoneNumber") && htQuestion.getTextSelected() != null && htQuestion.getTextSelected().trim().length() > 0 && !Utils.isValidMobileNo(htQuestion.getTextSelected())) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                showEditTextError(htQuestion.getId() + htQuestion.getQuestionId(), context.getString(R.string.invalid_mobile_msg));
                validation.add(false);
                return false;
            }
        } else if (type.equalsIgnoreCase("Text") && !htQuestion.getTextValidator().equals("email")) {
            // Every remaining text question, which here means any validator other than email or
            // phoneNumber, only needs non-blank text when required.
            if ((htQuestion.getTextSelected() == null || htQuestion.getTextSelected().trim().equals("")) && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            }
        } else if (type.equalsIgnoreCase("Image")) {
            // Image questions fail when required and the selection list is null or empty.
            if ((htQuestion.getImageSelected() == null || htQuestion.getImageSelected().size() == 0)
                    && htQuestion.isRequired()) {
                showValidatedTextViewChange(htQuestion.getId() + htQuestion.getQuestionId());
                return false;
            }
        }
        // Unknown types and every answered or optional question reach this point and pass.
        return true;
    }

    /**
     * Applies the validation colour to the registered view, keeping its current text. Keys not in
     * the map are ignored.
     */
    private void showValidatedTextViewChange(String idQuesId) {
        if (titleTextViewMap.containsKey(idQuesId)) {
            TextView titleTextView = titleTextViewMap.get(idQuesId);
            titleTextView.setTextColor(ContextCompat.getColor(context, R.color.ht_validation_color));
        }
    }

    /**
     * Shows the message as a long toast centred on the screen.
     */
    private void showEditTextError(String idQuesId, String errorMessage) {
        Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Restores the normal title colour for a registered key, then clears any input-layout error
     * for the same key; unknown keys change nothing.
     */
    private void resetValidateTextView(String idQuesId) {
        if (titleTextViewMap.containsKey(idQuesId)) {
            TextView titleTextView = titleTextViewMap.get(idQuesId);
            titleTextView.setTextColor(ContextCompat.getColor(context, R.color.ht_color_text_title));
        }
        resetInputValidateError(idQuesId);

    }


    /**
     * Builds the text as it would read after the edit and strips commas (unless the comma is the
     * decimal separator), then accepts it only if it has at most 20 integer digits and, after the
     * decimal separator, at most 2 digits.
     * Returning "" rejects the edit; null keeps it.
     */
    InputFilter decimalInputFilter = new InputFilter() {
        final int maxDigitsBeforeDecimalPoint = 20;
        final int maxDigitsAfterDecimalPoint = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // Commas are kept when they are the locale's decimal separator and otherwise dropped
            // as grouping marks, so pasted text like "1,234" is judged as "1234".
            String commaRemoveStr = DecimalFormatSymbols.getInstance().getDecimalSeparator() == ',' ? builder.toString() : builder.toString().replaceAll(",", "");
            // Every part of the pattern is optional, so an empty field is allowed and the user can
            // delete everything. Where the separator is '.', "123.45" passes and "123.456" is
            // rejected.
            if (!commaRemoveStr
                    .matches("(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(" + Utils.getDecimalSeparater() + "[0-9]{0," + maxDigitsAfterDecimalPoint + "})?")) {
                return "";
            }
            return null;
        }
    };

    /**
     * Shared by the number and free-text fields so the soft keyboard closes when a field loses
     * focus.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(view);
            }
        }
    };

    /**
     * Uses the view's window token; nothing happens when the view, the context or the input method
     * service is null.
     */
    private void hideKeyboard(View view) {
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True for whole values: 3.0 % 1 is 0, while 3.5 % 1 is 0.5.
     */
    private boolean isInt(double value) {
        return value % 1 == 0;
    }

    /**
     * Clears the error and moves focus into the layout's EditText, so a reset also pulls focus to
     * that field.
     */
    private void resetInputValidateError(String idQuesId) {
        if (inputLayoutMap.containsKey(idQuesId)) {
            TextInputLayout inputLayout = inputLayoutMap.get(idQuesId);
            inputLayout.setError(null);
            inputLayout.getEditText().setFocusable(true);
            inputLayout.getEditText().requestFocus();
        }
    }

    /**
     * Both view types go to HtViewHelper.initMultiPicklistImageTypeView, with questionAddlistener
     * routing sub-question building back to this fragment.
     */
    private void createMultipleSelectPickListNew(LinearLayout layout, LinearLayout subQueContainer, HTQuestion htQuestion) {
        if (htQuestion.getPickListViewType().equalsIgnoreCase("image")) {
            LogUtils.LOGD("PICKLIST", "multi select Image type");
            new HtViewHelper(context, questionAddlistener).initMultiPicklistImageTypeView(layout, subQueContainer, htQuestion);
        } else {
            LogUtils.LOGD("PICKLIST", "multi select Text type");
            new HtViewHelper(context, questionAddlistener).initMultiPicklistImageTypeView(layout, subQueContainer, htQuestion);
        }
    }

    /**
     * Both view types go to HtViewHelper.initPicklistImageTypeView; the helper reports chosen
     * options through questionAddlistener.
     */
    private void createSingleSelectPickList(LinearLayout layout, LinearLayout subQueContainer, HTQuestion htQuestion) {
        if (htQuestion.getPickListViewType().equalsIgnoreCase("image")) {
            LogUtils.LOGD("PICKLIST", "multi select Image type");
            new HtViewHelper(context, questionAddlistener).initPicklistImageTypeView(layout, subQueContainer, htQuestion);
        } else {
            LogUtils.LOGD("PICKLIST", "multi select Text type");
            new HtViewHelper(context, questionAddlistener).initPicklistImageTypeView(layout, subQueContainer, htQuestion);
        }
    }

    private boolean isEmailTypeQuestionValid() {
        for (HTQuestion question : queObject.getQuestionsList()) {

        }
        return true;
    }

    /**
     * The image question's model is flagged through setHtModule(true) before HtViewHelper builds
     * its view.
     */
    private View getImageQueView(HTQuestion htQuestion) {

        View queView = layoutInflater.inflate(R.layout.ht_image_type_que, null);
        LinearLayout layout = queView.findViewById(R.id.item_container);
        LinearLayout subQueContainer = queView.findViewById(R.id.sub_question_container);

        htQuestion.setHtModule(true); //this is hardcoded
        createImageTypeQueView(layout, subQueContainer, htQuestion);

        Utility.setQuestionScore(queView, context, htQuestion);
        return queView;
    }

    /**
     * HtViewHelper needs the fragment manager, from getFragmentManager, to build the image
     * question.
     */
    public void createImageTypeQueView(LinearLayout linearLayout, LinearLayout subQueContainer, HTQuestion htQuestion) {
        HtViewHelper viewHelper = new HtViewHelper(context, questionAddlistener);
        viewHelper.initImagTypequestion(linearLayout, subQueContainer, htQuestion, getFragmentManager());
    }

    /**
     * An empty list counts as valid, so only checks that recorded false can block submission.
     */
    private boolean isAllQuestionValid() {
        for (Boolean valid : validation) {
            if (!valid.booleanValue())
                return false;
        }
        return true;
    }

    /**
     * Newlines are turned into <br>, because fromHtml collapses line breaks; required titles also
     * get a trailing "*". Only required titles are registered here for highlighting.
     */
    private void setTitleAndBody(TextView textView, TextView bodyTitle, HTQuestion question) {
        if (question.isRequired()) {
            String titleStr = question.getHeader().replaceAll("\n", "<br>");
            textView.setText(Html.fromHtml(titleStr + "<font color='#111111'>" + "*" + "</font>"));
            // Required titles are registered under id + questionId; optional ones are not stored
            // in the map here.
            titleTextViewMap.put(question.getId() + question.getQuestionId(), textView);
        } else {
            textView.setText(Html.fromHtml(question.getHeader().replaceAll("\n", "<br>")));
        }

        // An empty body hides its view (GONE), so no blank gap is left under the title.
        if (!question.getBody().equalsIgnoreCase("")) {
            bodyTitle.setText(Html.fromHtml(question.getBody()));
            bodyTitle.setVisibility(View.VISIBLE);
        } else {
            bodyTitle.setVisibility(View.GONE);
        }

        // Applied to both views after their text is set, so links in the title or body become
        // active.
        Utility.setLinkOnText(textView, context);
        Utility.setLinkOnText(bodyTitle, context);
    }

    /**
     * A selected button gets white text, the yes circle and bold style; an unselected one gets
     * dark text, the no circle and italic. The style is applied on top of the button's current
     * typeface.
     */
    private void setBooleanSelected(RadioButton radioButton, boolean isSelected) {
        if (isSelected) {
            radioButton.setTextColor(context.getResources().getColor(R.color.white));
            radioButton.setBackground(radioButton.getResources().getDrawable(R.drawable.circle_guided_boolean_yes));
            radioButton.setTypeface(radioButton.getTypeface(), Typeface.BOLD);
        } else {
            radioButton.setTextColor(context.getResources().getColor(R.color.black_11));
            radioButton.setBackground(radioButton.getResources().getDrawable(R.drawable.circle_guided_boolean_no));
            radioButton.setTypeface(radioButton.getTypeface(), Typeface.ITALIC);
        }
    }
}
