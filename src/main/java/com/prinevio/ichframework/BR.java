package com.prinevio.ichframework;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int titleWithCount = 2;
}
