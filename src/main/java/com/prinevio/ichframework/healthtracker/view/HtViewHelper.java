package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.healthtracker.imagequestion.GuidedImageTypeQuestionFragment;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.adapter.HtPickListRecycleViewAdapter;
import com.prinevio.ichframework.utils.Utility;

import java.util.ArrayList;

/**
 * Draws the pick-list options (one choice or several) and the image question of a health-tracker
 * question, and writes the answer back into the HTQuestion. With a listener (the health tracker's
 * question list) a chosen option's sub-questions are handed on to be drawn; without one (the guided
 * session, which walks sub-questions itself) only the answer is kept. A required question reports
 * whether it is answered through Utility.requiredQuestionStateBroadcast.
 */
public class HtViewHelper {

    private final Context mContext;
    private final HtPickListRecycleViewAdapter.onAddSubQuestionListener mListener;

    public HtViewHelper(Context context, HtPickListRecycleViewAdapter.onAddSubQuestionListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * One choice: a radio button per option. Choosing one replaces the answer and shows that
     * option's sub-questions in subQueContainer (when there is one).
     */
    public void initPicklistImageTypeView(LinearLayout itemContainer, final LinearLayout subQueContainer, final HTQuestion htQuestion) {
        itemContainer.removeAllViews();
        final ArrayList<GuidedHtChoiceOption> choices = htQuestion.getPickListChoices();
        if (choices == null) {
            return;
        }
        RadioGroup group = new RadioGroup(mContext);
        itemContainer.addView(group);
        GuidedHtChoiceOption selectedChoice = null;
        for (final GuidedHtChoiceOption choice : choices) {
            RadioButton button = new RadioButton(mContext);
            button.setId(View.generateViewId());
            button.setText(choice.getText());
            group.addView(button);
            if (htQuestion.getPickListSelected().contains(choice.getText())) {
                button.setChecked(true);
                selectedChoice = choice;
            }
            button.setOnClickListener(v -> {
                ArrayList<String> selected = new ArrayList<>();
                selected.add(choice.getText());
                htQuestion.setPickListSelected(selected);
                showSubQuestions(choice, subQueContainer, null, true);
                onAnswerChanged(htQuestion);
            });
        }
        if (selectedChoice != null) {
            showSubQuestions(selectedChoice, subQueContainer, null, true);
        }
    }

    /**
     * Several choices: a check box per option. A checked option's sub-question views go into
     * subQueContainer tagged with the option's text, and leave it when the option is cleared.
     */
    public void initMultiPicklistImageTypeView(LinearLayout itemContainer, final LinearLayout subQueContainer, final HTQuestion htQuestion) {
        itemContainer.removeAllViews();
        final ArrayList<GuidedHtChoiceOption> choices = htQuestion.getPickListChoices();
        if (choices == null) {
            return;
        }
        for (final GuidedHtChoiceOption choice : choices) {
            CheckBox box = new CheckBox(mContext);
            box.setText(choice.getText());
            itemContainer.addView(box);
            boolean checked = htQuestion.getPickListSelected().contains(choice.getText());
            box.setChecked(checked);
            if (checked) {
                showSubQuestions(choice, subQueContainer, choice.getText(), false);
            }
            box.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                ArrayList<String> selected = new ArrayList<>(htQuestion.getPickListSelected());
                selected.remove(choice.getText());
                if (isChecked) {
                    selected.add(choice.getText());
                    showSubQuestions(choice, subQueContainer, choice.getText(), false);
                } else if (subQueContainer != null) {
                    // the option's sub-question views carry its text as their tag
                    for (int i = subQueContainer.getChildCount() - 1; i >= 0; i--) {
                        if (choice.getText().equals(subQueContainer.getChildAt(i).getTag())) {
                            subQueContainer.removeViewAt(i);
                        }
                    }
                }
                htQuestion.setPickListSelected(selected);
                onAnswerChanged(htQuestion);
            });
        }
    }

    /**
     * The image question: its fragment (add photos, upload, delete) goes into a container of its own
     * inside itemContainer.
     */
    public void initImagTypequestion(LinearLayout itemContainer, LinearLayout subQueContainer, HTQuestion htQuestion, FragmentManager fragmentManager) {
        FrameLayout frame = new FrameLayout(mContext);
        frame.setId(View.generateViewId());
        itemContainer.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        fragmentManager.beginTransaction().replace(frame.getId(), new GuidedImageTypeQuestionFragment(htQuestion)).commit();
    }

    private void showSubQuestions(GuidedHtChoiceOption choice, LinearLayout subQueContainer, String tag, boolean single) {
        if (mListener == null || subQueContainer == null) {
            return;
        }
        if (single) {
            subQueContainer.removeAllViews();
        }
        ArrayList<HTQuestion> subQuestions = choice.getSubQuestions();
        if (subQuestions == null || subQuestions.isEmpty()) {
            return;
        }
        if (single) {
            mListener.onAddSubQuestion(subQuestions, subQueContainer);
        } else {
            mListener.onAddSubQuestion(subQuestions, subQueContainer, tag);
        }
    }

    private void onAnswerChanged(HTQuestion htQuestion) {
        if (mListener != null) {
            mListener.doValidationCheck(htQuestion.getId(), htQuestion.getId() + htQuestion.getQuestionId());
        }
        if (htQuestion.isRequired()) {
            Utility.requiredQuestionStateBroadcast(mContext, !htQuestion.getPickListSelected().isEmpty());
        }
    }
}
