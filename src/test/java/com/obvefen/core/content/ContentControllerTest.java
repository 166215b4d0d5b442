/*
 * Checks ContentController against the server that ServerTest runs. Three items are seeded under
 * the "home" placement, then one paged fetch and two single-item fetches are made. Each result is
 * read back from the listener calls in the order they were made.
 */
package com.obvefen.core.content;

import static org.junit.Assert.assertEquals;

import com.obvefen.api.content.data.Content;
import com.obvefen.test.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentControllerTest extends ServerTest {

    @SuppressWarnings("unchecked")
    @Test
    public void fetchesAPlacementsPageAndSingleItems() throws Exception {
        server.receipts.addContent("home", "1", "internal", "First");
        server.receipts.addContent("home", "2", "internal", "Second");
        server.receipts.addContent("home", "3", "external", "Partner");
        ContentController controller = new ContentController(recorder(ContentListener.class));

        // With three items seeded, the arguments 2 and 2 return a single item, id 3, which is the
        // one left after the first two.
        controller.fetchContents("home", 2, 2);
        Object[] page = next("onContentsFetched");
        List<Content> contents = (List<Content>) page[1];
        assertEquals("home", page[2]);
        assertEquals(1, contents.size());
        assertEquals("3", contents.get(0).getID());

        controller.fetchSingleContent("2");
        assertEquals("Second", ((Content) next("onSingleContentFetched")[1]).getData().get("title"));
        // The item seeded as "external" is reached by this call and is reported through the same
        // onSingleContentFetched callback.
        controller.fetchSingleExternalContent("3");
        assertEquals("Partner", ((Content) next("onSingleContentFetched")[1]).getData().get("title"));
    }
}
