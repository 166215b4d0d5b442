package com.obvefen.api.reward;

import android.util.Log;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.reward.data.offer.Offer;
import com.obvefen.api.reward.data.order.Address;
import com.obvefen.api.reward.data.order.Order;
import com.obvefen.api.reward.data.order.OrderRequest;
import com.obvefen.api.reward.data.skill.SkillChallenge;
import com.obvefen.api.reward.data.skill.SkillQuestion;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.ManagerBase;
import com.obvefen.core.reward.OffersController;
import com.obvefen.core.reward.OrdersController;
import com.obvefen.core.reward.SkillsController;
import com.obvefen.core.reward.data.order.CoreAddress;
import com.obvefen.core.reward.data.order.CoreOrderRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Forwards offer, order and skill results from the core controllers to the registered
 * RewardsListener on the handler, and caches the latest fetched offers and orders for getOffers
 * and getOrders.
 */
public class RewardsManager extends ManagerBase{
    private static final String TAG = "ObveFen.Reward";
    List<Offer> _latestOffers = new ArrayList<Offer>();
    List<Order> _latestOrders = new ArrayList<Order>();
    private final OffersController _offerController;
    private final OrdersController _orderController;
    private final SkillsController _skillController;

    ///////////////////////////////////////////////////////////////////////////
    ////////////////// Listeners Definition ///////////////////////////////////
    private OffersController.FromOfferController _fromOfferListener =
            new OffersController.FromOfferController() {
                @Override
                public void onOfferFetched(final List<Offer> offers) {
                    // The cache takes the controller's list by reference, replacing any earlier
                    // list rather than merging with it.
                    _latestOffers = offers;
                    // Paired with userIsChanged() in getOffers and getOrders, which decides
                    // whether this cache is cleared before it is returned.
                    updateUserID();
                    // Delivery is deferred to the handler, so the listener is looked up when the
                    // runnable runs, not when the result arrives. If no listener is present by
                    // then, the event is dropped.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }
                            ((RewardsListener) _developerListener.get()).onOffersFetched(
                                    Collections.unmodifiableList(offers));
                        }
                    });
                }

                @Override
                public void onFailure(final ObveFenError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }
                            ((RewardsListener) _developerListener.get()).onFailure(error);

                        }
                    });
                }
            };

    private OrdersController.FromOrderController _fromOrderListener =
            new OrdersController.FromOrderController() {
                // Placing an order does not touch _latestOrders. getOrders shows the new order
                // only after a later fetchOrders result arrives.
                @Override
                public void onOrdered(final Order order) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }

                            ((RewardsListener) _developerListener.get()).onOrderPlaced(order);
                        }
                    });
                }

                @Override
                public void onOrderFetched(final List<Order> orders) {
                    // Same caching rule as offers: replaced wholesale on each fetch result.
                    _latestOrders = orders;
                    updateUserID();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }
                            ((RewardsListener) _developerListener.get()).onOrdersFetched(
                                    Collections.unmodifiableList(orders));
                        }
                    });
                }

                @Override
                public void onFailure(final ObveFenError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }

                            ((RewardsListener) _developerListener.get()).onFailure(error);
                        }
                    });
                }
            };

    SkillsController.FromSkillsController _fromSkillsListener =
            new SkillsController.FromSkillsController() {
                @Override
                public void onSkillsFetched(final SkillQuestion question) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }
                            ((RewardsListener) _developerListener.get()).onSkillQuestionFetched(question);
                        }
                    });
                }

                @Override
                public void onQuestionAnswered(final SkillChallenge chall) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }
                            ((RewardsListener) _developerListener.get()).onSkillQuestionAnswered(chall);
                        }
                    });
                }

                @Override
                public void onFailure(final ObveFenError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_developerListener == null || _developerListener.get() == null) {
                                return;
                            }
                            ((RewardsListener) _developerListener.get()).onFailure(error);
                        }
                    });
                }
            };
    ///////////////////////////////////////////////////////////////////////////

    public RewardsManager(SessionContext sessionContext) {
        super();
        // A null context aborts construction, so any constructed instance holds three non-null
        // controllers.
        if (sessionContext == null) {
            _offerController = null;
            _orderController = null;
            _skillController = null;
            throw new IllegalStateException("Can't call constructor.  Get from ObveFen");
        }

        // The listener fields are set by field initializers, which run after super() and before
        // this body. That is why they are non-null when handed to the controllers here.
        _offerController = new OffersController(_fromOfferListener);
        _orderController = new OrdersController(_fromOrderListener);
        _skillController = new SkillsController(_fromSkillsListener);
    }

    /**
     * Fetches offers you are allowed to claim.
     *
     * @return Returns true if the request was passed on. False if the rewards manager was not obtained from ObveFen.
     */
    public boolean fetchOffers() {
        // The cast selects the Locale overload. Null means the default locale.
        return fetchOffers((Locale) null);
    }

    /**
     * Fetches offers you are allowed to claim.
     *
     * @param locale Specify specific locale; otherwise, null for default.
     * @return Returns true if the request was passed on. False if the rewards manager was not obtained from ObveFen.
     */
    public boolean fetchOffers(Locale locale) {
        // Returns false without forwarding anything. The result itself arrives later through
        // onOffersFetched or onFailure.
        if (_offerController == null) {
            Log.e(TAG, "Failed! Please make sure to get rewards manager from ObveFen class.");
            return false;
        }
        _offerController.fetchOffers(locale);
        return true;
    }

    /**
     * If user is changed, clear out any cached offers and return recently fetched offers.
     * If fetchOffers hasn't been called, this will be an empty list.
     *
     * @return get the (cached) list of offers.
     */
    public List<Offer> getOffers() {
        // When the user has changed, the cached list is emptied in place before it is returned.
        // With no fetch yet, the result is the initial empty list.
        if (userIsChanged())
            _latestOffers.clear();
        // The returned view wraps the list object held at this moment. A later fetch replaces the
        // field, so an earlier view keeps showing the older list.
        return Collections.unmodifiableList(_latestOffers);
    }

    /**
     * Fetches orders that the user has placed.
     *
     * @return Returns true if the request was passed on. False if the rewards manager was not obtained from ObveFen.
     */
    public boolean fetchOrders() {
        if (_orderController == null) {
            Log.e(TAG, "Failed! Please make sure to get rewards manager from ObveFen class.");
            return false;
        }
        _orderController.fetchOrders();
        return true;
    }

    /**
     * If user is changed, clear out any cached orders and return recently fetched orders.
     * If fetchOrders hasn't been called, this will be an empty list.
     *
     * @return Returns order.
     */
    public List<Order> getOrders() {
        // Same user-change rule as getOffers.
        if (userIsChanged())
            _latestOrders.clear();
        return Collections.unmodifiableList(_latestOrders);
    }

    /**
     * Builder used to create an Address.
     *
     * @return the address buider.
     */
    public static Address.Builder addressBuilder() {
        return new CoreAddress.Builder();
    }

    /**
     * Builder used to create an OrderRequest.
     *
     * @param offerId  the offerId used in an OrderRequest.
     * @param quantity the quantity used in an OrderRequest.
     * @return the orderRequest builder.
     */
    public static OrderRequest.Builder orderRequestBuilder(String offerId, int quantity) {
        // offerId and quantity are passed to the builder unchecked here.
        return new CoreOrderRequest.Builder(offerId, quantity);
    }

    /**
     * Place an order with the Reward service.
     *
     * @param orderRequest the orderRequest specifying offer and quantity.
     * @return Returns true if the order request was passed on.
     */
    public boolean placeOrder(OrderRequest orderRequest) {
        if (_orderController == null) {
            Log.e(TAG, "Failed! Please make sure to get rewards manager from ObveFen class.");
            return false;
        }

        // A null request is rejected before reaching the controller, and no onFailure callback is
        // posted for it.
        if(orderRequest == null) {
            Log.e(TAG, "Failed! Please make sure to create OrderRequest first.");
            return false;
        }

        _orderController.placeOrder(orderRequest);
        return true;
    }

    /**
     * Fetches a question for the skill challenge.
     *
     * @return Returns true if the request was passed on. False if the rewards manager was not obtained from ObveFen.
     */
    public boolean fetchSkillQuestion() {
        if (_skillController == null) {
            Log.e(TAG, "Failed! Please make sure to get rewards manager from ObveFen class.");
            return false;
        }

        _skillController.fetchSkillQuestion();
        return true;
    }

    /**
     * Answer the question of the skill challenge.
     *
     * @param offerID    Offer which this skill question is based on.
     * @param questionID Question that you are asking.
     * @param answer     Answer to the skill question.
     * @return Returns true if didn't fail the basic preconditions.
     */
    public boolean answerSkillQuestion(String offerID, String questionID, String answer) {
        if (_skillController == null) {
            Log.e(TAG, "Failed! Please make sure to get rewards manager from ObveFen class.");
            return false;
        }

        // Checks run in order: offer ID, question ID, then answer. The first failure logs and
        // returns false. An empty string is rejected the same as null, so the controller only ever
        // receives three non-empty strings.
        if (offerID == null || offerID.isEmpty()) {
            Log.e(TAG, "Failed! Please make sure to provide valid offer ID.");
            return false;
        }

        if (questionID == null || questionID.isEmpty()) {
            Log.e(TAG, "Failed! Please make sure to provide valid question ID.");
            return false;
        }

        if (answer == null || answer.isEmpty()) {
            Log.e(TAG, "Failed! Please make sure to provide answer for the question.");
            return false;
        }

        // True only means the request was forwarded. The outcome comes through
        // onSkillQuestionAnswered or onFailure.
        _skillController.answerSkillQuestion(offerID, questionID, answer);
        return true;
    }

    /**
     * Failures reported at the manager level reach the same RewardsListener.onFailure as
     * controller failures, with the same deferred listener check.
     */
    @Override
    public void onFailure(final ObveFenError error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (_developerListener == null || _developerListener.get() == null) {
                        return;
                    }
                    ((RewardsListener) _developerListener.get()).onFailure(error);
                }
            });
    }
}
