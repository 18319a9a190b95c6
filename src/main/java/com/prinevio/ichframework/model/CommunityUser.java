package com.prinevio.ichframework.model;

import java.io.Serializable;

public class CommunityUser implements Serializable {
    private static final long serialVersionUID = 1L;
}
