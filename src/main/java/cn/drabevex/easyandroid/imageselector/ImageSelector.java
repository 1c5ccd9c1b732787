package cn.drabevex.easyandroid.imageselector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks a picture with the system picker (ImageSelectorActivity); the caller gets the paths of
 * local copies in onActivityResult under REQUEST_CODE.
 */
public class ImageSelector {
    /**
     * Callers match requestCode in onActivityResult against this value.
     */
    public static final int REQUEST_CODE = 10041;
    static final String EXTRA_SELECT_RESULT = "select_result";

    public static Builder create() {
        return new Builder();
    }

    /**
     * data must not be null: a cancelled or failed pick returns no Intent, so check resultCode
     * first.
     */
    public static ArrayList<String> getSelectFilePathList(Intent data) {
        return data.getStringArrayListExtra(EXTRA_SELECT_RESULT);
    }

    public static class Builder {

        /**
         * The text that explains a media permission request. The system picker hands over the
         * picture without one, so nothing is asked and the text is not shown.
         */
        public Builder askAlertContentImage(String content) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), REQUEST_CODE);
        }
    }
}
