/*
 * Builds the view for a pick-list question. It inflates the list layout, sets title and body, then
 * fills the item container through HtViewHelper. The question's isPickListSingleSelect flag
 * chooses the single-select or the multi-select builder.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HtViewHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

public class PickListQuestionHelper extends BaseQuestionHelper{

    public PickListQuestionHelper(Context context) {
        super(context);
    }

    public static PickListQuestionHelper newInstance(Context context) {
        return new PickListQuestionHelper(context);
    }

    //region INTERNAL questionTypeView
    public View getPickListQueView(HTQuestion htQueItem, final HTmodule module) {
        View view = getView(R.layout.guided_ht_mcq_type_que);
        LinearLayout listContainer = (LinearLayout) view.findViewById(R.id.item_container);
        setTitleAndBody(view, htQueItem);
        // True selects single-select; false always falls to the multi-select builder.
        if (htQueItem.isPickListSingleSelect()) {//single select selection
            createSingleSelectPickList(listContainer, htQueItem, module);
        } else {//multi select selection
            createMultipleSelectPickListNew(listContainer, htQueItem, module);
        }
        return view;
    }
//endregion

//region HELPER METHODS
    private void createSingleSelectPickList(final LinearLayout listContainer, HTQuestion htQueItem, final HTmodule module) {
        LogUtils.LOGD("PICK LIST", "multi select Image type");
        // A new HtViewHelper is created on each call, with null as its second constructor
        // argument, and builds the options of htQueItem inside listContainer.
        HtViewHelper htViewHelper = new HtViewHelper(ctx, null);
        htViewHelper.initPicklistImageTypeView(listContainer, null, htQueItem);// Create new picklist image type.

    }

    private void createMultipleSelectPickListNew(final LinearLayout listContainer, final HTQuestion htQueItem, final HTmodule module) {
        LogUtils.LOGD("PICK LIST", "multi select Image type");
        // Same flow as the single-select path, but through the multi-select builder.
        HtViewHelper htViewHelper = new HtViewHelper(ctx, null);
          htViewHelper.initMultiPicklistImageTypeView(listContainer, null, htQueItem);// Create new multi-picklist image type.

    }

//endregion
}
