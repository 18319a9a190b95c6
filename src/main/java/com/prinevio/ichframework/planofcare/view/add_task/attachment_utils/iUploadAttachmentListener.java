package com.prinevio.ichframework.planofcare.view.add_task.attachment_utils;

import java.util.ArrayList;

/**
 * Gets every attachment of the form once the new files are uploaded, in the order shown.
 */
public interface iUploadAttachmentListener {
    void callback(ArrayList<UploadedFileModel> files);
}
