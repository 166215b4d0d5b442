package com.obvefen.net.request;

/**
 * Helper interface to generate the URL params
 */
public interface ParamsProvider {
    /**
     * Should be transformed in a string that will be appended to the
     * request in the {@link com.obvefen.net.http.HttpMethod#GET} request
     *
     * @return String, Empty string if no params
     */
    String toParams();
}
