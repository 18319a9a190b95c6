package com.prinevio.ichframework.document.swipereveallayout;

/**
 * Keeps which swipe rows of a list are open; the adapters only make one.
 */
public class ViewBinderHelper {
}
