/*
 * Process-wide singleton holding values that one screen sets and another reads; every field is
 * plain mutable state with no validation, so the next reader gets whatever was stored last, across
 * activities.
 */
package module.base;

import android.graphics.Bitmap;

/**
 * Hands things from screen to screen: the picked photo, the chosen frame's URL, the captured
 * composition and the remote frame list.
 */
public class Session {

    private static Session instance;

    private Bitmap bitmap;
    private Bitmap secBitmap;
    private String imageUrl;
    /**
     * Starts empty rather than null; the frames test puts it back to empty when it finishes.
     */
    private String shortUrl = "";
    private String longUrl;
    private String ext;
    /**
     * In the frames test it goes from 0 to 3 as the remote list arrives, matching the three list
     * items past the 30 bundled frames.
     */
    private int count;

    private Session() {
    }

    /**
     * Creates the instance on first call; synchronized so two threads calling it first cannot each
     * build one.
     */
    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getsecBitmap() {
        return secBitmap;
    }

    public void setsecBitmap(Bitmap secBitmap) {
        this.secBitmap = secBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getshortUrl() {
        return shortUrl;
    }

    public void setshortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getlongUrl() {
        return longUrl;
    }

    public void setlongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public String getext() {
        return ext;
    }

    public void setext(String ext) {
        this.ext = ext;
    }

    public int getcount() {
        return count;
    }

    public void setcount(int count) {
        this.count = count;
    }
}
