package com.obvefen.core.controller;

import com.obvefen.api.ObveFenError;

/**
 * Listener that receives failures reported by controllers.
 */
public interface ManagerListener {
	/**
	 * Called with any request or parsing failure.
	 */
	void onFailure(ObveFenError error);
}
