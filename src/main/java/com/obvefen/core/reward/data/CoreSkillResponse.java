/*
 * Turns a parsed reply map into a SkillChallenge by removing its "challenge" entry and handing it
 * to CoreSkillChallenge.make.
 */
package com.obvefen.core.reward.data;

import com.obvefen.api.reward.data.skill.SkillChallenge;
import com.obvefen.core.reward.data.skill.CoreSkillChallenge;

import java.util.Map;

/**
 * Response used to map to CoreSkillChallenge
 */
public class CoreSkillResponse {

  public SkillChallenge challenge;

  // CORE ################################################################################

  @SuppressWarnings("unchecked")
  public CoreSkillResponse(final Map data) {
    super();
    // The key is removed from the caller's map; when it is absent, null is what gets passed to
    // CoreSkillChallenge.make.
    challenge = CoreSkillChallenge.make((Map) data.remove("challenge"));
  }

  // ACCESSORS ################################################################################

  public SkillChallenge getChallenge() {
    return challenge;
  }

  // GENERATOR ################################################################################

  public static CoreSkillResponse make(final Map data) {
    // Returns null only for a null map; otherwise it always builds a response, even when no
    // challenge was found.
    return data == null ? null : new CoreSkillResponse(data);
  }

}
