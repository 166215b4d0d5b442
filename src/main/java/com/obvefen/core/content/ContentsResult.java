/*
 * Extracts fetched content from a parsed reply map, building Content objects through
 * ContentFactory and removing from that map each key it consumes.
 */
package com.obvefen.core.content;

import com.obvefen.api.content.data.Content;
import com.obvefen.core.content.data.ContentFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ContentsResult {
	public String placement;
	public List<Content> contents;
	public Content content;

	public ContentsResult(Map rawData) {
		// A "content" key wins over "contents": a map with both yields only the single item, and a
		// map with neither leaves both fields null.
		if (rawData.containsKey("content")) {
			content = ContentFactory.create((Map)rawData.remove("content"));
		} else if (rawData.containsKey("contents")) {
			contents = new LinkedList<>();
			for (Map message : (List<Map>) rawData.remove("contents")) {
				contents.add(ContentFactory.create(message));
			}
		}

		if (rawData.containsKey("placement")) {
			placement = (String) rawData.remove("placement");
		}
	}

	/**
	 * Returns a fresh copy, so callers can change the list without touching this result, and an
	 * empty list when no contents were parsed.
	 */
	final List<Content> getContents() {
		return contents != null ? new ArrayList<>(contents) : new ArrayList<>();
	}

	final Content getContent() {
		return content;
	}

	final String getPlacement() {
		return placement;
	}

	public static ContentsResult create(Map rawData) {
		return (rawData == null) ? null : new ContentsResult(rawData);
	}
}
