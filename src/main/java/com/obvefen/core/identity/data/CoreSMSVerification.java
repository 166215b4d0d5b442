/*
 * Wraps the "verification" object of an SMS verification response: make pulls that entry out of
 * the response map, and the constructor consumes id, status and mode, leaving other keys as
 * extras. The status string is kept raw and mapped to SMSVerificationStatus on each read.
 */
package com.obvefen.core.identity.data;

import com.obvefen.api.identity.data.SMSVerification;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class CoreSMSVerification implements SMSVerification {

	private final Map extras;

	private String id;

	private String status;

	private String mode;

	public CoreSMSVerification(final Map<String, Object> map)
	{
		id = CoreUtils.asString(map.remove("id"));
		status = (String) map.remove("status");
		mode = (String) map.remove("mode");
		extras = Collections.unmodifiableMap(map);
	}

	public static SMSVerification make(final Map<String, Object> map)
	{
		// Removes "verification" from the given map; if it is absent the constructor receives null
		// and throws NullPointerException.
		return (map != null) ? new CoreSMSVerification(  (Map<String, Object>) map.remove("verification")  ) : null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public SMSVerificationStatus getStatus() {
		return statusFromString(status);
	}

	@Override
	public String getMode() {
		return mode;
	}

	@Override
	public boolean isValid() {
		// Compares the raw string directly, so it agrees with getStatus() == VALID.
		return ((status != null) && (status.equals("valid")));
	}

	@Override
	public String toString()
	{
		return String.format(Locale.US, "ID: %s, Status: %s, Type: %s", id, stringFromStatus(getStatus()), mode);
	}

	/**
	 * Exact, case-sensitive match; "Valid" or null gives UNKNOWN.
	 */
	private SMSVerificationStatus statusFromString(final String str) {
		if (str == null) {
			return SMSVerificationStatus.UNKNOWN;
		}
		switch (str) {
			case "valid":
				return SMSVerificationStatus.VALID;
			case "invalid":
				return SMSVerificationStatus.INVALID;
			case "pending":
				return SMSVerificationStatus.PENDING;
			case "expired":
				return SMSVerificationStatus.EXPIRED;
			default:
				return SMSVerificationStatus.UNKNOWN;
		}
	}

	private String stringFromStatus(final SMSVerificationStatus status) {
		switch (status) {
			case VALID:
				return "valid";
			case INVALID:
				return "invalid";
			case PENDING:
				return "pending";
			case EXPIRED:
				return "expired";
			default:
				return "unknown";
		}
	}
}
