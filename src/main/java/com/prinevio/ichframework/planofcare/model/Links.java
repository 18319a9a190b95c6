package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * An entry of a task's link list; nothing reads its fields.
 */
public class Links implements Serializable {
}
