/*
 * An empty subclass of the guided session base fragment.
 */
package com.selbevan.guided.session;

public class DetailQuestionFragmentCopy  extends BaseGuidedSessionFragment {
}
