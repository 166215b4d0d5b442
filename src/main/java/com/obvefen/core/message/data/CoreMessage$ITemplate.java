/*
 * Splits a message's template map into its type, display message, action and free-form data. The
 * two getters never return null, handing back new empty objects when a block was absent, which
 * lets callers chain field reads directly.
 */
package com.obvefen.core.message.data;

import java.util.Map;

class CoreMessage$ITemplate
{
	final String type;
	final CoreMessage$ITemplate$IMessage message;
	private final CoreMessage$ITemplate$IAction action;
	Map<String, Object> data;

	private CoreMessage$ITemplate(Map map)
	{
		this.type = (String)map.remove("type");
		// message and action are read with get, so those entries remain in the template map; type
		// and data are removed.
		this.message = CoreMessage$ITemplate$IMessage.make((Map)map.get("message"));
		this.action = CoreMessage$ITemplate$IAction.make((Map)map.get("action"));
		this.data = (Map<String, Object>)map.remove("data");
	}

	public CoreMessage$ITemplate$IAction getAction()
	{
		return this.action != null ? this.action : new CoreMessage$ITemplate$IAction();
	}

	public CoreMessage$ITemplate$IMessage getMessage()
	{
		return this.message != null ? this.message : new CoreMessage$ITemplate$IMessage();
	}

	public static CoreMessage$ITemplate make(Map map)
	{
		return map == null ? null : new CoreMessage$ITemplate(map);
	}
}
