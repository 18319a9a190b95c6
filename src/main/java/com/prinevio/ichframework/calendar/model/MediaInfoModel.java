package com.prinevio.ichframework.calendar.model;

import java.io.Serializable;

/**
 * A media attachment of a list row. The lists only hold it as a field type; nothing reads it.
 */
public class MediaInfoModel implements Serializable {
}
