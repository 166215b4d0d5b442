/*
 * Collects the fields of an order request through a Builder and copies them into an inner Order
 * object, which is the only state the request keeps. The builder takes the offer ID and quantity
 * up front. Email, IP, address and challenge ID are optional and stay null if unset.
 */
package com.obvefen.core.reward.data.order;

import com.obvefen.api.reward.data.order.Address;
import com.obvefen.api.reward.data.order.OrderRequest;
import com.obvefen.api.reward.data.skill.SkillChallenge;
import com.obvefen.core.reward.data.skill.CoreSkillChallenge;

/**
 * Implementation of OrderRequest
 */
public class CoreOrderRequest implements OrderRequest {

  public static class Builder implements OrderRequest.Builder {

    /**
     * Set from the constructor's offerID argument and later returned by getOrderID.
     */
    final String _orderID;
    final int _quantity;
    String _email;
    String _ip;
    Address _address;
    String _challengeID;

    public Builder(String offerID, int quantity) {
      super();
      _orderID = offerID;
      _quantity = quantity;
    }

    @Override
    public OrderRequest.Builder email(String email) {
      _email = email;
      return this;
    }

    @Override
    public OrderRequest.Builder ip(String ip) {
      _ip = ip;
      return this;
    }

    @Override
    public OrderRequest.Builder address(Address address) {
      _address = address;
      return this;
    }

    @Override
    public OrderRequest.Builder challengeID(String string) {
      // Only the ID is stored here; it is wrapped in a challenge object when the request is built.
      _challengeID = string;
      return this;
    }

    @Override
    public OrderRequest build() {
      return new CoreOrderRequest(this);
    }

  }

  // ORDER ########################################################################

  static class Order {

    final String order_id;
    private final int quantity;
    private final String ip;
    private final Address shipping_address;
    private final String email;
    private final SkillChallenge challenge;

    // CORE ############################################################################

    public Order(CoreOrderRequest.Builder builder) {
      super();

      quantity = builder._quantity;
      order_id = builder._orderID;
      ip = builder._ip;
      shipping_address = builder._address;

      // A challenge ID becomes a CoreSkillChallenge holding just that ID; without one, challenge
      // stays null.
      challenge = builder._challengeID != null
          ? new CoreSkillChallenge(builder._challengeID) : null;
      email = builder._email;
    }

  }

  private final Order order;

  // CORE ####################################################################

  public CoreOrderRequest(CoreOrderRequest.Builder builder) {
    super();
    // The builder's values are copied now, so later changes to the builder do not reach this
    // request.
    order = new Order(builder);
  }

  @Override
  public String getOrderID() {
    // Returns the offer ID that was given to the Builder constructor.
    return order.order_id;
  }
}
