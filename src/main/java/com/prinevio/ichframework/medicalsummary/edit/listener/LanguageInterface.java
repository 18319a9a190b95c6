package com.prinevio.ichframework.medicalsummary.edit.listener;

import java.util.Map;

/**
 * Told what the multi-select dialog picked (tag names the list: race, language, ethnicity): as
 * display text and as a key to name map.
 */
public interface LanguageInterface {
    void onSelectedNames(String string, int tag);

    void onSelectedMap(Map<String, String> selectedLookupModel, int tag);
}
