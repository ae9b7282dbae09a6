// Stand-in for Android Image Cropper (not served by any registry here): the options the app sets.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /**
     * The library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }

    public enum CropShape {
        OVAL
    }
}
