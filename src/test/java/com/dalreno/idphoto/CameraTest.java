/*
 * Robolectric tests of the capture flow. The camera path and the picker path must both give the
 * crop screen a file holding exactly the photo's bytes, together with the unchanged size JSON. A
 * cancelled capture must close the screen without starting anything. Utils.getRotateBitmap must
 * turn an EXIF-rotated JPEG upright. TestSupport supplies the sample photos, the one-inch size and
 * the colour check.
 */
package com.dalreno.idphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.dalreno.idphoto.ui.activity.CameraActivity;
import com.dalreno.idphoto.ui.activity.CropPictureActivity;
import com.dalreno.idphoto.utils.GsonUtil;
import com.dalreno.idphoto.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private static CameraActivity camera(boolean album) {
        // FileProvider keeps the paths of its first use, and each test has other folders.
        ((Map<?, ?>) ReflectUtils.reflect(FileProvider.class).field("sCache").get()).clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_FROM_ALBUM, album)
                .putExtra("extra_photo_size_data", GsonUtil.getGson().toJson(TestSupport.ONE_INCH));
        // setup() runs onCreate, so the camera or picker intent has already been started when this
        // returns.
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** The crop screen's intent, whose photo must hold the given bytes. */
    private static void assertCropGets(Activity camera, byte[] photo) {
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        // Byte equality proves the file was written or copied unchanged, with no re-encoding.
        assertArrayEquals(photo, FileIOUtils.readFile2BytesByStream(crop.getStringExtra("extra_img_path")));
        // The size JSON must survive CameraActivity's forwarding and parse back to the one-inch
        // name.
        assertEquals("一寸", GsonUtil.getGson().fromJson(crop.getStringExtra("extra_photo_size_data"),
                TestSupport.ONE_INCH.getClass()).getName());
    }

    @Test
    public void cameraPhotoReachesCrop() throws Exception {
        CameraActivity camera = camera(false);
        // The capture is started for a result, so it is taken from the for-result queue.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The camera app writes the photo where it was told.
        byte[] photo = FileIOUtils.readFile2BytesByStream(TestSupport.photo(true));
        // Writing through the output URI checks that it resolves to the cache file that
        // CameraActivity later forwards.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // Null data, as a camera app may return; CameraActivity reads only the file on the camera
        // path.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertCropGets(camera, photo);
    }

    @Test
    public void pickedImageReachesCrop() {
        CameraActivity camera = camera(true);
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File picked = TestSupport.photo(false);
        // A file URI goes through the same content resolver open as a picker's content URI would.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertCropGets(camera, FileIOUtils.readFile2BytesByStream(picked));
    }

    @Test
    public void cancelClosesTheScreen() {
        CameraActivity camera = camera(false);
        // The cancelled result must finish the screen.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        // Nothing else was started, so no crop screen opened.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void exifRotatedJpegComesBackUpright() throws Exception {
        // Stored sideways: the left half red, the right half blue, EXIF says turn it 90 degrees.
        int[] pixels = new int[40 * 20];
        for (int i = 0; i < pixels.length; i++) {
            // Index modulo 40 is the column, so columns 0 to 19 are red and 20 to 39 blue in a
            // picture 40 wide and 20 high.
            pixels[i] = i % 40 < 20 ? 0xffff0000 : 0xff0000ff;
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sideways.jpg");
        // JPEG is lossy, so colours are compared later with TestSupport.near rather than for
        // equality.
        ImageUtils.save(Bitmap.createBitmap(pixels, 40, 20, Bitmap.Config.ARGB_8888), file, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Only the EXIF tag changes; the stored pixels stay sideways.
        exif.saveAttributes();

        Bitmap upright = Utils.getRotateBitmap(RuntimeEnvironment.getApplication(), file.getAbsolutePath());

        // Turned 90 degrees clockwise, the 40*20 picture becomes 20 wide and 40 high.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // The red left half becomes the top half: output (10, 5) comes from source (5, 9), and
        // (10, 35) from source column 35, which is blue.
        assertTrue(TestSupport.near(upright.getPixel(10, 5), 0xffff0000));
        assertTrue(TestSupport.near(upright.getPixel(10, 35), 0xff0000ff));
    }
}
