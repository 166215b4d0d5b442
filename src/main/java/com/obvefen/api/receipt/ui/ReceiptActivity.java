/*
 * Builds its layout in code from the attributes in the intent and collects the picked image URIs
 * into a list. It then uploads them through the receipts manager, with itself set as the manager's
 * listener. While the upload runs, it forwards each callback to the app's listener if the intent
 * asked for that. On success or failure it puts that listener back on the manager and finishes.
 */
package com.obvefen.api.receipt.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvefen.api.BaseActivity;
import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.receipt.ReceiptsListener;
import com.obvefen.api.receipt.ReceiptsManager;
import com.obvefen.api.receipt.data.Receipt;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The receipt upload screen: the receipt's title and description, images picked with the
 * system's picker, and an upload through {@link ReceiptsManager#uploadReceiptImages}. It finishes
 * with RESULT_OK, or RESULT_CANCELED and the error in the extra "result".
 */
public class ReceiptActivity extends BaseActivity implements ReceiptsListener {
    public static final String EXTRA_PLACEMENT_ID = "com.obvefen.receipt.placement_id";
    public static final String EXTRA_REQUEST_ID = "com.obvefen.receipt.request_id";
    public static final String EXTRA_ATTRIBUTES = "com.obvefen.receipt.attributes";
    /**
     * When true, upload() takes the manager's current listener so that the app still gets the
     * callbacks.
     */
    public static final String EXTRA_NOTIFY_LISTENER = "com.obvefen.receipt.notify_listener";
    /**
     * The request code that onActivityResult checks to tell picker results apart from others.
     */
    static final int PICK_IMAGES = 1;

    /**
     * Static, so colours set once apply to every later screen until they are set again; each stays
     * null until then.
     */
    private static String backgroundColor;
    private static String titleBarColor;
    private static String buttonColor;
    private static String buttonTextColor;
    private static String accentColor;

    /**
     * Grows with each picker result and is never cleared, so repeated picks add up. Its size
     * drives the count text and whether Upload is enabled.
     */
    final List<Uri> images = new ArrayList<>();
    TextView imageCount;
    Button addButton;
    Button uploadButton;
    /**
     * The listener that callbacks are forwarded to, and that is put back on the manager when the
     * screen finishes; null when no notification was asked for.
     */
    private ReceiptsListener appListener;

    /**
     * Colours of every upload screen opened afterwards, as "#RRGGBB"; null keeps the default.
     */
    public static void setUploadReceiptActivityColors(String background, String titleBar, String button,
                                                      String buttonText, String accent) {
        backgroundColor = background;
        titleBarColor = titleBar;
        buttonColor = button;
        buttonTextColor = buttonText;
        accentColor = accent;
    }

    /**
     * With text true the view must be a TextView, since setTextColor is used; otherwise its
     * background is set. Color.parseColor throws on a malformed string.
     */
    private static void color(View view, String color, boolean text) {
        if (color != null) {
            if (text) {
                ((TextView) view).setTextColor(Color.parseColor(color));
            } else {
                view.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> attributes = attributes();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(attributes.get(ReceiptsManager.RECEIPT_ATTRIBUTE_TITLE));
        TextView description = new TextView(this);
        description.setText(attributes.get(ReceiptsManager.RECEIPT_ATTRIBUTE_DESCRIPTION));
        imageCount = new TextView(this);
        addButton = new Button(this);
        addButton.setText("Add image");
        uploadButton = new Button(this);
        uploadButton.setText("Upload");
        for (View view : new View[]{title, description, imageCount, addButton, uploadButton}) {
            layout.addView(view);
        }
        color(layout, backgroundColor, false);
        // The title-bar colour is applied as the title's background.
        color(title, titleBarColor, false);
        color(imageCount, accentColor, true);
        for (Button button : new Button[]{addButton, uploadButton}) {
            color(button, buttonColor, false);
            color(button, buttonTextColor, true);
        }
        setContentView(layout);
        // The list starts empty, so this shows "0 images" and disables Upload until something is
        // picked.
        showImageCount();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EXTRA_ALLOW_MULTIPLE lets the picker return several images as clip data.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pick, PICK_IMAGES);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> attributes() {
        // The attributes arrive as a serialized HashMap. A missing extra gives an empty map, so
        // get() returns null instead of failing.
        HashMap<String, String> attributes =
                (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_ATTRIBUTES);
        return attributes != null ? attributes : new HashMap<String, String>();
    }

    private void showImageCount() {
        imageCount.setText(images.size() + " images");
        uploadButton.setEnabled(!images.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES && resultCode == RESULT_OK && data != null) {
            // Several picks come as clip data and a single one through getData; both are appended.
            // For example, picking 3 images and then 2 more shows "5 images".
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    images.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                images.add(data.getData());
            }
            showImageCount();
        }
    }

    private void upload() {
        ReceiptsManager manager = ObveFen.getInstance().getReceiptsManager();
        // Takes the app's listener only when asked to, and only when the weak reference still
        // holds a ReceiptsListener.
        if (getIntent().getBooleanExtra(EXTRA_NOTIFY_LISTENER, false) && manager._developerListener != null
                && manager._developerListener.get() instanceof ReceiptsListener) {
            appListener = (ReceiptsListener) manager._developerListener.get();
        }
        // From here on the manager reports to this screen instead of to the app's listener.
        manager.setListener(this);
        // Disabled so the same list is not uploaded twice.
        uploadButton.setEnabled(false);
        String token = manager.uploadReceiptImages(images, getIntent().getStringExtra(EXTRA_REQUEST_ID),
                getIntent().getStringExtra(EXTRA_PLACEMENT_ID), new JSONObject(attributes()), true);
        // A null token means no upload started and no callback will come, so the screen finishes
        // itself.
        if (token == null) {
            finishWith(RESULT_CANCELED, "The images could not be read");
        }
    }

    private void finishWith(int result, String error) {
        // Puts the app's listener back, or null if none was taken, before finishing.
        ObveFen.getInstance().getReceiptsManager().setListener(appListener);
        // Success returns no intent; a failure puts its message under "result".
        setResult(result, error == null ? null : new Intent().putExtra("result", error));
        finish();
    }

    @Override
    public void onProgress(Receipt receipt) {
        imageCount.setText(images.size() + " images, uploading");
        if (appListener != null) {
            appListener.onProgress(receipt);
        }
    }

    @Override
    public void onReceiptsFetched(List<Receipt> receipts) {
        if (appListener != null) {
            appListener.onReceiptsFetched(receipts);
        }
    }

    @Override
    public void onReceiptUploaded(Receipt receipt) {
        if (appListener != null) {
            appListener.onReceiptUploaded(receipt);
        }
        // Each successful upload ends the screen, after the app's listener has been told.
        finishWith(RESULT_OK, null);
    }

    @Override
    public void onFailure(ObveFenError error) {
        if (appListener != null) {
            appListener.onFailure(error);
        }
        finishWith(RESULT_CANCELED, error.getMessage());
    }
}
