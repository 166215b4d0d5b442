/*
 * Models one skill question that holds an ID, question text and response. Direct construction sets
 * the ID to "0" with empty extras. The map constructor removes the three known keys and keeps the
 * rest as a read-only extras view, and make returns null for a null map.
 */
package com.obvefen.core.reward.data.skill;

import com.obvefen.api.reward.data.skill.SkillQuestion;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CoreSkillQuestion implements SkillQuestion {

    private final String     id;
    private final String     question;
    private final String     response;
    @SuppressWarnings("unused")
    private final Map extras;

    public CoreSkillQuestion(String question, String response) {
        this.id = "0";
        this.response = response;
        this.question = question;
        this.extras = new HashMap();
    }

    @SuppressWarnings("unchecked")
    public CoreSkillQuestion(Map map) {
        this.id       = CoreUtils.asString(map.remove("id"));
        // These are cast rather than converted like the ID, so a non-string value here throws
        // ClassCastException.
        this.question = (String)map.remove("question");
        this.response = (String)map.remove("response");
        this.extras   = Collections.unmodifiableMap(map);
    }

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getQuestion() {
        return this.question;
    }

    public static SkillQuestion make(Map map) {
        return (null == map) ? null : new CoreSkillQuestion(map);
    }

}
