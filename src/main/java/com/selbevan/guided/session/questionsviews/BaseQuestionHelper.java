/*
 * Provides the shared pieces that question-view helpers build on: inflating a layout, filling its
 * title and optional body from a question's HTML text, and reporting whether a required question
 * is answered. Subclasses call these after inflating their own layout, which must hold the
 * R.id.title and R.id.body_title views.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.patientapp.R;

public class BaseQuestionHelper {

    final Context ctx;
    private final LayoutInflater inflater;

    public BaseQuestionHelper(Context ctx) {
        this.ctx = ctx;
        // The inflater is fetched once from the supplied context and reused by every getView call.
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    View getView(int id) {
        // With a null parent the inflated view comes back unattached, and the caller places it.
        return inflater.inflate(id, null);
    }

    void setTitleAndBody(View root, HTQuestion htQuestionItem) {
        TextView title = root.findViewById(R.id.title);
        title.setText(Html.fromHtml(htQuestionItem.getHeader()));
        TextView bodyTitleText = root.findViewById(R.id.body_title);
        // An empty body hides the body view so it takes no space; any other text, even whitespace
        // alone, is shown.
        if (!htQuestionItem.getBody().equalsIgnoreCase("")) {
            bodyTitleText.setText(Html.fromHtml(htQuestionItem.getBody()));
            bodyTitleText.setVisibility(View.VISIBLE);
        } else
            bodyTitleText.setVisibility(View.GONE);

        Utility.setLinkOnText(title, ctx);
        Utility.setLinkOnText(bodyTitleText, ctx);
    }

    void sendNextBtnRequiredBroadcast(HTQuestion htQuestionItem, boolean enable) {
        if (htQuestionItem.isRequired()) {
            Utility.requiredQuestionStateBroadcast(ctx, enable);
        }
    }

}
