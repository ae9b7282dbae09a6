/*
 * Checks the frame picker: tapping a list item sets the frame image, confirmed by comparing the
 * frame view's corner pixel with the corner of the decoded frame image. The remote case serves
 * files from stubs/frames on local port 80, waits for Session's count to show the list arrived,
 * and expects those frames after the bundled ones.
 */
package com.fenberix.activity;

import static com.fenberix.AppDriver.pixel;
import static com.fenberix.AppDriver.startDecorate;
import static com.fenberix.AppDriver.tapItem;
import static com.fenberix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberix.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import module.base.Session;

/**
 * The Frames button: bundled frames, then the remote ones that the frame list names.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    @Test
    public void pickingABundledFramePutsItOverThePhoto() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        ImageView frame = decorate.findViewById(R.id.imageView2);
        RecyclerView frames = decorate.findViewById(R.id.recycler_view);
        decorate.findViewById(R.id.btn_chooseframes).performClick();
        // 30 bundled frames are listed before any remote ones.
        assertEquals(30, frames.getAdapter().getItemCount());
        tapItem(frames, 3);
        // The image's corner pixel stands for its border; the view is sampled at (1, 1), just
        // inside its edge.
        int border = BitmapFactory.decodeResource(decorate.getResources(), R.drawable.potrait3).getPixel(0, 0);
        // Frame images load in the background, so this polls until the pixel matches; the
        // assertion after it reports a timeout.
        waitFor(() -> pixel(frame, 1, 1) == border);
        assertEquals(border, pixel(frame, 1, 1));
    }

    /**
     * The stand-in frame server (stubs/frames, reached through stubs/hosts) serves the list that
     * MainActivity reads; its first remote frame follows the 30 bundled ones.
     */
    @Test
    public void remoteFramesFollowTheBundledOnes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            // Request paths map straight onto files under stubs/frames; a missing or empty file
            // gets a 404 with no body, length -1.
            Path file = Paths.get("stubs/frames" + exchange.getRequestURI().getPath());
            byte[] body = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Reset first because Session outlives each activity and may hold an earlier count.
            Session.getInstance().setcount(0);
            Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
            // Three remote frames are expected, giving 33 items below.
            waitFor(() -> Session.getInstance().getcount() == 3);
            assertEquals("http://frames.example/frame/Christmas/full/", Session.getInstance().getlongUrl());

            RecyclerView frames = decorate.findViewById(R.id.recycler_view);
            decorate.findViewById(R.id.btn_chooseframes).performClick();
            assertEquals(33, frames.getAdapter().getItemCount());
            // Position 30 is the first remote frame, right after the 30 bundled ones.
            tapItem(frames, 30);
            ImageView frame = decorate.findViewById(R.id.imageView2);
            int border = BitmapFactory.decodeFile("stubs/frames/frame/Christmas/full/1.png").getPixel(0, 0);
            waitFor(() -> pixel(frame, 1, 1) == border);
            assertEquals(border, pixel(frame, 1, 1));
        } finally {
            server.stop(0);
            // Puts shortUrl back to its initial empty value so later tests in the process find it
            // as new.
            Session.getInstance().setshortUrl("");
        }
    }
}
