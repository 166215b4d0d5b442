/*
 * Models one points transaction parsed from a reply map. The constructor removes each known key
 * from the caller's map, reading balance and points as integers with 0 as fallback and the rest as
 * strings, then keeps the leftover keys as a read-only extras view. The transaction, source and
 * type getters map stored text to enum constants on each call. They match exact lowercase strings
 * and return UNKNOWN for null or unmatched text.
 */
package com.obvefen.core.transaction.data;

import com.obvefen.api.transaction.data.Transaction;
import com.obvefen.api.transaction.data.Transaction.TransactionKind;
import com.obvefen.api.transaction.data.Transaction.TransactionPointsType;
import com.obvefen.api.transaction.data.Transaction.TransactionSource;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CoreTransaction implements Transaction {
    private final int              balance;
    private final String           date;
    private final String           description;
    private final int              points;
    private final String           record_id;
    private final String           record_model_id;
    private final String           transaction;
    private final String           source;
    private final String           type;

    @SuppressWarnings("unused")
    private final Map              extras;


    public CoreTransaction(Map map) {
        // With a default of 0, a missing balance looks the same as a real zero balance.
        this.balance      = CoreUtils.asInt(map.remove("balance"), 0);
        // These are plain casts: a value of another type, for example a number under date, throws
        // ClassCastException, which TransactionsController reports as a generic failure.
        this.date         = (String) map.remove("date");
        this.description  = (String) map.remove("description");
        this.points       = CoreUtils.asInt(map.remove("points"), 0);
        this.record_id    = (String) map.remove("record_id");
        // Unlike record_id, this value is converted with asString instead of cast.
        this.record_model_id = CoreUtils.asString(map.remove("record_model_id"));
        this.transaction  = (String) map.remove("transaction");
        this.source   = (String) map.remove("source");
        this.type         = (String) map.remove("type");
        // The view wraps the same map the keys were removed from, so later changes the caller
        // makes to that map show through extras.
        this.extras       = Collections.unmodifiableMap(map);
    }

    @Override
    public int getBalance() {
        return balance;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public String getRecordID() {
        return record_id;
    }

    @Override
    public String getRecordModelID() {
        return record_model_id;
    }

    @Override
    public Transaction.TransactionKind getTransaction() {
        Transaction.TransactionKind kind;
        // A null is swapped for the empty string because switching on a null String throws
        // NullPointerException; the empty string then falls to default. Matching is
        // case-sensitive, so "Credit" also gives UNKNOWN.
        switch (transaction != null ? transaction : "") {
            case "credit":
                kind = Transaction.TransactionKind.CREDIT;
                break;
            case "debit":
                kind = Transaction.TransactionKind.DEBIT;
                break;
            default:
                kind = Transaction.TransactionKind.UNKNOWN;
                break;
        }
        return kind;
    }

    @Override
    public Transaction.TransactionSource getSource() {
        Transaction.TransactionSource source;

        // Uses the same null guard as getTransaction; for example, "merchant_rewards" gives
        // MERCHANT_REWARDS, and an unlisted value such as "referral" gives UNKNOWN.
        String s = this.source != null ? this.source : "";

        switch (s) {
            case "achievement":
                source = Transaction.TransactionSource.ACHIEVEMENT;
                break;
            case "contest":
                source = Transaction.TransactionSource.CONTEST;
                break;
            case "sponsor":
                source = Transaction.TransactionSource.SPONSOR;
                break;
            case "merchant_rewards":
                source = Transaction.TransactionSource.MERCHANT_REWARDS;
                break;
            case "enterprise":
                source = Transaction.TransactionSource.ENTERPRISE;
                break;
            case "comp":
                source = Transaction.TransactionSource.COMP;
                break;
            case "used":
                source = Transaction.TransactionSource.USED;
                break;
            default:
                source = Transaction.TransactionSource.UNKNOWN;
                break;
        }

        return source;
    }

    @Override
    public Transaction.TransactionPointsType getType() {
        Transaction.TransactionPointsType type;

        // Some strings also appear in getSource, such as "achievement", "sponsor" and "comp", but
        // here they map to TransactionPointsType constants; "comp" gives COMPED.
        switch (this.type != null ? this.type : "") {
            case "donation":
                type = Transaction.TransactionPointsType.DONATION;
                break;
            case "sweepstakes":
                type = Transaction.TransactionPointsType.SWEEPSTAKES;
                break;
            case "merchandise":
                type = Transaction.TransactionPointsType.MERCHANDISE;
                break;
            case "digital":
                type = Transaction.TransactionPointsType.DIGITAL;
                break;
            case "physical":
                type = Transaction.TransactionPointsType.PHYSICAL;
                break;
            case "receipt":
                type = Transaction.TransactionPointsType.RECEIPT;
                break;
            case "loyalty_card":
                type = Transaction.TransactionPointsType.LOYALTY_CARD;
                break;
            case "achievement":
                type = Transaction.TransactionPointsType.ACHIEVEMENT;
                break;
            case "historical":
                type = Transaction.TransactionPointsType.HISTORICAL;
                break;
            case "sponsor":
                type = Transaction.TransactionPointsType.SPONSER;
                break;
            case "image_validation":
                type = Transaction.TransactionPointsType.IMAGE_VALIDATION;
                break;
            case "comp":
                type = Transaction.TransactionPointsType.COMPED;
                break;
            case "offer":
                type = Transaction.TransactionPointsType.OFFER;
                break;
            default:
                type = Transaction.TransactionPointsType.UNKNOWN;
                break;
        }

        return type;
    }


    /**
     * Lets callers pass an absent map straight through, as TransactionResult does for each list
     * element; a non-null map is changed by the constructor, which removes its known keys.
     */
    public static Transaction make(Map map) {
        return (null == map) ? null : new CoreTransaction(map);
    }
}
