/*
 * Drives the edit screen that TestSupport.edit reaches and checks the photo it saves. The crop
 * screen cuts the portrait out of the generated JPEG, and its "next" opens the edit screen. The
 * helper next() taps "next", pumps the main looper until a started activity is recorded, and
 * checks that it targets ResultActivity. It then decodes the saved file named by the intent's
 * image-path extra. It keeps that intent in result so each test can read the other extras
 * afterwards. The last test builds the screen with no edit info held and expects it to close.
 */
package com.dalreno.idphoto;

import static com.dalreno.idphoto.TestSupport.near;
import static com.dalreno.idphoto.TestSupport.tap;
import static com.dalreno.idphoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.SeekBar;

import com.dalreno.idphoto.ui.activity.EditPictureActivity;
import com.dalreno.idphoto.ui.activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * Set only inside next(), so a test must call next() before it reads the background extra from
     * this field.
     */
    private Intent result;

    /** Taps "next" and waits for the result screen's intent. */
    private Bitmap next(EditPictureActivity edit) throws Exception {
        tap(edit.findViewById(R.id.next));
        // The assignment inside the condition stores the intent as a side effect. waitFor gives up
        // after about a thousand polls of 10 ms each.
        waitFor(() -> (result = shadowOf(edit).getNextStartedActivity()) != null);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        return BitmapFactory.decodeFile(result.getStringExtra("extra_img_path"));
    }

    @Test
    public void redBackgroundGivesRedPhotoWithThePortrait() throws Exception {
        EditPictureActivity edit = TestSupport.edit();
        tap(edit.findViewById(R.id.bg_3));

        Bitmap photo = next(edit);

        assertEquals("红色", result.getStringExtra("extra_photo_bg"));
        // 413 / 295 ≈ 1.40 is the one-inch height over width. The 0.01 tolerance allows for
        // rounding of the output size.
        assertEquals(413f / 295, photo.getHeight() / (float) photo.getWidth(), 0.01);
        // Pixel (2, 2) is a corner, far from the figure, so it must show the chosen red background
        // within near's tolerance of 12 per channel.
        assertTrue(near(photo.getPixel(2, 2), 0xffff0000));
        // Half-way across and three quarters down falls inside the figure, which covers columns 60
        // to 139 of 200 and rows 80 to the bottom, so the figure's colour must survive.
        assertTrue(near(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 3 / 4), TestSupport.FIGURE));
    }

    @Test
    public void brightnessIsWrittenIntoTheSavedPhoto() throws Exception {
        EditPictureActivity edit = TestSupport.edit();
        tap(edit.findViewById(R.id.tab_edit));
        tap(edit.findViewById(R.id.brightness_tab));
        ((SeekBar) edit.findViewById(R.id.edit_detail_seek_bar)).setProgress(75);

        Bitmap photo = next(edit);

        // Without a background tap, the expected label is the blue one.
        assertEquals("蓝色", result.getStringExtra("extra_photo_bg"));
        // At progress 75 the figure's channels, 0x3c, are expected to rise to about 0xbb.
        assertTrue(near(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 3 / 4), 0xffbbbbbb));
    }

    @Test
    public void missingEditInfoCloses() {
        // The size extra is an empty JSON object.
        Intent intent = new Intent().putExtra("extra_photo_size_data", "{}");
        // Clears any edit info left over from an earlier test, so the screen starts with none.
        InitApp.releaseEditInfo();
        assertTrue(Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get().isFinishing());
    }
}
