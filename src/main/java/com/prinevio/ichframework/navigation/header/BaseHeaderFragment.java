package com.prinevio.ichframework.navigation.header;

import com.prinevio.ichframework.navigation.BaseAppHeader;

/**
 * Base of the module headers (the phone's header above each module). It is a BaseAppHeader, so
 * a module finds it in R.id.headerContainer and the tagged menu and title views route through
 * BaseAppHeader.onClick.
 */
public class BaseHeaderFragment extends BaseAppHeader {
}
