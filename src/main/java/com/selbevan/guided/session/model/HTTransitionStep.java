/*
 * Step subtype carrying one HTTransition; the module deserializer builds it with the no-argument
 * constructor and then sets the transition.
 */
package com.selbevan.guided.session.model;

public class HTTransitionStep extends Step {

	private HTTransition transition;

	public HTTransitionStep() {
		super();
		
	}

	public HTTransitionStep(String id, boolean isCompleted) {
		super(id, isCompleted);
		
	}

	public HTTransition getTransition() {
		return transition;
	}

	public void setTransition(HTTransition transition) {
		this.transition = transition;
	}
}
