package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * An entry of a task's comment list; nothing reads its fields.
 */
public class Comments implements Serializable {
}
