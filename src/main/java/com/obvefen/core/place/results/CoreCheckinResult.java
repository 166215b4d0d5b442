/*
 * Turns a decoded check-in response map into typed objects: the constructor builds a CheckinEvent,
 * User and feed message from the "check_in", "user" and "notification" sub-maps through their make
 * factories. The ID, state and re-check-in getters read through the CheckinEvent and give null
 * when none was built.
 */
package com.obvefen.core.place.results;

import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.api.place.data.CheckinResult;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.message.data.CoreFeedMessage;
import com.obvefen.core.place.data.CheckinEvent;

import java.util.Collections;
import java.util.Map;

public class CoreCheckinResult implements CheckinResult {
	private CheckinEvent check_in;
	private User user;
	private FeedMessage message;

	private final Map extras;

	public CoreCheckinResult(Map map) {
		check_in = CheckinEvent.make((Map) map.get("check_in"));
		// User removes its keys from the nested user map, which the outer map still holds, so that
		// map loses id and both point fields.
		user = User.make((Map) map.get("user"));
		message = CoreFeedMessage.make((Map) map.get("notification"));

		// This is a read-only view over the caller's map, not a copy, so the removals done by User
		// show through it.
		extras = Collections.unmodifiableMap(map);
	}

	@Override
	public String getID() {
		return (check_in != null) ? check_in.getID() : null;
	}

	@Override
	public String getState() {
		return (check_in != null) ? check_in.getState() : null;
	}

	@Override
	public String getCanCheckinAgainAt() {
		return (check_in != null) ? check_in.getCanCheckinAgainAt() : null;
	}

	@Override
	public FeedMessage getMessage() {
		return message;
	}

	public static class User {
		private String id;

		private int available_points;
		private int test_points;

		public User(Map map) {
			id = CoreUtils.asString(map.remove("id"));
			available_points = CoreUtils.asInt(map.remove("available_points"), 0);
			test_points = CoreUtils.asInt(map.remove("test_points"), 0);
		}

		static User make(Map map) {
			return (map == null) ? null : new User(map);
		}

		public String getId() {
			return id;
		}

		public int getAvailablePoints() {
			return available_points;
		}

		public int getTestPoints() {
			return test_points;
		}
	}

	public User getUser() {
		return user;
	}

	/**
	 * A null map yields null rather than an empty result.
	 */
	public static CoreCheckinResult make(Map map) {
		return (map == null) ? null : new CoreCheckinResult(map);
	}
}
