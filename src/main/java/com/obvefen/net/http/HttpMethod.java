package com.obvefen.net.http;

/**
 * The HTTP verbs the SDK sends.
 */
public enum HttpMethod {
    /**
     * Each constant's name is the HTTP verb itself, in upper case.
     */
    GET,
    POST,
    PUT,
    DELETE
}
