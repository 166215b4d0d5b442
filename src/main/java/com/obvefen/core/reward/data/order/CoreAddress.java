/*
 * Holds an immutable postal address, built either through the fluent Builder or from a parsed JSON
 * map. The map route removes each known key as it reads it. Both routes fill the same seven final
 * fields.
 */
package com.obvefen.core.reward.data.order;

import com.obvefen.api.reward.data.order.Address;

import java.util.Map;

public class CoreAddress implements Address {

  /**
   * Each setter stores one value and returns the same builder for chaining; nothing is validated.
   */
  public static class Builder implements Address.Builder {

    /**
     * Any part left unset stays null in the built address.
     */
    String _addressee, _street1, _street2, _city, _state, _country, _zip;

    // ACCESSORS ########################################################

    @Override
    public Address.Builder addressee(String addressee) {
      _addressee = addressee;
      return this;
    }

    @Override
    public Address.Builder street1(String street1) {
      _street1 = street1;
      return this;
    }

    @Override
    public Address.Builder street2(String street2) {
      _street2 = street2;
      return this;
    }

    @Override
    public Address.Builder city(String city) {
      _city = city;
      return this;
    }

    @Override
    public Address.Builder state_province(String state) {
      _state = state;
      return this;
    }

    @Override
    public Address.Builder country(String country) {
      _country = country;
      return this;
    }

    @Override
    public Address.Builder postal_code(String zip) {
      _zip = zip;
      return this;
    }

    @Override
    public Address build() {
      // Values are copied at build time, so changing the builder afterwards does not affect
      // addresses it already produced.
      CoreAddress result = new CoreAddress(this);
      return result;
    }

  }

  private final String addressee;
  private final String street1;
  private final String street2;
  private final String city;
  private final String state_province;
  private final String country;
  private final String postal_code;

  // CORE ####################################################################

  public CoreAddress(CoreAddress.Builder builder) {
    super();

    addressee = builder._addressee;
    street1 = builder._street1;
    street2 = builder._street2;
    city = builder._city;
    state_province = builder._state;
    country = builder._country;
    postal_code = builder._zip;

  }

  /**
   * Keys are removed from the caller's map; each value must be a String or absent, or the cast
   * throws ClassCastException.
   */
  public CoreAddress(java.util.Map map) {
    super();

    addressee = (String) map.remove("addressee");
    street1 = (String) map.remove("street1");
    street2 = (String) map.remove("street2");
    city = (String) map.remove("city");
    state_province = (String) map.remove("state_province");
    country = (String) map.remove("country");
    postal_code = (String) map.remove("postal_code");
  }

  // GENERATOR ##############################################################

  public static Address make(java.util.Map map) {
    // A null map gives null, which lets CoreOrder pass a missing "shipping_address" straight
    // through.
    return map == null ? null : new CoreAddress(map);
  }
}
