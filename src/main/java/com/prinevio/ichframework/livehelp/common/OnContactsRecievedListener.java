package com.prinevio.ichframework.livehelp.common;

import com.prinevio.ichframework.model.CommunityUser;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Receives the live-help contacts, grouped by role.
 */
public interface OnContactsRecievedListener {
    void onApiResults(int webService, String url, LinkedHashMap<String, List<CommunityUser>> contactsList);
}
