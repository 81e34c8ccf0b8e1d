package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult: a successful sign-in. No sign-in succeeds through this
 * stand-in, so none is ever made.
 */
public class LoginResult {
}
