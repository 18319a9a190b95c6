package com.prinevio.ichframework.support.view;

/**
 * The request form of MsgSubmitRequestActivity: a support request like the technical one.
 */
public class MsgSubmitRequestFragment extends AppSubmitRequestFragment {
}
