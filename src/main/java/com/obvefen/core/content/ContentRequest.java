/*
 * Kinds of content request, which ContentController uses to choose the URL and how the reply is
 * parsed.
 */
package com.obvefen.core.content;

import com.obvefen.net.request.RequestKind;

public enum ContentRequest implements RequestKind {
	FETCH_CONTENTS,
	FETCH_EXTERNAL_CONTENTS,
	FETCH_SINGLE_CONTENT,
	FETCH_SINGLE_EXTERNAL_CONTENT;
}
