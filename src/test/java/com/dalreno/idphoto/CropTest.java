/*
 * Robolectric tests of CropPictureActivity. A photo with a figure must be cut into InitApp's
 * shared bitmap with a transparent border, and the selected size must drive the name, the split
 * line's ratio and the list's view types. Tapping another row must switch all of these, and next
 * must pass the new size to the edit screen. A one-colour photo must close the screen with a
 * no-portrait toast, and a missing size extra must close it at once.
 */
package com.dalreno.idphoto;

import static com.dalreno.idphoto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.ui.activity.CropPictureActivity;
import com.dalreno.idphoto.ui.activity.EditPictureActivity;
import com.dalreno.idphoto.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    private static String ratio(CropPictureActivity crop) {
        // dimensionRatio is ConstraintLayout's ratio string; "h,W:H" derives the height from the
        // width.
        return ((ConstraintLayout.LayoutParams) crop.findViewById(R.id.split_line).getLayoutParams()).dimensionRatio;
    }

    @Test
    public void portraitIsCutAndAnotherSizeGoesOnToEdit() throws Exception {
        CropPictureActivity crop = TestSupport.crop();

        // The border's white is cut away; the figure stays. The chosen size is the selected one.
        Bitmap cut = InitApp.editInfoBitmap;
        // >>> 24 keeps the alpha byte, so 0 means the corner pixel was cleared.
        assertEquals(0, cut.getPixel(5, 5) >>> 24);
        assertTrue(TestSupport.near(cut.getPixel(100, 200), TestSupport.FIGURE));
        assertEquals("当前尺寸：一寸", text(crop, R.id.name));
        assertEquals("h,295:413", ratio(crop));
        RecyclerView list = crop.findViewById(R.id.recycler_view);
        // Nine entries. The selected row's view type differs from the others', and rows 0 and 1
        // swap types after the tap below.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));

        TestSupport.row(crop, 1).performClick();
        assertEquals("当前尺寸：二寸", text(crop, R.id.name));
        // Matches PhotoSize.getDesc's format for the newly selected size.
        assertEquals("413*579px|35*49mm", text(crop, R.id.size));
        assertEquals("h,413:579", ratio(crop));
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(0, list.getAdapter().getItemViewType(1));

        TestSupport.tap(crop.findViewById(R.id.next));
        Intent edit = org.robolectric.Shadows.shadowOf(crop).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("二寸", GsonUtil.getGson().fromJson(edit.getStringExtra("extra_photo_size_data"), PhotoSize.class).getName());
    }

    @Test
    public void pictureOfOneColourSaysNoPortraitAndCloses() throws Exception {
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class,
                TestSupport.cropIntent(TestSupport.photo(false), TestSupport.ONE_INCH)).setup().get();
        // Detection ends asynchronously, so the test waits until the screen finishes before
        // reading the toast.
        TestSupport.waitFor(crop::isFinishing);
        assertEquals("未识别到人像，请重试", TestSupport.toast());
    }

    @Test
    public void missingExtraCloses() {
        Intent intent = TestSupport.cropIntent(TestSupport.photo(true), TestSupport.ONE_INCH);
        intent.removeExtra("extra_photo_size_data");
        // Here the screen is already finishing when setup() returns, so no wait is needed.
        assertTrue(Robolectric.buildActivity(CropPictureActivity.class, intent).setup().get().isFinishing());
    }
}
