/*
 * Marker type naming a request; passed to callbacks and UrlBuilder.
 */
package com.obvefen.net.request;

public interface RequestKind { }
