// Stand-in for Android Image Cropper (not served by any registry here): starts CropImageActivity
// with the builder's options and reads its result. It draws no guidelines.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_OVAL = "oval";
    static final String EXTRA_BUTTON_TITLE = "buttonTitle";
    static final String EXTRA_BUTTON_ICON = "buttonIcon";
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * Reads the Uri from the Intent's data, so a null Intent throws here, where the library gives
     * null.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {

        private final Intent intent = new Intent();

        /**
         * Ignores the value, unlike the library, which draws guidelines on the crop window.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            intent.putExtra(EXTRA_OVAL, cropShape == CropImageView.CropShape.OVAL);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            intent.putExtra(EXTRA_BUTTON_TITLE, title);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            intent.putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableResource) {
            intent.putExtra(EXTRA_BUTTON_ICON, drawableResource);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
