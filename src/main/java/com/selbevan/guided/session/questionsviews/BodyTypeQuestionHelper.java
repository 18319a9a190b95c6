/*
 * Builds the view for a question answered by picking a point on a human body figure. It inflates
 * the body-type layout, fills the title and body through the base helper, and passes the
 * sub-question container, the question, this helper's selection listener and the module to
 * HumanBodyPointLocator. The view that the locator returns is added to the body view container.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.healthtracker.view.OnBodyPointSelectListener;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

public class BodyTypeQuestionHelper extends BaseQuestionHelper {

    final OnBodyPointSelectListener bodyPointSelectListener = new OnBodyPointSelectListener() {
        @Override
        public void onBodyPointSelect(String questionId, String answerValue, LinearLayout ll_sub_question_container, HTQuestion question) {

        }
    };

    public BodyTypeQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static BodyTypeQuestionHelper newInstance(Context ctx) {
        return new BodyTypeQuestionHelper(ctx);
}

    public View getBodyTypeQueView(HTQuestion htQuestionItem, HTmodule tmodule) {


        View root = getView(R.layout.guided_ht_body_type_que);

        LinearLayout ll_sub_question_container = root.findViewById(R.id.sub_question_container);


        //title
        setTitleAndBody(root, htQuestionItem);

        LinearLayout ll_body_view_container = root.findViewById(R.id.body_view_container);
        // The locator receives the sub-question container along with the question, the listener
        // and the module, and returns the figure view that is added below.
        View bodyView = new HumanBodyPointLocator().getBodyView(ctx, ll_sub_question_container, htQuestionItem, bodyPointSelectListener, tmodule);
        ll_body_view_container.addView(bodyView);

        return root;

    }


}
