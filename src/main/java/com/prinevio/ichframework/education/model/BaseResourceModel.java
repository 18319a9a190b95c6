package com.prinevio.ichframework.education.model;

import java.io.Serializable;

/**
 * One education resource (a folder or a leaf: a document, video or link) as the resource routes
 * send it.
 */
public class BaseResourceModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
