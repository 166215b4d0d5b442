/*
 * Wraps an order reply that holds either a single "order" map or an "orders" list, turning each
 * map into an Order through CoreOrder.make.
 */
package com.obvefen.core.reward.data.order;

import com.obvefen.api.reward.data.order.Order;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * High level Order Response Object.
 * Contains either a Single Order, or A list of orders
 */
public class CoreOrderResponse {

  public CoreOrderResponse(final Map map) {
    // "order" wins when both keys are present, leaving the "orders" entry unread; when neither is
    // present, both fields stay null.
    if (map.containsKey("order")) {
      order = CoreOrder.make((Map) map.remove("order"));
    } else if (map.containsKey("orders")) {
      orders = new LinkedList<Order>();
      // The list is removed from the caller's map; a null list throws NullPointerException, and a
      // null entry adds a null order.
      for (final Map order : (List<Map>) map.remove("orders")) {
        orders.add(CoreOrder.make(order));
      }
    }
  }

  public List<Order> getOrders() {
    // Returns a fresh copy, or an empty list when the reply held a single order or none.
    return orders != null ? new ArrayList<Order>(orders) : new ArrayList<Order>();
  }

  public Order getOrder() {
    return order;
  }

  // FACTORY ###############################################################################

  public static CoreOrderResponse make(Map data) {
    // A null map gives null rather than an empty response.
    return data == null ? null : new CoreOrderResponse(data);
  }

  // FIELDS ############################################################################

  public Order order;
  public List<Order> orders;
}
