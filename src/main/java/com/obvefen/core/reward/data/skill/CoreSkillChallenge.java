/*
 * Models a skill challenge, built either from an ID, a question ID and a response, or from a
 * parsed reply map. The map constructor removes the id and status keys, turns the nested
 * skills_test_question map into a question through CoreSkillQuestion.make, and keeps what remains
 * as a read-only extras view.
 */
package com.obvefen.core.reward.data.skill;

import com.obvefen.api.reward.data.skill.SkillChallenge;
import com.obvefen.api.reward.data.skill.SkillQuestion;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CoreSkillChallenge implements SkillChallenge {

    private String     id;
    private SkillQuestion skills_test_question;
    private String     status;
    @SuppressWarnings("unused")
    private Map        extras;

    public CoreSkillChallenge(String id, String questionID, String response) {
        this.id = id;
        this.skills_test_question = new CoreSkillQuestion(questionID, response);
    }

    public CoreSkillChallenge(String id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public CoreSkillChallenge(Map map) {
        this.id       = CoreUtils.asString(map.remove("id"));
        this.status   = (String)map.remove("status");
        // This uses get rather than remove, so the nested question map also stays in extras; a
        // missing key yields a null question.
        this.skills_test_question = CoreSkillQuestion.make ((Map)map.get("skills_test_question"));
        this.extras = Collections.unmodifiableMap(map);
    }

    public static SkillChallenge make(Map map) {
        return (null == map) ? null : new CoreSkillChallenge(map);
    }

    @Override
    public SkillQuestion getQuestion() {
        return this.skills_test_question;
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    @Override
    public String getID() {
        return this.id;
    }
}
