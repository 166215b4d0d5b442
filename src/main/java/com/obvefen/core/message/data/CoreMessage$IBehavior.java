/*
 * Reads one behavior entry (id, event name, display name, progress count and goal count) out of a
 * map and exposes it through the Behavior interface, with the percentage computed from the two
 * counts on each call.
 */
package com.obvefen.core.message.data;

import com.obvefen.api.message.data.Behavior;
import com.obvefen.core.CoreUtils;

import java.util.Map;

class CoreMessage$IBehavior implements Behavior
{
	private String behavior_id;
	private String event_name;
	private String name;
	private int progress;
	private int goal;

	/**
	 * Each key is removed from the map as it is read, so the caller's map loses these entries; a
	 * non-string event_name or name fails the cast with ClassCastException, and progress and goal
	 * pass 0 to CoreUtils.asInt as the fallback.
	 */
	private CoreMessage$IBehavior(Map map)
	{
		this.behavior_id = CoreUtils.asString(map.remove("behavior_id"));
		this.event_name = ((String)map.remove("event_name"));
		this.name = ((String)map.remove("name"));
		this.progress = CoreUtils.asInt(map.remove("progress"), 0);
		this.goal = CoreUtils.asInt(map.remove("goal"), 0);
	}

	public static CoreMessage$IBehavior make(Map map)
	{
		return map == null ? null : new CoreMessage$IBehavior(map);
	}

	@Override
	public String getBehaviorID()
	{
		return this.behavior_id;
	}

	@Override
	public String getEventName()
	{
		return this.event_name;
	}

	@Override
	public String getBehaviorName()
	{
		return this.name;
	}

	@Override
	public double getProgressPercentage()
	{
		return CoreUtils.percentage(this.progress, this.goal);
	}

	@Override
	public int getProgressCount()
	{
		return this.progress;
	}

	@Override
	public int getGoalCount()
	{
		return this.goal;
	}
}
