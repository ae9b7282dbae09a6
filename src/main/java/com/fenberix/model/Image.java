/*
 * Holds one picker entry's small value, which GalleryAdapter reads to load either a bundled
 * drawable or a URL.
 */
package com.fenberix.model;

/**
 * One item of a picker list: small is a drawable name prefix or a thumbnail URL.
 */
public class Image {

    private String small;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
