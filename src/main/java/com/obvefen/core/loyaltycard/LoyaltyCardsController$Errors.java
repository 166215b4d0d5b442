/*
 * Turns the error and errors maps of a failed reply into a code, a readable message and a raw map,
 * preferring errors whenever it is present.
 */
package com.obvefen.core.loyaltycard;

import java.util.Map;

class LoyaltyCardsController$Errors
{
    private final Map<String, Object> error;
    private final Map<String, Object> errors;

    public LoyaltyCardsController$Errors(Map<String, Object> _error, Map<String, Object> _errors)
    {
        this.error = _error;
        this.errors = _errors;

    }

    public String getCode()
    {
        return (errors != null) && (errors.get("code") != null) ? (String)errors.get("code") : "Unknown code";
    }

    public String getMessage()
    {
        if(errors != null)
        {
            // A message entry wins; otherwise each field of loyalty_card adds its name and value.
            // With number mapped to X and then retailer_id to Y, the result is " number X,
            // retailer_id Y", leading space included.
            if(errors.get("message") != null)
            {
                return (String)errors.get("message");
            }
            else if(errors.get("loyalty_card") != null)
            {
                // field-level errors: joins each field with its error list
                String                msg = "";
                Map<String, Object>   fieldErrors = (Map<String, Object>)errors.get("loyalty_card");
                Map.Entry<Object, Object> entry;
                for(Object field : fieldErrors.entrySet())
                {
                    entry = (Map.Entry<Object, Object>)field;
                    msg  += (String.format("%s %s %s", (msg.length() > 0 ? "," : ""), entry.getKey(), entry.getValue()));
                }
                return msg;
            }
        }

        // Also reached when errors is null or holds neither message nor loyalty_card.
        return "UNKNOWN issue";
    }

    public Map<String, Object> getRaw()
    {
        return errors != null ? errors : error;
    }
}
