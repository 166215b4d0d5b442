/*
 * Carries a template's display content (headings, description, media urls and a point count), read
 * once from a map into final fields.
 */
package com.obvefen.core.message.data;

import com.obvefen.core.CoreUtils;

import java.util.Map;

class CoreMessage$ITemplate$IMessage
{
	final String header;
	final String subheader;
	final String description;
	final String icon_url;
	final String image_url;
	final String video_url;
	final int points;

	/**
	 * Each key is removed from the map as it is read; a non-string value for any of the six text
	 * keys throws ClassCastException, while points goes through CoreUtils.asInt with 0 as the
	 * fallback.
	 */
	private CoreMessage$ITemplate$IMessage(Map map)
	{
		this.header = (String)map.remove("header");
		this.subheader = (String)map.remove("subheader");
		this.description = (String)map.remove("description");
		this.icon_url = (String)map.remove("icon_url");
		this.image_url = (String)map.remove("image_url");
		this.video_url = (String)map.remove("video_url");
		this.points = CoreUtils.asInt(map.remove("points"), 0);
	}

	/**
	 * Empty form returned by the template when it has no message block, so getters on CoreMessage
	 * can read fields without a null check.
	 */
	public CoreMessage$ITemplate$IMessage()
	{
		this.video_url = null;
		this.image_url = null;
		this.icon_url = null;
		this.description = null;
		this.subheader = null;
		this.header = null;
		this.points = 0;
	}

	public static CoreMessage$ITemplate$IMessage make(Map map)
	{
		return map == null ? null : new CoreMessage$ITemplate$IMessage(map);
	}
}
