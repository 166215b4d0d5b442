package com.obvefen.api.transaction.data;

/**
 * A transaction's direction, points type and source are three separate enums, and each ends in
 * UNKNOWN.
 */
public interface Transaction {
    int getPoints();

    /**
     * Despite its name, this returns the TransactionKind, telling a DEBIT from a CREDIT, and not
     * another Transaction.
     */
    TransactionKind getTransaction();

    /**
     * The date is a plain String whose format this interface does not fix, unlike the ISO 8601
     * times documented on Offer and Order.
     */
    String getDate();

    TransactionSource getSource();

    /**
     * The points type and the source overlap under different spellings: SPONSER here versus
     * SPONSOR in TransactionSource, and ACHIEVEMENT in both. Match each enum's constant names
     * exactly.
     */
    TransactionPointsType getType();

    String getDescription();

    String getRecordModelID();

    String getRecordID();

    int getBalance();

    /**
     * Enumeration representing the different kinds of transaction a {@link Transaction}
     * can be.
     *
     */
    enum TransactionKind
    {
        /**
         * Indicates whether the transaction removed points.
         */
        DEBIT,

        /**
         * Indicates whether the transaction awarded points.
         */
        CREDIT,

        /**
         * Code branching on the kind needs a third case for UNKNOWN besides DEBIT and CREDIT.
         */
        UNKNOWN;


    }

    /**
     * Enumeration representing the types of points a {@link Transaction}
     * can involve.
     *
     */
    enum TransactionPointsType
    {
        /**
         * Indicates that the points that were earned or mutated can be donated to a charity.
         */
        DONATION,

        /**
         * Indicates that the points that were earned or mutated can be used towards sweepstakes.
         */
        SWEEPSTAKES,

        /**
         * Indicates that the points that were earned or mutated can be used towards merchandise.
         */
        MERCHANDISE,

        DIGITAL,

        /**
         * Indicates that the points that were earned or mutated can be used towards physical goods.
         */
        PHYSICAL,

        /**
         * Indicates that the points that were earned or mutated are associated with a receipt.
         */
        RECEIPT,

        /**
         * Indicates that the points that were earned or mutated are associated with a loyalty card.
         */
        LOYALTY_CARD,

        /**
         * Indicates that the points that were earned or mutated are associated with an achievement.
         */
        ACHIEVEMENT,

        /**
         * Indicates that the points that were earned or mutated are associated with a historical points transaction.
         */
        HISTORICAL,

        /**
         * Indicates that the points that were earned or mutated are associated with an image validation type of transaction.
         */
        IMAGE_VALIDATION,

        /**
         * Indicates that the points that were earned or mutated are associated with a sponsored points transaction.
         */
        SPONSER,

        /**
         * Indicates that the points that were earned or mutated are associated with a comped points transaction.
         */
        COMPED,

        /**
         * Indicates that the points that were earned or mutated are associated with an offer points transaction.
         */
        OFFER,

        UNKNOWN;
    }

    /**
     * Enumeration representing the different sources a {@link Transaction}
     * can come from.
     *
     */
    enum TransactionSource
    {
        /**
         * Indicates that the source of the transaction is triggered by an Achievement.
         */
        ACHIEVEMENT,

        /**
         * Indicates that the source of the transaction is triggered by a Contest.
         */
        CONTEST,

        /**
         * Indicates that the source of the transaction is triggered by a Sponsored transaction.
         */
        SPONSOR,

        /**
         * Indicates that the source of the transaction is triggered by Merchant Rewards.
         */
        MERCHANT_REWARDS,

        /**
         * Indicates that the source of the transaction is triggered by ObveFen internally.
         */
        ENTERPRISE,

        /**
         * Indicates that the source of the transaction is triggered by purchasing or comping of an item.
         */
        COMP,

        /**
         * Indicates that the source of the transaction is triggered by use of points during a transaction where the balance has been deducted.
         */
        USED,

        UNKNOWN;

    }
}
