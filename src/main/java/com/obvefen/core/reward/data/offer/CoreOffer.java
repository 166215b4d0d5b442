/*
 * Builds an Offer from a parsed JSON map by removing each known key into a field, and recurses
 * into "options" to build nested offers. Whatever keys remain are kept as an unmodifiable extras
 * view. Accessors return the stored values; getOptions copies the list, and getStatus maps the
 * status string to OfferStatus on each call. The constructor mutates the map it is given.
 */
package com.obvefen.core.reward.data.offer;

import com.obvefen.api.reward.data.offer.Offer;
import com.obvefen.core.CoreUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the Offer Object
 */
public class CoreOffer implements Offer {

  private String id;
  private String name;
  private String type;
  private String description;
  private int points;
  private String start_time;
  private String end_time;
  private int weight;
  private boolean featured;
  private String tier;
  private String status;
  private boolean requires_skills_test;
  private String logo;
  private String terms;
  private java.util.Map<String, Object> data;
  /**
   * Initialised here, so it is never null; it stays empty when the map has no "options" key.
   */
  private List<Offer> options = new LinkedList<Offer>();

  /**
   * An unmodifiable view over the caller's own map, so later changes to that map still show
   * through.
   */
  private final java.util.Map extras;

  // CORE ################################################################################

  @SuppressWarnings("unchecked")
  public CoreOffer(final java.util.Map map) {
    super();

    // IDs go through CoreUtils.asString rather than a cast, unlike the plain string fields below.
    id = CoreUtils.asString(map.remove("id"));
    // Direct casts: a non-string value under any of these keys throws ClassCastException.
    name = (String) map.remove("name");
    type = (String) map.remove("type");
    description = (String) map.remove("description");
    // points and weight pass 0 to CoreUtils.asInt as the fallback, and both booleans pass false to
    // asBoolean.
    points = CoreUtils.asInt(map.remove("points"), 0);
    start_time = (String) map.remove("start_time");
    end_time = (String) map.remove("end_time");
    weight = CoreUtils.asInt(map.remove("weight"), 0);
    featured = CoreUtils.asBoolean(map.remove("featured"), false);
    tier = (String) map.remove("tier");
    status = (String) map.remove("status");
    requires_skills_test = CoreUtils.asBoolean(map.remove("requires_skills_test"), false);
    logo = (String) map.remove("logo");
    terms = (String) map.remove("terms");
    data = (Map<String, Object>) map.remove("data");

    // "options" is read with get, not removed, so extras still holds the raw option list; each
    // option map is consumed by its own nested CoreOffer, and a null entry adds a null option.
    if (map.containsKey("options")) {
      List<Map> options = (List<Map>) map.get("options");
      for (Map option : options) {
        this.options.add(CoreOffer.make(option));
      }
    }

    extras = Collections.unmodifiableMap(map);
  }

  // ACCESSORS ################################################################################

  @Override
  public String getID() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getPoints() {
    return points;
  }

  @Override
  public String getLogoURL() {
    return logo;
  }

  @Override
  public String getTerms() {
    return terms;
  }

  @Override
  public Map getData() {
    return data;
  }

  @Override
  public List<Offer> getOptions() {
    // Returns a new copy on each call, so callers cannot change the offer's own list.
    return options != null ? new ArrayList<Offer>(options) : new ArrayList<Offer>();
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getStartTime() {
    return start_time;
  }

  @Override
  public String getEndTime() {
    return end_time;
  }

  @Override
  public int getWeight() {
    return weight;
  }

  @Override
  public boolean isFeatured() {
    return featured;
  }

  @Override
  public boolean isSkillChallengeRequired() {
    return requires_skills_test;
  }

  @Override
  public String getTier() {
    return tier;
  }

  @Override
  public OfferStatus getStatus() {
    // A missing status and unrecognised values map to UNKNOWN.
    switch (status != null ? status : "") {
      case "available":
        return OfferStatus.AVAILABLE;
      case "not_qualified":
        return OfferStatus.NOT_QUALIFIED;
      case "insufficient_points":
        return OfferStatus.INSUFFICIENT_POINTS;
      case "user_required":
        return OfferStatus.USER_REQUIRED;
      case "registration_required":
        return OfferStatus.REGISTRATION_REQUIRED;
      case "verification_required":
        return OfferStatus.VERIFICATION_REQUIRED;
      default:
        return OfferStatus.UNKNOWN;
    }
  }

  // GENERATOR ##################################################################################

  public static CoreOffer make(final java.util.Map map) {
    // A null map gives null rather than an offer.
    return map == null ? null : new CoreOffer(map);
  }
}
