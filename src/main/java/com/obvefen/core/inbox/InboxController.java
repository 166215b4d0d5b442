/*
 * Keeps a client-side cache of inbox messages for one app and talks to the server's messages
 * endpoint to fetch, create and change the state of those messages. The public request methods
 * hand a kind from INBOX_KINDS and an optional body to the base controller's HTTP helpers, and
 * baseURL maps each kind to a URL. onComplete decodes the reply into a Map and picks the result
 * class by kind, then updates the shared cached list and notifies the listener, which must
 * implement FromInboxController. Server errors and decode errors go to the listener's onFailure.
 */
package com.obvefen.core.inbox;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.inbox.data.InboxMessage;
import com.obvefen.api.inbox.data.NewInboxMessage;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.inbox.data.CoreInboxMessage;
import com.obvefen.core.inbox.data.InboxMessageState;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.ParamsProvider;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InboxController extends BaseController {

    private static final String TAG = "ObveFen.InboxCtrlr";

    public InboxController(final ManagerListener listener) {
        super(listener);
    }

    /**
     * Cache shared by getInboxMessages and onComplete; fetch replaces it wholesale, state updates
     * rebuild it, and creation leaves it alone.
     */
    private List<InboxMessage> _inboxMessages = new LinkedList<>();

    /**
     * The returned read-only view wraps the list object current at call time, so a later fetch or
     * update, which assigns a new list, is not seen through it.
     */
    public List<InboxMessage> getInboxMessages() {
        // Drops cached messages when the base controller reports a user change, so one user's
        // inbox is not shown to the next.
        if (userIsChanged()) {
            _inboxMessages.clear();
        }
        return Collections.unmodifiableList(_inboxMessages);
    }

    public void fetchInboxMessages() {
        this.getHttp(INBOX_KINDS.FETCH_INBOX_MESSAGES, null);
    }

    public void updateInboxMessagesState(final InboxMessage.STATE_TYPES state, final List<String> ids) {
        this.putHttp(INBOX_KINDS.UPDATE_INBOX_MESSAGES, new UpdateInboxMessages(state, ids));
    }

    public void updateInboxMessageState(final InboxMessage.STATE_TYPES state, final String id) {
        // Sends the same body shape as the batch update, a one-element list, so both kinds share
        // one merge path in onComplete.
        this.putHttp(INBOX_KINDS.UPDATE_INBOX_MESSAGE, new UpdateInboxMessages(state, new LinkedList<String>() {{
            add(id);
        }}));
    }

    public void createInboxMessage(final NewInboxMessage message) {
        this.postHttp(INBOX_KINDS.CREATE_INBOX_MESSAGE, message);
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object request) {
        FromInboxController controller = null;
        if (_managerListener != null && _managerListener.get() != null) {
            controller = (FromInboxController) _managerListener.get();
        }
        if (controller != null) {
            controller.onFailure(error);
        }
    }

    @Override
    public void baseURL(final UrlBuilder builder) {
        // The builder's kind must be an INBOX_KINDS value or the cast throws; every kind shares
        // the ":host/api/v1/apps/:appid/messages" path, with placeholders left for the builder to
        // fill.
        switch ((INBOX_KINDS) builder.getKind()) {
            case FETCH_INBOX_MESSAGES:
            case UPDATE_INBOX_MESSAGE:
            case UPDATE_INBOX_MESSAGES:
            case CREATE_INBOX_MESSAGE:
                builder.withUrl(":host/api/v1/apps/:appid/messages");
                break;
        }
    }

    /***
     * The Callback from the managers
     */

    public interface FromInboxController extends ManagerListener {
        void onInboxMessagesFetched(final List<InboxMessage> messages);

        void onInboxMessagesStateUpdated(final List<InboxMessage> messages);

        void onInboxMessageCreated(final InboxMessage message);
    }

    /***
     * The Network side of things
     */

    public enum INBOX_KINDS implements RequestKind {
        FETCH_INBOX_MESSAGES,
        UPDATE_INBOX_MESSAGES,
        UPDATE_INBOX_MESSAGE,
        CREATE_INBOX_MESSAGE
    }

    class UpdateInboxMessage implements ParamsProvider {

        final InboxMessageState message;

        public UpdateInboxMessage(final InboxMessage.STATE_TYPES state, final String id) {
            this.message = new InboxMessageState(state, id);
        }

        @Override
        public String toParams() {
            return null;
        }
    }

    class UpdateInboxMessages {

        private final List<InboxMessageState> messages;

        /**
         * Pairs every id with the same state, so ids [a, b] with state S give two entries (a, S)
         * and (b, S); an empty list gives an empty body, and any non-String element fails the cast
         * during the loop.
         */
        public UpdateInboxMessages(final InboxMessage.STATE_TYPES state, final List ids) {
            messages = new ArrayList<>();
            for (String id : (Iterable<String>) ids) {
                messages.add(new InboxMessageState(state, id));
            }
        }
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse response, Throwable error, int responseCode, Map<String, List<String>> responseHeaders) {
        FromInboxController managerListener = null;
        if (_managerListener != null && _managerListener.get() != null) {
            managerListener = (FromInboxController) _managerListener.get();
        }
        if (managerListener != null) {
            try {
                // Any exception from here on, such as a missing body or an unexpected JSON shape,
                // lands in the catch below as a hard, unknown-type error.
                final Map jsonMap = _gson.fromJson(response.getBody(), Map.class);
                if (jsonMap != null) {
                    final Response basicResponse = new Response(jsonMap);
                    if (basicResponse.isOk()) {
                        // This means our request went well, but not necessarily data extraction
                        if (kind == INBOX_KINDS.FETCH_INBOX_MESSAGES) {
                            // make only returns null for a null map, so here fetchResult is always
                            // non-null; a reply without a "messages" list throws instead and is
                            // reported by the catch.
                            final FetchInboxMessagesResult fetchResult = FetchInboxMessagesResult.make(jsonMap);
                            if (fetchResult != null) {
                                _inboxMessages = fetchResult.messages;
                                // The listener gets a copy, so changes it makes to that list do
                                // not reach the cache.
                                managerListener.onInboxMessagesFetched(new ArrayList(fetchResult.messages));
                            } else {
                                onfail(managerListener, basicResponse.error, basicResponse.errors);
                            }
                        } else if (kind == INBOX_KINDS.UPDATE_INBOX_MESSAGES || kind == INBOX_KINDS.UPDATE_INBOX_MESSAGE) {
                            final UpdateInboxMessageResult jsonResult = UpdateInboxMessageResult.make(jsonMap);
                            if (jsonResult != null) {
                                // here we merge existing messages with new ones...
                                // Create a map of new messages
                                Map<String, InboxMessage.STATE_TYPES> coreMap = new HashMap<>();
                                for (final InboxMessageState m : jsonResult.messages) {
                                    coreMap.put(m.getID(), m.getState());
                                }
                                // loop through existing ones and delete or update them
                                final List<InboxMessage> inboxMessages = new ArrayList<>();
                                // Merge example: cache [a, b, c] and reply {a: DELETED, b: S, d:
                                // S} give [b (now S), c, d (new, S)]; a is dropped, c is
                                // untouched, and existing order is kept.
                                for (final InboxMessage m : _inboxMessages) {
                                    if (coreMap.containsKey(m.getID())) {
                                        InboxMessage.STATE_TYPES state = coreMap.get(m.getID());
                                        if (state == InboxMessage.STATE_TYPES.DELETED) {
                                            // this message was explicitly deleted
                                            coreMap.remove(m.getID());
                                        } else {
                                            // Found, so setState will work
                                            ((CoreInboxMessage) m).setState(state);
                                            inboxMessages.add(m);
                                            coreMap.remove(m.getID());
                                        }
                                    } else {
                                        // not part of the update, so keep it as is
                                        inboxMessages.add(m);
                                    }
                                }
                                // add any other new messages
                                for (final Map.Entry<String, InboxMessage.STATE_TYPES> e : coreMap.entrySet()) {
                                    if (e.getValue() != InboxMessage.STATE_TYPES.DELETED) {
                                        inboxMessages.add(new CoreInboxMessage(e.getKey(), e.getValue()));
                                    }
                                }
                                _inboxMessages = inboxMessages;
                                // Unlike the fetch callback, this passes the cache list itself.
                                managerListener.onInboxMessagesStateUpdated(_inboxMessages);
                            } else {
                                onfail(managerListener, basicResponse.error, basicResponse.errors);
                            }
                        } else if (kind == INBOX_KINDS.CREATE_INBOX_MESSAGE) {
                            final CreateInboxMessagesResult jsonResult = CreateInboxMessagesResult.make(jsonMap);
                            if (jsonResult != null) {
                                // The new message is only handed to the listener; the cache keeps
                                // its old contents until the next fetch or update.
                                managerListener.onInboxMessageCreated(jsonResult.message);
                            } else {
                                onfail(managerListener, basicResponse.error, basicResponse.errors);
                            }
                        } else {
                            // Reached for an ok Response whose kind matches none of the branches
                            // above.
                            managerListener.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
                        }
                    } else {
                        // here we have a failed Response... parse it's details
                        final Errors errors = new Errors(basicResponse.error, basicResponse.errors);
                        // Raw data here comes from the Response itself, whereas onfail sends the
                        // Errors map.
                        managerListener.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), basicResponse.getRawData()));
                    }
                } else {
                    managerListener.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", response.getBody())));
                }
            } catch (Throwable t) {
                managerListener.onFailure(new ObveFenError(ObveFenError.Severity.Hard, ObveFenError.Type.Unknown, null, "Inbox Message Response Failed", t, null));
            }
        }
    }

    /**
     * Used when a result parser gives null on an ok Response; code and message come from Errors
     * with its fallback texts.
     */
    private void onfail(final FromInboxController controller, final Map<String, Object> error, final Map<String, Object> errors) {
        final Errors errs = new Errors(error, errors);
        controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errs.getCode(), errs.getMessage(), errs.getRaw()));
    }

    /**
     * ****
     * DATA CLASSES TO HOLD THE STRUCTURES THAT DEFINE THE ACTUAL NETWORK COMMUNICATION
     * <p/>
     * THIS IS NOT REALLY PART OF THE API SO MUCH AS HOW THE JSON
     * LIVES ON THE WIRE
     */

    static class Errors {
        private final Map<String, Object> error;
        private final Map<String, Object> errors;

        public Errors(final Map<String, Object> error, final Map<String, Object> errors) {
            this.error = error;
            this.errors = errors;
        }

        public String getCode() {
            // Reads only the "errors" map; with that map or its "code" missing, the text is
            // "Unknown code". The "error" map is never consulted for the code or message.
            return errors != null && errors.get("code") != null ? (String) errors.get("code") : "Unknown code";
        }

        public String getMessage() {
            return errors != null && errors.get("message") != null ? (String) errors.get("message") : "UNKNOWN issue";
        }

        public Map<String, Object> getRaw() {
            // Prefers "errors" and falls back to "error", so both may be null.
            return errors != null ? errors : error;
        }
    }

    static class FetchInboxMessagesResult {

        List<InboxMessage> messages = new LinkedList<>();
        private final Map extras;
        private Map pagination;

        public FetchInboxMessagesResult(final Map map) {
            // A missing "messages" key leaves maps null and the loop throws.
            List maps = (List) map.get("messages");
            for (final Object m : maps) {
                messages.add(CoreInboxMessage.make((Map) m));
            }
            // Removes "pagination" from the caller's map, so extras holds every other top-level
            // key; extras is a read-only view over that same decoded map, not a copy.
            pagination = (Map) map.remove("pagination");
            extras = Collections.unmodifiableMap(map);
        }

        /**
         * Returns null only for a null map; any other map goes to the constructor, which may
         * throw.
         */
        public static FetchInboxMessagesResult make(final Map value) {
            if (value != null) {
                return new FetchInboxMessagesResult(value);
            }
            return null;
        }

        public List<InboxMessage> getInboxMessages() {
            return new ArrayList(messages);
        }
    }

    static class CreateInboxMessagesResult {

        final InboxMessage message;

        public CreateInboxMessagesResult(final Map data) {
            // Removes "message" from the decoded map; if the key is absent, CoreInboxMessage.make
            // receives null.
            message = CoreInboxMessage.make((Map) data.remove("message"));
        }

        public static CreateInboxMessagesResult make(final Map map) {
            if (map != null) {
                return new CreateInboxMessagesResult(map);
            }
            return null;
        }
    }

    static class UpdateInboxMessageResult {
        /**
         * Stays null when the reply has no "messages" key, so the merge loop in onComplete then
         * throws and the catch reports it.
         */
        List<InboxMessageState> messages;

        public UpdateInboxMessageResult(final Map map) {
            if (map.containsKey("messages")) {
                messages = new LinkedList<>();
                // Removing the key also strips it from the decoded map that the Response in
                // onComplete was built from.
                List list = (List) map.remove("messages");
                for (Object m : list) {
                    messages.add(InboxMessageState.make((Map) m));
                }
            }
        }

        public static UpdateInboxMessageResult make(final Map value) {
            if (value != null) {
                return new UpdateInboxMessageResult(value);
            }
            return null;
        }
    }
}
