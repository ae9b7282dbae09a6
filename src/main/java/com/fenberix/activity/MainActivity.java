/*
 * Starts the app by letting the user pick a photo for a portrait or a landscape frame. Each button
 * launches the system content picker with its own request code, and onActivityResult decodes the
 * returned photo into the shared Session before opening Decorate. Alongside it the Session
 * receives a resource URL for the first bundled frame of the chosen orientation. A background
 * thread started in onCreate downloads a JSON frame description and hands its fields to the
 * Session on the UI thread, so this file writes Session only from the main thread.
 */
package com.fenberix.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.fenberix.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import module.base.ActivityBase;
import module.base.Session;
import module.constants.AppConstants;

/**
 * The start: picks a photo for a portrait or a landscape frame and opens Decorate with it.
 */
public class MainActivity extends ActivityBase {

    /**
     * Request codes passed to the picker; onActivityResult tells the orientation apart by them.
     */
    private static final int PICK_POTRAIT = 1;
    private static final int PICK_LANDSCAPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_potrait).setOnClickListener(v -> pickImage(PICK_POTRAIT));
        findViewById(R.id.btn_landscape).setOnClickListener(v -> pickImage(PICK_LANDSCAPE));
        // The fetch does network I/O, so it runs off the main thread, and it may finish before or
        // after a photo is picked.
        new Thread(this::fetchFrameList).start();
    }

    private void pickImage(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /**
     * The picked photo goes to the session with the first bundled frame of its orientation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without touching the session.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any request code other than PICK_LANDSCAPE selects the portrait frame category.
        String category = requestCode == PICK_LANDSCAPE ? AppConstants.landframe : AppConstants.potraitframe;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Session session = Session.getInstance();
            session.setBitmap(BitmapFactory.decodeStream(in));
            // The URL names the drawable built from the category plus "0", the same
            // prefix-plus-index naming GalleryAdapter uses for a bundled item at position 0.
            session.setImageUrl("android.resource://" + getPackageName() + "/drawable/" + category + "0");
            startActivity(new Intent(this, Decorate.class).putExtra("category", category));
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the remote frame list into the session. Any failure leaves the short URL empty, so
     * Decorate lists the bundled frames alone.
     */
    private void fetchFrameList() {
        try (InputStream in = new URL(AppConstants.LINK_APP).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token. All four
            // keys must be present, or getString or getInt throws JSONException and the catch
            // below runs.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            String shortUrl = json.getString("shortUrl");
            String longUrl = json.getString("longUrl");
            String ext = json.getString("ext");
            int count = json.getInt("count");
            // Values are read into locals before anything is posted, so the session gets either
            // all four fields or, on failure, only the emptied short URL.
            runOnUiThread(() -> {
                Session session = Session.getInstance();
                session.setshortUrl(shortUrl);
                session.setlongUrl(longUrl);
                session.setext(ext);
                session.setcount(count);
            });
        } catch (IOException | JSONException e) {
            runOnUiThread(() -> Session.getInstance().setshortUrl(""));
        }
    }
}
