/*
 * Builds a message's progress record from a map: the opt-in flag, a state string and a list of
 * behavior maps, each turned into a behavior object when the record is created. The state is kept
 * as the raw text and only mapped to the Progress.STATE enum when getState is called.
 */
package com.obvefen.core.message.data;

import com.obvefen.api.message.data.Behavior;
import com.obvefen.api.message.data.Progress;
import com.obvefen.api.message.data.Progress.STATE;
import com.obvefen.core.CoreUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class CoreMessage$IProgress implements Progress
{
	private boolean opted_in;
	private String state;
	private List behaviors;

	private CoreMessage$IProgress(Map map)
	{
		this.behaviors = new LinkedList();
		// A missing opted_in is passed to CoreUtils.asBoolean with true as the fallback.
		this.opted_in = CoreUtils.asBoolean(map.remove("opted_in"), true);
		this.state = ((String)map.remove("state"));
		generateBehaviors((List)map.remove("behaviors"));
	}

	private void generateBehaviors(List list)
	{
		if(list != null){
			for (Map map : (List<Map>)list) {
				// A null element yields a null entry, since make returns null for a null map; an
				// element that is not a Map throws ClassCastException.
				this.behaviors.add(CoreMessage$IBehavior.make(map));
			}
		}
	}

	public static CoreMessage$IProgress make(Map map)
	{
		return map == null ? null : new CoreMessage$IProgress(map);
	}

	@Override
	public boolean isOptedIn()
	{
		return this.opted_in;
	}

	@Override
	public Progress.STATE getState()
	{
		Progress.STATE result;
		String makeRightUseState = this.state;
		// The null check is needed because switching on a null String throws NullPointerException.
		// Matching is exact and case-sensitive, so "Completed" falls to UNKNOWN.
		if(makeRightUseState!=null){
			switch (makeRightUseState) {
				case "not_qualified":
					result = Progress.STATE.NOT_QUALIFIED;
					break;
				case "qualified":
					result = Progress.STATE.QUALIFIED;
					break;
				case "in_progress":
					result = Progress.STATE.IN_PROGRESS;
					break;
				case "completed":
					result = Progress.STATE.COMPLETED;
					break;
				case "opted_out":
					result = Progress.STATE.OPTED_OUT;
					break;
				case "opted_in":
					result = Progress.STATE.OPTED_IN;
					break;
				default:
					result = Progress.STATE.UNKNOWN;
					break;

			}
		}else{
			result = Progress.STATE.UNKNOWN;
		}
		return result;
	}

	@Override
	public List<Behavior> getBehaviors()
	{
		// Returns the internal list itself, so changes by the caller affect this record.
		return this.behaviors;
	}
}
