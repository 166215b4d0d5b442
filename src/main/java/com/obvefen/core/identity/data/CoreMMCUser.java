/*
 * Builds a read-only user record from a decoded JSON map by pulling each known key out of the map
 * into a typed field, so the caller's map is changed and whatever keys remain are kept as extras.
 * Counters and coordinates go through CoreUtils converters with zero or false fallbacks, most text
 * fields are plain casts, and the account status string is turned into an AccountStatus only when
 * asked for. make is the null-tolerant entry point.
 */
package com.obvefen.core.identity.data;

import com.obvefen.api.identity.data.MMCUser;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CoreMMCUser implements MMCUser {

	/**
	 * Holds the keys the constructor did not consume; it is an unmodifiable view over the same map
	 * object, not a copy, so later changes to that map still show through.
	 */
	private final Map extras;

	private String id;

	private String external_id;

	private int available_points;

	private int test_points;

	private int unclaimed_achievement_count;

	private String email;

	private String gender;

	private String dob;

	private String created_at;

	private String updated_at;

	private String zip;

	private String dma;

	private String state;

	private String country;

	private boolean suspended;

	private String last_name;

	private String first_name;

	private double latitude;

	private double longitude;

	private double next_tier_percentage;

	/**
	 * Kept as the raw server string; getAccountStatus converts it on each call.
	 */
	private String account_status;

	private String current_zip;

	private String current_dma;

	private String current_state;

	private String current_country;

	private List<String> proxy_ids;

	private Map user_profile;

	private boolean test_account;

	/**
	 * Uses remove rather than get so every recognized key leaves the map before extras is taken.
	 * Text fields are cast directly, so a non-string value such as a number under "zip" throws
	 * ClassCastException, while id and external_id go through CoreUtils.asString instead.
	 */
	public CoreMMCUser(final Map<String, Object> map) {
		id = CoreUtils.asString(map.remove("id"));
		external_id = CoreUtils.asString(map.remove("external_id"));
		// 0 is passed as the fallback for these counts.
		available_points = CoreUtils.asInt(map.remove("available_points"), 0);
		test_points = CoreUtils.asInt(map.remove("test_points"), 0);
		unclaimed_achievement_count = CoreUtils.asInt(map.remove("unclaimed_achievement_count"), 0);
		email = (String) map.remove("email");
		gender = (String) map.remove("gender");
		dob = (String) map.remove("dob");
		created_at = (String) map.remove("created_at");
		updated_at = (String) map.remove("updated_at");
		zip = (String) map.remove("zip");
		dma = (String) map.remove("dma");
		state = (String) map.remove("state");
		country = (String) map.remove("country");
		suspended = CoreUtils.asBoolean(map.remove("suspended"), false);
		last_name = (String) map.remove("last_name");
		first_name = (String) map.remove("first_name");
		// An absent location reads as 0.0, 0.0, which the getters cannot tell apart from a real
		// point at those coordinates.
		latitude = CoreUtils.asDouble(map.remove("latitude"), 0.0);
		longitude = CoreUtils.asDouble(map.remove("longitude"), 0.0);
		next_tier_percentage = CoreUtils.asDouble(map.remove("next_tier_percentage"), 0.0);
		account_status = (String) map.remove("account_status");
		current_zip = (String) map.remove("current_zip");
		current_dma = (String) map.remove("current_dma");
		current_state = (String) map.remove("current_state");
		current_country = (String) map.remove("current_country");
		// The list and the map are stored as the objects found in the input, with element types
		// unchecked; getProxyIDs and getUserProfile hand out those same objects.
		proxy_ids = (List) map.remove("proxy_ids");
		user_profile = (Map) map.remove("user_profile");
		test_account = CoreUtils.asBoolean(map.remove("test_account"), false);
		extras = Collections.unmodifiableMap(map);
	}

	public static MMCUser make(final Map<String, Object> map)
	{
		// A null map gives null instead of an exception, so callers must check the result.
		return (map != null) ? new CoreMMCUser(map) : null;
	}

	@Override
	public String getID()
	{
		return id;
	}

	@Override
	public String getExternalID()
	{
		return external_id;
	}

	@Override
	public int getAvailablePoints()
	{
		return available_points;
	}

	@Override
	public int getTestPoints()
	{
		return test_points;
	}

	@Override
	public int getUnclaimedAchievementCount()
	{
		return unclaimed_achievement_count;
	}

	@Override
	public List<String> getProxyIDs()
	{
		return proxy_ids;
	}

	@Override
	public Map getUserProfile()
	{
		return user_profile;
	}

	@Override
	public String getEmail()
	{
		return email;
	}

	@Override
	public String getFirstName()
	{
		return first_name;
	}

	@Override
	public double getLatitude()
	{
		return latitude;
	}

	@Override
	public double getLongitude()
	{
		return longitude;
	}

	@Override
	public double getNextTierPercentage()
	{
		return next_tier_percentage;
	}

	@Override
	public String getLastName()
	{
		return last_name;
	}

	@Override
	public String getGender()
	{
		return gender;
	}

	@Override
	public String getDateOfBirth()
	{
		return dob;
	}

	@Override
	public String getCreatedTime()
	{
		return created_at;
	}

	@Override
	public String getUpdatedTime()
	{
		return updated_at;
	}

	@Override
	public String getZipCode()
	{
		return zip;
	}

	@Override
	public String getDMA()
	{
		return dma;
	}

	@Override
	public AccountStatus getAccountStatus()
	{
		AccountStatus ret;
		// Matching is exact and case-sensitive: null, "Good" or any value not listed maps to
		// UNKNOWN.
		if (account_status == null)
			ret = AccountStatus.UNKNOWN;
		else {
			switch (account_status) {
				case "good":
					ret = AccountStatus.GOOD;
					break;
				case "multiple_accounts_violation":
					ret = AccountStatus.MULTIPLE_ACCOUNTS_VIOLATION;
					break;
				case "reported_violation":
					ret = AccountStatus.REPORTED_VIOLATION;
					break;
				case "requested_suspension":
					ret = AccountStatus.REQUESTED_SUSPENSION;
					break;
				case "reviewed_report":
					ret = AccountStatus.REVIEWED_REPORT;
					break;
				case "tos_violation":
					ret = AccountStatus.TOS_VIOLATION;
					break;
				case "unverified":
					ret = AccountStatus.UNVERIFIED;
					break;
				case "warned":
					ret = AccountStatus.WARNED;
					break;
				default:
					ret = AccountStatus.UNKNOWN;
					break;
			}
		}
		return ret;
	}

	@Override
	public String getCurrentZipCode()
	{
		return current_zip;
	}

	@Override
	public String getCurrentDMA()
	{
		return current_dma;
	}

	@Override
	public String getCurrentState()
	{
		return current_state;
	}

	@Override
	public String getCurrentCountry()
	{
		return current_country;
	}

	@Override
	public String getState()
	{
		return state;
	}

	@Override
	public String getCountry()
	{
		return country;
	}

	@Override
	public boolean isSuspended()
	{
		return suspended;
	}

	@Override
	public boolean isTestAccount()
	{
		return test_account;
	}

	@Override
	public String toString()
	{
		// Only four fields are shown; Locale.US keeps the point count in ASCII digits whatever the
		// default locale.
		return String.format(Locale.US, "Email: %s, First Name: %s, Last Name: %s, Points: %d", email, first_name, last_name, available_points);
	}

}
