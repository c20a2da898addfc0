/*
 * Builds the home screen first, then opens the result screen with the extras the edit screen
 * sends: a JPEG with a figure, the blue label and the one-inch size. It checks the shown image and
 * labels, and that saving shows the saved toast. It also checks that the home button posts a
 * Result2HomeEvent on the default EventBus and closes only the result screen. The test object
 * itself is the subscriber, through onResult2Home.
 */
package com.dalreno.idphoto;

import static com.dalreno.idphoto.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.dalreno.idphoto.events.Result2HomeEvent;
import com.dalreno.idphoto.ui.activity.MainActivity;
import com.dalreno.idphoto.ui.activity.ResultActivity;
import com.dalreno.idphoto.utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    /**
     * EventBus's default POSTING mode calls onResult2Home on the posting thread, so this is set
     * during the home tap itself.
     */
    private boolean wentHome;

    @Subscribe
    public void onResult2Home(Result2HomeEvent event) {
        wentHome = true;
    }

    @Test
    public void showsThePhotoAndGoesBackHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(home, ResultActivity.class)
                .putExtra("extra_img_path", TestSupport.photo(true).getAbsolutePath())
                .putExtra("extra_photo_bg", "蓝色")
                .putExtra("extra_photo_size_data", GsonUtil.getGson().toJson(TestSupport.ONE_INCH));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();

        assertNotNull(((ImageView) result.findViewById(R.id.photo)).getDrawable());
        assertEquals("一寸", text(result, R.id.name));
        assertEquals("295*413px|25*35mm", text(result, R.id.size));
        assertEquals("背景：蓝色", text(result, R.id.bg));

        TestSupport.tap(result.findViewById(R.id.save));
        assertEquals("已保存到相册", TestSupport.toast());

        // Registered only around the home tap. The finally block unregisters even if the tap
        // fails, so this object does not stay on the process-wide default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            TestSupport.tap(result.findViewById(R.id.home));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(wentHome);
        assertTrue(result.isFinishing());
        // Going home must not close the home screen that already exists.
        assertFalse(home.isFinishing());
    }
}
