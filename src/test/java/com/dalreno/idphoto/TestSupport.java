/*
 * Shared helpers for the screen tests. crop() clears InitApp.editInfo and opens the crop screen
 * with the generated JPEG and ONE_INCH. It then pumps the main looper through waitFor until
 * editInfo is set again. edit() builds on it: it taps the crop screen's "next" and builds the edit
 * screen from the intent. tap and waitFor both run the main looper, so work posted by clicks or
 * other threads is done before assertions. near compares colours loosely enough to absorb JPEG
 * loss.
 */
package com.dalreno.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.ui.activity.CropPictureActivity;
import com.dalreno.idphoto.ui.activity.EditPictureActivity;
import com.dalreno.idphoto.utils.GsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

final class TestSupport {
    /**
     * The size the other tests expect to see described as "295*413px|25*35mm".
     */
    static final PhotoSize ONE_INCH = new PhotoSize("一寸", 295, 413, 25, 35);
    /**
     * An opaque dark grey, 60 in each of red, green and blue.
     */
    static final int FIGURE = 0xff3c3c3c;

    /** Runs the main thread's tasks, which other threads post to, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A thousand rounds with a 10 ms sleep give roughly ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** A tap that comes after Utils.isFastClick's interval. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        // Runs what the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which ends
        // in a NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts the activity that from started, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Popping the intent here means a later call to getNextStartedActivity sees only newer
        // starts.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A white JPEG with a dark figure in the middle that reaches the bottom, or no figure. */
    static File photo(boolean figure) {
        // 200:280 is exactly the one-inch ratio 295:413, since 200 * 413 = 280 * 295 = 82,600.
        int w = 200, h = 280;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            // The figure spans columns 60 to 139, centred in 200, and rows 80 to 279, touching the
            // bottom edge.
            pixels[i] = figure && x >= 60 && x < 140 && y >= 80 ? FIGURE : 0xffffffff;
        }
        // Each variant has its own name, and the file is rewritten on every call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "test-" + figure + ".jpg");
        ImageUtils.save(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), file, Bitmap.CompressFormat.JPEG);
        return file;
    }

    static Intent cropIntent(File photo, PhotoSize size) {
        return new Intent(RuntimeEnvironment.getApplication(), CropPictureActivity.class)
                .putExtra("extra_img_path", photo.getAbsolutePath())
                .putExtra("extra_photo_size_data", GsonUtil.getGson().toJson(size));
    }

    /** The crop screen with its portrait cut out. */
    static CropPictureActivity crop() throws InterruptedException {
        // Without this, a leftover edit info would satisfy waitFor at once, before this screen's
        // cut is done.
        InitApp.releaseEditInfo();
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, cropIntent(photo(true), ONE_INCH)).setup().get();
        waitFor(() -> InitApp.editInfo != null);
        return crop;
    }

    /** The edit screen that "next" of the crop screen opens. */
    static EditPictureActivity edit() throws InterruptedException {
        CropPictureActivity crop = crop();
        tap(crop.findViewById(R.id.next));
        return next(crop, EditPictureActivity.class);
    }

    /**
     * Compares blue, green and red (shifts 0, 8 and 16) and ignores alpha. For example, 0xff3c3c3c
     * and 0xff484848 differ by 12 in each channel and pass, while 0xff494949 fails.
     */
    static boolean near(int color, int expected) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((color >> shift & 0xff) - (expected >> shift & 0xff)) > 12) return false;
        }
        return true;
    }
}
