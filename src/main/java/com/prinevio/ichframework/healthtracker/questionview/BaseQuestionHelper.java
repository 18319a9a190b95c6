/*
 * Shared base for question view helpers: it inflates layouts through the context's LayoutInflater,
 * fills in a question's title and body, and records the title views of required questions in a map
 * supplied by the caller. It also passes required-question state to Utility so the Next button can
 * be enabled or disabled.
 */
package com.prinevio.ichframework.healthtracker.questionview;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.utils.Utility;

import java.util.Map;

public class BaseQuestionHelper {

    final Context ctx;
    private final LayoutInflater inflater;
    protected Map<String,TextView> titleTextViewMap;

    public BaseQuestionHelper(Context ctx,  Map<String, TextView> titleTextViewMap) {
        this.ctx = ctx;
        this.titleTextViewMap = titleTextViewMap;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    View getView(int layoutResId) {
        // Inflated with no parent, so layout parameters from the layout's root element are not
        // applied until the caller attaches the view.
        return inflater.inflate(layoutResId, null);
    }


    protected void setTitleAndBodyNew(View queLayout, HTQuestion htQuestionItem) {

        TextView title = queLayout.findViewById(R.id.title);
        if (htQuestionItem.isRequired()) {
            // Raw newlines would be collapsed by Html.fromHtml, so they become <br>.
            String new_text = htQuestionItem.getHeader().replaceAll("\n","<br>");
            title.setText(Html.fromHtml(new_text + "<font color='#111111'>*</font>"));
            // Only required questions enter the map. The key joins getId() and getQuestionId()
            // with no separator, and a repeated key replaces the earlier view.
            titleTextViewMap.put(htQuestionItem.getId() + htQuestionItem.getQuestionId(), title);
        }
        else {
            title.setText(Html.fromHtml(htQuestionItem.getHeader().replaceAll("\n", "<br>")));
        }

        TextView bodyTv = queLayout.findViewById(R.id.body_title);
        if(!htQuestionItem.getBody().equalsIgnoreCase("")) {
            bodyTv.setText(htQuestionItem.getBody());
            bodyTv.setVisibility(View.VISIBLE);
        }
        else {
            bodyTv.setVisibility(View.GONE);
        }
    }

    void sendNextBtnRequiredBroadcast(HTQuestion queItem, boolean isEnabled) {
        if (queItem.isRequired()) {
            Utility.requiredQuestionStateBroadcast(ctx, isEnabled);
        }
    }
}
