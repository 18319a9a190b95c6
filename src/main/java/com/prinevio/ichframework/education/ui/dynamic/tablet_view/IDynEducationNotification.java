/*
 * Declares one callback that reports a chosen TopMenuItems entry to its listener.
 */
package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;

public interface IDynEducationNotification {
	
	public void notifyTopMenuSelection(TopMenuItems model);
}
