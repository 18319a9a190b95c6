/*
 * Builds the Android views for guided-session questions (yes/no, scale, pick list, body map,
 * number, free text and image), binds each view to its HTQuestion, and marks the owning HTmodule
 * as modified when an answer changes. Each public get…View method inflates a layout, fills the
 * header and body through setTitleAndBody, restores any stored answer, and attaches listeners that
 * write the answer back to the question. For required questions, those listeners send a broadcast
 * through Utility saying whether the question is now answered. Scale, pick-list, body and image
 * questions are handed to other helpers or a fragment. The number and free-text fields share one
 * focus listener that hides the keyboard.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.healthtracker.htquestion.FreeTypeQuestionHelper;
import com.prinevio.ichframework.healthtracker.imagequestion.GuidedImageTypeQuestionFragment;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HtViewHelper;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.healthtracker.view.OnBodyPointSelectListener;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.guided.session.questionsviews.ScaleQuestionHelper;
import com.selbevan.patientapp.R;

public class GuidedSessionViewHelper extends HtViewHelper {

  private static final int SCALE_DECIMAL = 1000;
  /**
   * Obtained once from the context's system service in the constructor and reused by getView for
   * every layout this helper inflates.
   */
  private final LayoutInflater inflater;
  private final Context ctx;

  public GuidedSessionViewHelper(Context ctx) {
    super(ctx, null);
    this.ctx = ctx;
    inflater = (LayoutInflater) ctx.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * A null getBooleanSelected means no answer yet, so neither button is styled. A click marks the
   * module modified only when the answer actually changes: from no answer to any answer, or from
   * the opposite value. For example, if true is stored, tapping yes leaves the module unmodified,
   * while tapping no modifies it. Either click counts as answering, so the required-state
   * broadcast always carries true.
   */
  public View getBooleanTypeQuesView(HTQuestion htQueItem,final HTmodule htmodule) {
    View root = getView(R.layout.guided_ht_boolean_type_que);
    setTitleAndBody(root, htQueItem);

    final RadioButton yesButton = root.findViewById(R.id.yes_btn);
    final RadioButton noButton = root.findViewById(R.id.no_btn);

    yesButton.setText(htQueItem.getBooleanChoices().getTrueValue().getText());
    // The question travels on the tag, so each click listener reads it back with v.getTag() rather
    // than capturing a variable.
    yesButton.setTag(htQueItem);
    noButton.setText(htQueItem.getBooleanChoices().getFalseValue().getText());
    noButton.setTag(htQueItem);

    // The null check comes first because unboxing a null Boolean in the inner if would throw.
    if (htQueItem.getBooleanSelected() != null) {
      if (htQueItem.getBooleanSelected()) {
        yesButton.setChecked(true);
        setBooleanSelected(yesButton, true);
        setBooleanSelected(noButton, false);
      } else {
        noButton.setChecked(true);
        setBooleanSelected(yesButton, false);
        setBooleanSelected(noButton, true);
      }
    }

    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HTQuestion yesQuestion = (HTQuestion) v.getTag();
        if (yesQuestion.getBooleanSelected() != null) {
          if (!yesQuestion.getBooleanSelected()) {
            htmodule.setModify(true);
          }
        } else {
          htmodule.setModify(true);
        }
        yesQuestion.setBooleanSelected(true);
        setBooleanSelected(yesButton, true);
        setBooleanSelected(noButton, false);
        sendNextBtnRequiredBroadcast(htQueItem,true);
      }
    });

    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HTQuestion noQuestion = (HTQuestion) v.getTag();
        if (noQuestion.getBooleanSelected() != null) {
          if (noQuestion.getBooleanSelected()) {
            htmodule.setModify(true);
          }
        } else {
          htmodule.setModify(true);
        }
        noQuestion.setBooleanSelected(false);
        setBooleanSelected(noButton, true);
        setBooleanSelected(yesButton, false);
        sendNextBtnRequiredBroadcast(htQueItem,true);
      }
    });

    return root;
  }


  /**
   * Optional questions send nothing. For required ones, the broadcast passes isAnswered so a
   * receiver can tell whether the question is answered.
   */
  private void sendNextBtnRequiredBroadcast(HTQuestion htQueItem,boolean isAnswered) {
    if (htQueItem.isRequired()) {
      Utility.requiredQuestionStateBroadcast(ctx, isAnswered);
    }
  }

  /**
   * Setting selected Option Values
   */
  private void setBooleanSelected(RadioButton chk, boolean isSelected) {
    // The selected state is white bold text on the yes-circle drawable, and the unselected state
    // is dark italic text on the no-circle drawable. These depend on the selection, not on which
    // button it is. Passing the current typeface keeps the font family and changes only the style.
    if (isSelected) {
      chk.setTextColor(ctx.getResources().getColor(R.color.white));
      chk.setBackground(chk.getResources().getDrawable(R.drawable.circle_guided_boolean_yes));
      chk.setTypeface(chk.getTypeface(), Typeface.BOLD);
    } else {
      chk.setTextColor(ctx.getResources().getColor(R.color.black_11));
      chk.setBackground(chk.getResources().getDrawable(R.drawable.circle_guided_boolean_no));
      chk.setTypeface(chk.getTypeface(), Typeface.ITALIC);
    }
  }

  /**
   * The header is always rendered as HTML. The body view is shown only for a non-empty body and is
   * set to GONE otherwise, so it takes no space. Links are applied after the text is set, so they
   * act on the final text.
   */
  private void setTitleAndBody(View root, HTQuestion htQueItem) {
    TextView titleView = root.findViewById(R.id.title);
    titleView.setText(Html.fromHtml(htQueItem.getHeader()));
    TextView bodyTv = root.findViewById(R.id.body_title);

    if (!htQueItem.getBody().equalsIgnoreCase("")) {
      bodyTv.setText(Html.fromHtml(htQueItem.getBody()));
      bodyTv.setVisibility(View.VISIBLE);
    } else {
      bodyTv.setVisibility(View.GONE);
    }
    Utility.setLinkOnText(titleView, ctx);
    Utility.setLinkOnText(bodyTv, ctx);
  }

  /**
   * Inflating with a null parent returns a detached view, which each caller returns to be attached
   * elsewhere.
   */
  private View getView(int resId) {
    return inflater.inflate(resId, null);
  }

  public View getScaleTypeQueView(HTQuestion htQueItem,HTmodule module) {
    ScaleQuestionHelper htScaleQuestionHelper = ScaleQuestionHelper.newInstance(ctx);
    return htScaleQuestionHelper.getScaleTypeQueView(htQueItem, module);
  }

  /**
   * isPickListSingleSelect decides between the single-select and multi-select builders. Both fill
   * the same item_container.
   */
  public View getPickListQueView(HTQuestion htQueItem,final HTmodule htmodule) {
    View root = getView(R.layout.guided_ht_mcq_type_que);
    LinearLayout itemContainer = root.findViewById(R.id.item_container);
    setTitleAndBody(root, htQueItem);

    if (htQueItem.isPickListSingleSelect()) {
      createSingleSelectPickList(itemContainer, htQueItem, htmodule);
    } else {
      createMultipleSelectPickListNew(itemContainer, htQueItem,htmodule);
    }
    return root;
  }

  public View getBodyTypeQueView(HTQuestion htQueItem,final HTmodule htmodule) {

    View root = getView(R.layout.guided_ht_body_type_que);
    LinearLayout subQuestionContainer = root.findViewById(R.id.sub_question_container);
    setTitleAndBody(root, htQueItem);
    LinearLayout bodyViewContainer = root.findViewById(R.id.body_view_container);
    // The body view is built with the sub-question container, so sub-questions for a tapped point
    // can be placed under the figure.
    bodyViewContainer.addView(new HumanBodyPointLocator().getBodyView(ctx, subQuestionContainer, htQueItem, bodyPointSelectListener,htmodule));
    return root;
  }

  /**
   * The callback body is empty, so a point selection triggers nothing in this class.
   */
  final OnBodyPointSelectListener bodyPointSelectListener = new OnBodyPointSelectListener() {
    @Override
    public void onBodyPointSelect(String pointName, String subQueName, LinearLayout subQueCont,
        HTQuestion htQuestion) {
    }
  };

  public View getNumberTypeQueView(HTQuestion htQueItem,final HTmodule htmodule) {

    View root = getView(R.layout.guided_ht_number_type_que_new);

    try {
      setTitleAndBody(root, htQueItem);

      // The required state is broadcast once when the view is built. A stored number counts as
      // answered only if it is non-null and not NaN.
      sendNextBtnRequiredBroadcast(htQueItem, htQueItem.getNumberSelected() != null && !htQueItem.getNumberSelected().isNaN());

      final EditText numberPicker = root.findViewById(com.prinevio.ichframework.R.id.number_picker);

      TextView hint = root.findViewById(R.id.number_hint);

      numberPicker.setOnFocusChangeListener(mOnFocusChangeListener);
      numberPicker.setTag(htQueItem);
      Double min = htQueItem.getNumberConstraint().getMin();
      Double max = htQueItem.getNumberConstraint().getMax();
      // The hint shows the allowed range as the min and max, each passed through
      // getSingleDecimalVal and joined with " - ", after the localized enter_number text.
      String range = getSingleDecimalVal(min) + " - " + getSingleDecimalVal(max);
      String enterNumber = ctx.getResources().getString(R.string.enter_number);
      hint.setHint(enterNumber + " " + range);

      // NaN is treated like no answer, so the field stays empty instead of showing a non-number.
      if (htQueItem.getNumberSelected() != null) {
        if (!htQueItem.getNumberSelected().isNaN()) {
          numberPicker.setText(getSingleDecimalVal(htQueItem.getNumberSelected()));
        }
      }

      // decimalInputFilter rejects any keystroke that would leave the text outside the allowed
      // number format, so afterTextChanged only sees accepted text.
      numberPicker.setFilters(new InputFilter[]{decimalInputFilter});
      final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable changedEditable) {
          try{
            HTQuestion htQueItem = (HTQuestion) numberPicker.getTag();

            Double number = null;
            // The typed text is converted to the server number form before parsing. Text that is
            // no number converts to "", which clears the answer.
            String numberStr = Utils.convertLocaleStringToServerNumber(changedEditable.toString())+"";

            // Empty text leaves number null. setNumberSelected then clears the stored answer, and
            // the broadcast reports the question as unanswered.
            if (numberStr != null && !numberStr.isEmpty()) {
                number = Double.parseDouble(numberStr);
            }

            htQueItem.setNumberSelected(number);


            // Only a present number marks the module modified, so clearing the field alone does
            // not set the modified flag.
            if (number != null) {
              htmodule.setModify(true);
            }

            boolean isSet[] = {false};
            if (!isSet[0]) {
              // The required-state broadcast is sent on every accepted text change, with answered
              // meaning a number was parsed.
              sendNextBtnRequiredBroadcast(htQueItem, number != null);
              isSet[0] = true;
            }


          }catch (Exception e){
            // If parsing throws, the exception is printed and setNumberSelected is never reached,
            // so the previous answer stays stored.
            e.printStackTrace();
          }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
            int before, int count) {

        }
      };
      numberPicker.addTextChangedListener(textWatcher);
    }catch (Exception e){
      e.printStackTrace();
    }

    return root;
  }

  private String getSingleDecimalVal(Double decimalValue) {
    return Utils.localNumberFormat(decimalValue+"");
  }

/**
 * The filter builds the text the edit would produce by splicing the source range into dest at
 * dstart..dend, then tests the whole result. Returning "" discards the edit, and returning null
 * accepts it unchanged. With a point as the separator, "12.5" is accepted, while "1.234" is
 * rejected because only two digits may follow the separator. A lone separator or empty text also
 * matches, because both groups are optional.
 */
final InputFilter decimalInputFilter = new InputFilter() {
    final int maxDigitsBeforeDecimalPoint = 20;
    final int maxDigitsAfterDecimalPoint = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Get the unfiltered string
      StringBuilder unfiltered = new StringBuilder(dest);
      unfiltered.replace(dstart,dend,source.subSequence(start,end).toString());

      // Replace comma with empty, unless it is the decimal separator, so that the number
      // could be matched the checker correctly
      String empty[] = { "" };
      // When the separator is not a comma, commas are stripped before matching. For example,
      // "1,234" is checked as "1234" and accepted. When the comma is the separator, it is kept so
      // the regex can see it.
      String unfilteredStrWithoutComma = Utils.getDecimalSeparater().contains(",")
          ? unfiltered.toString() : unfiltered.toString().replaceAll(",",empty[0]);

      // Checking for format
      // Up to 20 digits before the decimal separator,
      // then an optional group of the decimal separator
      // followed by up to 2 decimal places
      String formatChecker = "(([0-9]{1})([0-9]{0,19})?)?(" + Utils.getDecimalSeparater() + "[0-9]{0,2})?";
      if (!unfilteredStrWithoutComma.matches(formatChecker)) {
        return "";
      }
      return null;
    }
  };

  /**
   * Shared by the number and free-text fields. Losing focus hides the soft keyboard for that view.
   */
  private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if (!hasFocus) {
        hideKeyboard(view);
      }
    }
  };

  /**
   * isFreeText chooses between two layouts. Both must contain the title and free_text ids read
   * below.
   */
  public View getFreeTextTypeQueView(HTQuestion htQueItem,final HTmodule htmodule) {
    View root;
    if (htQueItem.isFreeText()) {
      root = getView(com.prinevio.ichframework.R.layout.guided_ht_free_text_que);
    } else {
      root = getView(com.prinevio.ichframework.R.layout.guided_ht_free_text_others_que);
    }

    try {
      final TextView title = root.findViewById(com.prinevio.ichframework.R.id.title);
      setTitleAndBody(root, htQueItem);
      EditText freeText = root.findViewById(com.prinevio.ichframework.R.id.free_text);

      freeText.setOnFocusChangeListener(mOnFocusChangeListener);

      freeText.setTag(htQueItem);
      FreeTypeQuestionHelper freeTypeQuestionHelper = new FreeTypeQuestionHelper(ctx, htQueItem, freeText , title);
      // Each submitted answer is stored and marks the module modified, even when it is empty. A
      // non-empty answer resets the title to the normal title colour, and a required question
      // broadcasts answered only when the answer has at least one character.
      freeTypeQuestionHelper.setOnTextSubmitListener(answer -> {
        if (!answer.isEmpty()){
          title.setTextColor(ContextCompat.getColor(ctx, R.color.ht_color_text_title));
        }
        htQueItem.setTextSelected(answer);
        htmodule.setModify(true);
        if (htQueItem.isRequired()) {
          Utility.requiredQuestionStateBroadcast(ctx, answer.length() > 0);
        }
      });
    }catch (Exception e){
      e.printStackTrace();
    }

    return root;
  }


  /**
   * Both the view and the context are checked, and the InputMethodManager lookup can return null,
   * so the method does nothing rather than throw. The window token identifies which window's
   * keyboard to hide.
   */
  private void hideKeyboard(View view) {
    if (view != null && ctx != null) {
      InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  /**
   * Both branches call initMultiPicklistImageTypeView on a new HtViewHelper. Only the debug
   * message differs between them.
   */
  private void createMultipleSelectPickListNew(LinearLayout itemContainer, HTQuestion htQueItem, HTmodule htmodule) {
      if (htQueItem.getPickListViewType().equalsIgnoreCase("image")) {
        LogUtils.LOGD("PICK LIST", "multi select Image type");
        new HtViewHelper(ctx,null).initMultiPicklistImageTypeView(itemContainer, null, htQueItem);
      } else {
        LogUtils.LOGD("PICK LIST", "multi select Text type");
        new HtViewHelper(ctx,null).initMultiPicklistImageTypeView(itemContainer, null, htQueItem);
      }

  }

  /**
   * Both branches call initPicklistImageTypeView on a new HtViewHelper. Only the debug message
   * differs between them.
   */
  private void createSingleSelectPickList(LinearLayout itemContainer, HTQuestion htQueItem, final HTmodule htmodule) {
    if (htQueItem.getPickListViewType().equalsIgnoreCase("image")) {
      LogUtils.LOGD("PICK LIST", "multi select Image type");

      new HtViewHelper(ctx,null).initPicklistImageTypeView(itemContainer, null, htQueItem);
    } else {
      LogUtils.LOGD("PICK LIST", "multi select Text type");
      new HtViewHelper(ctx,null).initPicklistImageTypeView(itemContainer, null, htQueItem);
    }
  }

  public View getImageTypeQueView(HTQuestion htQueItem,final HTmodule htmodule, FragmentManager fragmentManager) {
    View root = getView(R.layout.guided_ht_imagetype_question_container);
    GuidedImageTypeQuestionFragment guidedImageTypeQuestionFragment = new GuidedImageTypeQuestionFragment(htQueItem);
    // commit schedules the transaction rather than running it at once. A view with id fContainer
    // must be in the host's hierarchy when it runs, which the returned layout is expected to
    // provide once attached.
    fragmentManager.beginTransaction().replace(R.id.fContainer,guidedImageTypeQuestionFragment, "fragmentImageQuestion").commit();
    return root;
  }
}
