package com.obvefen.core.content;

import com.obvefen.net.request.ParamsProvider;

/**
 * The request of content.
 */
class SingleContentRequest implements ParamsProvider {
	/**
	 * Content controller.
	 */
	final ContentController controller;
	/**
	 * Selected locale.
	 */
	private final String locale;
	/**
	 * The ID of the content to fetch.
	 */
	private final String contentId;

	/**
	 * Constructs the request object.
	 *
	 * @param controller controller
	 * @param locale     selected locale.
	 * @param contentId  ID of the desired content.
	 */
	public SingleContentRequest(ContentController controller, String locale, String contentId) {
		this.controller = controller;
		this.locale = locale;
		this.contentId = contentId;
	}

	/**
	 * Serializes to request paramaters.
	 *
	 * @return serialized request parameters.
	 */
	@Override
	public String toParams() {
		// The content ID goes into the URL path, not into these parameters.
		return locale != null ? "locale=" + locale : "";
	}

	public String getContentId() {
		return contentId;
	}
}
