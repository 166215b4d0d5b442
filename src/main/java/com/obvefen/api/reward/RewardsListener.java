package com.obvefen.api.reward;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.reward.data.offer.Offer;
import com.obvefen.api.reward.data.order.Order;
import com.obvefen.api.reward.data.skill.SkillChallenge;
import com.obvefen.api.reward.data.skill.SkillQuestion;
import com.obvefen.core.controller.DeveloperListener;

import java.util.List;

/**
 * Reward Listener.
 */
public interface RewardsListener extends DeveloperListener {

    /**
     * Called when offers are available.
     *
     * @param offers List of offers.
     */
    public void onOffersFetched(List<Offer> offers);

    /**
     * Called when orders are fetched.
     *
     * @param orders List of orders.
     */
    public void onOrdersFetched(List<Order> orders);

    /**
     * Called when order is successfully placed.
     *
     * @param order Order information.
     */
    public void onOrderPlaced(Order order);

    /**
     * Called when one or more failures occurred.
     *
     * @param error ObveFen error.
     */
    public void onFailure(ObveFenError error);

    /**
     * Called when a skill question has been fetched.
     *
     * @param skills Skill info returned via callback.
     */
    public void onSkillQuestionFetched(SkillQuestion skills);

    /**
     * Called when a skill question has been answered.
     *
     * @param chall Skill info returned via callback.
     */
    public void onSkillQuestionAnswered(SkillChallenge chall);
}
