package com.obvefen.mplaces.controller;

/*
 * Enum for auth actions
 */
public enum AuthAction {
    SIGN_UP,
    SIGN_IN,
    RESET_PASSWORD,
    FACEBOOK
}
