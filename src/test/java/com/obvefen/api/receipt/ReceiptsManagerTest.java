/*
 * Exercises receipt uploads against the stub server. A three-image upload ends pending on the
 * server and sends a progress broadcast per image. An upload that failed offline is resumed with
 * its attributes kept, and each user's interrupted uploads are kept apart. The upload screen picks
 * two images and uploads them. Each test starts a session, gives the manager a fresh
 * DefaultHttpClient, clears incomplete uploads and records listener calls and local broadcasts.
 * The offline tests swap in a client whose every send fails.
 */
package com.obvefen.api.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.obvefen.api.ObveFen;
import com.obvefen.api.receipt.data.Receipt;
import com.obvefen.api.receipt.ui.ReceiptActivity;
import com.obvefen.core.SessionContext;
import com.obvefen.net.http.DefaultHttpClient;
import com.obvefen.net.http.HttpCallback;
import com.obvefen.net.http.HttpMethod;
import com.obvefen.test.ServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReceiptsManagerTest extends ServerTest {
    private ReceiptsManager manager;
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        startSession();
        manager = ObveFen.getInstance().getReceiptsManager();
        manager.setHttpClient(new DefaultHttpClient());
        // Earlier incomplete uploads are cleared before the listener is set, so they cannot show
        // up in this test's listings.
        manager.cleanOutIncompleteReceiptUploads();
        manager.setListener(recorder(ReceiptsListener.class));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded as action:image_count; an intent without that extra
                // reads as "null".
                broadcasts.add(intent.getAction() + ":" + intent.getStringExtra("image_count"));
            }
        };
        IntentFilter filter = new IntentFilter("receipt_progress");
        filter.addAction("receipt_uploaded");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    /**
     * Writes count small PNG files to the cache directory, named by index. Later calls reuse those
     * names and overwrite the earlier files.
     */
    private static List<Uri> images(int count) throws Exception {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    /** The server's receipt of the upload with this token. */
    private Map<String, Object> validation(String token) {
        for (Map<String, Object> validation : server.receipts.validations) {
            if (token.equals(validation.get("external_id"))) {
                return validation;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void uploadsEachImageUntilTheReceiptIsPendingThenListsIt() throws Exception {
        String token = manager.uploadReceiptImages(images(3), "campaign", "placement",
                new JSONObject().put("title", "Lunch"), true);
        assertTrue(token != null);
        Receipt receipt = (Receipt) next("onReceiptUploaded")[1];
        // The receipt's group id is the token the upload returned, and the server keeps that same
        // token as external_id.
        assertEquals(token, receipt.getGroupID());
        Map<String, Object> held = validation(token);
        assertEquals("pending", held.get("status"));
        assertEquals(3, ((List<?>) held.get("images")).size());
        // Four broadcasts arrive: a progress broadcast for each image, counting 1 to 3, then one
        // uploaded broadcast that carries no image_count. They can arrive after onReceiptUploaded,
        // hence the await.
        await(() -> broadcasts.size() == 4);
        assertEquals(Arrays.asList("receipt_progress:1", "receipt_progress:2", "receipt_progress:3",
                "receipt_uploaded:null"), broadcasts);

        manager.fetchReceipts(1, 10);
        assertEquals(1, ((List<Receipt>) next("onReceiptsFetched")[1]).size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void resumesAnInterruptedUploadWithItsAttributes() throws Exception {
        // With every send failing, both uploads below fail and stay stored as incomplete.
        goOffline();
        String token = manager.uploadReceiptImages(images(2), "campaign", "placement",
                new JSONObject().put("title", "Dinner"), false);
        next("onFailure");
        String dropped = manager.uploadReceiptImages(images(1), "campaign", "placement", null, false);
        next("onFailure");
        assertTrue(manager.hasIncompleteReceipts());
        assertTrue(manager.getIncompleteReceiptsUploadIDs().containsAll(Arrays.asList(token, dropped)));
        manager.cleanOutIncompleteReceiptUpload(dropped);
        // Cleaning out one upload by its id leaves only the other.
        assertEquals(Arrays.asList(token), manager.getIncompleteReceiptsUploadIDs());

        manager.setHttpClient(new DefaultHttpClient());
        // With a working client again, the stored upload is resumed. The server then receives the
        // title "Dinner" that was given when the upload first failed.
        manager.uploadIncompleteReceipt(token, false);
        next("onReceiptUploaded");
        Map<String, Object> held = validation(token);
        assertEquals("pending", held.get("status"));
        assertEquals("Dinner", ((Map<String, Object>) held.get("data")).get("title"));
        assertFalse(manager.hasIncompleteReceipts());
    }

    private void goOffline() {
        // Answers every request at once, on the calling thread, with an IOException in place of a
        // response.
        manager.setHttpClient(new DefaultHttpClient() {
            @Override
            public void send(String url, HttpMethod method, String body, HttpCallback callback,
                             Map<String, List<String>> headers) {
                callback.onResponse(null, new java.io.IOException("offline"), 0, null);
            }
        });
    }

    @Test
    public void keepsEachUsersInterruptedUploadsApart() throws Exception {
        goOffline();
        String token = manager.uploadReceiptImages(images(1), "campaign", "placement", null, false);
        next("onFailure");
        // The session's own user, whose incomplete upload was just stored.
        String ann = SessionContext.getInstance().getUserID();

        SessionContext.getInstance().setUserID("someone-else");
        // Under another user, ann's upload is neither reported nor listed, and resuming an unknown
        // token returns false.
        assertFalse(manager.hasIncompleteReceipts());
        assertFalse(manager.uploadIncompleteReceipt("unknown", false));
        assertTrue(manager.getIncompleteReceiptsUploadIDs().isEmpty());
        SessionContext.getInstance().setUserID(ann);
        // Back under ann, her upload is listed again, so the other user's reads left it in place.
        assertEquals(Arrays.asList(token), manager.getIncompleteReceiptsUploadIDs());

        // Asked to, another user's listing drops them.
        SessionContext.getInstance().setUserID("someone-else");
        manager.getIncompleteReceiptsUploadIDs(true);
        SessionContext.getInstance().setUserID(ann);
        // The listing made under the other user with true removed ann's record for good.
        assertTrue(manager.getIncompleteReceiptsUploadIDs().isEmpty());
    }

    @Test
    public void theUploadScreenUploadsThePickedImages() throws Exception {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put(ReceiptsManager.RECEIPT_ATTRIBUTE_TITLE, "Groceries");
        // The upload screen is started for a result; its intent is taken from the parent's shadow
        // and used to build the screen.
        manager.startUploadReceiptActivity(parent, "placement", "request", attributes);
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        ReceiptActivity screen = Robolectric.buildActivity(ReceiptActivity.class, started).setup().get();

        List<Uri> picked = images(2);
        click(screen, "Add image");
        // "Add image" opens a GET_CONTENT picker, whose intent the test answers itself.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The two picked images come back as ClipData, the first in the clip's constructor and the
        // second added as an item.
        ClipData clip = ClipData.newRawUri("images", picked.get(0));
        clip.addItem(new ClipData.Item(picked.get(1)));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        click(screen, "Upload");

        // The screen finishes with RESULT_OK once the upload is done, so the test waits for it to
        // finish.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<String, Object> held = null;
        // Picks the validation whose data title is "Groceries", which ties the attributes map to
        // what the server received. The last match wins, and held stays null if none matches.
        for (Map<String, Object> validation : server.receipts.validations) {
            held = "Groceries".equals(((Map<?, ?>) validation.get("data")).get("title")) ? validation : held;
        }
        assertEquals(2, ((List<?>) held.get("images")).size());
    }
}
