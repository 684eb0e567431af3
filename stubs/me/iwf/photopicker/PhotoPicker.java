// Stand-in for the PhotoPicker library (me.iwf.photopicker, not served): the builder the app calls and the
// intent/result names. start() opens the stand-in PhotoPickerActivity, which returns the chosen image
// paths as a String ArrayList under KEY_SELECTED_PHOTOS ("SELECTED_PHOTOS") with RESULT_OK.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Each setter stores one extra on the single intent the builder keeps, so reusing a builder
 * carries earlier extras into the next start().
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final int DEFAULT_MAX_COUNT = 9;

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mPickerIntent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPickerIntent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mPickerIntent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mPickerIntent.putExtra(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mPickerIntent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        private Intent getIntent(Context context) {
            mPickerIntent.setClass(context, PhotoPickerActivity.class);
            return mPickerIntent;
        }
    }
}
