/*
 * Adds a SignatureModel to the common Step fields. Both constructors delegate to Step, and eSig
 * stays null until seteSig is called or a mapper fills it.
 */
package com.selbevan.guided.session.model;

import com.ixravia.model.SignatureModel;

/**
 * ESignature step Object model
 */

public class HTESignatureStep extends Step {

    private SignatureModel eSig;

    public HTESignatureStep() {
        super();
    }

    public HTESignatureStep(String stepId, boolean stepCompleted) {
        super(stepId, stepCompleted);
    }

    public SignatureModel geteSig() {
        return eSig;
    }

    public void seteSig(SignatureModel eSig) {
        this.eSig = eSig;
    }
}
