/*
 * Lists the user's reward orders and places new ones over HTTP, reporting results to a listener.
 * fetchOrders issues a GET, and placeOrder a POST carrying the OrderRequest as its body. baseURL
 * picks the endpoint from the HTTP method, and onComplete decodes the JSON reply, branches on the
 * request kind and calls onOrdered or onOrderFetched, or onFailure on any error. A successful
 * order that carries a user also updates the session's available points.
 */
package com.obvefen.core.reward;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.reward.data.order.Order;
import com.obvefen.api.reward.data.order.OrderRequest;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.reward.data.order.CoreOrderResponse;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrdersController extends BaseController {

    private final static String TAG = "ObveFen.OrderCtrlr";

    public interface FromOrderController extends ManagerListener {
        // Response
        void onOrdered(Order order);

        void onOrderFetched(List<Order> orders);
    }

    /**
     * FETCH_ORDER pairs with GET and ORDER_REWARD with POST; baseURL relies on that pairing
     * through the HTTP method, not through the kind.
     */
    public enum ORDER_KINDS implements RequestKind {
        FETCH_ORDER,
        ORDER_REWARD
    }

    public OrdersController(ManagerListener listener) {
        super(listener);
    }

    public void fetchOrders() {
        // Passes null as the params provider; this list request adds no parameters of its own.
        getHttp(ORDER_KINDS.FETCH_ORDER, null);
    }

    public void placeOrder(OrderRequest orderRequest) {
        // The request object becomes the POST body, which baseURL later reads back to build the
        // path.
        postHttp(ORDER_KINDS.ORDER_REWARD, orderRequest);
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        // Any method other than GET or POST matches no case and leaves the URL unset by this
        // method.
        switch (builder.getMethod()) {
            case GET:
                builder.withUrl(":host/api/v1/apps/:appid/orders");
                break;
            case POST:
                // The body is cast to OrderRequest, so a POST with any other body throws here. An
                // order ID of "42" gives ":host/api/v1/apps/:appid/offers/42/orders".
                OrderRequest orderRequest = (OrderRequest) builder.getBody();
                builder.withUrl(String.format(":host/api/v1/apps/:appid/offers/%s/orders", orderRequest.getOrderID()));
                break;
        }
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse response, Throwable exception, int statusCode, Map<String, List<String>> headers) {
        FromOrderController client = null;
        if (_managerListener != null && _managerListener.get() != null) {
            client = (FromOrderController) _managerListener.get();
        }

        if (client != null) {
            try {
                String body = response.getBody();
                Map jsonMap = _gson.fromJson(body, Map.class);
                if (jsonMap != null) {
                    Response resp = new Response(jsonMap);
                    if (resp.isOk()) {
                        // The cast means a kind outside ORDER_KINDS throws ClassCastException,
                        // which the catch below reports as the generic failure.
                        switch ((ORDER_KINDS) kind) {
                            case ORDER_REWARD:
                                // Placing an order and fetching orders share CoreOrderResponse;
                                // ORDER_REWARD reads one order from it, and FETCH_ORDER reads the
                                // list.
                                CoreOrderResponse result = CoreOrderResponse.make(jsonMap);
                                if (result != null) {
                                    Order order = result.getOrder();
                                    if (order != null) {
                                        // Points are updated only when the order includes a user,
                                        // before the listener hears of the order.
                                        if (order.getUser() != null) {
                                            SessionContext.getInstance().setAvailablePoints(order.getUser().getAvailablePoints());
                                        }
                                        client.onOrdered(order);
                                    } else {
                                        // A result without an order is reported as a failure
                                        // instead of calling onOrdered with null.
                                        client.onFailure(new ObveFenError(String.format("Cannot get order from result %s", response.getBody())));
                                    }
                                } else {
                                    client.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
                                }
                                break;
                            case FETCH_ORDER:
                                CoreOrderResponse orders = CoreOrderResponse.make(jsonMap);
                                if (orders != null) {
                                    client.onOrderFetched(orders.getOrders());
                                } else {
                                    client.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
                                }

                                break;
                        }
                    } else {
                        // Non-ok responses become ServerError errors, with the code, message and
                        // raw map drawn from Errors.
                        Errors errors = new Errors(resp.error, resp.errors);
                        client.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), errors.getRaw()));
                    }
                } else {
                    client.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", response.getBody())));

                }
            } catch (Exception e) {
                // Catches any failure in parsing or casting, such as a null response, and reports
                // only a fixed message.
                client.onFailure(new ObveFenError("Order Response Failed"));
            }
        }
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object request) {
        FromOrderController client = null;
        if (_managerListener != null && _managerListener.get() != null) {
            client = (FromOrderController) _managerListener.get();
        }

        if (client != null) {
            client.onFailure(error);
        }
    }

    static class Errors {
        private final Map<String, Object> error;
        private final Map<String, Object> errors;

        public Errors(Map<String, Object> error, Map<String, Object> errors) {
            this.error = error;
            this.errors = errors;
        }

        /**
         * The code comes only from the errors map; an absent map or code gives "Unknown code".
         */
        public String getCode() {
            return errors == null || errors.get("code") == null ? "Unknown code" : (String) errors.get("code");
        }

        /**
         * Lookup order is errors.message, then the nested order map; if neither exists, the
         * default "UNKNOWN issue" stands.
         */
        public String getMessage() {
            String error_msg = "UNKNOWN issue";
            if (errors != null) {
                if (errors.get("message") != null) {
                    error_msg = (String) errors.get("message");
                } else if (errors.get("order") != null) {
                    // try to drill down that map of hash
                    Map orderErrors = (Map) errors.get("order");
                    String base = "";
                    String user_id = "";
                    if (orderErrors.get("base") != null) {
                        base = String.format("Reward: %s", (String) orderErrors.get("base"));
                    }

                    if (orderErrors.get("user_id") != null) {
                        user_id = String.format("User: %s", (String) orderErrors.get("user_id"));
                    }

                    // Puts a newline between the parts only when both are present. Base "out of
                    // stock" with user_id "invalid" gives "Reward: out of stock" then "User:
                    // invalid" on the next line; one alone gives just that part, and an order map
                    // with neither gives an empty string.
                    error_msg = String.format("%s%s%s",
                            base, (base.length() > 0 && user_id.length() > 0 ? "\n" : ""), user_id);
                }

            }
            return error_msg;
        }

        public Map<String, Object> getRaw() {
            // Prefers errors and falls back to error.
            return errors != null ? errors : error;
        }
    }
}
