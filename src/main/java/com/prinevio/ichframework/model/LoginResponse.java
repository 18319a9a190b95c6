package com.prinevio.ichframework.model;

/**
 * The sign-in answer of the Retrofit login calls: the same user, session and modules that the
 * login route returns for UserModel.
 */
public class LoginResponse extends UserModel {
}
