/*
 * Static helpers shared across screens. They provide a global tap debounce, and intents into
 * CameraActivity that carry a size as JSON plus the album flag. getRotateBitmap decodes a photo,
 * downscales it and turns it upright by its EXIF orientation. Smaller helpers close dialogs, go
 * fullscreen and read the locale.
 */
package com.dalreno.idphoto.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;

import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.ui.activity.CameraActivity;

import java.io.IOException;
import java.util.Locale;

public class Utils {
    /**
     * Milliseconds. One timestamp serves every caller, so a tap on one screen can make a tap on
     * another count as fast.
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    /** Longest side of a decoded photo, larger than any photo the app saves. */
    private static final int MAX_PHOTO_SIDE = 2048;
    private static long lastClickTime;

    /**
     * True for a tap that comes less than MIN_CLICK_INTERVAL ms after the one before.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        // Updated even on a fast tap, so a steady stream of quick taps stays blocked. With taps at
        // t, t+300 and t+700 ms, the second and third are both fast, because each gap is under
        // 500.
        lastClickTime = now;
        return fast;
    }

    public static void gotoCamera(Activity activity, PhotoSize photoSize) {
        gotoCameraActivity(activity, photoSize, false);
    }

    public static void gotoPictures(Activity activity, PhotoSize photoSize) {
        gotoCameraActivity(activity, photoSize, true);
    }

    private static void gotoCameraActivity(Activity activity, PhotoSize photoSize, boolean album) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("extra_photo_size_data", GsonUtil.getGson().toJson(photoSize));
        // CameraActivity reads this flag to choose between the picker and the camera app.
        intent.putExtra(CameraActivity.EXTRA_FROM_ALBUM, album);
        activity.startActivity(intent);
    }

    /**
     * Decodes the file, scaled down by a whole factor when it is much larger than MAX_PHOTO_SIDE,
     * and turns the picture upright by its EXIF orientation. The pixels are moved one by one, so
     * the result is the same whatever draws bitmaps.
     */
    public static Bitmap getRotateBitmap(Context context, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division: a 5000-pixel side gives 5000/2048 = 2, while any side under 4096 gives
        // 1, no scaling. A file that cannot be read leaves outWidth at -1, which still yields 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_PHOTO_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        int orientation = new ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations are handled; mirrored and other orientations map to 0 and
        // are returned as decoded.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        // A failed decode is returned as null only after the EXIF read.
        if (src == null || degrees == 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // 90 and 270 swap the sides, so the output row length becomes the source height.
        int outW = degrees == 180 ? w : h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Destination per rotation: 90 sends (x, y) to column h-1-y of row x, 180 to
                // (w-1-x, h-1-y), and 270 to column y of row w-1-x. In a 40*20 source turned 90,
                // pixel (0, 0) lands at column 19, row 0.
                int index = degrees == 90 ? x * outW + (h - 1 - y)
                        : degrees == 180 ? (h - 1 - y) * outW + (w - 1 - x)
                        : (w - 1 - x) * outW + y;
                out[index] = in[y * w + x];
            }
        }
        // Height is w*h/outW, so 40*20 turned 90 gives 20 wide by 40 high.
        return Bitmap.createBitmap(out, outW, w * h / outW, Bitmap.Config.ARGB_8888);
    }

    public static void dismissDialog(Dialog dialog) {
        // Does nothing for a null dialog or one not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void fullscreen(Activity activity) {
        // Hides the status and navigation bars; with the sticky immersive flag, a swipe shows them
        // only briefly and the flags stay set.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static Locale getLocale(Context context) {
        // Takes the first locale of the configuration's list; getLocales needs API 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
