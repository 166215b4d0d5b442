package com.obvefen.core.transaction;

import android.net.Uri;

import com.obvefen.core.CoreUtils;
import com.obvefen.net.request.ParamsProvider;

import java.util.Locale;

class TransactionsController$TransactionFetch implements ParamsProvider {

    private String startDate, endDate, cursor;
    private int limit;
    private Locale locale;


    public TransactionsController$TransactionFetch(String sinceDate, String untilDate, int limit, String cursor, Locale locale) {
        this.startDate = sinceDate;
        this.endDate = untilDate;
        this.limit = limit;
        this.cursor = cursor;
        this.locale = locale;
    }


    /**
     * Builds the query string, leaving out every null value and any limit of zero or less. The
     * dates and the cursor are URL-encoded.
     * Example: start date D with limit 20 gives start_date=D&limit=20.
     */
    @Override
    public String toParams() {

        String params = "";

        if (startDate != null)
            params = "start_date=" + Uri.encode(startDate);

        if (endDate != null)
            params += "&end_date=" + Uri.encode(endDate);

        if (limit > 0)
            params += "&limit=" + limit;

        if (cursor != null)
            params += "&cursor=" + Uri.encode(cursor);

        if (locale != null)
            params += "&locale=" + CoreUtils.localeToString(locale);

        return params;


    }

}
