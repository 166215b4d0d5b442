package com.obvefen.api.message;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.core.controller.DeveloperListener;

/**
 * Callbacks MessagesManager posts through its handler; each one is skipped when no listener is
 * set.
 */
public interface MessagesListener extends DeveloperListener {

    /**
     * Called when a notification message is received.
     */
    public void onNotificationMessage(NotificationMessage message);

    /**
     * Called if some error occurred.
     * <p>
     *     The error will be supplied as a parameter.
     * </p>
     */
    public void onFailure(ObveFenError error);
}
