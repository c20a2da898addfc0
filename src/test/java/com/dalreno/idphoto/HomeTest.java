/*
 * Checks the home screen's buttons, its back key and the more-sizes screen. cameraSize pops the
 * next started intent from the activity's shadow and checks that it targets CameraActivity. It
 * also checks the album flag, then parses the size JSON with the app's own Gson. Robolectric's
 * getNextStartedActivity removes the intent it returns. Each tap is therefore read right after it
 * is made, and next() is used for the other screens, so no stale intent is seen by a later
 * assertion.
 */
package com.dalreno.idphoto;

import static com.dalreno.idphoto.TestSupport.next;
import static com.dalreno.idphoto.TestSupport.row;
import static com.dalreno.idphoto.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalreno.idphoto.data.model.PhotoSize;
import com.dalreno.idphoto.ui.activity.CameraActivity;
import com.dalreno.idphoto.ui.activity.MainActivity;
import com.dalreno.idphoto.ui.activity.MoreSizeActivity;
import com.dalreno.idphoto.utils.GsonUtil;
import com.qixinginc.module.smartapp.app.QXSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static PhotoSize cameraSize(Activity from, boolean album) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails in either
        // case.
        assertEquals(album, intent.getBooleanExtra(CameraActivity.EXTRA_FROM_ALBUM, !album));
        return GsonUtil.getGson().fromJson(intent.getStringExtra("extra_photo_size_data"), PhotoSize.class);
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(home.findViewById(R.id.camera));
        assertEquals("一寸", cameraSize(home, false).getName());
        tap(home.findViewById(R.id.picture));
        assertEquals("一寸", cameraSize(home, true).getName());
        // Position 1 is the second row of the list, whose size is expected to be 579 pixels high.
        tap(row(home, 1));
        assertEquals(579, cameraSize(home, false).getPixel().getHeight());
        tap(home.findViewById(R.id.setting));
        // next() builds the started screen and consumes its intent, which keeps the following
        // checks clean.
        next(home, QXSettingsActivity.class);
        tap(home.findViewById(R.id.more_size));
        next(home, MoreSizeActivity.class);

        View removeAds = home.findViewById(R.id.remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        assertEquals("暂不支持购买", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesAtOnceWithoutAnAd() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreSizesListsAllAndTakesACustomSize() throws Exception {
        MoreSizeActivity more = Robolectric.buildActivity(MoreSizeActivity.class).setup().get();
        // The more-sizes list is expected to hold nine sizes, against six on the home screen.
        assertEquals(9, ((RecyclerView) more.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        ((EditText) more.findViewById(R.id.width)).setText("600");
        // Only the width is filled in, so a prompt toast is expected and no activity may start.
        tap(more.findViewById(R.id.custom));
        assertEquals("请输入宽和高", TestSupport.toast());
        assertNull(shadowOf(more).getNextStartedActivity());

        ((EditText) more.findViewById(R.id.height)).setText("800");
        tap(more.findViewById(R.id.custom));
        PhotoSize custom = cameraSize(more, false);
        assertEquals("自定义", custom.getName());
        // The figures agree with 300 pixels per inch: 600 / 300 * 25.4 = 50.8, which rounds to 51,
        // and 800 / 300 * 25.4 = 67.7, which rounds to 68.
        assertEquals("600*800px|51*68mm", custom.getDesc());
        // Starting the camera for a custom size leaves the more-sizes screen open.
        assertFalse(more.isFinishing());
    }
}
