package com.drarivia.user.network;

import android.widget.ImageView;

import com.drarivia.user.patient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads a picture from its address into an ImageView through the image loader, which caches it
 * in memory and on disk. Each kind of picture has its own placeholder, shown while it loads and
 * when it is missing or fails. A true last argument shows the picture as a circle.
 */
public class DisplayImage {

    /** A picture (news, goods, report, post photo). */
    public static void DisplayPic(String url, ImageView imageView, boolean isRound) {
        display(url, imageView, R.drawable.loading, isRound);
    }

    /** An ad or banner picture: nothing is shown until it has loaded. */
    public static void DisplayPic3(String url, ImageView imageView, boolean isRound) {
        display(url, imageView, 0, isRound);
    }

    /** A doctor's portrait on the older doctor page. */
    public static void DisplayPic4(String url, ImageView imageView, boolean isRound) {
        display(url, imageView, R.drawable.default_doctor_head, isRound);
    }

    /** A community board's picture. */
    public static void LoadBbsPic(String url, ImageView imageView, boolean isRound) {
        display(url, imageView, R.drawable.moren, isRound);
    }

    /** A doctor's portrait. */
    public static void LoadDocPic(String url, ImageView imageView, boolean isRound) {
        display(url, imageView, R.drawable.default_doctor_head, isRound);
    }

    /** The user's portrait in the side menu. */
    public static void LoadUserHongPic(String url, ImageView imageView, boolean isRound) {
        display(url, imageView, R.drawable.default_head_hong, isRound);
    }

    /** A user's portrait. */
    public static void LoadUserPic(String url, ImageView imageView, boolean isRound) {
        display(url, imageView, R.drawable.default_head, isRound);
    }

    private static void display(String url, ImageView imageView, int defaultResId, boolean isRound) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (isRound) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        ImageLoader.getInstance().displayImage(url, imageView, builder.build());
    }
}
