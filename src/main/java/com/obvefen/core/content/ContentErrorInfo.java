/*
 * Wraps the error maps of a failed content reply and yields the code and message read from the
 * errors map. Each is replaced by fixed fallback text when the map or its key is missing.
 */
package com.obvefen.core.content;

import java.util.Map;

class ContentErrorInfo {
	private final Map<String, Object> error;
	private final Map<String, Object> errors;

	public ContentErrorInfo(Map<String, Object> error, Map<String, Object> errors) {
		this.error = error;
		this.errors = errors;
	}

	public String getCode() {
		return (errors != null && errors.get("code") != null) ? (String) errors.get("code") :
				"Unknown code";
	}

	public String getMessage() {
		return (errors != null && errors.get("message") != null) ? (String) errors.get("message") :
				"UNKNOWN issue";
	}
}
