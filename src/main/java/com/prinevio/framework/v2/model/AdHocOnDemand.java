/*
 * Holds a card's display type, title, image url and list of question sets, and derives layout
 * answers from that list. A card counts as single only when the list has exactly one entry, and
 * both the header and single-tile collection ids come from the first entry's collection id.
 */
package com.prinevio.framework.v2.model;

import com.prinevio.ichframework.utils.LogUtils;

import java.util.List;

public class AdHocOnDemand {

    private String displayType;

    private String cardTitle;

    private String imageUrl;

    private List<SelectedQuestionSet> selectedQuestionSet;

    public String getDisplayType() {
        return displayType;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<SelectedQuestionSet> getSelectedQuestionSet() {
        return selectedQuestionSet;
    }

    public String getSingleTileCollectionId() {
        return getHeaderAddHocCollectionId();
    }

    public boolean isSingleCard(){
        // A null list gives false, and so does an empty or longer one; the result is also logged
        // at debug level.
        boolean ret = selectedQuestionSet != null && selectedQuestionSet.size() == 1;
        LogUtils.LOGD("LOG_ADD_HOK_DASHBOARD", "isSingleCard " + ret);
        return ret;
    }

    public String getHeaderAddHocCollectionId() {
        // A null or empty list yields null; with two sets, only the first set's id is returned.
        if(selectedQuestionSet != null && selectedQuestionSet.size() != 0){
            return selectedQuestionSet.get(0).collectionId;
        }else{
            return null;
        }
    }

    public boolean isAddHocHeader(){
        // The match ignores case, so "HEADERICON" also counts, while a null display type gives
        // false.
        return displayType != null && displayType.equalsIgnoreCase("headerIcon");
    }

    public class SelectedQuestionSet{

        private String collectionName;

        private String collectionId;

        public String getCollectionName() {
            return collectionName;
        }

        public String getCollectionId() {
            return collectionId;
        }
    }
}
