/*
 * Parses a template's action block into its type, target url, tracking urls and nested event
 * metadata, with a no-argument form used when a template has no action.
 */
package com.obvefen.core.message.data;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class CoreMessage$ITemplate$IAction
{
	String url;
	String type;
	List<String> tracking_urls;
	CoreMessage$ITemplate$IAction$IEventMetaData event_meta_data;

	private CoreMessage$ITemplate$IAction(Map map)
	{
		this.type = (String)map.remove("type");
		this.url = (String)map.remove("url");
		// The cast is unchecked, so element types are not verified here; a missing key leaves the
		// field null.
		this.tracking_urls = (List<String>)map.remove("tracking_urls");
		// Read with get rather than remove, so the event_meta_data entry stays in the map.
		this.event_meta_data = CoreMessage$ITemplate$IAction$IEventMetaData.make((Map)map.get("event_meta_data"));
	}

	public CoreMessage$ITemplate$IAction()
	{
		this.url = null;
		this.type = null;
		// Unlike the map path, this starts with an empty list, so an absent action yields an empty
		// tracking list while a present action without tracking_urls yields null.
		this.tracking_urls = new LinkedList();
		this.event_meta_data = new CoreMessage$ITemplate$IAction$IEventMetaData();
	}

	public CoreMessage$ITemplate$IAction$IEventMetaData getEventMetaData()
	{
		// Builds a fresh empty metadata object on each call when none was parsed; nothing is
		// stored.
		return this.event_meta_data != null ? this.event_meta_data : new CoreMessage$ITemplate$IAction$IEventMetaData();
	}

	public static CoreMessage$ITemplate$IAction make(Map map)
	{
		return map == null ? null : new CoreMessage$ITemplate$IAction(map);
	}
}
