package com.obvefen.core.content;

import android.net.Uri;

import com.obvefen.net.request.ParamsProvider;

/**
 * The request of contents.
 */
class ContentsParamsRequest implements ParamsProvider {
	/**
	 * Content controller.
	 */
	final ContentController controller;
	/**
	 * Selected locale.
	 */
	private final String locale;
	/**
	 * Filter by placement.
	 */
	private final String placement;
	/**
	 * Desired limit of contents.
	 */
	private final int limit;
	/**
	 * Desired page number.
	 */
	private final int page;

	/**
	 * Constructs the request object.
	 *
	 * @param controller controller
	 * @param locale     selected locale.
	 * @param placement  filter by placement.
	 * @param limit      desired limit of contents.
	 * @param page       desired page number.
	 */
	public ContentsParamsRequest(ContentController controller,
								 String locale,
								 String placement,
								 int limit,
								 int page) {
		this.controller = controller;
		this.locale = locale;
		this.placement = placement;
		this.limit = limit;
		this.page = page;
	}

	/**
	 * Serializes to request paramaters.
	 *
	 * @return serialized request parameters.
	 */
	@Override
	public String toParams() {
		// full_data is always sent, so the result never starts with "&". For example, locale "en",
		// limit 10, page 0 gives "full_data=true&locale=en&limit=10".
		String result = "full_data=true";

		if (locale != null) {
			result += "&locale=" + locale;
		}

		if (placement != null) {
			result += "&placement=" + Uri.encode(placement);
		}

		// Zero or negative limit and page leave the server default in place.
		if (limit > 0) {
			result += "&limit=" + limit;
		}

		if (page > 0) {
			result += "&page=" + page;
		}

		return result;
	}
}
