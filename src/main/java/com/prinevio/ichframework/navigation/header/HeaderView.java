package com.prinevio.ichframework.navigation.header;

import com.prinevio.ichframework.navigation.BaseAppHeader;

/**
 * Base of the dashboard header (AppHeader): a BaseAppHeader, so modules can set its title,
 * listener and filter icon like any other header.
 */
public class HeaderView extends BaseAppHeader {
}
