/*
 * Drives content fetches: each public fetch method wraps the current locale and its arguments in a
 * params object and sends a GET through the base class, tagged with a ContentRequest kind. baseURL
 * maps each kind to its path. onComplete and onRequestFailed turn the reply into calls on the
 * weakly held manager, which must implement ContentListener.
 */
package com.obvefen.core.content;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.content.data.Content;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentController extends BaseController {
	public ContentController(ManagerListener managerListener) {
		super(managerListener);
	}

	/**
	 * Limit and page reach the query string only when above zero, and placement only when
	 * non-null. The locale comes from the session, falling back to the default locale.
	 */
	public void fetchContents(String placement, int limit, int page) {
		ContentsParamsRequest payload =
				new ContentsParamsRequest(this, getLocaleString(), placement, limit, page);
		getHttp(ContentRequest.FETCH_CONTENTS, payload);
	}

	/**
	 * Both single fetches send the same kind of payload and differ only in kind, which makes
	 * baseURL choose the internal or the external path.
	 */
	public void fetchSingleContent(String contentId) {
		SingleContentRequest payload =
				new SingleContentRequest(this, getLocaleString(), contentId);
		getHttp(ContentRequest.FETCH_SINGLE_CONTENT, payload);
	}

	public void fetchSingleExternalContent(String contentId) {
		SingleContentRequest payload =
				new SingleContentRequest(this, getLocaleString(), contentId);
		getHttp(ContentRequest.FETCH_SINGLE_EXTERNAL_CONTENT, payload);
	}

	@Override
	public void onComplete(RequestKind kind, HttpResponse httpResponse, Throwable throwable,
						   int statusCode, Map<String, List<String>> headers) {
		// The cast sits outside the try block, so a manager that does not implement
		// ContentListener makes this throw. A manager already collected by the garbage collector
		// means the reply is dropped silently.
		ContentListener contentListener =
				_managerListener != null && _managerListener.get() != null ?
						(ContentListener) _managerListener.get() : null;

		if (contentListener != null) {
			try {
				// Gson yields null for a null or empty body, which is handled just below.
				// Malformed JSON throws and lands in the catch, as does a null httpResponse.
				Map parsedResponse = _gson.fromJson(httpResponse.getBody(), Map.class);
				if (parsedResponse == null) {
					contentListener.onFailure(new ObveFenError(
							String.format(Locale.getDefault(), "Malformed Json returned: [%s]",
									httpResponse.getBody())));
					return;
				}

				// Response removes status, error and errors from parsedResponse, so ContentsResult
				// sees only the remaining keys.
				Response response = new Response(parsedResponse);
				if (response.isOk()) {
					// A reply holding neither "content" nor "contents" still reaches
					// onContentsFetched, because getContents returns an empty list rather than
					// null.
					if (kind == ContentRequest.FETCH_CONTENTS || kind == ContentRequest.FETCH_EXTERNAL_CONTENTS) {
						ContentsResult result = ContentsResult.create(parsedResponse);
						List<Content> contents = result.getContents();
						if (contents != null) {
							contentListener.onContentsFetched(contents, result.getPlacement());
						} else {
							contentListener.onFailure(
									new ObveFenError(String.format("Cannot get contents from result %s",
											httpResponse.getBody())));
						}
					} else if (kind == ContentRequest.FETCH_SINGLE_CONTENT || kind == ContentRequest.FETCH_SINGLE_EXTERNAL_CONTENT) {
						// The else branch below fires when the reply lacks a "content" key, since
						// getContent is then null.
						ContentsResult result = ContentsResult.create(parsedResponse);
						Content content = result.getContent();
						if (content != null) {
							contentListener.onSingleContentFetched(content);
						} else {
							contentListener.onFailure(
								new ObveFenError(String.format("Cannot get single content from result %s",
									httpResponse.getBody())));
						}
					}
				} else {
					// Code and message come from the errors map, with fixed fallbacks. getRawData
					// no longer holds status, error or errors, because the Response view reflects
					// those removals.
					ContentErrorInfo errorInfo = new ContentErrorInfo(response.error,
							response.errors);
					contentListener.onFailure(
							new ObveFenError(ObveFenError.Type.ServerError, errorInfo.getCode(),
									errorInfo.getMessage(), response.getRawData())
					);
				}
			} catch (Exception ex) {
				// Any parse or cast failure, including a non-string code in errors, ends here with
				// a generic error, and the caught exception is not passed on.
				contentListener.onFailure(new ObveFenError("Content Response Failed!"));
			}
		}
	}

	@Override
	public void onRequestFailed(ObveFenError error, Object request) {
		ContentListener contentListener =
				_managerListener != null && _managerListener.get() != null ?
						(ContentListener) _managerListener.get() : null;
		if (contentListener != null) {
			contentListener.onFailure(error);
		}
	}

	@Override
	public void baseURL(UrlBuilder builder) {
		// The kind picks the path, and a kind matched by none of these branches leaves the builder
		// unchanged. For FETCH_SINGLE_CONTENT with ID 42 the URL becomes
		// :host/api/v1/apps/:appid/internal/contents/42.
		if (builder.getKind().equals(ContentRequest.FETCH_CONTENTS)) {
			builder.withUrl(":host/api/v1/apps/:appid/contents");
		} else if (builder.getKind().equals(ContentRequest.FETCH_SINGLE_CONTENT)) {
			// Casting the body requires a SingleContentRequest, which only the two single-content
			// fetch methods supply.
			builder.withUrl(String.format(":host/api/v1/apps/:appid/internal/contents/%s",
					((SingleContentRequest) builder.getBody()).getContentId()));
		} else if (builder.getKind().equals(ContentRequest.FETCH_EXTERNAL_CONTENTS)) {
			builder.withUrl(":host/api/v1/apps/:appid/external/contents");
		} else if (builder.getKind().equals(ContentRequest.FETCH_SINGLE_EXTERNAL_CONTENT)) {
			builder.withUrl(String.format(":host/api/v1/apps/:appid/external/contents/%s",
					((SingleContentRequest) builder.getBody()).getContentId()));
		}
	}
}
