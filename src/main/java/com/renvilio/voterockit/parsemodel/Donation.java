/*
 * Maps a Parse Donation row, giving only the field names for user, campaign, amount and the Stripe
 * transaction id and status; it adds no behaviour to ParseObject.
 */
package com.renvilio.voterockit.parsemodel;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Donation")
public class Donation extends ParseObject {
    public static final String KEY_user = "user";
    public static final String KEY_campaign = "campaign";
    public static final String KEY_amount = "amount";
    public static final String KEY_stripeTransactionId = "stripeTransactionId";
    public static final String KEY_stripeTransactionStatus = "stripeTransactionStatus";
}
