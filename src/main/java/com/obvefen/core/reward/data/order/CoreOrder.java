/*
 * Builds an Order from a parsed JSON map by removing known keys into final fields and wrapping
 * what remains as unmodifiable extras. The nested "user" and "shipping_address" maps become a User
 * and a CoreAddress, each consuming keys from its own inner map. getStatus converts the stored
 * status string to OrderStatus on every call.
 */
package com.obvefen.core.reward.data.order;

import com.obvefen.api.reward.data.order.Address;
import com.obvefen.api.reward.data.order.Order;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Implementation of the Order Object
 */
public class CoreOrder implements Order {

  /**
   * Built from the nested "user" map, whose known keys are removed as they are read.
   */
  static class User implements Order.User {

    private String id;
    private int available_points;
    private int test_points;

    // CORE ########################################################################

    User(final Map map) {
      super();
      // The ID goes through asString, and both point counts pass 0 to asInt as the fallback.
      id = CoreUtils.asString(map.remove("id"));
      available_points = CoreUtils.asInt(map.remove("available_points"), 0);
      test_points = CoreUtils.asInt(map.remove("test_points"), 0);
    }

    // ACCESSORS ########################################################################

    @Override
    public String getID() {
      return id;
    }

    @Override
    public int getAvailablePoints() {
      return available_points;
    }

    @Override
    public int getTestPoints() {
      return test_points;
    }

    // GENERATOR ############################################################################

    static User make(final Map map) {
      // A missing "user" entry gives a null user.
      return map == null ? null : new User(map);
    }

  }

  private final String id;
  private final String user_id;
  private final String offer_id;
  private final int quantity;
  private final int points;
  private final String status;
  private final String created_at;
  private final String name;
  private final String logo;
  private final String description;
  private final Map<String, Object> data;
  private final User user;
  private final Address shipping_address;

  /**
   * Still holds "user" and "shipping_address", because those are read with get; their inner maps
   * have already lost the keys the nested constructors removed.
   */
  private final Map extras;

  // ACCESSORS ############################################################################

  @Override
  public String getID() {
    return id;
  }

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Returns the same created_at value as getCreatedAt.
   */
  @Override
  public String getCreatedTime() {
    return created_at;
  }

  @Override
  public String getUserID() {
    return user_id;
  }

  @Override
  public String getOfferID() {
    return offer_id;
  }

  @Override
  public int getQuantity() {
    return quantity;
  }

  @Override
  public int getPoints() {
    return points;
  }

  @Override
  public OrderStatus getStatus() {
    return convertStringToOrderStatusType(status);
  }

  @Override
  public String getCreatedAt() {
    return created_at;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getLogoURL() {
    return logo;
  }

  @Override
  public Order.User getUser() {
    return user;
  }

  @Override
  public Map<String, Object> getData() {
    return data;
  }

  @Override
  public Address getShippingAddress() {
    return shipping_address;
  }

  // CORE #################################################################################

  @SuppressWarnings("unchecked")
  public CoreOrder(final Map map) {
    super();
    // IDs go through asString and the counts pass 0 to asInt as the fallback; the string fields
    // below are plain casts that throw on non-string values.
    id = CoreUtils.asString(map.remove("id"));
    user_id = CoreUtils.asString(map.remove("user_id"));
    offer_id = CoreUtils.asString(map.remove("offer_id"));
    quantity = CoreUtils.asInt(map.remove("quantity"), 0);
    points = CoreUtils.asInt(map.remove("points"), 0);
    status = (String) map.remove("status");
    created_at = (String) map.remove("created_at");
    name = (String) map.remove("name");
    logo = (String) map.remove("logo");
    description = (String) map.remove("description");
    data = (Map<String, Object>) map.remove("data");
    // get rather than remove leaves these entries in the outer map and therefore in extras.
    user = CoreOrder.User.make((Map)map.get("user"));
    shipping_address = CoreAddress.make((Map)map.get("shipping_address"));

    extras = Collections.unmodifiableMap(map);
  }

  // GENERATOR ############################################################################

  public static Order make(final Map map) {
    // A null map gives null instead of an order.
    return map == null ? null : new CoreOrder(map);
  }

  // HELPERS ############################################################################

  protected OrderStatus convertStringToOrderStatusType(String string) {
    // Example: "approved" gives APPROVED, "pending_approval" gives PENDING, and any other string
    // gives UNKNOWN; null is checked first because switching on a null String throws
    // NullPointerException.
    if (string != null) {
      switch (string) {
        case "pending_approval":
          return OrderStatus.PENDING;
        case "rejected":
          return OrderStatus.REJECTED;
        case "redemption_error":
          return OrderStatus.REDEMPTION_ERROR;
        case "approved":
          return OrderStatus.APPROVED;
        default:
          return OrderStatus.UNKNOWN;
      }
    } else {
      return OrderStatus.UNKNOWN;
    }
  }
}
