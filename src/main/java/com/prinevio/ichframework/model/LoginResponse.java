package com.prinevio.ichframework.model;

/**
 * The sign-in answer of the Retrofit login calls; nothing reads its fields yet.
 */
public class LoginResponse {
}
