/*
 * Fetches feed campaigns and opens feed messages. fetchCampaigns sends a GET for the campaigns
 * path with a locale. onComplete takes the "tiles" array inside the reply's "campaigns" object as
 * feed messages for the weakly held manager, which must implement FeedListener. openMessageById
 * looks up a message among those the campaigns manager holds and acts on its action type,
 * presenting a portal activity for full-screen messages that have a URL.
 */
package com.obvefen.core.feed;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.message.data.Message;
import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedController extends BaseController {
    public FeedController(ManagerListener managerListener) {
        super(managerListener);
    }

    /**
     * An explicit locale overrides the session locale, which overrides the default locale. The
     * query string carries no locale when all three are null.
     */
    public void fetchCampaigns(Locale locale) {
        String localeString = null;
        if (locale == null) {
            if (SessionContext.getInstance().getLocale() != null) {
                locale = SessionContext.getInstance().getLocale();
            } else {
                locale = CoreUtils.getDefaultLocale();
            }
        }
        localeString = locale != null ? CoreUtils.localeToString(locale) : null;

        FeedParamsRequest feedParamsRequest = new FeedParamsRequest(this, localeString);
        getHttp(FeedRequest.FETCH_CAMPAIGNS, feedParamsRequest);
    }


    @Override
    public void onComplete(RequestKind kind, HttpResponse httpResponse, Throwable throwable, int statusCode,
        Map<String, List<String>> headers) {
        // The cast sits outside the try, so a manager not implementing FeedListener throws here. A
        // collected manager means the reply is silently dropped.
        FeedListener feedListener = _managerListener != null && _managerListener.get() != null ?
            (FeedListener) _managerListener.get() : null;

        if (feedListener != null) {
            try {
                // A null or empty body gives null from Gson; syntax errors throw into the catch
                // below.
                Map parsedResponse = _gson.fromJson(httpResponse.getBody(), Map.class);
                if (parsedResponse == null) {
                    feedListener.onFailure(new ObveFenError(
                        String.format(Locale.getDefault(), "Malformed Json returned: [%s]",
                            httpResponse.getBody())));
                    return;
                }

                Response response = new Response(parsedResponse);
                if (response.isOk()) {
                    // Only FETCH_CAMPAIGNS is handled, so a successful reply of any other kind
                    // leads to no listener call.
                    if (kind == FeedRequest.FETCH_CAMPAIGNS) {
                        // A reply without "campaigns" makes create return null, which is reported
                        // as a failure. Campaigns without "tiles" yield an empty message list
                        // instead.
                        FeedTilesResult result =
                            FeedTilesResult.create((Map) parsedResponse.remove("campaigns"));
                        if (result != null) {
                            feedListener.onFeedMessagesFetched(
                                result.getFeedMessages());
                        } else {
                            feedListener.onFailure(
                                new ObveFenError(String.format(Locale.US,
                                    "Didn't get a Result: [%s]", httpResponse.getBody())));
                        }
                    }
                } else {
                    // By now parsedResponse has lost status, error, errors and campaigns, so
                    // getRawData holds only what remains of the reply.
                    FeedErrorInfo errorInfo = new FeedErrorInfo(response.error,
                        response.errors);
                    feedListener.onFailure(
                        new ObveFenError(ObveFenError.Type.ServerError, errorInfo.getCode(),
                            errorInfo.getMessage(), response.getRawData())
                    );
                }
            } catch (Exception ex) {
                // Also reached when a campaigns value or a tile is not a Map, or an error code is
                // not a string, since each fails a cast.
                feedListener.onFailure(new ObveFenError("Campaign Response Failed!"));
            }
        }
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object request) {
        FeedListener feedListener = _managerListener != null && _managerListener.get() != null ?
            (FeedListener) _managerListener.get() : null;
        if (feedListener != null) {
            feedListener.onFailure(error);
        }
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        // Every kind maps to the same path, since FETCH_CAMPAIGNS is the only kind this controller
        // sends.
        builder.withUrl(":host/api/v1/apps/:appid/campaigns.json");
    }

    /**
     * Opens only the first message whose ID equals messageId. A null or empty list, or no match,
     * does nothing.
     */
    public void openMessageById(String messageId, int requestCode) {
        List<FeedMessage> feedMessages =
            ObveFen.getInstance().getCampaignsManager().getFeedMessages();
        if (feedMessages != null && feedMessages.size() > 0) {
            for (FeedMessage feedMessage : feedMessages) {
                if (feedMessage.getMessageID().equals(messageId)) {
                    openMessage(feedMessage, requestCode);
                    break;
                }
            }
        }
    }

    public void openMessage(Message feedmessage, int requestCode) {
        Message.MessageActionType actionType = feedmessage.getActionType();
        String actionUrl = feedmessage.getActionURL();
        performAction(actionType, actionUrl, requestCode);
    }

    /**
     * Only FULL_SCREEN with a non-null URL acts, presenting the portal activity with that URL and
     * the request code; a null type or any other type is ignored.
     */
    private void performAction(Message.MessageActionType actionType, String actionUrl,
        int requestCode) {
        if (actionType == null) {
            return;
        }

        switch (actionType) {
            case FULL_SCREEN: {
                if (actionUrl != null) {
                    ObveFen.getInstance()
                        .presentActivity(ObveFen.ActivityType.PORTAL, actionUrl, actionUrl != null
                                ?
                                requestCode : null
                        );
                }
            }
            break;
            default:
                break;
        }
    }
}
