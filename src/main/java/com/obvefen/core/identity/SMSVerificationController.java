/*
 * Drives the SMS verification calls: each public method sends one request tagged with an
 * SMS_Verification_KINDS value, and results are delivered through the overrides onComplete and
 * onRequestFailed, which look up the listener and report to it. The request kind links the steps:
 * baseURL uses it to pick the endpoint path, and onComplete uses it to choose which listener
 * callback receives the parsed CoreSMSVerification. Server-side errors are unpacked by SMSErrors
 * into a code and a message, while parse or cast problems end in a hard failure.
 */
package com.obvefen.core.identity;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.identity.data.SMSVerification;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.identity.data.CoreSMSVerification;
import com.obvefen.core.identity.data.SendCodeRequest;
import com.obvefen.core.identity.data.VerificationCode;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SMSVerificationController extends BaseController {

	private static final String TAG = "ObveFen.SMSCtrlr";

	public SMSVerificationController(final ManagerListener listener) {
		super(listener);
	}

	/**
	 * Sends an SMS Verification Message to the associated user.
	 *
	 * @param phoneNumber {@link String} representing the phone number.
	 * @return {@code true} once the request has been issued.
	 */
	public boolean sendSMSVerificationMessage(final String phoneNumber) {
		// The true return only means the request was handed to postHttp; the outcome is reported
		// through onSMSVerificationMessageSent or onFailure.
		postHttp(SMS_Verification_KINDS.SEND_MESSAGE, new SendCodeRequest(phoneNumber));
		return true;
	}

	public boolean checkSMSVerificationCode(final String code) {
		postHttp(SMS_Verification_KINDS.VERIFY_CODE, new VerificationCode(code));
		return true;
	}

	public boolean fetchSMSVerification() {
		// No body is sent. FETCH_STATUS shares the plain verifications/sms path with SEND_MESSAGE,
		// so GET versus POST is what tells the two apart.
		getHttp(SMS_Verification_KINDS.FETCH_STATUS, null);
		return true;
	}

	@Override
	public void onComplete(final RequestKind requestKind, final HttpResponse httpResponse, final Throwable error, final int statusCode, final Map<String, List<String>> headers) {
		// The stored listener must implement FromSMSVerificationController because it is cast
		// unconditionally; with no listener the response is dropped without being parsed.
		final FromSMSVerificationController listener = (_managerListener != null && _managerListener.get() != null) ? (FromSMSVerificationController) _managerListener.get() : null;
		if (listener != null) {
			try {
				// The body is read as a generic Map. A null httpResponse or invalid JSON throws
				// and is handled by the catch below, while a body that parses to null, such as an
				// empty one, takes the malformed branch.
				final Map<String, Object> resp = _gson.fromJson(httpResponse.getBody(), Map.class);
				if (resp == null) {
					listener.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", httpResponse.getBody())));
				} else {
					final Response response = new Response(resp);
					if (response.isOk()) {

						if (requestKind == SMS_Verification_KINDS.SEND_MESSAGE) {
							// make takes the "verification" entry out of resp; if that entry is
							// absent the CoreSMSVerification constructor is handed null and
							// throws, which lands in the catch rather than the else branch.
							final SMSVerification verification = CoreSMSVerification.make(resp);
							if (verification != null) {
								listener.onSMSVerificationMessageSent(verification);
							} else {
								listener.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", httpResponse.getBody())));
							}
						} else if (requestKind == SMS_Verification_KINDS.VERIFY_CODE) {
							final SMSVerification verification = CoreSMSVerification.make(resp);
							if (verification != null) {
								listener.onSMSVerificationCodeChecked(verification);
							} else {
								listener.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", httpResponse.getBody())));
							}
						} else if (requestKind == SMS_Verification_KINDS.FETCH_STATUS) {
							final SMSVerification verification = CoreSMSVerification.make(resp);
							if (verification != null) {
								listener.onSMSVerificationFetched(verification);
							} else {
								listener.onFailure(new ObveFenError(String.format(Locale.US, "Didn't get a Result: [%s]", httpResponse.getBody())));
							}
						} else {
							listener.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", httpResponse.getBody())));
						}
					} else {
						// Error from the API
						final SMSErrors err = new SMSErrors(response.error, response.errors);
						// The failure carries the code and message chosen by SMSErrors plus the
						// raw response data.
						listener.onFailure(new ObveFenError(ObveFenError.Type.ServerError, err.getCode(), err.getMessage(), response.getRawData()));
					}
				}
			} catch (final Exception e) {
				// Any exception while parsing or dispatching ends here; the transport error passed
				// into onComplete is preferred over the local exception as the cause.
				listener.onFailure(new ObveFenError(ObveFenError.Severity.Hard, ObveFenError.Type.Unknown, null, "SMS Verification Response Failed", error != null ? error : e, null));
			}
		}
	}

	@Override
	public void onRequestFailed(final ObveFenError error, final Object data) {
		final FromSMSVerificationController listener = (_managerListener != null && _managerListener.get() != null) ? (FromSMSVerificationController) _managerListener.get() : null;
		if (listener != null) {
			// Transport-level failures are forwarded unchanged, and data is ignored.
			listener.onFailure(error);
		}
	}

	@Override
	public void baseURL(final UrlBuilder builder) {
		// Only VERIFY_CODE has its own path; :host and :appid are placeholders in both templates.
		if (builder.getKind().equals(SMS_Verification_KINDS.VERIFY_CODE)) {
			builder.withUrl(":host/api/v1/apps/:appid/verifications/sms/verifycode");
		} else {
			builder.withUrl(":host/api/v1/apps/:appid/verifications/sms");
		}
	}

	public interface FromSMSVerificationController extends ManagerListener {

		void onSMSVerificationMessageSent(SMSVerification verification);

		void onSMSVerificationCodeChecked(SMSVerification verification);

		void onSMSVerificationFetched(SMSVerification verification);
	}

	/**
	 * Breakdowns the Error and Errors returned.
	 */
	static class SMSErrors {
		private final Map<String, Object> error;
		private final Map<String, Object> errors;

		public SMSErrors(final Map<String, Object> error, final Map<String, Object> errors) {
			this.error = error;
			this.errors = errors;
		}

		public String getCode() {
			// errors.code must be a String when present, or the cast throws and onComplete's catch
			// reports a hard failure instead.
			return (errors != null && errors.get("code") != null) ? (String) errors.get("code") : "Unknown code";
		}

		/**
		 * Checks sources in a fixed order and returns at the first one present: errors.message,
		 * then errors.user.base, then errors.verification.code. A present user entry returns even
		 * when it has no base, so verification is not consulted in that case.
		 */
		public String getMessage() {
			if (errors == null) return "UNKNOWN issue";
			if (errors.get("message") != null) return (String) errors.get("message");
			if (errors.get("user") != null) return (((Map) errors.get("user")).get("base") != null) ? (String) ((Map) errors.get("user")).get("base") : "UNKNOWN issue";
			if (errors.get("verification") != null && ((Map) errors.get("verification")).get("code") != null) {
				final Object inner = ((Map) errors.get("verification")).get("code");
				String ret = "";
				if (inner instanceof String) {
					ret = (String) inner;
				} else if (inner instanceof List) {
					final List<String> others = (List<String>) inner;
					for (final String other : others) {
						ret += ((ret.length() > 0) ? (", " + other) : (other));
					}
				}
				return ret;
			}
			return "UNKNOWN issue";
		}

		public Map<String, Object> getRaw() {
			// Prefers the errors map and falls back to error only when errors is null.
			return (errors != null) ? errors : error;
		}
	}

	/**
	 * Each kind selects both the URL in baseURL and the callback in onComplete; a kind not handled
	 * there gets the base path and the generic failure branch.
	 */
	public enum SMS_Verification_KINDS implements RequestKind {
		SEND_MESSAGE,
		VERIFY_CODE,
		FETCH_STATUS,
	}
}
