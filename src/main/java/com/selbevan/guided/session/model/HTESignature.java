/*
 * Holds the details of an electronic signature: display texts, names, attachment and signature
 * URLs, and whether it is signed. The class has only getters and no setters or value constructor,
 * so its fields are filled only by a reflective mapper. Without one, every getter returns null and
 * isSigned returns false.
 */
package com.selbevan.guided.session.model;

public class HTESignature {

    private String initial;
    private String x;
    /**
     * Kept as a raw String; no parsing or format check is done here.
     */
    private String signedDate;
    private String instruction;
    private String submissionText;
    private String confirmationText;
    private String signatureName;
    private String fullName;
    private String attachmentName;
    private String guidedSessionId;
    private String signedAttachmentName;
    private String templateId;
    private String signedAttachmentUrl;
    private String signatureUrl;
    private String attachmentUrl;
    /**
     * Defaults to false when the source data has no value for it.
     */
    private boolean signed;


    public String getSignedDate() {
        return signedDate;
    }

    public String getX() {
        return x;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getSubmissionText() {
        return submissionText;
    }

    public String getConfirmationText() {
        return confirmationText;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public String getInitial() {
        return initial;
    }

    public String getSignatureName() {
        return signatureName;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public String getSignedAttachmentName() {
        return signedAttachmentName;
    }

    public String getSignedAttachmentUrl() {
        return signedAttachmentUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getGuidedSessionId() {
        return guidedSessionId;
    }

    public boolean isSigned() {
        return signed;
    }

}
