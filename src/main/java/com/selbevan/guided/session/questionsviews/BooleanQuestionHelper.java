/*
 * Builds a two-button yes/no question view and keeps the question's boolean answer in step with
 * the buttons. The button labels come from the question's boolean choices, and a stored answer is
 * restored as the checked, highlighted button. Each click stores the new answer and restyles both
 * buttons. It marks the module modified only when the answer changes, and reports a required
 * question as answered.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

public class BooleanQuestionHelper extends BaseQuestionHelper {

    public BooleanQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static BooleanQuestionHelper newInstance(Context ctx) {
        return new BooleanQuestionHelper(ctx);
    }

    public View getBooleanTypeQuesView(final HTQuestion htQueItem, final HTmodule module) {
        final View root = getView(R.layout.guided_ht_boolean_type_que);
        setTitleAndBody(root, htQueItem);

        final RadioButton yesBtn = root.findViewById(R.id.yes_btn);
        final RadioButton noBtn = root.findViewById(R.id.no_btn);

        yesBtn.setText(htQueItem.getBooleanChoices().getTrueValue().getText());
        // Both buttons carry the question as their tag, and the click handlers read it back from
        // there.
        yesBtn.setTag(htQueItem);
        noBtn.setText(htQueItem.getBooleanChoices().getFalseValue().getText());
        noBtn.setTag(htQueItem);

        // A null answer leaves both buttons unchecked and with the styling from the layout.
        if (htQueItem.getBooleanSelected() != null) {
            if (htQueItem.getBooleanSelected()) {
                yesBtn.setChecked(true);
                setBooleanSelected(yesBtn, true);
                setBooleanSelected(noBtn, false);
            } else {
                noBtn.setChecked(true);
                setBooleanSelected(noBtn, true);
                setBooleanSelected(yesBtn, false);
            }
        }

        yesBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HTQuestion queItem = (HTQuestion) view.getTag();
                        // The module is marked modified when the answer goes from unset or false
                        // to true; tapping yes again when it is already true leaves the flag
                        // alone.
                        if (queItem.getBooleanSelected() == null) {
                            module.setModify(true);
                        }else if (!queItem.getBooleanSelected() )
                            module.setModify(true);

                        queItem.setBooleanSelected(true);
                        setBooleanSelected(yesBtn, true);
                        setBooleanSelected(noBtn, false);

                        // Any click answers the question, so true is always sent; the broadcast
                        // goes out only for required questions.
                        sendNextBtnRequiredBroadcast(htQueItem,true );
                    }
                }
        );

        noBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HTQuestion queItem = (HTQuestion) view.getTag();
                        // Mirror of the yes handler: the flag is set when the answer goes from
                        // unset or true to false.
                        if (queItem.getBooleanSelected() == null) {
                            module.setModify(true);
                        }else if (queItem.getBooleanSelected())
                            module.setModify(true);

                        queItem.setBooleanSelected(false);

                        setBooleanSelected(noBtn, true);
                        setBooleanSelected(yesBtn, false);

                        sendNextBtnRequiredBroadcast(htQueItem,true );
                    }
                }
        );

        return root;
    }

    private void setBooleanSelected(RadioButton mBtn, boolean isSelected) {
        // Selected gives white bold text on the yes circle; unselected gives black_11 italic text
        // on the no circle. The current typeface family is kept and only its style changes.
        if (isSelected) {
            mBtn.setTextColor(ctx.getResources().getColor(R.color.white));
            mBtn.setBackground(mBtn.getResources().getDrawable(R.drawable.circle_guided_boolean_yes));
            mBtn.setTypeface(mBtn.getTypeface(), Typeface.BOLD);
        } else {
            mBtn.setTextColor(ctx.getResources().getColor(R.color.black_11));
            mBtn.setBackground(mBtn.getResources().getDrawable(R.drawable.circle_guided_boolean_no));
            mBtn.setTypeface(mBtn.getTypeface(), Typeface.ITALIC);
        }


    }


}
