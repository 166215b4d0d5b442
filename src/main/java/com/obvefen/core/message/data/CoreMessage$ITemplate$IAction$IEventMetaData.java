/*
 * Holds the two ad identifiers attached to an action and turns them into the JSON payload sent
 * with feed events. The map constructor consumes the two keys; the no-argument one leaves both ids
 * null for actions without metadata.
 */
package com.obvefen.core.message.data;

import com.obvefen.core.CoreUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CoreMessage$ITemplate$IAction$IEventMetaData
{
	String ad_unit_id;
	String ad_stat_id;

	public CoreMessage$ITemplate$IAction$IEventMetaData(Map map)
	{
		this.ad_unit_id = CoreUtils.asString(map.remove("ad_unit_id"));
		this.ad_stat_id = CoreUtils.asString(map.remove("ad_stat_id"));
	}

	public CoreMessage$ITemplate$IAction$IEventMetaData()
	{
		this.ad_stat_id = null;
		this.ad_unit_id = null;
	}

	public JSONObject toJson()
	{
		JSONObject jsonobject;
		try
		{
			// Missing ids are written as the text "null", as before.
			jsonobject = new JSONObject();
			jsonobject.put("ad_unit_id", String.valueOf(this.ad_unit_id));
			jsonobject.put("ad_stat_id", String.valueOf(this.ad_stat_id));
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
			// A failed put yields null rather than a partial object, so callers receive no
			// payload.
			jsonobject = null;
		}
		return jsonobject;
	}

	public static CoreMessage$ITemplate$IAction$IEventMetaData make(Map map)
	{
		return map == null ? null : new CoreMessage$ITemplate$IAction$IEventMetaData(map);
	}
}
