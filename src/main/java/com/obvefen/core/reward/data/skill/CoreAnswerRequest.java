/*
 * Holds the offer and question IDs of an answer and, at construction, wraps them with the response
 * text in a CoreSkillChallenge; only the two IDs have getters.
 */
package com.obvefen.core.reward.data.skill;

public class CoreAnswerRequest {
    private CoreSkillChallenge challenge;
    private String _offerID;
    private String _questionID;

    public CoreAnswerRequest(String offerID, String questionID, String response) {
        this._offerID = offerID;
        this._questionID = questionID;
        this.challenge = new CoreSkillChallenge(offerID, questionID, response);
    }

    public String getOfferID() {
        return this._offerID;
    }

    public String getQuestionID() {
        return this._questionID;
    }
}
