package com.obvefen.api;

import java.util.Map;

/**
 * An error reported by the SDK: what kind it is, whether a retry may still help (Soft) or not
 * (Hard), the server's code and message, and the raw error map the server sent.
 */
public class ObveFenError extends Exception {

    public enum Severity {
        Soft,
        Hard
    }

    /**
     * onSessionFailed reports the ordinal, so reordering these constants changes the ints apps
     * receive.
     */
    public enum Type {
        NetworkError,
        ServerError,
        ValidationError,
        Unknown
    }

    /**
     * Not final, so setSeverity can mark an error Soft after it is made.
     */
    private Severity severity;
    private final Type type;
    private final String code;
    private final Map<String, Object> rawData;

    /**
     * Every constructor without a severity makes the error Hard. Only the full constructor takes a
     * cause.
     */
    public ObveFenError(String message) {
        this(Severity.Hard, Type.Unknown, null, message, null, null);
    }

    public ObveFenError(Type type, String message) {
        this(Severity.Hard, type, null, message, null, null);
    }

    public ObveFenError(Type type, String code, String message, Map<String, Object> rawData) {
        this(Severity.Hard, type, code, message, null, rawData);
    }

    public ObveFenError(Severity severity, Type type, String code, String message,
                        Throwable cause, Map<String, Object> rawData) {
        super(message, cause);
        this.severity = severity;
        this.type = type;
        this.code = code;
        this.rawData = rawData;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public Severity getSeverity() {
        return severity;
    }

    public Type getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public Map<String, Object> getRawData() {
        return rawData;
    }
}
