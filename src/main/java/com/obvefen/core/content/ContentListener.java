/*
 * Callbacks through which ContentController delivers a fetched content list with its placement, or
 * a single content item; failures arrive through the inherited onFailure.
 */
package com.obvefen.core.content;

import com.obvefen.api.content.data.Content;
import com.obvefen.core.controller.ManagerListener;

import java.util.List;

public interface ContentListener extends ManagerListener {
	void onContentsFetched(List<Content> contents, String placement);
	void onSingleContentFetched(Content content);
}
