/*
 * Walks InboxController through creating, fetching, marking read and deleting messages, and
 * compares the controller's cached list with the server's per-user inbox. Each call is followed by
 * next on its callback, so the steps run in order. Each result is then in place before the
 * assertion that follows it.
 */
package com.obvefen.core.inbox;

import static org.junit.Assert.assertEquals;

import com.obvefen.api.inbox.data.InboxMessage;
import com.obvefen.api.inbox.data.NewInboxMessage;
import com.obvefen.test.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InboxControllerTest extends ServerTest {

    @SuppressWarnings("unchecked")
    @Test
    public void createsFetchesReadsAndDeletesMessages() throws Exception {
        InboxController controller = new InboxController(recorder(InboxController.FromInboxController.class));
        for (String subject : new String[]{"Hello", "Offer", "Reminder"}) {
            controller.createInboxMessage(new NewInboxMessage(subject, subject + " body"));
            assertEquals(subject, ((InboxMessage) next("onInboxMessageCreated")[1]).getSubject());
        }

        controller.fetchInboxMessages();
        List<InboxMessage> messages = (List<InboxMessage>) next("onInboxMessagesFetched")[1];
        assertEquals(3, messages.size());
        // Messages come back in creation order, so index 0 is the "Hello" message, still in state
        // NEW.
        assertEquals("Hello body", messages.get(0).getBody());
        assertEquals(InboxMessage.STATE_TYPES.NEW, messages.get(0).getState());

        controller.updateInboxMessageState(InboxMessage.STATE_TYPES.READ, messages.get(0).getID());
        next("onInboxMessagesStateUpdated");
        // getInboxMessages reflects the update locally, without a refetch.
        assertEquals(InboxMessage.STATE_TYPES.READ, controller.getInboxMessages().get(0).getState());

        controller.updateInboxMessagesState(InboxMessage.STATE_TYPES.DELETED,
                Arrays.asList(messages.get(1).getID(), messages.get(2).getID()));
        next("onInboxMessagesStateUpdated");
        // Deleting the other two removes them from both the controller's list and the server,
        // leaving one message whose state is now "read".
        assertEquals(1, controller.getInboxMessages().size());
        assertEquals(1, server.receipts.inbox.get(serverUser().id).size());
        assertEquals("read", server.receipts.inbox.get(serverUser().id).get(0).get("state"));

        // A controller that hasn't fetched them knows an updated message by its id and state alone.
        InboxController fresh = new InboxController(recorder(InboxController.FromInboxController.class));
        fresh.updateInboxMessageState(InboxMessage.STATE_TYPES.NEW, messages.get(0).getID());
        next("onInboxMessagesStateUpdated");
        // The body stays null because this controller never fetched the message's content.
        assertEquals(null, fresh.getInboxMessages().get(0).getBody());
    }
}
